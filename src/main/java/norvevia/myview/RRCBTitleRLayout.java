/*
 * Wraps an inflated title bar with left and right buttons, main and sub titles, a refresh icon and
 * a two-button radio group, and exposes them to the hosting screen. The constructors only pass
 * through to RelativeLayout. Once the XML children exist, onFinishInflate looks up every child by
 * resource name through MainActivity.getElementID. All getters and setters read those fields, so
 * they must not be used before inflation finishes. The text setters first make their target
 * visible, so setting a title or button label also reveals it.
 */
package norvevia.myview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import norvevia.skin.MainActivity;

/**
 * 带单选按钮组的标题栏控件
 */
public class RRCBTitleRLayout extends RelativeLayout {

	private RelativeLayout titleTextLayout;
	private LinearLayout titleTextLinearLayout;
	private Button leftButton;
	private Button rightButton;
	private TextView mainTitle;
	private TextView subTitle;
	private ImageView searchIcon;
	private ImageView refreshIcon;
    private View pulldownHeader;
	private RadioGroup radioGroup;
	private RadioButton firstRadioButton;
	private RadioButton secondRadioButton;

	public RRCBTitleRLayout(Context context) {
		super(context);
	}

	/**
	 * Used for XML inflation; the children are bound later, in onFinishInflate.
	 */
	public RRCBTitleRLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RRCBTitleRLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * initialize and assign views
	 */
	private void initViews() {
		// Each cast assumes the layout declares that id with the matching widget type; a name the
		// layout lacks leaves its field null.
		leftButton = (Button) findViewById(MainActivity.getElementID("xct_lthj_rrcb_id_title_lbutton", "id"));
		rightButton = (Button) findViewById(MainActivity.getElementID("xct_lthj_rrcb_id_title_rbutton", "id"));
		titleTextLayout = (RelativeLayout) findViewById(MainActivity.getElementID("xct_lthj_rrcb_id_title_text_rlayout", "id"));
		titleTextLinearLayout = (LinearLayout) findViewById(MainActivity.getElementID("xct_lthj_rrcb_id_title_text_llayout", "id"));
		mainTitle = (TextView) findViewById(MainActivity.getElementID("xct_lthj_rrcb_id_title_text_maintitle", "id"));
		subTitle = (TextView) findViewById(MainActivity.getElementID("xct_lthj_rrcb_id_title_text_subtitle", "id"));
		searchIcon = (ImageView) findViewById(MainActivity.getElementID("xct_lthj_rrcb_id_title_search", "id"));
		refreshIcon = (ImageView) findViewById(MainActivity.getElementID("xct_lthj_rrcb_id_title_refresh", "id"));
        pulldownHeader = findViewById(MainActivity.getElementID("xct_lthj_rrcb_id_pulldown_header_loading", "id"));
		// The radio group and its two buttons are looked up under names that lack the rrcb prefix
		// the other ids share, so the inflated layout has to define those exact names.
		radioGroup = (RadioGroup) findViewById(MainActivity.getElementID("xct_lthj_page_query_mainframe_RadioGroup", "id"));
		firstRadioButton = (RadioButton) findViewById(MainActivity.getElementID("xct_lthj_radio_button0", "id"));
		secondRadioButton = (RadioButton) findViewById(MainActivity.getElementID("xct_lthj_radio_button1", "id"));
	}

	public RadioGroup getRadioGroup() {
		return radioGroup;
	}

	/**
	 * Hides or shows the linear title container as a whole, separately from the main and sub title
	 * visibility setters.
	 */
	public void setTitleTextLinearLayoutVisibility(int visibility) {
		titleTextLinearLayout.setVisibility(visibility);
	}

	public void setRightButtonClickListener(OnClickListener listener) {
		rightButton.setOnClickListener(listener);
	}

	/**
	 * Makes the button visible before setting its label, so a hidden button becomes visible with
	 * its new text.
	 */
	public void setRightButtonText(String text) {
		if (rightButton.getVisibility() != View.VISIBLE) {
			setRightButtonVisibility(View.VISIBLE);
		}
		rightButton.setText(text);
	}

	public RadioButton getFirstRadioButton() {
		return firstRadioButton;
	}

	public void setRadioGroupVisibility(int visibility) {
		radioGroup.setVisibility(visibility);
	}

	public void setRefreshClickListener(OnClickListener listener) {
		refreshIcon.setOnClickListener(listener);
	}

	public void setMainTitleText(String text) {
		if (mainTitle.getVisibility() != View.VISIBLE) {
			setMainTitleVisibility(View.VISIBLE);
		}
		mainTitle.setText(text);
	}

	public RadioButton getSecondRadioButton() {
		return secondRadioButton;
	}

	public void setRightButtonVisibility(int visibility) {
		rightButton.setVisibility(visibility);
	}

	/**
	 * Same pattern as the main title: a hidden or gone subtitle is made VISIBLE before the text is
	 * applied.
	 */
	public void setSubTitleText(String text) {
		if (subTitle.getVisibility() != View.VISIBLE) {
			setSubTitleVisibility(View.VISIBLE);
		}
		subTitle.setText(text);
	}

	public Button getRightButton() {
		return rightButton;
	}

	public void setMainTitleVisibility(int visibility) {
		mainTitle.setVisibility(visibility);
	}

	public TextView getSubTitle() {
		return subTitle;
	}

	public void setSubTitleVisibility(int visibility) {
		subTitle.setVisibility(visibility);
	}

	public ImageView getRefreshIcon(){
		return refreshIcon;
	}

	public void setRefreshVisibility(int visibility){
		refreshIcon.setVisibility(visibility);
	}

	@Override
	protected void onFinishInflate() {
		// Runs after the XML children are attached, which is why view binding happens here and not
		// in the constructors.
		super.onFinishInflate();
		initViews();
	}
}
