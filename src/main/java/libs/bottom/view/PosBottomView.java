package libs.bottom.view;

import android.content.Context;
import android.util.AttributeSet;

import com.fenlelin.android.pojo.PositionPojo;

/**
 * The bottom sheet of the position detail screen; it keeps the position shown and the page
 * (0 the position, 1 its trade records) its actions apply to.
 */
public class PosBottomView extends DiagnoseBottomView {

	/**
	 * The page the actions apply to: 0 the position, 1 its trade records.
	 */
	private int index;
	private PositionPojo positionPojo;

	public PosBottomView(Context context) {
		super(context);
	}

	public PosBottomView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public void setPositionPojo(PositionPojo positionPojo) {
		this.positionPojo = positionPojo;
	}
}
