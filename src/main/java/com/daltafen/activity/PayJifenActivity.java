/*
 * Shows a points-priced purchase screen and carries out the purchase against the server. onCreate
 * reads the portfolio id and owner id from the launching intent, and the views are bound and
 * filled from the intent and from Configuration once an empty background task finishes. The buy
 * button, or a broadcast on the pay action, leads to startBuyGoods, which checks the cached
 * balance against the price and then sends the buy command off the UI thread. The reply's credits
 * and capital are written back to Configuration and to the balance label. isRequesting and
 * returnCode are shared between the worker half and the UI half of each request.
 */
package com.daltafen.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.fenlelin.android.R;
import com.fenlelin.android.activity.BaseActivity;
import com.fenlelin.android.activity.RechargeActivity;
import com.fenlelin.android.activity.update.S_ChatActivity;
import com.fenlelin.android.db.Configuration;
import com.fenlelin.android.db.FenlelinApplication;
import com.fenlelin.android.json.JsonString;
import com.fenlelin.android.json.JsonUtil;
import com.fenlelin.android.model.ContactsUtil;
import com.fenlelin.android.model.JumpActivityUtil;
import com.fenlelin.android.model.update.S_JumpActivityUtil;
import com.fenlelin.android.pojo.update.S_ChatListPojo;
import com.fenlelin.android.util.AsynTaskUtil;
import com.fenlelin.android.util.Logg;
import com.fenlelin.android.util.PushServerUtil;
import com.fenlelin.android.util.ReceiverUtil;
import com.fenlelin.android.util.update.S_ModeTools;
import com.fenlelin.android.view.LoadingDialog;
import com.fenlelin.android.view.ToastInfo;

import org.json.JSONObject;

public class PayJifenActivity extends BaseActivity implements View.OnClickListener {

    private TextView txtUserAccount, txtGoodsName, txtGoodsPrice, txtMyJifen,txtXieyi;
    private Button btnAgree, btnBuy,
            btnRechargeJifen;
    /**
     * Prices and balances are whole points; goodsPrice is the intent's double price truncated
     * toward zero, so a price of 99.9 becomes 99.
     */
    private int goodsId, goodsPrice, myJifen;
    LoadingDialog loadingDialog;
    private String goodsType;
    /**
     * Written on the worker thread from the server reply and read in over(); on success it is
     * parsed as a JSON object holding credits and capital, on failure it is appended to the toast.
     */
    private String returnCode;
    /**
     * Set before a buy request starts and cleared in its over(), so repeated taps or pay
     * broadcasts while one request is in flight send nothing.
     */
    private boolean isRequesting = false;
    /**
     * Portfolio id from the intent, 0 when absent; passed to the no-points dialog and to the
     * portfolio purchase request.
     */
    private long por_id;
    private Intent intent;
    /**
     * Agreement state; it starts true, so buying works until the user unticks the agree button.
     */
    private boolean isAgree = true;
    /**
     * Used as the chat partner's id after a successful QANDA purchase.
     */
    private long ownerId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_jifen);
        intent=getIntent();
        por_id=intent.getLongExtra("por_id", 0);
        ownerId=intent.getLongExtra("ownerId", 0);
        // getViews() and init() both run in over(), on the UI thread, with getViews() first. The
        // text views must be bound before init() writes into them.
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

    @Override
    protected void onDestroy() {
        // init registers the receiver only once the background task is done.
        try {
            // If the activity is destroyed before that task completes, the receiver was never
            // registered and unregisterReceiver throws IllegalArgumentException, which is
            // swallowed here.
            unregisterReceiver(receiver);
        } catch (IllegalArgumentException e) {
        }
        super.onDestroy();
    }

    protected void init() {
        // A matching broadcast runs startBuyGoods directly, the same path as the buy button but
        // without consulting isAgree.
        ReceiverUtil.registerReceiver1(this, receiver,
                "action_update_portfolio_detail_activity_pay");
        loadingDialog = LoadingDialog.getInstance();
        // Cached balance; startBuyGoods compares it with goodsPrice without asking the server.
        myJifen = Configuration.getInstance(this).getUserJifen();
        String userAccount = Configuration.getInstance(this).getUserAccount();
        txtMyJifen.setText("可用余额:" + myJifen + "积分");
        Intent temp = getIntent();
        String goodsName = temp.getStringExtra("goods_name");
        goodsPrice = (int) temp.getDoubleExtra("goods_price", 0);
        // -1 when the intent carries no goods id.
        goodsId = temp.getIntExtra("goods_id", -1);
        goodsType = temp.getStringExtra("goods_type");
        Logg.e("goodsType=" + goodsType);

        // Without a name the label keeps its layout text, while the price and account labels are
        // always written.
        if (goodsName != null) {
            txtGoodsName.setText("商品名称:" + goodsName);
        }
        txtGoodsPrice.setText("商品金额:" + goodsPrice + "积分");
        txtUserAccount.setText("用户帐号:" + userAccount);

    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Re-reads the stored balance on each return, for example after RechargeActivity; if
            // onResume runs before over() has bound the views, txtMyJifen is null and the catch
            // absorbs the failure.
            myJifen = Configuration.getInstance(this).getUserJifen();
            txtMyJifen.setText("可用余额:" + myJifen + "积分");

        } catch (Exception e) {
        }
    }

    private void startBuyGoods() {
        // Equal is enough: with a balance of 50 and a price of 80 the no-points dialog is shown
        // and no request is made, while 80 against 80 goes ahead.
        if (myJifen < goodsPrice) {
            S_ModeTools.setNoPointsDialog(mContext, goodsId, por_id);
        } else {
            if (!isRequesting) {
                isRequesting = true;
                loadingDialog.showDialogLoading(true, mContext, null);
                new AsynTaskUtil().startTaskOnThread(new AsynTaskUtil.IAsynTask() {
                    @Override
                    public Object run() {
                        String returnType = null;
                        // Offline, run returns null, which over() treats as a failed purchase.
                        if (!FenlelinApplication.getContext().isConnectNet) {
                            return null;
                        }
                        try {
                            String json = JsonString
                                    .getBuyGoodsJson(goodsId);
                            Logg.e("json=" + json);
                            // Blocking call with the user's token and a 5000 timeout; the reply's
                            // type decides success and its code carries the new balances.
                            String result = PushServerUtil
                                    .sendRemoteCommand(
                                            "MobileBuyMerchant",
                                            json,
                                            Configuration
                                                    .getInstance(mContext)
                                                    .getUserToken(), 5000);
                            returnType = JsonUtil.getReturnType(result);
                            returnCode = JsonUtil.getReturnCode(result);
                            Logg.e("result=" + result);
                            Logg.e("returnCode=" + returnCode);

                        } catch (Exception e) {
                            // Any exception leaves returnType null, so over() reports failure.
                            Log.e("staker", "购买商品异常", e);

                        }
                        return returnType;
                    }

                    @Override
                    public void over(Object object) {
                        // Only the exact string SUCCESS counts; a null or any other type goes to
                        // the failure toast.
                        String returnType = (String) object;
                        if (returnType != null && returnType.equals("SUCCESS")) {
                            ToastInfo.toastInfo("购买成功", 0, mContext);
                            try {
                                // credits becomes the new balance and capital the total assets;
                                // both are stored so that onResume and other screens read the
                                // updated values.
                                JSONObject ob = new JSONObject(returnCode);
                                int jifen = ob.getInt("credits");
                                int capital = ob.getInt("capital");
                                txtMyJifen.setText("可用余额:" + jifen + "积分");
                                Configuration.getInstance(mContext)
                                        .setUserJifen(jifen);
                                Configuration.getInstance(mContext)
                                        .setUserTotalAssets(capital);

                            } catch (Exception e) {
                                // Reached when the reply lacks either numeric field; the purchase
                                // has already succeeded, and only the local balance stays
                                // unchanged.
                                ToastInfo.toastInfo("...........", 0, mContext);
                            }

                        } else {
                            ToastInfo.toastInfo("购买失败," + returnCode, 0, mContext);
                        }
                        // Cleared on both branches so the next tap can send again.
                        isRequesting = false;
                        loadingDialog.showDialogLoading(false, mContext, null);
                    }
                });
            }
        }
    }

    /**
     * Reacts only to the pay action string; other actions delivered to it are ignored.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(
                    "action_update_portfolio_detail_activity_pay")) {
                PayJifenActivity.this.startBuyGoods();
            }
        }
    };

    /**
     * Buys a portfolio product rather than a plain good: goodsType picks the server command, and
     * any type other than QANDA or PORTFOLIOSUBSCRIPTION returns null before sending, which over()
     * reports as failure.
     */
    private void buyGoodsFromPor() {
        new AsynTaskUtil().startTaskOnThread(new AsynTaskUtil.IAsynTask() {
            @Override
            public Object run() {
                String returnType = null;
                if (!FenlelinApplication.getContext().isConnectNet) {
                    return null;
                }
                try {
                    // Unlike the plain purchase, the request carries por_id together with goodsId.
                    String json = JsonString.getBuyPorGoodsJson(goodsId, por_id);
                    Logg.e("json=" + json);
                    String op = null;
                    if (goodsType.equals("QANDA")) {
                        op = "MobileSubscribePortfolioQandA";
                    } else if (goodsType.equals("PORTFOLIOSUBSCRIPTION")) {
                        op = "MobileSubscribePortfolio";
                    } else {
                        return null;
                    }

                    String result = PushServerUtil.sendRemoteCommand(op, json,
                            Configuration.getInstance(mContext).getUserToken(),
                            5000);
                    returnType = JsonUtil.getReturnType(result);
                    returnCode = JsonUtil.getReturnCode(result);

                } catch (Exception e) {
                    Logg.e("购买商品异常", e);

                }
                return returnType;
            }

            @Override
            public void over(Object object) {
                String returnType = (String) object;
                // The loading dialog is hidden before the result is handled, whatever the outcome.
                loadingDialog.showDialogLoading(false, mContext, null);
                if (returnType != null && returnType.equals("SUCCESS")) {
                    ToastInfo.toastInfo("购买成功", 0, mContext);
                    // 红包刷新
                    ReceiverUtil
                            .sendBroadcast(mContext,
                                    "action_red_pack_refalsh");

                    try {
                        JSONObject ob = new JSONObject(returnCode);
                        int jifen = ob.getInt("credits");
                        int userAssets = ob.getInt("capital");
                        txtMyJifen.setText("可用余额:" + jifen + "积分");
                        Configuration.getInstance(mContext).setUserJifen(jifen);
                        Configuration.getInstance(mContext).setUserTotalAssets(
                                userAssets);
                        // Sent after the new balance is stored, so that the portfolio detail
                        // screen refreshes.
                        ReceiverUtil.sendBroadcast(mContext,
                                "action_update_portfolio_detail_activity");
                        // 购买问股商品
                        if (goodsType.equals("QANDA")) {
                            // The chat item is built locally from the intent's ownerId with a
                            // fixed category, display name and empty avatar, then the chat screen
                            // is opened.
                            long targetId=ownerId;
                            Logg.e("targetId="+targetId);
                            S_ChatListPojo item = new S_ChatListPojo();
                            item.friendId = targetId;
                            item.category = "MASTER";
                            item.displayName="问股操盘手";
                            item.avatar="";
                            S_JumpActivityUtil.showS_ChatActivity(mContext,
                                    S_ChatActivity.class, item);
                            // finish() closes the pay screen, so going back from the chat does not
                            // return here.
                            finish();
                        } else {
                            // Other subscription types just leave the screen.
                            PayJifenActivity.this.onBackPressed();
                        }
                    } catch (Exception e) {

                    }
                    // Runs after every success, even when parsing the reply above threw.
                    ContactsUtil.updateContacts(null);

                } else {
                    ToastInfo.toastInfo("购买失败," + returnCode, 0, mContext);
                }
                isRequesting = false;
            }
        });
    }

    /**
     * Binds every clickable view to this activity's onClick and keeps the text views that init and
     * the purchase callbacks write into.
     */
    protected void getViews() {
        findViewById(R.id.img_back).setOnClickListener(this);
        findViewById(R.id.txt_service).setOnClickListener(this);
        btnBuy = (Button) findViewById(R.id.btn_buy);
        btnBuy.setOnClickListener(this);
        btnAgree=(Button)findViewById(R.id.btn_agree);
        btnAgree.setOnClickListener(this);
        btnRechargeJifen = (Button) findViewById(R.id.btn_recharge);
        btnRechargeJifen.setOnClickListener(this);
        txtUserAccount = (TextView) findViewById(R.id.txt_user_name);
        txtGoodsName = (TextView) findViewById(R.id.txt_goods_name);
        txtGoodsPrice = (TextView) findViewById(R.id.txt_goods_price);
        txtMyJifen = (TextView) findViewById(R.id.txt_my_jifen);
        txtXieyi=(TextView)findViewById(R.id.txt_xieyi);
        txtXieyi.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_back:
                onBackPressed();
                break;
            case R.id.btn_buy:
                MobclickAgent.onEvent(mContext,"click_buy_goods");
                // isAgree gates only the button path; the pay broadcast skips this check.
                if(isAgree){
                    startBuyGoods();
                }else{
                    ToastInfo.toastInfo("请先同意股票赢家协议", 0, this);
                }
                
                break;
            case R.id.txt_xieyi:
                JumpActivityUtil.showWebViewActivity(mContext, "股票赢家协议", "http://www.terms-site.example/policy.html", 0);
                break;
            case R.id.txt_service:
                JumpActivityUtil.showServiceActivity(this);
                break;
            case R.id.btn_recharge:
                MobclickAgent.onEvent(mContext,"click_recharge_jifen");
                // The balance label refreshes in onResume on coming back from recharge.
                JumpActivityUtil.showNormalActivity(this,
                        RechargeActivity.class);
                break;
            case R.id.btn_agree:
                // Each tap flips the agreement and swaps the button background to match the new
                // state.
                if(isAgree){
                    isAgree=false;
                    btnAgree.setBackgroundResource(R.drawable.agree_unpress);
                }else{
                    isAgree=true;
                    btnAgree.setBackgroundResource(R.drawable.agree_press);
                }
                break;
        }

    }

}
