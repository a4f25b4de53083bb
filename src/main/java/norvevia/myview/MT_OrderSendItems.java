/*
 * Shows ten rows of name, price and quantity, and a tap on a row copies that row's price into an
 * EditText supplied by the owning screen. onFinishInflate binds every row's views by resource name
 * and registers this object as the click listener of each row layout, so all ten taps funnel into
 * onClick. onClick writes the tapped row's price text into inputEdit and then notifies the hosting
 * activity, choosing the call by whether the constructor's context is an MT_OrderSendActiv or an
 * EntrustActiv. setInputEdit must be called before taps have any effect.
 */
package norvevia.myview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import norvevia.exch.ui.EntrustActiv;
import norvevia.exch.ui.MT_OrderSendActiv;
import norvevia.skin.MainActivity;

/**
 * 十档价格列表，点击某一行把该行价格填入输入框
 */
public class MT_OrderSendItems extends LinearLayout implements View.OnClickListener {
    /**
     * Set by the constructors; the notification at the end of onClick depends on its type.
     */
    private Context context;
    /**
     * Row one: the LinearLayout receives the tap, and price1 holds the text that onClick copies;
     * rows two to ten below follow the same pattern.
     */
    private LinearLayout rowLayout1;
    private TextView name1;
    private TextView price1;
    private TextView num1;

    private LinearLayout rowLayout2;
    private TextView name2;
    private TextView price2;
    private TextView num2;

    private LinearLayout rowLayout3;
    private TextView name3;
    private TextView price3;
    private TextView num3;

    private LinearLayout rowLayout4;
    private TextView name4;
    private TextView price4;
    private TextView num4;

    private LinearLayout rowLayout5;
    private TextView name5;
    private TextView price5;
    private TextView num5;

    private LinearLayout rowLayout6;
    private TextView name6;
    private TextView price6;
    private TextView num6;

    private LinearLayout rowLayout7;
    private TextView name7;
    private TextView price7;
    private TextView num7;

    private LinearLayout rowLayout8;
    private TextView name8;
    private TextView price8;
    private TextView num8;

    private LinearLayout rowLayout9;
    private TextView name9;
    private TextView price9;
    private TextView num9;

    private LinearLayout rowLayout10;
    private TextView name10;
    private TextView price10;
    private TextView num10;

    private TextView itemsView;
    private TextView itemsSubView;
    /**
     * Target of the tapped price, handed over by setInputEdit; onClick does nothing while it is null.
     */
    private EditText inputEdit;

    /**
     * Keeps the context so onClick can later check which activity hosts this list.
     */
    public MT_OrderSendItems(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Inflation from XML uses this constructor; it stores the context the same way.
     */
    public MT_OrderSendItems(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * Can be replaced or cleared at any time; passing null makes later taps do nothing, and the
     * edit text itself is not touched here.
     */
    public void setInputEdit(EditText inputEdit) {
        this.inputEdit = inputEdit;
    }

    /**
     * initialize and assign views
     */
    private void initViews() {
        // Ids are resolved by resource name; row one's names carry no number suffix, while rows
        // two to ten end in their row number. A layout that lacks one of the row layout names
        // leaves that field null, and the listener registration below then throws
        // NullPointerException.
        rowLayout1 = (LinearLayout) findViewById(MainActivity.getElementID("xct_lthj_listView_item_back", "id"));
        name1 = (TextView) findViewById(MainActivity.getElementID("xct_lthj_name", "id"));
        price1 = (TextView) findViewById(MainActivity.getElementID("xct_lthj_price", "id"));
        num1 = (TextView) findViewById(MainActivity.getElementID("xct_lthj_num", "id"));

        rowLayout2 = (LinearLayout) findViewById(MainActivity.getElementID("xct_lthj_listView_item_back2", "id"));
        name2 = (TextView) findViewById(MainActivity.getElementID("xct_lthj_name2", "id"));
        price2 = (TextView) findViewById(MainActivity.getElementID("xct_lthj_price2", "id"));
        num2 = (TextView) findViewById(MainActivity.getElementID("xct_lthj_num2", "id"));

        rowLayout3 = (LinearLayout) findViewById(MainActivity.getElementID("xct_lthj_listView_item_back3", "id"));
        name3 = (TextView) findViewById(MainActivity.getElementID("xct_lthj_name3", "id"));
        price3 = (TextView) findViewById(MainActivity.getElementID("xct_lthj_price3", "id"));
        num3 = (TextView) findViewById(MainActivity.getElementID("xct_lthj_num3", "id"));

        rowLayout4 = (LinearLayout) findViewById(MainActivity.getElementID("xct_lthj_listView_item_back4", "id"));
        name4 = (TextView) findViewById(MainActivity.getElementID("xct_lthj_name4", "id"));
        price4 = (TextView) findViewById(MainActivity.getElementID("xct_lthj_price4", "id"));
        num4 = (TextView) findViewById(MainActivity.getElementID("xct_lthj_num4", "id"));

        rowLayout5 = (LinearLayout) findViewById(MainActivity.getElementID("xct_lthj_listView_item_back5", "id"));
        name5 = (TextView) findViewById(MainActivity.getElementID("xct_lthj_name5", "id"));
        price5 = (TextView) findViewById(MainActivity.getElementID("xct_lthj_price5", "id"));
        num5 = (TextView) findViewById(MainActivity.getElementID("xct_lthj_num5", "id"));

        rowLayout6 = (LinearLayout) findViewById(MainActivity.getElementID("xct_lthj_listView_item_back6", "id"));
        name6 = (TextView) findViewById(MainActivity.getElementID("xct_lthj_name6", "id"));
        price6 = (TextView) findViewById(MainActivity.getElementID("xct_lthj_price6", "id"));
        num6 = (TextView) findViewById(MainActivity.getElementID("xct_lthj_num6", "id"));

        rowLayout7 = (LinearLayout) findViewById(MainActivity.getElementID("xct_lthj_listView_item_back7", "id"));
        name7 = (TextView) findViewById(MainActivity.getElementID("xct_lthj_name7", "id"));
        price7 = (TextView) findViewById(MainActivity.getElementID("xct_lthj_price7", "id"));
        num7 = (TextView) findViewById(MainActivity.getElementID("xct_lthj_num7", "id"));

        rowLayout8 = (LinearLayout) findViewById(MainActivity.getElementID("xct_lthj_listView_item_back8", "id"));
        name8 = (TextView) findViewById(MainActivity.getElementID("xct_lthj_name8", "id"));
        price8 = (TextView) findViewById(MainActivity.getElementID("xct_lthj_price8", "id"));
        num8 = (TextView) findViewById(MainActivity.getElementID("xct_lthj_num8", "id"));

        rowLayout9 = (LinearLayout) findViewById(MainActivity.getElementID("xct_lthj_listView_item_back9", "id"));
        name9 = (TextView) findViewById(MainActivity.getElementID("xct_lthj_name9", "id"));
        price9 = (TextView) findViewById(MainActivity.getElementID("xct_lthj_price9", "id"));
        num9 = (TextView) findViewById(MainActivity.getElementID("xct_lthj_num9", "id"));

        rowLayout10 = (LinearLayout) findViewById(MainActivity.getElementID("xct_lthj_listView_item_back10", "id"));
        name10 = (TextView) findViewById(MainActivity.getElementID("xct_lthj_name10", "id"));
        price10 = (TextView) findViewById(MainActivity.getElementID("xct_lthj_price10", "id"));
        num10 = (TextView) findViewById(MainActivity.getElementID("xct_lthj_num10", "id"));

        itemsView = (TextView) findViewById(MainActivity.getElementID("xct_lthj_items", "id"));
        itemsSubView = (TextView) findViewById(MainActivity.getElementID("xct_lthj_items1", "id"));

        // Only the row layouts get listeners, and all ten share this view as their listener; a tap
        // on a child TextView reaches onClick only while that child is not clickable itself.
        rowLayout1.setOnClickListener(this);
        rowLayout2.setOnClickListener(this);
        rowLayout3.setOnClickListener(this);
        rowLayout4.setOnClickListener(this);
        rowLayout5.setOnClickListener(this);
        rowLayout6.setOnClickListener(this);
        rowLayout7.setOnClickListener(this);
        rowLayout8.setOnClickListener(this);
        rowLayout9.setOnClickListener(this);
        rowLayout10.setOnClickListener(this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    @Override
    public void onClick(View v) {
        // With no target there is nothing to fill, so the hosting activity is not notified either.
        if(inputEdit == null){
            return;
        }
        // Rows are matched by identity against the stored layouts. For example, a tap on
        // rowLayout3 copies whatever price3 currently shows, such as 12.34, into the edit text and
        // replaces its previous content.
        if(v == rowLayout1){
            inputEdit.setText(price1.getText());
        } else if(v == rowLayout2){
            inputEdit.setText(price2.getText());
        } else if(v == rowLayout3){
            inputEdit.setText(price3.getText());
        } else if(v == rowLayout4){
            inputEdit.setText(price4.getText());
        } else if(v == rowLayout5){
            inputEdit.setText(price5.getText());
        } else if(v == rowLayout6){
            inputEdit.setText(price6.getText());
        } else if(v == rowLayout7){
            inputEdit.setText(price7.getText());
        } else if(v == rowLayout8){
            inputEdit.setText(price8.getText());
        } else if(v == rowLayout9){
            inputEdit.setText(price9.getText());
        } else if(v == rowLayout10){
            inputEdit.setText(price10.getText());
        }

        // Runs after any tap that passed the null check, even if v matched no row. Only a context
        // that is itself one of these two activity types gets notified; any other context gets no
        // call.
        if(context instanceof MT_OrderSendActiv){
            ((MT_OrderSendActiv) context).setItemsClick();
        } else if(context instanceof EntrustActiv){
            ((EntrustActiv) context).getCurrentCount();
        }
    }
}
