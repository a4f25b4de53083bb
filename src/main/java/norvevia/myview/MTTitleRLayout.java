/*
 * Wraps an inflated title bar and gives callers typed access to its left and right buttons, main
 * title, right-button container and refresh icon. The constructors only pass through to
 * RelativeLayout. Once the XML children exist, onFinishInflate looks each one up by resource name
 * through MainActivity.getElementID and stores it in a field. Every getter and setter reads those
 * fields, so none may be used before inflation has finished, and a name missing from the layout
 * leaves its field null. The text setters make their view visible before applying text, so a
 * hidden button or title reappears when it is given text.
 */
package norvevia.myview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import norvevia.skin.MainActivity;

/**
 * 标题栏控件：左右按钮、主副标题及刷新图标
 */
public class MTTitleRLayout extends RelativeLayout {
	private RelativeLayout titleTextLayout;
	private Button leftButton;
	private Button rightButton;
	private LinearLayout rightButtonLayout;
	private TextView mainTitle;
	private TextView subTitle;
	private TextView horizontalSubTitle;
	private ImageView indicator;
	private ImageView searchIcon;
	private ImageView refreshIcon;
	private View pulldownHeader;

	public MTTitleRLayout(Context context) {
		super(context);
	}

	/**
	 * Used when inflating from XML; the children are not attached yet, so binding them waits for
	 * onFinishInflate.
	 */
	public MTTitleRLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MTTitleRLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * initialize and assign views
	 */
	private void initViews() {
		// Each id is resolved from its resource name at runtime, and each cast assumes the layout
		// declares that id with the matching widget type; otherwise the cast throws
		// ClassCastException.
		leftButton = (Button) findViewById(MainActivity.getElementID("xct_lthj_mt_id_title_lbutton", "id"));
		rightButton = (Button) findViewById(MainActivity.getElementID("xct_lthj_mt_id_title_rbutton", "id"));
		titleTextLayout = (RelativeLayout) findViewById(MainActivity.getElementID("xct_lthj_mt_id_title_text_rlayout", "id"));
		mainTitle = (TextView) findViewById(MainActivity.getElementID("xct_lthj_mt_id_title_text_maintitle", "id"));

		subTitle = (TextView) findViewById(MainActivity.getElementID("xct_lthj_mt_id_title_text_subtitle", "id"));
		horizontalSubTitle = (TextView) findViewById(MainActivity.getElementID("xct_lthj_mt_id_title_text_subtitle_horizontal", "id"));
		indicator = (ImageView) findViewById(MainActivity.getElementID("xct_lthj_mt_id_title_text_indicator", "id"));

		searchIcon = (ImageView) findViewById(MainActivity.getElementID("xct_lthj_mt_id_title_search", "id"));
		refreshIcon = (ImageView) findViewById(MainActivity.getElementID("xct_lthj_mt_id_title_refresh", "id"));
		pulldownHeader = findViewById(MainActivity.getElementID("xct_lthj_mt_id_pulldown_header_loading", "id"));
		rightButtonLayout =(LinearLayout) findViewById(MainActivity.getElementID("xct_lthj_mt_id_title_rbutton_llayout", "id"));
	}

	public Button getLeftButton(){
		return leftButton;
	}

	/**
	 * Takes View.VISIBLE, View.INVISIBLE or View.GONE; INVISIBLE keeps the button's space in the
	 * layout, while GONE frees it.
	 */
	public void setLeftButtonVisibility(int visibility){
		leftButton.setVisibility(visibility);
	}

	public void setRefreshClickListener(OnClickListener listener){
		refreshIcon.setOnClickListener(listener);
	}

	public void setLeftButtonOnTouchListener(OnTouchListener listener){
		leftButton.setOnTouchListener(listener);
	}
	
	/**
	 * Making the button visible here means a caller never has to pair this with
	 * setLeftButtonVisibility; visibility is only changed when it is not already VISIBLE.
	 */
	public void setLeftButtonText(String text){
		if(leftButton.getVisibility()!=View.VISIBLE){
			setLeftButtonVisibility(View.VISIBLE);
		}
		leftButton.setText(text);
	}
	
	public Button getRightButton(){
		return rightButton;
	}
	
	public void setRightButtonVisibility(int visibility){
		rightButton.setVisibility(visibility);
	}
	
	public void setRightButtonOnTouchListener(OnTouchListener listener){
		rightButton.setOnTouchListener(listener);
	}

	public void setRightButtonText(String text){
		if(rightButton.getVisibility()!=View.VISIBLE){
			setRightButtonVisibility(View.VISIBLE);
		}
		rightButton.setText(text);
	}
	
	public RelativeLayout getTitleTextLayout(){
		return titleTextLayout;
	}
	
	public void setMainTitleVisibility(int visibility){
		mainTitle.setVisibility(visibility);
	}
	
	public void setMainTitleText(String text){
		if(mainTitle.getVisibility()!=View.VISIBLE){
			setMainTitleVisibility(View.VISIBLE);
		}
		mainTitle.setText(text);
	}

	public TextView getMainTitle(){
		return mainTitle;
	}

	public void setRefreshVisibility(int visibility){
		refreshIcon.setVisibility(visibility);
	}
	
	public ImageView getRefreshIcon(){
		return refreshIcon;
	}

	public LinearLayout getRightButtonLayout(){
		return rightButtonLayout;
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Runs after all children from XML are attached, so findViewById can reach them here.
		initViews();
	}
}
