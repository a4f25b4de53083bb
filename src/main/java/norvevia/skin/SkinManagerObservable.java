/*
 * Finds installed skin packages, switches the app's look to one of them, tells registered UI
 * observers and stores the choice in SharedPreferences. A single shared instance holds two
 * contexts: baseContext is taken from the first Activity registered as an observer, and
 * currentContext is a package Context for the active skin. switchSkin builds the skin's Context,
 * queues observer updates and then saves it. restoreSkin reads the saved package back and falls
 * back to baseContext. searchSkins fills skinInfos on a background thread and then posts updateUI
 * to the caller through handler2, so baseContext must be set before these run.
 */
package norvevia.skin;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.cyvodor.stock.trade.UiObserver;

import java.util.ArrayList;
import java.util.List;

import lthj.exchangestock.FlashGridActv;

/**
 * 皮肤管理
 */
public class SkinManagerObservable extends SkinObservable {

	/** SharedPreferences 文件名称 */
	private String prefsName = "lthjsettings";
	/**
	 * Key in the preferences file under which the active skin's package name is stored.
	 */
	private String prefKey = "skin";
	Context baseContext;
	/**
	 * Context whose resources stand for the active skin; null until restoreSkin, switchSkin or
	 * postUpdate assigns it.
	 */
	private Context currentContext;
	private static SkinManagerObservable instance = null;
	/**
	 * The search thread treats any installed package whose name starts with this prefix as a skin
	 * package.
	 */
	String skinPackagePrefix = "com.cyvodor.trade.xct.res.";

	/**
	 * Raw list of SkinInfo; null until the first search starts. Each search assigns a new list
	 * before filling it, so a reader during a search sees a partial list.
	 */
	ArrayList skinInfos = null;
	
	
	// 创建指定皮肤包的Context
	private Context createSkinContext(String packagename) {
		Context mContext = this.baseContext;
		Context skinContext = null;
		try {
			// On NameNotFoundException the trace is printed and null is returned.
			skinContext = mContext.createPackageContext(packagename,
					Context.CONTEXT_IGNORE_SECURITY);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return skinContext;
	}
	
	
	
	
	// 在ArrayList中加上皮肤的相关信息
	final void addSkinInfo(PackageManager pm, PackageInfo info,
			boolean defaultSkin) {
		SkinInfo skinInfo = new SkinInfo();
		skinInfo.packageInfo = info;

		// The name's resource id is looked up in the skin package's own resource table through its
		// Context.
		Context skinContext = createSkinContext(info.packageName);
		int resourceId = skinContext.getResources().getIdentifier(
				"xct_lthj_skin_string_skinname",
				"string", skinContext.getPackageName());
		// The cast assumes the resource is a plain String, not styled text.
		String skinName = (String) pm.getText(info.packageName, resourceId,
				info.applicationInfo);
		skinInfo.skinName = skinName;
		// Unlike the name, the icon and version ids come from MainActivity.getElementID rather
		// than from skinContext.
		Drawable d = pm.getDrawable(info.packageName, MainActivity
				.getElementID("xct_lthj_skin_draw_skinicon", "drawable"),
				info.applicationInfo);

		skinInfo.skinIcon = d;
		CharSequence txt = pm.getText(info.packageName, MainActivity
				.getElementID("xct_lthj_skin_string_skinversion",
						"string"),
				info.applicationInfo);

		String version = (String) txt;
		skinInfo.skinVersion = version;
		// Runs on the search thread and appends to the shared list.
		skinInfos.add(skinInfo);

	}

	// 提供皮肤信息的内部类
	public class SkinInfo {
		PackageInfo packageInfo;
		Drawable skinIcon;
		String skinName;
		String skinVersion;

		public PackageInfo getPackageInfo() {
			return this.packageInfo;
		}

		public Drawable getSkinIcon() {
			return this.skinIcon;
		}

		public String getSkinName() {
			return this.skinName;
		}

		public String getSkinVersion() {
			return this.skinVersion;
		}
	}

	// 保存当前皮肤
	private void saveCurrentSkin(Context context) {
		// The in-memory switch happens even when baseContext is null; only persisting is skipped.
		this.currentContext = context;
		if (baseContext == null) {
			return;
		}
		SharedPreferences prefs = baseContext.getSharedPreferences(prefsName,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = prefs.edit();
		// Stores the package of the given context's application. For baseContext that is the app's
		// own package, so a later restore resolves back to the app itself.
		ed.putString(prefKey, context.getApplicationInfo().packageName);
		ed.commit();
	}

	// 读取皮肤名信息
	private String readSavedSkin(Context context) {
		if (context != null) {
			SharedPreferences prefs = context.getSharedPreferences(prefsName,
					Context.MODE_PRIVATE);
			// Null when no skin has ever been saved.
			String skinpack = prefs.getString(prefKey, null);
			return skinpack;
		}
		return null;
	}

	private SkinManagerObservable() {

	}

	// 获取当前皮肤对象
	public static SkinManagerObservable getInstance() {
		// Lazy creation without locking.
		if (instance == null) {
			instance = new SkinManagerObservable();
		}
		return instance;
	}

	@Override
	protected void notifyObservers(Context context) {
		// Without setting the flag the base notifyObservers returns at once and nothing is
		// delivered.
		setChanged();
		super.notifyObservers(context);
	}

	public void switchSkin(Context baseContext, String skinPackagename) {
		Context context = null;
		try {
			context = baseContext.createPackageContext(skinPackagename,
					Context.CONTEXT_IGNORE_SECURITY);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		if (context != null) {
			// Observers are notified before the save, but their updateUI calls are only queued on
			// the handler, so they run later.
			notifyObservers(context);
			saveCurrentSkin(context);
		}
	}

	public void addObserver(UiObserver observer) {
		// Only an Activity can become baseContext, and only the first one registered does.
		if (baseContext == null) {

			if (observer instanceof Activity) {
				baseContext = (Activity) observer;
			}
		}
		super.addObserver(observer);
	}

	public synchronized void removeObserver(UiObserver observer) {
		super.removeObserver(observer);
	};

	public void searchSkins(UiObserver observer) {
		// Each call starts a new thread.
		new SerachSkinThreak(observer).start();
	}
	
	class SerachSkinThreak extends Thread{
		UiObserver observer;

		SerachSkinThreak(UiObserver observer){
			super();
			this.observer = observer;
		}
		private SerachSkinThreak() {
			super();
		}
		
		@Override
		public void run() {
			// 获取所有已安装应用程序的信息
			PackageManager mPackageManager = baseContext.getPackageManager();
			List<PackageInfo> packageList = mPackageManager
					.getInstalledPackages(0);
			skinInfos = new ArrayList();
			// 将本应用及指定前缀的皮肤应用程序的信息加入到集合中
			for (PackageInfo p : packageList) {
				// The app's own package is listed as well as prefixed skin packages.
				if (p.packageName.equalsIgnoreCase(baseContext
						.getPackageName())) {
					addSkinInfo(mPackageManager, p, true);
				} else if (p.packageName.startsWith(skinPackagePrefix)) {
					addSkinInfo(mPackageManager, p, false);
				}
			}
			// Observers that are FlashGridActv instances get no update posted.
			if (!(observer instanceof FlashGridActv)) {
				postUpdate(observer);
			}
		}
	}

	/**
	 * A Handler built without a Looper binds to the thread creating the singleton, so getInstance
	 * must first be called on a thread that has a Looper.
	 */
	private Handler handler2 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			ParamsWraper params = (ParamsWraper) msg.obj;
			UiObserver observer = params.observer;
			observer.updateUI(params.context);
		}
	};

	final void postUpdate(UiObserver observer) {
		ParamsWraper params = new ParamsWraper();
		params.observer = observer;
		Context context;
		// With no skin chosen yet, baseContext becomes the current skin and is kept.
		if (this.currentContext == null) {
			currentContext = baseContext;
		}
		context = currentContext;
		params.context = context;
		Message msg = handler2.obtainMessage();
		msg.obj = params;
		// A zero delay still queues the message, so updateUI runs on the handler's thread, not on
		// the search thread.
		handler2.sendMessageDelayed(msg, 0);
	}

	public Context getCurrentContext() {
		if (currentContext == null) {
			// Loads the saved skin on first access.
			restoreSkin();
		}
		return currentContext;
	}
	

	public Context getBaseContext() {
		return this.baseContext;
	}

	public String getSkinPackagePrefix() {
		return skinPackagePrefix;
	}

	public void restoreSkin() {
		String skinpackage = readSavedSkin(baseContext);
		if (skinpackage != null) {
			Context context = null;
			try {
				context = baseContext.createPackageContext(skinpackage,
						Context.CONTEXT_IGNORE_SECURITY);
				// Logs the restored package name at error level.
				Log.e("tester01", skinpackage);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			if (context != null) {
				currentContext = context;
			} else {
				currentContext = baseContext;

			}
		} else {
			currentContext = baseContext;
		}
		// Re-saving rewrites the stored value, so a saved package that no longer resolves is
		// replaced by the app's own package.
		saveCurrentSkin(currentContext);
	}

	public SkinInfo getCurrentSkinInfo() {
		// Requires baseContext and currentContext to be set, for example after getCurrentContext.
		PackageManager pm = baseContext.getPackageManager();
		SkinInfo info = new SkinInfo();
		Drawable d = pm.getDrawable(currentContext.getPackageName(), MainActivity
				.getElementID("xct_lthj_skin_draw_skinicon", "drawable"),
				currentContext.getApplicationInfo());

		info.skinIcon = d;
		CharSequence skinName = pm.getText(currentContext.getPackageName(),
				MainActivity.getElementID("xct_lthj_skin_string_skinname",
						"string"),
				currentContext.getApplicationInfo());
		info.skinName = (String) skinName;
		
		CharSequence txt = pm.getText(currentContext.getPackageName(), MainActivity
				.getElementID("xct_lthj_skin_string_skinversion",
						"string"),
						currentContext.getApplicationInfo());
		info.skinVersion = (String) txt;
		return info;
	}

	/**
	 * Only changes memory: nothing is saved and no observer is notified.
	 */
	public void resetSkin() {
		currentContext = baseContext;
	}
	public List getSkinInfos(){
		return this.skinInfos;
	}

}
