/*
 * LinearLayout page with no inflated content; its name is whatever setPagerName last stored, and
 * getPagerName returns null before any call.
 */
package libs.jincelue.viewpagers;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import libs.jincelue.views.IPagerView;

public class PagerViewStock extends LinearLayout implements IPagerView {

	private String pagerName;

	public void setPagerName(String pagerName){
		this.pagerName = pagerName;
	}
	public PagerViewStock(Context context) {
		this(context, null);
	}

	public PagerViewStock(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public String getPagerName() {
		return pagerName;
	}

	@Override
	public View getPagerView() {
		return this;
	}

}
