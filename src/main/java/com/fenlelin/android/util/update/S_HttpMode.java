/*
 * Sends named requests to the server and reacts to the replies, mostly for portfolios, points,
 * coupons, broker accounts, chat records and registration. Each request method builds a small JSON
 * body (or a bare id string, or "{}"), reads the user token from Configuration, and hands both to
 * S_HttpUtils.httpGetInfo with an OnHttpResult callback. Callbacks that change the screen check
 * the reply's return type against "SUCCESS" through JsonUtil, then parse the return code as JSON.
 * With what they find, they update Configuration or static fields on activities, send ReceiverUtil
 * broadcasts, show toasts or open screens. One chain spans three methods:
 * getMobileGetExchangeInfoWhenImportAmount stores a rank and rate on MainActivity and calls
 * UpdateDate, which syncs broker accounts and then calls jumpHold to close screens and move on. A
 * SimpleHUD loading message opened in httpOnStart is dismissed on failure and, in most success
 * paths, once the reply is handled.
 */
package com.fenlelin.android.util.update;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;

import com.igexin.sdk.PushManager;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.garnorio.material.dialog.SimpleHUD;
import com.fenlelin.android.Interface.ICallBack;
import com.fenlelin.android.R;
import com.fenlelin.android.activity.BaseActivity;
import com.fenlelin.android.activity.BrokerListActivity;
import com.fenlelin.android.activity.ImportSingleActivity;
import com.fenlelin.android.activity.MainActivity;
import com.fenlelin.android.activity.PorShopActivity;
import com.fenlelin.android.activity.update.S_ChatMakeHistoryActivity;
import com.fenlelin.android.activity.update.S_HoldPositionActivity;
import com.fenlelin.android.activity.update.S_ProSettingActivity;
import com.fenlelin.android.activity.update.S_ProtfolioListActivity;
import com.fenlelin.android.activity.update.S_SplashActivity;
import com.fenlelin.android.constants.update.IConstantUtil;
import com.fenlelin.android.db.Configuration;
import com.fenlelin.android.db.ConfigurationWu;
import com.fenlelin.android.db.FenlelinApplication;
import com.fenlelin.android.json.JsonDataSynch;
import com.fenlelin.android.json.JsonParser;
import com.fenlelin.android.json.JsonUtil;
import com.fenlelin.android.model.GroupSettingUtil;
import com.fenlelin.android.model.JumpActivityUtil;
import com.fenlelin.android.model.update.S_JumpActivityUtil;
import com.fenlelin.android.pojo.BrokerPojo;
import com.fenlelin.android.pojo.update.S_ChatMsgPojo;
import com.fenlelin.android.sqlite.BrokerManager;
import com.fenlelin.android.util.Logg;
import com.fenlelin.android.util.PhoneDeviceUtil;
import com.fenlelin.android.util.PushServerUtil;
import com.fenlelin.android.util.ReceiverUtil;
import com.fenlelin.android.util.StakerUtil;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static methods and no state of its own. The shared state these methods read and write
 * lives in Configuration, ConfigurationWu and static fields of activities such as MainActivity,
 * S_HoldPositionActivity and S_ProSettingActivity.
 */
public class S_HttpMode {

    /**
     * Reports an open or quit event carrying opType 1, the platform name and the app's version
     * name. All four callbacks are empty, so the reply is ignored and nothing reaches the user
     * whether the request succeeds or fails.
     */
    public static void settingMobileOpenOrQuit(final Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            // Looks up this app's own package with flags 0 to read versionName; a
            // NameNotFoundException would fall into the outer empty catch and no request would be
            // sent.
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            String approve_version = pi.versionName; // 版本名

            JSONObject obj = new JSONObject();
            obj.put("opType", 1);
            obj.put("device", "Android");
            obj.put("version", approve_version);
            String token = Configuration.getInstance(context).getUserToken();
            System.out.println("obj===" + obj);

            // Because every callback is empty, callers get no signal back; any outcome of this
            // request is invisible outside the network layer.
            S_HttpUtils.httpGetInfo("MobileOpenOrQuit", obj.toString(), token,
                    new S_HttpUtils.OnHttpResult() {
                        @Override
                        public void httpOnSuccess(ResponseInfo<String> responseInfo) {
                        }

                        @Override
                        public void httpOnStart() {
                        }

                        @Override
                        public void httpOnLoading(long total, long current, boolean isUploading) {
                        }

                        @Override
                        public void httpOnFailure(HttpException error, String msg) {
                        }
                    });
        } catch (Exception e) {
        }
    }

    /**
     * Records a user operation by its numeric opId, such as the 1001 sent by setMobileNewRegister
     * after a successful registration. The reply is only printed, never parsed, so a server-side
     * rejection goes unnoticed by the caller.
     */
    public static void settingMobileAddUserOpLog(final Context context, final int opId) {
        try {
            JSONObject obj = new JSONObject();
            obj.put("opId", opId);
            String token = Configuration.getInstance(context).getUserToken();
            S_HttpUtils.httpGetInfo("MobileAddUserOpLog", obj.toString(), token,
                    new S_HttpUtils.OnHttpResult() {
                        @Override
                        public void httpOnSuccess(ResponseInfo<String> responseInfo) {
                            // opId is final so this anonymous callback can capture it and print it
                            // beside the raw reply text.
                            System.out.println(opId + "--op_log=" + responseInfo.result);
                        }

                        @Override
                        public void httpOnStart() {
                        }

                        @Override
                        public void httpOnLoading(long total, long current, boolean isUploading) {
                        }

                        @Override
                        public void httpOnFailure(HttpException error, String msg) {
                        }
                    });
        } catch (Exception e) {
        }
    }

    /**
     * Forwards the group id to GroupSettingUtil with a callback that discards both the result
     * object and its type. Unlike the other methods here it takes no context, reads no token and
     * has no try block, so any exception from GroupSettingUtil reaches the caller.
     */
    public static void setGroupSettingInfo(long myGroupId) {
        GroupSettingUtil.setGroupSettingInfo(myGroupId, new ICallBack() {

            @Override
            public void result(Object object, int type) {
            }

        });
    }

    /**
     * Sends a follow request for the given symbols string exactly as passed in. On a SUCCESS reply
     * it makes txtMsg visible; txtMsg may be null, in which case a success changes nothing on
     * screen. Any other reply, and any failure, is silent.
     */
    public static void settingMobileFollowStocks(final Context context,
            final String symbols, final View txtMsg) {
        try {
            JSONObject obj = new JSONObject();
            obj.put("symbols", symbols);
            String token = Configuration.getInstance(context).getUserToken();
            S_HttpUtils.httpGetInfo("MobileFollowStocks", obj.toString(), token,
                    new S_HttpUtils.OnHttpResult() {
                        @Override
                        public void httpOnSuccess(ResponseInfo<String> responseInfo) {
                            System.out.println(symbols + "=symbols=" + responseInfo.result);
                            // The reply can arrive after the screen that started the request has
                            // gone, so the context is checked before any view is touched; a null
                            // result text is skipped too.
                            if (BaseActivity.isContextValid(context) && responseInfo.result != null) {
                                if (JsonUtil.getReturnType(responseInfo.result).equals(
                                        "SUCCESS")) {
                                    // Guarding txtMsg lets callers that have no message view pass
                                    // null and still send the request.
                                    if (txtMsg != null) {
                                        txtMsg.setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                        }

                        @Override
                        public void httpOnStart() {
                        }

                        @Override
                        public void httpOnLoading(long total, long current, boolean isUploading) {
                        }

                        @Override
                        public void httpOnFailure(HttpException error, String msg) {
                        }
                    });
        } catch (Exception e) {
        }
    }

    /**
     * 订阅 积分虚拟币
     */
    public static void setMobileBuyMerchant(final Context context, final int mer_id, final long proid) {
        // Subscribes to a portfolio with a merchant id. On SUCCESS the reply's credits and capital
        // replace the user's stored points and total assets, three refresh broadcasts go out, a
        // toast confirms and the calling activity finishes. The context must be an Activity, since
        // it is cast for the toast and the finish.
        try {
            JSONObject obj = new JSONObject();
            obj.put("merchantId", mer_id);
            obj.put("portfolioId", proid);
            String token = Configuration.getInstance(context).getUserToken();
            S_HttpUtils.httpGetInfo("MobileSubscribePortfolio", obj.toString(), token,
                    new S_HttpUtils.OnHttpResult() {
                        @Override
                        public void httpOnSuccess(ResponseInfo<String> responseInfo) {
                            System.out.println(mer_id + "mer_id-responseInfo.result==" + responseInfo.result);
                            if (BaseActivity.isContextValid(context) && responseInfo.result != null) {
                                if (JsonUtil.getReturnType(responseInfo.result).equals(
                                        "SUCCESS")) {
                                    // The return code is itself a JSON text; getInt below throws
                                    // if either credits or capital is missing, which sends control
                                    // to the catch that only dismisses the HUD and leaves the
                                    // activity open.
                                    String returnCode = JsonUtil
                                            .getReturnCode(responseInfo.result);
                                    try {
                                        JSONObject ob = new JSONObject(returnCode);
                                        int jifen = ob.getInt("credits");
                                        int capital = ob.getInt("capital");

                                        // Writing the new balances into Configuration lets any
                                        // screen that reads them show the updated points and
                                        // assets without another request.
                                        Configuration.getInstance(context).setUserJifen(jifen);
                                        Configuration.getInstance(context).setUserTotalAssets(capital);
                                        // Three broadcasts, in this order, refresh the portfolio
                                        // list, the portfolio detail screen and the points
                                        // display; receivers registered elsewhere decide what each
                                        // reload does.
                                        ReceiverUtil.sendBroadcast(context, "action_portfolio");
                                        ReceiverUtil.sendBroadcast(context, "action_update_portfolio_detail_activity");
                                        ReceiverUtil.sendBroadcast(context, "action_portfolio_point");
                                        S_ToastUtils.toast("订阅成功", (Activity) context);
                                        ((Activity) context).finish();
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        SimpleHUD.dismiss();
                                    }
                                } else {
                                    // On a non-SUCCESS reply the HUD is closed first and the
                                    // server's return code text is shown as the toast message.
                                    SimpleHUD.dismiss();
                                    String returnCode = JsonUtil
                                            .getReturnCode(responseInfo.result);
                                    S_ToastUtils.toast("" + returnCode,
                                            (Activity) context);
                                }
                            }
                        }

                        @Override
                        public void httpOnStart() {
                            // The third argument passed with the loading message is true in every
                            // method of this class that shows the HUD.
                            SimpleHUD.showLoadingMessage(context, "Loading...", true);
                        }

                        @Override
                        public void httpOnLoading(long total, long current, boolean isUploading) {
                        }

                        @Override
                        public void httpOnFailure(HttpException error, String msg) {
                            // The HUD is dismissed here on failure. On success it is left to close
                            // with the finished activity.
                            SimpleHUD.dismiss();
                        }
                    });
        } catch (Exception e) {
        }
    }

    /**
     * MobileVerifyOpenAccount
     */
    public static void setMobileVerifyOpenAccount(final Context context, final int opType) {
        // Sends the given opType to the account-opening check and only prints the reply; the
        // outcome is not parsed or shown to the user.
        try {
            JSONObject obj = new JSONObject();
            obj.put("opType", opType);
            String token = Configuration.getInstance(context).getUserToken();
            S_HttpUtils.httpGetInfo("MobileVerifyOpenAccount", obj.toString(), token,
                    new S_HttpUtils.OnHttpResult() {
                        @Override
                        public void httpOnSuccess(ResponseInfo<String> responseInfo) {
                            System.out.println("OpenAccount=" + responseInfo.result);
                        }

                        @Override
                        public void httpOnStart() {
                        }

                        @Override
                        public void httpOnLoading(long total, long current, boolean isUploading) {
                        }

                        @Override
                        public void httpOnFailure(HttpException error, String msg) {
                        }
                    });
        } catch (Exception e) {
        }
    }

    /**
     * Saves the two push switch values as given; nothing here checks their range, and the reply is
     * only printed.
     */
    public static void setMobileSaveUserPushSwitch(final Context context, final int selfPush, final int portfolioPush) {
        try {
            JSONObject obj = new JSONObject();
            obj.put("selfPush", selfPush);
            obj.put("portfolioPush", portfolioPush);
            String token = Configuration.getInstance(context).getUserToken();
            S_HttpUtils.httpGetInfo("MobileSaveUserPushSwitch", obj.toString(), token,
                    new S_HttpUtils.OnHttpResult() {
                        @Override
                        public void httpOnSuccess(ResponseInfo<String> responseInfo) {
                            System.out.println("S_Mobile_Save_User_Push_Switch=" + responseInfo.result);
                        }

                        @Override
                        public void httpOnStart() {
                        }

                        @Override
                        public void httpOnLoading(long total, long current, boolean isUploading) {
                        }

                        @Override
                        public void httpOnFailure(HttpException error, String msg) {
                        }
                    });
        } catch (Exception e) {
        }
    }

    /**
     * 修改组消息是否免打扰
     */
    public static void settingGroupPush(final Context context, final long groupId, final int pushRemind) {
        // Changes whether a group's messages remind the user, sending groupId and pushRemind
        // unchanged. The reply is printed and otherwise ignored, so the caller's local setting is
        // not rolled back on failure.
        try {
            JSONObject obj = new JSONObject();
            obj.put("groupId", groupId);
            obj.put("pushRemind", pushRemind);
            String token = Configuration.getInstance(context).getUserToken();
            S_HttpUtils.httpGetInfo("MobileSettingGroupPush", obj.toString(), token,
                    new S_HttpUtils.OnHttpResult() {

                        @Override
                        public void httpOnSuccess(ResponseInfo<String> responseInfo) {
                            System.out.println("responseInfo.result=" + responseInfo.result);
                        }

                        @Override
                        public void httpOnStart() {
                        }

                        @Override
                        public void httpOnLoading(long total, long current, boolean isUploading) {
                        }

                        @Override
                        public void httpOnFailure(HttpException error, String msg) {
                        }
                    });
        } catch (Exception e) {
        }
    }

    /**
     * Asks the server about an order by its order number. On SUCCESS it toasts that the points
     * have arrived and broadcasts a refresh of the red packet view; otherwise it toasts the
     * server's return code text.
     */
    public static void getMobileSingleQuery(final Context context, final String orderNo) {
        try {
            JSONObject obj = new JSONObject();
            obj.put("orderNo", orderNo);
            System.out.println("orderNo==" + orderNo);
            String token = Configuration.getInstance(context).getUserToken();
            S_HttpUtils.httpGetInfo("MobileSingleQuery", obj.toString(), token,
                    new S_HttpUtils.OnHttpResult() {
                        @Override
                        public void httpOnSuccess(ResponseInfo<String> responseInfo) {
                            System.out.println("responseInfo.result=" + responseInfo.result);
                            if (BaseActivity.isContextValid(context) && responseInfo.result != null) {
                                if (JsonUtil.getReturnType(responseInfo.result).equals(
                                        "SUCCESS")) {
                                    S_ToastUtils.toast("积分已经成功到帐", (Activity) context);
                                    // The broadcast lets a listening red packet screen reload its
                                    // balance without this method knowing that screen.
                                    ReceiverUtil.sendBroadcast(context, "action_red_packet_refelsh");
                                } else {
                                    String returnCode = JsonUtil
                                            .getReturnCode(responseInfo.result);
                                    S_ToastUtils.toast("" + returnCode, (Activity) context);
                                }
                            }
                            // Placed outside the context check so the HUD is closed even when the
                            // activity is gone or the result text is null.
                            SimpleHUD.dismiss();
                        }

                        @Override
                        public void httpOnStart() {
                            SimpleHUD.showLoadingMessage(context, "Loading...", true);
                        }

                        @Override
                        public void httpOnLoading(long total, long current, boolean isUploading) {
                        }

                        @Override
                        public void httpOnFailure(HttpException error, String msg) {
                            SimpleHUD.dismiss();
                        }
                    });
        } catch (Exception e) {
        }
    }

    /**
     * Checks the user's trading eligibility with an empty JSON body "{}". When the reply's
     * verifyXsd is 1 it opens a web trading page, adding the symbol when one is given; otherwise
     * it shows a dialog from S_ModeTools. The symbol argument is only used inside the success
     * callback.
     */
    public static void getMobileVerifyXsd(final Context context, final String symbol) {
        try {
            String token = Configuration.getInstance(context).getUserToken();
            S_HttpUtils.httpGetInfo("MobileVerifyXsd", "{}", token, new S_HttpUtils.OnHttpResult() {
                @Override
                public void httpOnSuccess(ResponseInfo<String> responseInfo) {
                    System.out.println("responseInfo.result=" + responseInfo.result);
                    if (BaseActivity.isContextValid(context) && responseInfo.result != null) {
                        if (JsonUtil.getReturnType(responseInfo.result).equals(
                                "SUCCESS")) {
                            String returnCode = JsonUtil.getReturnCode(responseInfo.result);
                            try {
                                JSONObject obj = new JSONObject(returnCode);
                                // optInt returns 0 when verifyXsd is absent, so a reply without
                                // the key takes the dialog branch rather than opening the page.
                                int isTrue = obj.optInt("verifyXsd");
                                if (isTrue == 1) {

                                    if (symbol != null) {
                                        String mysymbol = symbol;
                                        // An eight-character symbol loses its first two characters
                                        // before use, e.g. "XY123456" becomes "123456"; symbols of
                                        // any other length are passed on whole.
                                        if (mysymbol.length() == 8) {
                                            mysymbol = symbol.substring(2, symbol.length());
                                        }
                                        System.out.println("symbol===-======" + mysymbol);
                                        // The trimmed symbol is appended as the value of the
                                        // page's symbol query parameter; the last argument 0 is
                                        // passed to showWebViewProActivity unchanged.
                                        JumpActivityUtil.showWebViewProActivity((Activity) context, "跟买",
                                                "https://h5sj.xsdzq.cn/xsd_webapp/buy?symbol=" + mysymbol, 0);
                                    } else {
                                        JumpActivityUtil.showWebViewProActivity((Activity) context, "交易",
                                                "https://h5sj.xsdzq.cn/xsd_webapp/buy",
                                                0);
                                    }
                                } else {
                                    // Any verifyXsd other than 1, including the missing-key
                                    // default of 0, lands here.
                                    S_ModeTools.setBuySymbolDialog(context);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            String returnCode = JsonUtil.getReturnCode(responseInfo.result);
                            S_ToastUtils.toast("" + returnCode,
                                    (Activity) context);
                        }
                    }
                    SimpleHUD.dismiss();
                }

                @Override
                public void httpOnStart() {
                    SimpleHUD.showLoadingMessage(context, "Loading...", true);
                }

                @Override
                public void httpOnLoading(long total, long current, boolean isUploading) {
                }

                @Override
                public void httpOnFailure(HttpException error, String msg) {
                    SimpleHUD.dismiss();
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Asks the server to give the user a portfolio and, on SUCCESS, opens that portfolio's detail
     * screen. The id comes from porId via optInt, so a reply without it still navigates, with id
     * 0.
     */
    public static void getMobileGivePortfolio(final Context context) {
        try {
            String token = Configuration.getInstance(context).getUserToken();
            S_HttpUtils.httpGetInfo("MobileGivePortfolio", "{}", token, new S_HttpUtils.OnHttpResult() {
                @Override
                public void httpOnSuccess(ResponseInfo<String> responseInfo) {
                    System.out.println("responseInfo.result=" + responseInfo.result);
                    if (BaseActivity.isContextValid(context) && responseInfo.result != null) {
                        if (JsonUtil.getReturnType(responseInfo.result).equals(
                                "SUCCESS")) {
                            // The return code is parsed as a JSON object; if it is not valid JSON
                            // the exception is printed, no screen opens, and the HUD is still
                            // dismissed below.
                            String returnCode = JsonUtil.getReturnCode(responseInfo.result);
                            try {
                                JSONObject obj = new JSONObject(returnCode);
                                int porId = obj.optInt("porId");
                                JumpActivityUtil.showPortfolioDetailActivity2((Activity) context, porId);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            String returnCode = JsonUtil.getReturnCode(responseInfo.result);
                            S_ToastUtils.toast("" + returnCode, (Activity) context);
                        }
                    }
                    SimpleHUD.dismiss();
                }

                @Override
                public void httpOnStart() {
                    SimpleHUD.showLoadingMessage(context, "Loading...", true);
                }

                @Override
                public void httpOnLoading(long total, long current, boolean isUploading) {

                }

                @Override
                public void httpOnFailure(HttpException error, String msg) {
                    SimpleHUD.dismiss();
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Claims a gift with an empty body and shows the outcome. The reply's giftType picks the
     * display: 1 or 3 and 2 go to S_ModeTools.setGiftMsg with false and true, and any other value
     * shows a toast.
     */
    public static void userMobileGift(final Context context) {
        try {
            String token = Configuration.getInstance(context).getUserToken();
            S_HttpUtils.httpGetInfo("MobileGift", "{}", token, new S_HttpUtils.OnHttpResult() {
                @Override
                public void httpOnSuccess(ResponseInfo<String> responseInfo) {
                    System.out.println("responseInfo.result=" + responseInfo.result);
                    if (BaseActivity.isContextValid(context)) {
                        // Here the HUD is closed inside the context check and before the reply is
                        // read, so the dialogs and toasts below appear after the loading message
                        // has gone.
                        SimpleHUD.dismiss();
                        if (responseInfo.result != null) {
                            if (JsonUtil.getReturnType(responseInfo.result).equals(
                                    "SUCCESS")) {
                                String returnCode = JsonUtil.getReturnCode(responseInfo.result);
                                try {
                                    JSONObject obj = new JSONObject(returnCode);
                                    int giftType = obj.optInt("giftType");
                                    String msg = obj.optString("msg");
                                    // optInt gives 0 for a missing giftType, so such replies reach
                                    // the final else and toast the raw return code text.
                                    if (giftType == 1 || giftType == 3) {
                                        S_ModeTools.setGiftMsg(context, msg, false);
                                    } else if (giftType == 2) {
                                        S_ModeTools.setGiftMsg(context, msg, true);
                                    } else {
                                        // This toast shows the whole return code string, the same
                                        // JSON text just parsed, not a field from it.
                                        S_ToastUtils.toast(JsonUtil.getReturnCode(responseInfo.result), (Activity) context);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                S_ToastUtils.toast(JsonUtil.getReturnCode(responseInfo.result), (Activity) context);
                            }
                        }
                    }
                }

                @Override
                public void httpOnStart() {
                    SimpleHUD.showLoadingMessage(context, "Loading...", true);
                }

                @Override
                public void httpOnLoading(long total, long current, boolean isUploading) {

                }

                @Override
                public void httpOnFailure(HttpException error, String msg) {
                    SimpleHUD.dismiss();
                }
            });
        } catch (Exception e) {
        }
    }

    // 模拟交易组合积分兑换
    public static void setMobileCouponPortfolio(final Context context,
            final long portfolioId, final long couponId, final boolean isJump) {
        // Exchanges points for a simulated trading portfolio using a coupon id. On SUCCESS it
        // sends three refresh broadcasts, toasts, sets the update-from-portfolio flag, finishes
        // the activity and, when isJump is true, opens the portfolio's detail screen.
        try {
            JSONObject obj = new JSONObject();
            obj.put("portfolioId", portfolioId);
            obj.put("couponId", couponId);
            String token = Configuration.getInstance(context).getUserToken();
            S_HttpUtils.httpGetInfo("MobileCouponPortfolio", obj.toString(), token,
                    new S_HttpUtils.OnHttpResult() {
                        @Override
                        public void httpOnSuccess(ResponseInfo<String> responseInfo) {
                            // obj is the request body built above, printed beside the reply to tie
                            // the two together in the log.
                            System.out.println(obj.toString() + "------responseInfo.result-====" + responseInfo.result);
                            if (BaseActivity.isContextValid(context) && responseInfo.result != null) {
                                if (JsonUtil.getReturnType(responseInfo.result).equals(
                                        "SUCCESS")) {
                                    ReceiverUtil.sendBroadcast(context, "action_portfolio");
                                    ReceiverUtil.sendBroadcast(context, "action_update_portfolio_detail_activity");
                                    ReceiverUtil.sendBroadcast(context, "action_portfolio_point");
                                    S_ToastUtils.toast("兑换成功", (Activity) context);
                                    // The flag is stored in Configuration for other screens to
                                    // read; this method sets it only to true and never clears it.
                                    Configuration.getInstance(context).setUpdateFromPro(true);
                                    ((Activity) context).finish();
                                    // Calling finish() only schedules the activity to close, so
                                    // the same activity can still start the detail screen on the
                                    // next line.
                                    if (isJump) {
                                        JumpActivityUtil.showPortfolioDetailActivity2((Activity) context, portfolioId);
                                    }
                                } else {
                                    String returnCode = JsonUtil
                                            .getReturnCode(responseInfo.result);
                                    S_ToastUtils.toast(returnCode, (Activity) context);
                                }
                            }
                            SimpleHUD.dismiss();
                        }

                        @Override
                        public void httpOnStart() {
                            SimpleHUD.showLoadingMessage(context, "Loading...", true);
                        }

                        @Override
                        public void httpOnLoading(long total, long current, boolean isUploading) {
                        }

                        @Override
                        public void httpOnFailure(HttpException error, String msg) {
                            SimpleHUD.dismiss();
                        }
                    });
        } catch (Exception e) {
        }
    }

    /**
     * 领取实盘体验卡 MobileGetCoupon
     */
    public static void setMobileGetCoupon(final Context context) {
        // Claims a free trial card with an empty body. When the reply's isTrue is 1 it broadcasts
        // portfolio refreshes and toasts success; otherwise it opens BrokerListActivity with the
        // arguments 1 and 0.
        try {
            String token = Configuration.getInstance(context).getUserToken();
            S_HttpUtils.httpGetInfo("MobileGetCoupon", "{}", token, new S_HttpUtils.OnHttpResult() {
                @Override
                public void httpOnSuccess(ResponseInfo<String> responseInfo) {
                    System.out.println("responseInfo.result-====" + responseInfo.result);
                    if (BaseActivity.isContextValid(context) && responseInfo.result != null) {
                        if (JsonUtil.getReturnType(responseInfo.result).equals(
                                "SUCCESS")) {
                            String returnCode = JsonUtil.getReturnCode(responseInfo.result);
                            try {
                                JSONObject obj = new JSONObject(returnCode);
                                // A missing isTrue reads as 0 and therefore opens the broker list
                                // instead of reporting success.
                                int isTrue = obj.optInt("isTrue");
                                if (isTrue == 1) {
                                    ReceiverUtil.sendBroadcast(context, "action_portfolio");
                                    ReceiverUtil.sendBroadcast(context, "action_update_portfolio_detail_activity");
                                    S_ToastUtils.toast("成功领取实盘免费体验卡", (Activity) context);
                                } else {
                                    // Opening the broker list here is the branch for a SUCCESS
                                    // reply whose isTrue is not 1; a non-SUCCESS reply only
                                    // toasts.
                                    S_JumpActivityUtil.showBrokerListActivity((Activity) context, BrokerListActivity.class, 1, 0);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            String returnCode = JsonUtil.getReturnCode(responseInfo.result);
                            S_ToastUtils.toast(returnCode, (Activity) context);
                        }
                    }
                    SimpleHUD.dismiss();
                }

                @Override
                public void httpOnStart() {
                    SimpleHUD.showLoadingMessage(context, "Loading...", true);
                }

                @Override
                public void httpOnLoading(long total, long current, boolean isUploading) {
                }

                @Override
                public void httpOnFailure(HttpException error, String msg) {
                    SimpleHUD.dismiss();
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * MobileAccountApplyCertification 申请认证组业绩
     */
    public static void setMobileAccountApplyCertification(final Context context, final long portfolioId, final Button btn) {
        // Applies for performance certification of a portfolio. Unlike most methods here, the body
        // is the bare id as decimal text, e.g. 42 becomes "42", not a JSON object. Only a result
        // of exactly "APPLY SUCCESS" changes the button.
        try {
            String token = Configuration.getInstance(context).getUserToken();
            S_HttpUtils.httpGetInfo("MobileAccountApplyCertification", portfolioId + "", token, new S_HttpUtils.OnHttpResult() {
                @Override
                public void httpOnSuccess(ResponseInfo<String> responseInfo) {
                    System.out.println("responseInfo.result-====" + responseInfo.result);
                    if (BaseActivity.isContextValid(context) && responseInfo.result != null) {
                        if (JsonUtil.getReturnType(responseInfo.result).equals(
                                "SUCCESS")) {
                            String returnCode = JsonUtil.getReturnCode(responseInfo.result);
                            try {
                                JSONObject obj = new JSONObject(returnCode);
                                String result = obj.optString("result");
                                // The comparison is exact and case-sensitive; any other result
                                // string leaves the button as it was, though the HUD is still
                                // dismissed below.
                                if (result.equals("APPLY SUCCESS")) {
                                    S_ToastUtils.toast("申请成功！", (Activity) context);
                                    // The button is set to the pending label, made unclickable and
                                    // greyed, the same look getMobileAccountApplyCertification
                                    // gives for a result of 2, so the two methods agree on how a
                                    // pending application appears.
                                    btn.setText("申请中");
                                    btn.setClickable(false);
                                    btn.setBackgroundColor(Color.parseColor("#C4C4C4"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            String returnCode = JsonUtil.getReturnCode(responseInfo.result);
                            S_ToastUtils.toast(returnCode, (Activity) context);
                        }
                    }
                    SimpleHUD.dismiss();
                }

                @Override
                public void httpOnStart() {
                    SimpleHUD.showLoadingMessage(context, "Loading...", true);
                }

                @Override
                public void httpOnLoading(long total, long current, boolean isUploading) {
                }

                @Override
                public void httpOnFailure(HttpException error, String msg) {
                    SimpleHUD.dismiss();
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * MobileCheckApplyCertification 是否申请认证组业绩
     */
    public static void getMobileAccountApplyCertification(final Context context, final long portfolioId, final Button btn,
            final View layout01) {
        // Reads whether a certification application exists for the portfolio, again sending the
        // bare id as text. A result of 0 shows layout01 with an active apply button, 2 shows it
        // with a disabled pending button, and any other value leaves both views untouched.
        try {
            String token = Configuration.getInstance(context).getUserToken();
            S_HttpUtils.httpGetInfo("MobileCheckApplyCertification", portfolioId + "", token, new S_HttpUtils.OnHttpResult() {
                @Override
                public void httpOnSuccess(ResponseInfo<String> responseInfo) {
                    System.out.println("responseInfo.result-====" + responseInfo.result);
                    if (BaseActivity.isContextValid(context) && responseInfo.result != null) {
                        if (JsonUtil.getReturnType(responseInfo.result).equals(
                                "SUCCESS")) {
                            String returnCode = JsonUtil.getReturnCode(responseInfo.result);
                            try {
                                JSONObject obj = new JSONObject(returnCode);
                                int result = obj.optInt("result");
                                // The portfolio id from the reply is written to a static field on
                                // S_ProSettingActivity before the result is checked, so it is
                                // updated for every parseable SUCCESS reply and becomes 0 when the
                                // key is missing.
                                S_ProSettingActivity.portfolioId = obj.optLong("portfolioId");
                                // Both handled results make layout01 visible; for other results
                                // the layout keeps whatever visibility it had.
                                if (result == 0) {
                                    layout01.setVisibility(View.VISIBLE);
                                    btn.setText("申请");
                                    btn.setBackgroundResource(R.drawable.s_login_button_flag_bg_red);
                                } else if (result == 2) {
                                    layout01.setVisibility(View.VISIBLE);
                                    btn.setText("申请中");
                                    btn.setClickable(false);
                                    btn.setBackgroundColor(Color.parseColor("#C4C4C4"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            String returnCode = JsonUtil.getReturnCode(responseInfo.result);
                            S_ToastUtils.toast(returnCode, (Activity) context);
                        }
                    }
                    SimpleHUD.dismiss();
                }

                @Override
                public void httpOnStart() {
                    SimpleHUD.showLoadingMessage(context, "Loading...", true);
                }

                @Override
                public void httpOnLoading(long total, long current, boolean isUploading) {
                }

                @Override
                public void httpOnFailure(HttpException error, String msg) {
                    SimpleHUD.dismiss();
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * 兑换实体组合
     */
    public static void setMobileExchangeFreeTrial(final Context context, final long portfolioId) {
        // Exchanges a free trial for a portfolio, sending the id as bare text. A result of 1
        // refreshes portfolio screens and stores a fixed count in ConfigurationWu; any other
        // result opens PorShopActivity for the same portfolio. Both branches then finish the
        // calling activity.
        try {
            String token = Configuration.getInstance(context).getUserToken();
            S_HttpUtils.httpGetInfo("MobileExchangeFreeTrial", portfolioId + "", token, new S_HttpUtils.OnHttpResult() {
                @Override
                public void httpOnSuccess(ResponseInfo<String> responseInfo) {
                    System.out.println("responseInfo.result-====" + responseInfo.result);
                    if (BaseActivity.isContextValid(context) && responseInfo.result != null) {
                        if (JsonUtil.getReturnType(responseInfo.result).equals(
                                "SUCCESS")) {
                            String returnCode = JsonUtil.getReturnCode(responseInfo.result);
                            try {
                                JSONObject obj = new JSONObject(returnCode);
                                if (obj.optInt("result") == 1) {
                                    ReceiverUtil.sendBroadcast(context, "action_portfolio");
                                    ReceiverUtil.sendBroadcast(context, "action_update_portfolio_detail_activity");
                                    // The constant is passed to setProShowAdvTipsCount exactly as
                                    // written; this method has no other path that sets that count.
                                    ConfigurationWu.getInstance(context).setProShowAdvTipsCount(33333);
                                } else {
                                    // The shop screen receives the portfolio id under "por_id" and
                                    // the value 3 under "ownerId"; its own code decides what they
                                    // mean.
                                    Intent i = new Intent(context, PorShopActivity.class);
                                    i.putExtra("por_id", portfolioId);
                                    i.putExtra("ownerId", 3);
                                    context.startActivity(i);
                                }

                                ((Activity) context).finish();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            String returnCode = JsonUtil.getReturnCode(responseInfo.result);
                            S_ToastUtils.toast(returnCode, (Activity) context);
                        }
                    }
                    SimpleHUD.dismiss();
                }

                @Override
                public void httpOnStart() {
                    SimpleHUD.showLoadingMessage(context, "Loading...", true);
                }

                @Override
                public void httpOnLoading(long total, long current, boolean isUploading) {
                }

                @Override
                public void httpOnFailure(HttpException error, String msg) {
                    SimpleHUD.dismiss();
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * 客户端生成群聊天记录
     */
    public static void setMobileGenGroupChatRecords(final Context context, final long groupId, final String topic, long msgId1, long msgId2, long msgTime1,
            long msgTime2) {
        // Asks the server to build a chat record for a group from a start and end message id and
        // timestamp plus a topic. On SUCCESS it opens that group's chat history list, finishes the
        // calling activity and also finishes the make-history screen if one is open.
        try {
            String token = Configuration.getInstance(context).getUserToken();
            JSONObject obj = new JSONObject();
            obj.put("groupId", groupId);
            obj.put("startMsgId", msgId1);
            obj.put("endMsgId", msgId2);
            obj.put("startMsgTimestamp", msgTime1);
            obj.put("endMsgTimestamp", msgTime2);
            obj.put("topic", topic);
            S_HttpUtils.httpGetInfo("MobileGenGroupChatRecords", obj.toString(), token, new S_HttpUtils.OnHttpResult() {
                @Override
                public void httpOnSuccess(ResponseInfo<String> responseInfo) {
                    System.out.println("responseInfo.result-====" + responseInfo.result);
                    if (BaseActivity.isContextValid(context) && responseInfo.result != null) {
                        if (JsonUtil.getReturnType(responseInfo.result).equals(
                                "SUCCESS")) {
                            // The history list opens before the current screen finishes, so the
                            // user lands on the list and not on the screen below.
                            S_JumpActivityUtil.showS_ChatHistoryListActivity((Activity) context, groupId, 0, true);
                            ((Activity) context).finish();
                            // The static instance is null when no make-history screen is open; the
                            // check lets this method run from either screen.
                            if (S_ChatMakeHistoryActivity.instance != null) {
                                S_ChatMakeHistoryActivity.instance.finish();
                            }
                        } else {
                            String returnCode = JsonUtil.getReturnCode(responseInfo.result);
                            S_ToastUtils.toast(returnCode, (Activity) context);
                        }
                    }
                    SimpleHUD.dismiss();
                }

                @Override
                public void httpOnStart() {
                    SimpleHUD.showLoadingMessage(context, "Loading...", true);
                }

                @Override
                public void httpOnLoading(long total, long current, boolean isUploading) {
                }

                @Override
                public void httpOnFailure(HttpException error, String msg) {
                    SimpleHUD.dismiss();
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * MobileGetExchangeInfoWhenImportAmount 导入资金
     */
    public static void getMobileGetExchangeInfoWhenImportAmount(final Context context, final long accountId) {
        // Starts the import chain after funds are imported. On SUCCESS it records whether the
        // holdings page should show its dialog, then runs an S_FerrisTask that fetches a
        // comparison of the user's income rate. The loading HUD stays up through that task and
        // through UpdateDate, and is closed there or in jumpHold.
        try {
            JSONObject obj = new JSONObject();
            obj.put("userId", Configuration.getInstance(context).getUserId());
            obj.put("accountId", accountId);
            // The token is final so the task's runing() body can reuse it for the second request.
            final String token = Configuration.getInstance(context).getUserToken();
            S_HttpUtils.httpGetInfo("MobileGetExchangeInfoWhenImportAmount", obj.toString(), token, new S_HttpUtils.OnHttpResult() {
                @Override
                public void httpOnSuccess(ResponseInfo<String> responseInfo) {
                    System.out.println("responseInfo.result=-====" + responseInfo.result);
                    if (responseInfo.result != null) {
                        if (JsonUtil.getReturnType(responseInfo.result).equals(
                                "SUCCESS")) {
                            String returnCode = JsonUtil.getReturnCode(responseInfo.result);
                            // 有返回内容时在持仓页显示返利弹窗
                            if (!returnCode.equals("null")) {
                                // The return code is compared with the text "null", which is how
                                // an empty payload arrives here; the flag is a static field read
                                // by S_HoldPositionActivity.
                                S_HoldPositionActivity.isShowDialog = true;
                            } else {
                                S_HoldPositionActivity.isShowDialog = false;
                            }

                            // S_FerrisTask calls runing() to produce a value and then passes it to
                            // result(); runing() uses the blocking
                            // PushServerUtil.sendRemoteCommand call rather than S_HttpUtils.
                            S_FerrisTask ferrisTask = new S_FerrisTask(new IConstantUtil.FerrisTaskListem() {

                                @Override
                                public Object runing() {
                                    // Any exception during the request or parsing leaves
                                    // returnCode null, which result() treats as failure and closes
                                    // the HUD.
                                    String returnCode = null;
                                    try {
                                        JSONObject obj = new JSONObject();
                                        obj.put("accountId", accountId);
                                        String data = PushServerUtil.sendRemoteCommand(
                                                "MobileCompareUserIncomeRateNew", obj.toString(), token, 5000);
                                        returnCode = JsonUtil.getReturnCode(data);
                                        Logg.e("returnCode=" + returnCode);
                                    } catch (Exception e1) {
                                        returnCode = null;
                                    }
                                    return returnCode;
                                }

                                @Override
                                public void result(Object object) {
                                    // A non-null object is parsed for beatUserCount and
                                    // compareRate; optDouble yields NaN for a missing key, and
                                    // that NaN is stored as is.
                                    if (object != null) {
                                        try {
                                            JSONObject ob = new JSONObject(object.toString());
                                            double rank = ob.optDouble("beatUserCount");
                                            double rete = ob.optDouble("compareRate");
                                            // These static fields carry the comparison to
                                            // jumpHold, which passes them on to the rank screen
                                            // after UpdateDate finishes.
                                            MainActivity.rank = rank;
                                            MainActivity.rate = rete;
                                            // The chain continues only after the rank and rate are
                                            // stored; the context must be an Activity for this
                                            // cast.
                                            UpdateDate((Activity) context);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                            SimpleHUD.dismiss();
                                        }
                                    } else {
                                        SimpleHUD.dismiss();
                                    }
                                }
                            });
                            ferrisTask.Execute();
                        } else {
                            // A non-SUCCESS first reply ends the chain here: the HUD closes, the
                            // server's text is toasted, and no comparison or broker sync runs.
                            SimpleHUD.dismiss();
                            String returnCode = JsonUtil.getReturnCode(responseInfo.result);
                            S_ToastUtils.toast(returnCode, (Activity) context);
                        }
                    }
                }

                @Override
                public void httpOnStart() {
                    SimpleHUD.showLoadingMessage(context, "Loading...", true);
                }

                @Override
                public void httpOnLoading(long total, long current, boolean isUploading) {
                }

                @Override
                public void httpOnFailure(HttpException error, String msg) {
                    SimpleHUD.dismiss();
                }
            });
        } catch (Exception e) {
        }
    }

    /** 上传验证券商后同步验证后的券商 */
    public static void UpdateDate(final Activity mContext) {
        // Syncs broker accounts changed since the stored broker-account time, replaces the local
        // broker list, and picks which broker account id to keep. On SUCCESS it always ends in
        // jumpHold; httpOnStart does nothing because the HUD was opened by the caller in the
        // chain.
        try {
            JSONObject obj = new JSONObject();
            obj.put("clientFromDate", Configuration.getInstance(mContext).getBrokerAccountTime());
            // The token is read through the application context rather than mContext, so the
            // activity passed in is only used later for navigation.
            String token = Configuration.getInstance(FenlelinApplication.getContext()).getUserToken();
            S_HttpUtils.httpGetInfo("MobileSyncBrokerAccount", obj.toString(), token, new S_HttpUtils.OnHttpResult() {
                @Override
                public void httpOnSuccess(ResponseInfo<String> responseInfo) {
                    System.out.println("responseInfo.result=" + responseInfo.result);
                    if (responseInfo.result != null) {
                        boolean isSucc = JsonUtil.getReturnType(responseInfo.result).equals(
                                "SUCCESS");
                        try {
                            if (isSucc) {
                                String returnCode = JsonUtil
                                        .getReturnCode(responseInfo.result);
                                JSONObject json = new JSONObject(returnCode);
                                JSONArray brokerarray = null;
                                // optJSONArray returns null if brokeraccount is missing, and that
                                // null is what JsonDataSynch.getBrokerList receives.
                                brokerarray = json.optJSONArray("brokeraccount");
                                ArrayList<BrokerPojo> listBroker = JsonDataSynch.getBrokerList(brokerarray);
                                // The local store is updated before any selection, so
                                // getSuccessBrokerlist below reads the freshly synced accounts.
                                BrokerManager.updateBrokerList(listBroker);
                                // An empty or null synced list skips the account selection
                                // entirely; the stored id is left untouched and the chain still
                                // moves on to jumpHold.
                                if (listBroker == null || listBroker.size() == 0) {
                                } else {
                                    long brokerAccountId = Configuration.getInstance(FenlelinApplication.getContext()).getBrokerAccountId();
                                    // Only accounts that BrokerManager counts as successful are
                                    // considered for the stored id.
                                    ArrayList<BrokerPojo> list = BrokerManager.getSuccessBrokerlist();

                                    // With no successful account, the stored id is reset to 0.
                                    if (list == null || list.size() == 0) {
                                        Configuration.getInstance(FenlelinApplication.getContext()).setBrokerAccountId(0);
                                    } else {
                                        // A positive stored id is replaced by the first successful
                                        // account's id; a stored id of 0 is left as 0 here, though
                                        // the loop below can still set it.
                                        if (brokerAccountId > 0) {
                                            brokerAccountId = list.get(0).brokerAccountId;
                                            Configuration.getInstance(FenlelinApplication.getContext()).setBrokerAccountId(
                                                    brokerAccountId);
                                        }
                                    }

                                    // 选出最近一次导入成功的券商
                                    String brokerTime = "000";
                                    // Walks the successful accounts and keeps the one with
                                    // importStatus 1 and the greatest lastTime, starting from
                                    // "000". Each improvement writes its id, so the last write is
                                    // the newest. For example, entries with lastTime "120" and
                                    // "115" leave the id of "120" stored, since
                                    // "120".compareTo("115") > 0.
                                    for (BrokerPojo broker : list) {
                                        // Entries whose lastTime is null or the text "null" are
                                        // skipped and never chosen.
                                        if (broker.lastTime != null && !broker.lastTime.equals("null")) {
                                            // lastTime is compared as a string, character by
                                            // character, so the newest wins only when all times
                                            // share one fixed-width format.
                                            if (broker.importStatus == 1 && broker.lastTime.compareTo(brokerTime) > 0) {
                                                brokerTime = broker.lastTime;
                                                long brokerAccountId1 = broker.brokerAccountId;
                                                Configuration.getInstance(FenlelinApplication.getContext()).setBrokerAccountId(
                                                        brokerAccountId1);
                                            }
                                        }
                                    }
                                }
                                // This runs only on a SUCCESS reply. On any other reply, or a
                                // parse error, the loading HUD shown by the caller is dismissed
                                // without navigating.
                                jumpHold(mContext);
                            } else {
                                // A non-SUCCESS reply closes the HUD and stops the chain with no
                                // navigation or toast.
                                SimpleHUD.dismiss();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            SimpleHUD.dismiss();
                        }
                    }
                }

                @Override
                public void httpOnStart() {
                }

                @Override
                public void httpOnLoading(long total, long current, boolean isUploading) {
                }

                @Override
                public void httpOnFailure(HttpException error, String msg) {
                    SimpleHUD.dismiss();
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Ends the import chain: closes the HUD, finishes any open holdings, import and portfolio
     * settings screens, then either shows holdings or asks the portfolio list to refresh, based on
     * S_ProtfolioListActivity.proIndex. It always finishes by opening the rank screen with
     * MainActivity's stored rank and rate.
     */
    public static void jumpHold(Context mContext) {
        SimpleHUD.dismiss();
        // Each static instance is null when that screen is not open; finishing an existing
        // holdings screen first keeps a second copy from stacking when a new one opens below.
        if (S_HoldPositionActivity.instance != null) {
            S_HoldPositionActivity.instance.finish();
        }
        if (ImportSingleActivity.instance != null) {
            ImportSingleActivity.instance.finish();
        }
        if (S_ProSettingActivity.instance != null) {
            S_ProSettingActivity.instance.finish();
        }
        System.out.println("S_ProtfolioListActivity.proIndex==" + S_ProtfolioListActivity.proIndex);
        // When proIndex is false the user is sent to holdings; when true the portfolio list stays
        // and is told to reload through a broadcast.
        if (!S_ProtfolioListActivity.proIndex) {
            // Inside the main tab host, holdings is shown as tab index 2; otherwise
            // S_HoldPositionActivity opens as a separate activity.
            if (MainActivity.isTabInMain) {
                S_JumpActivityUtil.showS_TabActivity((Activity) mContext, 2);
            } else {
                JumpActivityUtil.showNormalActivity((Activity) mContext, S_HoldPositionActivity.class);
            }
        } else {
            ReceiverUtil.sendBroadcast(mContext, "action_refelash_pro_view");
        }

        // The rank and rate were set by getMobileGetExchangeInfoWhenImportAmount's task before
        // UpdateDate ran, so calling jumpHold from elsewhere shows whatever values are left from
        // the last run.
        JumpActivityUtil.showRankActivityFinishSelf((Activity) mContext, MainActivity.rank, MainActivity.rate);
    }

    /**
     * 新增用户 MobileNewRegister
     */
    public static void setMobileNewRegister(final Context mContext) {
        // Registers a new user. It sends a device id, a fixed channel, the push type, a referral
        // source and the push client id. On SUCCESS it hands the reply to JsonParser, stores an
        // optional chat message from the reply, logs operation 1001 and calls
        // S_SplashActivity.getRate. On any other reply it toasts the server's message.
        try {
            JSONObject obj = new JSONObject();
            // 设备唯一标识
            TelephonyManager tm = (TelephonyManager) mContext
                    .getSystemService(Context.TELEPHONY_SERVICE);
            // The device id from TelephonyManager is sent as the unique device key. Reading it
            // needs the phone-state permission; without it the Android id stands in, as at the
            // visitor registration, so the request is still sent for the same account.
            String DEVICE_ID = PhoneDeviceUtil.getDeviceId(tm, mContext);
            obj.put("uniqueDeviceId", DEVICE_ID);
            // The channel field is a fixed literal here, while the channel read from the manifest
            // goes into refSource instead.
            obj.put("Channel", "baidu");
            obj.put("pushDeviceType", "Android");
            // refSource joins the machine info with "&Channel=" and the manifest meta-data value
            // under UMENG_CHANNEL, so the server gets both in one field.
            obj.put("refSource", PhoneDeviceUtil.getMachineInfo(mContext) + "&Channel="
                    + StakerUtil.getManifestMetaData(mContext, "UMENG_CHANNEL"));
            // The push client id comes from PushManager for this context and is sent as
            // getuiClientId.
            String cid = PushManager.getInstance().getClientid(mContext);
            obj.put("getuiClientId", cid);
            // A fixed literal is passed where every other method passes the stored user token.
            S_HttpUtils.httpGetInfo("MobileNewRegister", obj.toString(), "5.3.2",
                    new S_HttpUtils.OnHttpResult() {
                        @Override
                        public void httpOnSuccess(ResponseInfo<String> responseInfo) {
                            System.out.println("regist==" + responseInfo.result);
                            if (responseInfo.result != null) {
                                // The HUD is closed as soon as any result text arrives, before the
                                // branch; a null result leaves it open.
                                SimpleHUD.dismiss();
                                if (JsonUtil.getReturnType(responseInfo.result).equals(
                                        "SUCCESS")) {
                                    // JsonParser receives the full reply together with a fixed
                                    // second argument; what it stores is decided by its own code.
                                    JsonParser.getResultByRegister(
                                            responseInfo.result, "123456");
                                    String returnCode = JsonUtil.getReturnCode(responseInfo.result);
                                    try {
                                        JSONObject obj = new JSONObject(returnCode);
                                        // cm is optional; when absent no chat message is built and
                                        // registration still completes below.
                                        JSONObject msg = obj.optJSONObject("cm");
                                        if (msg != null) {
                                            S_ChatMsgPojo cmp = new S_ChatMsgPojo();
                                            long currentTime = new Date().getTime();
                                            // A missing or zero msgId is replaced by the current
                                            // time in milliseconds, so the stored message always
                                            // has a nonzero id.
                                            if (msg.optLong("msgId") == 0) {
                                                cmp.msgId = currentTime;
                                            } else {
                                                cmp.msgId = msg.optLong("msgId");
                                            }
                                            cmp.senderId = msg.optLong("senderId");
                                            cmp.category = msg.optString("category");
                                            cmp.senderName = msg.optString("senderName");
                                            cmp.senderAvatar = msg.optString("senderAvatar");
                                            cmp.content = msg.optString("content");
                                            cmp.sendTime = msg.optString("sendTime");
                                            cmp.actual = msg.optInt("actual");
                                            cmp.userEnrolledGame = msg.optInt("userEnrolledGame");
                                            cmp.agentVerified = msg.optInt("agentVerified");
                                            cmp.levelName = msg.optString("levelName");
                                            // timestamp is the local time of receipt, while
                                            // sendTime keeps the server's string as sent.
                                            cmp.timestamp = currentTime;
                                            cmp.contentType = msg.optInt("contentType");
                                            cmp.myUserId = Configuration.getInstance(mContext).getUserId();
                                            cmp.isMyMessage = false;
                                            // friendId and identityType are fixed for this
                                            // message, not read from the reply.
                                            cmp.friendId = -52L;
                                            cmp.identityType = 3;
                                            // msgUserId comes from the outer return object's
                                            // userId, not from cm.
                                            cmp.msgUserId = obj.optLong("userId");
                                            // The message goes into the shared static list on
                                            // FenlelinApplication for other screens to read.
                                            FenlelinApplication.chatMsgPojos.add(cmp);
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    // Both follow-up calls run after any parse failure of cm too,
                                    // since the catch above only prints the error.
                                    S_HttpMode.settingMobileAddUserOpLog(mContext, 1001);
                                    S_SplashActivity.getRate((Activity) mContext, true);
                                } else {
                                    String returnCode = JsonUtil
                                            .getReturnCode(responseInfo.result);
                                    // A return code containing "message" is split on "~" and the
                                    // second piece is shown, e.g. "message~Name taken" shows "Name
                                    // taken"; other codes are shown whole.
                                    if (returnCode.contains("message")) {
                                        String[] strTitle = returnCode.split("~");
                                        S_ToastUtils.toast("" + strTitle[1], (Activity) mContext);
                                    } else {
                                        S_ToastUtils.toast("" + returnCode,
                                                (Activity) mContext);
                                    }
                                }
                            }
                        }

                        @Override
                        public void httpOnStart() {
                            SimpleHUD.showLoadingMessage(mContext, "Loading...", true);
                        }

                        @Override
                        public void httpOnLoading(long total, long current, boolean isUploading) {
                        }

                        @Override
                        public void httpOnFailure(HttpException error, String msg) {
                            // A network failure only closes the HUD; the user sees no message.
                            SimpleHUD.dismiss();
                        }
                    });
        } catch (Exception e) {
        }
    }

}
