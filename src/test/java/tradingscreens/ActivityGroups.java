package tradingscreens;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * Lets an ActivityGroup (FrameActiv and the other trading frames) start its child screens under Robolectric on SDK 35:
 * LocalActivityManager launches through ActivityThread, which asks the system context's package manager for the SDK
 * sandbox package; Robolectric has no system context and no answer for that call.
 */
public final class ActivityGroups {

	public static void allow() throws Exception {
		Object thread = ReflectionHelpers.callStaticMethod(Class.forName("android.app.ActivityThread"), "currentActivityThread");
		final Class<?> ipm = Class.forName("android.content.pm.IPackageManager");
		// The original package manager is kept, and every call except one is passed on to it.
		final Object orig = ReflectionHelpers.getStaticField(Class.forName("android.app.ActivityThread"), "sPackageManager");
		final Object pm = java.lang.reflect.Proxy.newProxyInstance(ipm.getClassLoader(), new Class<?>[] { ipm },
				(p, m, a) -> "getSdkSandboxPackageName".equals(m.getName()) ? "com.android.sdksandbox" : m.invoke(orig, a));
		final Context base = RuntimeEnvironment.getApplication().getBaseContext();
		final Object apm = ReflectionHelpers.callConstructor(Class.forName("android.app.ApplicationPackageManager"),
				ReflectionHelpers.ClassParameter.from(Class.forName("android.app.ContextImpl"), base),
				ReflectionHelpers.ClassParameter.from(ipm, pm));
		// A package context of the app stands in as the system context, with the proxying package
		// manager set into it.
		Context system = base.createPackageContext(base.getPackageName(), 0);
		ReflectionHelpers.setField(system, "mPackageManager", apm);
		// ActivityThread reads its system context from this field when it launches the child
		// screens.
		ReflectionHelpers.setField(thread, "mSystemContext", system);
	}
}
