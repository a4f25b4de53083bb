/*
 * Lets the user pick a quote refresh rate from four label and radio-button pairs. The choice is
 * stored in TradeSession.refreshRate as the text of the chosen label. InitQuotRefreshRate finds
 * the views, attaches listeners, then checks the radio matching the stored rate. Tapping a label
 * stores its text, leaves only its radio checked and closes the screen. Checking a radio stores
 * the text and calls MoreManageActiv.instance.setQuotRefreshRate. Listeners are attached before
 * the first setChecked calls, so opening the screen already runs onCheckListener, and
 * MoreManageActiv.instance must exist by then.
 */
package norvevia.exch.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.cyvodor.stock.trade.TradeSession;

import norvevia.myview.MTTitleRLayout;
import norvevia.skin.MainActivity;
import norvevia.skin.SkinManagerObservable;

public class QuotRefreshActiv extends MainActivity implements View.OnClickListener {

    private MTTitleRLayout titleLayout;

    /**
     * Each label's text is the value written to refreshRate; the radio in the same position shows
     * whether it is current.
     */
    public TextView noRefresh, fifteenSec, thirtySec, sixtySec;

    public RadioButton noRefreshRa, fifteenSecRa, thirtySecRa, sixtySecRa;

    public void InitQuotRefreshRate() {
        titleLayout = (MTTitleRLayout) findViewById(MainActivity
                .getElementID("xct_lthj_mt_id_title_rlayout", "id"));
        titleLayout.setMainTitleText("行情刷新设置");

        noRefresh = (TextView) findViewById(getElementID("xct_lthj_noRefresh", "id"));
        noRefresh.setOnClickListener(this);
        noRefreshRa = (RadioButton) findViewById(getElementID("xct_lthj_noRefreshRa", "id"));
        noRefreshRa.setOnCheckedChangeListener(onCheckListener);
        fifteenSec = (TextView) findViewById(getElementID("xct_lthj_fifteenSec", "id"));
        fifteenSec.setOnClickListener(this);
        fifteenSecRa = (RadioButton) findViewById(getElementID("xct_lthj_fifteenSecRa", "id"));
        fifteenSecRa.setOnCheckedChangeListener(onCheckListener);
        thirtySec = (TextView) findViewById(getElementID("xct_lthj_thirtySec", "id"));
        thirtySec.setOnClickListener(this);
        thirtySecRa = (RadioButton) findViewById(getElementID("xct_lthj_thirtySecRa", "id"));
        thirtySecRa.setOnCheckedChangeListener(onCheckListener);
        sixtySec = (TextView) findViewById(getElementID("xct_lthj_sixtySec", "id"));
        sixtySec.setOnClickListener(this);
        sixtySecRa = (RadioButton) findViewById(getElementID("xct_lthj_sixtySecRa", "id"));
        sixtySecRa.setOnCheckedChangeListener(onCheckListener);

        // First pass compares the stored rate with the four labels' current texts; when none
        // matches, no radio is checked here.
        if(TradeSession.getInstance().refreshRate!=null){
            if(TradeSession.getInstance().refreshRate.equals(noRefresh.getText().toString())){
                noRefreshRa.setChecked(true);
            } else if(TradeSession.getInstance().refreshRate.equals(fifteenSec.getText().toString())){
                fifteenSecRa.setChecked(true);
            } else if(TradeSession.getInstance().refreshRate.equals(thirtySec.getText().toString())){
                thirtySecRa.setChecked(true);
            } else if(TradeSession.getInstance().refreshRate.equals(sixtySec.getText().toString())){
                sixtySecRa.setChecked(true);
            }
        }

        noRefresh.setOnClickListener(this);
        fifteenSec.setOnClickListener(this);
        thirtySec.setOnClickListener(this);
        sixtySec.setOnClickListener(this);

        // Second pass compares with fixed strings: "不刷新" checks noRefreshRa, "06秒" fifteenSecRa,
        // "12秒" thirtySecRa and "18秒" sixtySecRa.
        if (TradeSession.getInstance().refreshRate != null
                && !"".equals(TradeSession.getInstance().refreshRate)) {
            if ("不刷新".equals(TradeSession.getInstance().refreshRate)) {
                noRefreshRa.setChecked(true);
            } else if ("06秒".equals(TradeSession.getInstance().refreshRate)) {
                fifteenSecRa.setChecked(true);
            } else if ("12秒".equals(TradeSession.getInstance().refreshRate)) {
                thirtySecRa.setChecked(true);
            } else if ("18秒".equals(TradeSession.getInstance().refreshRate)) {
                sixtySecRa.setChecked(true);
            }
        } else {
            // With a null or empty stored rate, fifteenSecRa is checked. Its listener then writes
            // fifteenSec's text into refreshRate, so the default is stored as soon as the screen
            // opens.
            fifteenSecRa.setChecked(true);
        }
    }

    @Override
    public void onClick(View arg0) {
        // Compares by identity with the four label views.
        if(arg0==noRefresh){
            TradeSession.getInstance().refreshRate = noRefresh.getText().toString();
            // Each setChecked(false) reaches onCheckListener with isChecked false and does
            // nothing. The final setChecked(true) runs the listener, which stores the same text
            // again and notifies MoreManageActiv before the screen closes.
            fifteenSecRa.setChecked(false);
            thirtySecRa.setChecked(false);
            sixtySecRa.setChecked(false);
            noRefreshRa.setChecked(true);
        } else if(arg0==fifteenSec){
            TradeSession.getInstance().refreshRate = fifteenSec.getText().toString();
            noRefreshRa.setChecked(false);
            thirtySecRa.setChecked(false);
            sixtySecRa.setChecked(false);
            fifteenSecRa.setChecked(true);
        } else if(arg0==thirtySec){
            TradeSession.getInstance().refreshRate = thirtySec.getText().toString();
            noRefreshRa.setChecked(false);
            fifteenSecRa.setChecked(false);
            sixtySecRa.setChecked(false);
            thirtySecRa.setChecked(true);
        } else if(arg0==sixtySec){
            TradeSession.getInstance().refreshRate = sixtySec.getText().toString();
            noRefreshRa.setChecked(false);
            fifteenSecRa.setChecked(false);
            thirtySecRa.setChecked(false);
            sixtySecRa.setChecked(true);
        }
        // Runs for every click, including one from a view matching none of the labels.
        finish();
    }

    /**
     * Shared by all four radios, which are told apart by comparing the view id with ids looked up
     * by resource name.
     */
    public CompoundButton.OnCheckedChangeListener onCheckListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Unchecking events are ignored, so the setChecked(false) calls inside the branches do
            // not re-enter this logic.
            if(isChecked){
                if (buttonView.getId()==MainActivity
                        .getElementID("xct_lthj_noRefreshRa", "id")) {
                    TradeSession.getInstance().refreshRate = noRefresh.getText()
                            .toString();
                    fifteenSecRa.setChecked(false);
                    thirtySecRa.setChecked(false);
                    sixtySecRa.setChecked(false);
                } else if (buttonView.getId()==MainActivity
                        .getElementID("xct_lthj_fifteenSecRa", "id")) {
                    TradeSession.getInstance().refreshRate = fifteenSec
                            .getText().toString();
                    noRefreshRa.setChecked(false);
                    thirtySecRa.setChecked(false);
                    sixtySecRa.setChecked(false);
                } else if (buttonView.getId()==MainActivity
                        .getElementID("xct_lthj_thirtySecRa", "id")) {
                    TradeSession.getInstance().refreshRate = thirtySec
                            .getText().toString();
                    noRefreshRa.setChecked(false);
                    fifteenSecRa.setChecked(false);
                    sixtySecRa.setChecked(false);
                } else if (buttonView.getId()==MainActivity
                        .getElementID("xct_lthj_sixtySecRa", "id")) {
                    TradeSession.getInstance().refreshRate = sixtySec
                            .getText().toString();
                    noRefreshRa.setChecked(false);
                    fifteenSecRa.setChecked(false);
                    thirtySecRa.setChecked(false);
                }
                // Runs for every checked radio, even one whose id matches no branch.
                MoreManageActiv.instance.setQuotRefreshRate();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView, and the layout must be set
        // before InitQuotRefreshRate looks up its views.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(getElementID("xct_lthj_quotrefreshrate_portrait", "layout"));
        InitQuotRefreshRate();
        // updateUI needs titleLayout, which InitQuotRefreshRate assigns.
        updateUI(SkinManagerObservable.getInstance().getCurrentContext());
    }

    @Override
    public void updateUI(Context context) {
        setElementSkin(context, titleLayout, "xct_lthj_skin_draw_title_back", "drawable", 0);
    }
}
