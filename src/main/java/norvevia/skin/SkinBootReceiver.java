/*
 * Switches the app skin in response to package install and removal broadcasts. A newly installed
 * package whose name contains the skin prefix becomes the active skin. Removing the package that
 * currently supplies the skin resets it and switches back to the base context's package.
 */
package norvevia.skin;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class SkinBootReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String ownPkg = context.getPackageName();
		String findPkg = intent.getDataString();
		boolean find = false;
		if ((findPkg.indexOf(":") != -1)) {
			// The data string has the form "package:<name>", so element 1 of the split is the
			// package name.
			String s1 = findPkg.split(":")[1];
			if (s1.equalsIgnoreCase(ownPkg))
				find = true;
		} else {
			String s1 = findPkg.split(":")[1];
			if (s1.equalsIgnoreCase(ownPkg))
				find = true;
		}
		// Broadcasts about this app's own package never lead to a skin switch.
		if (find)
			return;

		// Matching is a substring test, so the prefix may appear anywhere in the name.
		String skinPkgPrefix = SkinManagerObservable.getInstance().getSkinPackagePrefix();
		
		if (intent.getAction().equals("android.intent.action.PACKAGE_ADDED")) {
			findPkg = intent.getDataString();
			if ((findPkg.indexOf(":") != -1)) {
				if (findPkg.split(":")[1].contains(skinPkgPrefix))
					SkinManagerObservable.getInstance().switchSkin(
							context, findPkg.split(":")[1]);
			} else {
				if (findPkg.split(":")[1].contains(skinPkgPrefix))
					SkinManagerObservable.getInstance().switchSkin(
							context, findPkg.split(":")[1]);
			}
		}
		if (intent.getAction().equals("android.intent.action.PACKAGE_REMOVED")) {
			findPkg = intent.getDataString();
			if ((findPkg.indexOf(":") != -1)) {
				// Only removal of the package that currently supplies the skin triggers the
				// fallback; removing any other skin package changes nothing.
				if (findPkg.split(":")[1].contains(skinPkgPrefix)
						&& findPkg
								.split(":")[1]
								.equalsIgnoreCase(
										SkinManagerObservable.getInstance()
												.getCurrentContext()
												.getPackageName())) {
					SkinManagerObservable.getInstance().resetSkin();
					ownPkg = SkinManagerObservable.getInstance()
							.getBaseContext().getPackageName();
					SkinManagerObservable.getInstance().switchSkin(context,
							ownPkg);
				}
			} else {
				if (findPkg.split(":")[1].contains(skinPkgPrefix)
						&& findPkg
								.split(":")[1]
								.equalsIgnoreCase(
										SkinManagerObservable.getInstance()
												.getCurrentContext()
												.getPackageName())) {
					SkinManagerObservable.getInstance().resetSkin();
					ownPkg = SkinManagerObservable.getInstance()
							.getBaseContext().getPackageName();
					SkinManagerObservable.getInstance().switchSkin(context,
							ownPkg);
				}
			}
		}
	}

}
