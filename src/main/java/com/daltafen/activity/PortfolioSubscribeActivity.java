/*
 * Shows the subscription page for one portfolio, whose PortfolioDetailPojo arrives as the
 * "portfolio" intent extra. Once the layout is set, getViews looks up the widgets and init fills
 * them: first from the pojo's own fields, then from a background "MobileGetPortfolioMasterInfo"
 * request that supplies the master's name, avatar, remaining slots and subscription fill ratio.
 * The subscribe button first checks for a stored phone number. Without one it offers to bind a
 * phone before opening PorShopActivity with the portfolio id. getViews must finish before init,
 * because every later step writes into the views it looks up.
 */
package com.daltafen.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.daltafen.pojo.PortfolioDetailPojo;
import com.fenlelin.android.R;
import com.fenlelin.android.activity.BaseActivity;
import com.fenlelin.android.activity.BindPhoneActivity;
import com.fenlelin.android.activity.PorShopActivity;
import com.fenlelin.android.db.Configuration;
import com.fenlelin.android.json.JsonUtil;
import com.fenlelin.android.model.JumpActivityUtil;
import com.fenlelin.android.util.AsynTaskUtil;
import com.fenlelin.android.util.DialogUtil;
import com.fenlelin.android.util.Logg;
import com.fenlelin.android.util.NumberUtil;
import com.fenlelin.android.util.PushServerUtil;
import com.fenlelin.android.view.LineProgressView;
import com.fenlelin.android.view.LoadingDialog;

import org.json.JSONObject;

public class PortfolioSubscribeActivity extends BaseActivity implements View.OnClickListener{
    private ImageView imgAvatar;
    private Button btnSubscribe;
    private TextView txtSubscribe,txtRestNumber,txtDisplayName,txtStockAge,txtYearRate,txtAsset,txtStyle;
    private TextView txt01,txt02,txt03,txt04,txt05,txt06;
    private LineProgressView lineView;
    /**
     * Null when the intent carries no "portfolio" extra; initData, refreshData and startSubscribe
     * then do nothing.
     */
    private PortfolioDetailPojo portfolio;
    LoadingDialog loadingDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_portfolio_subscribe);
        // run() does no work, so this task only postpones view lookup and data loading until
        // AsynTaskUtil calls over().
        new AsynTaskUtil().startTaskOnThread(new AsynTaskUtil.IAsynTask() {

            @Override
            public Object run() {
                return null;
            }

            @Override
            public void over(Object object) {
                getViews();
                init();
            }
        });

    }
    /**
     * Also registers this activity as the click listener for the back image and the subscribe
     * button, which onClick tells apart by view id.
     */
    protected void getViews(){
        findViewById(R.id.img_back).setOnClickListener(this);
        imgAvatar  = (ImageView) findViewById(R.id.img_avatar);
        btnSubscribe  = (Button) findViewById(R.id.btn_subscribe);
        btnSubscribe.setOnClickListener(this);
        txtSubscribe  = (TextView) findViewById(R.id.txt_subscribe_rate);
        txtRestNumber  = (TextView) findViewById(R.id.txt_rest_number);
        txtDisplayName  = (TextView) findViewById(R.id.txt_display_name);
        txtStockAge  = (TextView) findViewById(R.id.txt_stock_age);
        txtYearRate  = (TextView) findViewById(R.id.txt_year_rate);
        txtAsset  = (TextView) findViewById(R.id.txt_asset);
        txtStyle  = (TextView) findViewById(R.id.txt_style);

        txt01  = (TextView) findViewById(R.id.txt_01);
        txt02  = (TextView) findViewById(R.id.txt_02);
        txt03  = (TextView) findViewById(R.id.txt_03);
        txt04  = (TextView) findViewById(R.id.txt_04);
        txt05  = (TextView) findViewById(R.id.txt_05);
        txt06  = (TextView) findViewById(R.id.txt_06);

        lineView = (LineProgressView) findViewById(R.id.line_rate);
    }
    /**
     * The loading dialog is fetched before refreshData runs, because refreshData shows it right
     * away.
     */
    protected void init(){
        loadingDialog = LoadingDialog.getInstance();
        // A missing extra gives null here; the id is logged only when the pojo exists.
        portfolio = (PortfolioDetailPojo) getIntent().getSerializableExtra("portfolio");
        if(portfolio!=null){
            Logg.e("=="+portfolio.por_id);
        }
        initData();
        refreshData();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.img_back:
                onBackPressed();
                break;
            case R.id.btn_subscribe:
                // A null phone number means none is bound, so the user is asked first; any
                // non-null value goes straight to subscribing.
                String phone = Configuration.getInstance(mContext).getUserPhoneNumber();
                if(phone==null){
                    DialogUtil.showDialogNormal(mContext, "温馨提示", "绑定手机之后可以收到订阅组合发送的挂单信息", "去绑定", "暂不", new DialogUtil.OnIndexButtonListener() {
                        @Override
                        public void onClickIndex(int buttonIndex) {
                            // Button index 1 opens BindPhoneActivity without subscribing; any
                            // other index continues to PorShopActivity without a bound phone.
                            if(buttonIndex==1){
                                JumpActivityUtil.showNormalActivity(mContext, BindPhoneActivity.class);
                            }else{
                                startSubscribe();
                            }
                        }
                    });
                }else{
                    startSubscribe();
                }
                break;
        }
    }

    /**
     * Fills the fields that come straight from the pojo, so they show before the remote request
     * returns.
     */
    private void initData() {
        if(portfolio!=null){
            txtStockAge.setText("股龄:"+portfolio.investAge);
            txtYearRate.setText("历史年收益:"+NumberUtil.keepDecimalString(portfolio.rate, 2)+"%");
            txtAsset.setText(portfolio.assetStatus+"");
            txtStyle.setText(""+portfolio.riskAttitude);
            txt01.setText(""+portfolio.style);
            // The trade-frequency and drawdown views are only set when analysis data is present;
            // otherwise they keep their layout text.
            if(portfolio.analysis!=null){
                txt03.setText(portfolio.analysis.transFrequency+"次/月");
                txt04.setText(NumberUtil.keepDecimalString(portfolio.analysis.drawdownRate, 2)+"%");
            }
            txt05.setText(""+portfolio.start_date);
            txt06.setText(""+portfolio.livedays );
        }
    }
    /**
     * 描述：刷新
     */
    private void refreshData(){
        // Nothing is requested without a portfolio, so the loading dialog is never shown in that
        // case.
        if(portfolio!=null){
            loadingDialog.showDialogLoading(true, mContext, null);
            new AsynTaskUtil().startTaskOnThread(new AsynTaskUtil.IAsynTask() {

                @Override
                public Object run() {
                    String returnCode = null;
                    try {
                        // The request body is built by hand, with por_id placed between quotes.
                        // For example, id 123 gives {"por_id":"123"}.
                        StringBuilder sb = new StringBuilder();
                        sb.append("{\"por_id\":\"");
                        sb.append(portfolio.por_id);
                        sb.append("\"}");
                        String jsonString = sb.toString();
                        String token = Configuration.getInstance(mContext).getUserToken();
                        String rev = PushServerUtil.sendRemoteCommand("MobileGetPortfolioMasterInfo", jsonString, token, 5000);
                        returnCode = JsonUtil.getReturnCodeJson(rev);
                        Logg.e("returnCode="+returnCode);
                    } catch (Exception e) {}
                    return returnCode;
                }

                @Override
                public void over(Object object) {
                    // The dialog is hidden before parsing, so it closes even when parsing below
                    // throws.
                    loadingDialog.showDialogLoading(false, mContext, null);
                    String returnCode = (String) object;
                    try {
                        JSONObject ob = new JSONObject(returnCode);
                        txtDisplayName.setText(""+ ob.optString("masterName"));
                        ImageLoader.getInstance().displayImage("http://www.portfolio-app.example/include/image/" + ob.optString("masterAvatar"), imgAvatar);
                        // optInt gives 0 when a key is absent. Remaining slots are limit minus
                        // subscribers, so a limit of 50 with 20 subscribers shows 30.
                        int limitSubscriberCount =  ob.optInt("limitSubscriberCount");
                        int subscriberCount = ob.optInt("subscriberCount");
                        txtRestNumber.setText("剩余名额:"+((limitSubscriberCount-subscriberCount)));
                        // A zero in either count shows 0% and an empty bar, which also avoids
                        // dividing by a zero limit. Otherwise, with 20 of 50, the bar gets 0.4 and
                        // the text gets 20*100/50 = 40 to two decimals.
                        if(limitSubscriberCount==0 || subscriberCount==0 ){
                            txtSubscribe.setText("0%");
                            lineView.setProgressData(0, Color.parseColor("#11000000"), Color.RED);
                        }else{
                            lineView.setProgressData((subscriberCount*1.0f)/limitSubscriberCount, Color.parseColor("#11000000"), Color.RED);
                            txtSubscribe.setText(NumberUtil.keepDecimalString((subscriberCount*100f)/limitSubscriberCount, 2) + "%");
                        }
                    } catch (Exception e) {

                    }
                }
            });
        }
    }


    /**
     * Only the portfolio id is passed on, under the "por_id" key, and the custom transition
     * animations are applied right after the launch.
     */
    private void startSubscribe(){
        if(portfolio!=null){
            Intent i = new Intent(mContext,PorShopActivity.class);
            i.putExtra("por_id", portfolio.por_id);
            startActivity(i);
            overridePendingTransition(R.anim.screen_2_1, R.anim.screen_1_0);

        }
    }
}
