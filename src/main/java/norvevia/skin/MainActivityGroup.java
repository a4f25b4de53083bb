/*
 * Skin-aware base for activity groups, using the same approach as MainActivity but with instance
 * helpers. It joins SkinManagerObservable from onCreate to onDestroy, and subclasses redraw in
 * updateUI. Unlike MainActivity it neither sets the session's current UI nor reports to
 * ActivityTracker.
 */
package norvevia.skin;

import android.app.ActivityGroup;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cyvodor.stock.trade.TradeSession;
import com.cyvodor.stock.trade.UiObserver;

public abstract class MainActivityGroup extends ActivityGroup implements UiObserver {
	
	/**
	 * Set to this group in onCreate, so it stays null until then.
	 */
	protected Context activityContext;
	
	/**
	 * controlType 0 sets a color as the background, any other value sets it as text color, and a
	 * view that isn't a TextView or Button throws. Drawables always become the background.
	 */
	private void applySkin(View view, String resType, int controlType, int resId, Resources r) {
		if ("color".equals(resType)) {
			if (controlType == 0) {
				view.setBackgroundColor(r.getColor(resId));
			} else {
				if (view instanceof TextView) {
					((TextView) view).setTextColor(r.getColor(resId));
				} else if (view instanceof Button) {
					((Button)view).setTextColor(r.getColor(resId));
				} else {
					throw new IllegalArgumentException("控件" + view.toString()
							+ "不能设置textcolor 属性");
				}
			}
		} else if ("drawable".equals(resType)) {
			view.setBackgroundDrawable(r.getDrawable(resId));
		}
	}
	
	/**
	 * Layout-type names always resolve in the base context; colors and drawables try the current
	 * skin first when skinMode is "0" and fall back to base when that lookup returns 0.
	 */
	public int getElementID(String elementName, String elementType) {
		Resources br = SkinManagerObservable.getInstance().getBaseContext().getResources();
		Resources cr = SkinManagerObservable.getInstance().getCurrentContext().getResources();

		if ("id".equals(elementType) || "layout".equals(elementType)
				|| "string".equals(elementType)
				|| "style".equals(elementType)) {
			return br.getIdentifier(elementName, elementType, SkinManagerObservable
					.getInstance().getBaseContext().getPackageName());
		} else {
			if ("0".equals(TradeSession.getInstance().skinMode)) {
				int curEid = cr.getIdentifier(elementName, elementType, SkinManagerObservable
						.getInstance().getCurrentContext().getPackageName());
				if (curEid == 0) {
					return br.getIdentifier(elementName, elementType, SkinManagerObservable
									.getInstance().getBaseContext().getPackageName());
				} else {
					return curEid;
				}
			} else {
				return br.getIdentifier(elementName, elementType, SkinManagerObservable
						.getInstance().getBaseContext().getPackageName());
			}
		}
	}
	
	public void setElementSkin(Context context, View view,
			String resName, String resType, int controlType) {
		String pkgName = context.getPackageName();
		if(pkgName!=null){
			// Compares with this group's own package, not the base context's package as
			// MainActivity does; a mismatch tries the given context first, then the base
			// resources.
			if (pkgName.equals(getPackageName())) {
				Resources r = context.getResources();
				int rId = r.getIdentifier(resName, resType, context.getPackageName());
				applySkin(view, resType, controlType, rId, r);
			} else {
				Resources r = context.getResources();
				int resId = r.getIdentifier(resName, resType, context.getPackageName());
				if (resId != 0) {
					applySkin(view, resType, controlType, resId, r);
				} else {
					Resources br = SkinManagerObservable.getInstance().getBaseContext()
							.getResources();
					resId = br.getIdentifier(resName, resType, SkinManagerObservable
							.getInstance().getBaseContext().getPackageName());
					applySkin(view, resType, controlType, resId, br);
				}
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Stored before registering, so activityContext is already set when updateUI runs.
		activityContext = this;
		SkinManagerObservable.getInstance().addObserver((UiObserver) this);
	}

	@Override
	protected void onDestroy() {
		SkinManagerObservable.getInstance().removeObserver(this);
		super.onDestroy();
	}

	@Override
	public abstract void updateUI(Context context);
	
}
