/*
 * Runs a broker trading login screen. initViews binds the widgets, setTraderNameS fills broker,
 * department and account-type labels from the TradeSession singleton, and loginType shows the
 * extra password fields that TradeSession.authType asks for. A shared text watcher rechecks the
 * required fields on every edit. login validates the captcha, loads the server list, works out the
 * account flag and sends a type-1701 CmdSecMTLogin. responseExchCallBack handles the login,
 * broker-list and broker-info replies. onCreate must set the static instance before initViews,
 * because listeners, dialogs and the two listener classes use it.
 */
package norvevia.exch.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputFilter.LengthFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvodor.norvevia.async.task.AbsAsyncWaitTask.ShowProgressDialog;
import com.cyvodor.stock.trade.AccountStore;
import com.cyvodor.stock.trade.StockMerInfoLoader;
import com.cyvodor.stock.trade.AuthCallback;
import com.cyvodor.stock.trade.AuthWayLoader;
import com.cyvodor.stock.trade.AppConfig;
import com.cyvodor.stock.trade.CaptchaManager;
import com.cyvodor.stock.trade.ExchCallback;
import com.cyvodor.stock.trade.ExchRequester;
import com.cyvodor.stock.trade.ExitDialog;
import com.cyvodor.stock.trade.NumberFormatter;
import com.cyvodor.stock.trade.PrefStore;
import com.cyvodor.stock.trade.TradeHelper;
import com.cyvodor.stock.trade.TradeLog;
import com.cyvodor.stock.trade.TradeSession;
import com.cyvodor.stock.trade.TraderInfoManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import norvevia.ExchCmd;
import norvevia.exch.protocol.CmdMarketCodeMapping;
import norvevia.exch.protocol.CmdSecMTLogin;
import norvevia.exch.protocol.CmdStockMer;
import norvevia.exch.protocol.CmdStockMerInfo;
import norvevia.exch.protocol.CmdStockUpdate;
import norvevia.skin.MainActivity;
import norvevia.skin.SkinManagerObservable;
import norvevia.util.ActivityStack;
import norvevia.util.DialogTool;

/**
 * Passed as the callback in every ExchRequester.request made here, so replies come back through
 * responseExchCallBack and failures through errorExchCallBack.
 */
public class MT_SecMarginTrading extends MainActivity implements
        View.OnClickListener, ExchCallback, TradeLoginActiv$OnTabActivityResultListener {// 登陆activity
    /**
     * Read in the broker-info reply branch to list saved accounts and match them against the last
     * login account.
     */
    private AccountStore accountAdapter;
    /**
     * Holds the stored broker-list version that checkBrokerVersion compares with the session's
     * version.
     */
    private PrefStore prefsHelper;// tip:应用访问Preferences数据
    RelativeLayout guideBackLayout;// 新手引导返回布局

    LinearLayout authTypeLayout;// 验证码布局

    private LinearLayout accountSetLayout;// 账户设置布局
    private RelativeLayout accNameLayout;// 资金账户布局
    private RelativeLayout departNameLayout;// 营业部布局
    private RelativeLayout tradeNameLayout;// 券商布局
    RelativeLayout authTypeItemLayout;// 登陆验证 
    private RelativeLayout rootLayout;// root布局
    private LinearLayout loginEditLayout;// 用户名... 布局
    private LinearLayout tradeInfoLayout;// 券商信息布局
    private LinearLayout accountSetHide;// 账户设置Hide布局
    private TextView line1;// 分割线
    private TextView line2;// 分割线
    private ImageView splashImage;// 券商头图片
    private ImageView securityCodeImage;// 验证码图片

    /**
     * A second PrefStore on the same context, used for the "isAgreeExceptions" flag and the
     * "indexPageStyle" setting.
     */
    PrefStore settingsStore;
    /**
     * Flipped on each tap of the account-settings bar. onCreate and setTraderNameS reset it to
     * true with the hidden panel collapsed.
     */
    private boolean accountSetExpanded;
    private TextView accountSetText;// 账户设置
    private TextView accountAccSetText;
    private ImageView accountSetArrows;// 账户设置三角
    private TextView traderNameText;// 券商
    private ImageView traderNameDirection;
    private TextView departNameText;
    private ImageView departNameDirection;
    private TextView accNameText;// 资金账户
    private TextView authTypeText;// 登陆验证类型
    private ImageView accNameDirection;
    private TextView versionText;// 版本号

    Button confirmButton;// 确定按钮
    EditText accountEdit;// 用户名
    EditText userPwdEdit;// 密码
    EditText commPwdEdit;// 通讯密码
    EditText dynamicPwdEdit;// 动态密码
    EditText smsPwdEdit;// 短信密码
    EditText securityCodeEdit;// 验证码
    RelativeLayout commPwdLayout;
    RelativeLayout dynamicLayout;
    RelativeLayout smsLayout;
    TradeHelper keyboardDialog;
    /**
     * Created in onCreate before initViews, then used to load and show broker data, save the
     * current account and record login state 2 or 3.
     */
    public TraderInfoManager initTraderInfo;// 券商信息管理实例

    /**
     * 是不是从选项界面进来的
     */
    public boolean isSelectTrader = false;

    private String billNo;// 资金账号
    private String tradePwd;// 交易密码
    public String m_cAcntFlag;// 资金账户类型
    /**
     * Copied from the input fields in login(), then read by ExchLogin_Request's auth callbacks
     * when the command is built.
     */
    String  commPwd;
    String  dynamicPwd ;
    String  smsPwd;
    String  authCode;
    
    public TextView eState;// 登录状态

    private AlertDialog.Builder noticeBuilder;// tip:Builder对象:AlertDialog
    Dialog noticeDialog;

    public Resources res;

    /**
     * Name of the SharedPreferences file that getVersions reads and saveVersions writes, under the
     * key versionKey.
     */
    private String betaVersionKey = "betaVersion_pre";
    private String versionKey = "versionsSec";

    /**
     * Key and values looked up in the extras a picker screen returns. Only "Success" triggers the
     * refresh in onActivityResult.
     */
    public static final String LOGIN_STATE_KEY = "State";
    public static final String LOGIN_STATE_SUCCESS = "Success";
    public static final String LOGIN_STATE_FAIL = "Fail";
    /**
     * Used as the request code for every picker launched from onClick. onActivityResult also
     * accepts it, or 200, as a result code.
     */
    public static final int Request_History_100 = 100;
    /**
     * Runs queued network requests on the main thread. msg.obj must hold the version string, and
     * both requests are sent with no callback and no progress dialog.
     */
    Handler netHandler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            switch (msg.what) {
            // what 1 sends a CmdStockUpdate for the version in msg.obj. Send failures are printed
            // and dropped.
            case 1:

                CmdStockUpdate cmdStockUpdate = new CmdStockUpdate(
                        MT_SecMarginTrading.instance);
                try {
                    cmdStockUpdate.mVersion = (String) msg.obj;
                    ExchRequester.request(MT_SecMarginTrading.instance,
                            cmdStockUpdate, (ExchCallback) null,
                            ShowProgressDialog.NEVER, false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // what 2 first records the requested market-code version in the session, then sends
            // the mapping request for that same version.
            case 2:
                CmdMarketCodeMapping cmd = new CmdMarketCodeMapping(
                        MT_SecMarginTrading.instance);
                TradeSession.getInstance().requestedMarketCodeVersion = (String) msg.obj;
                cmd.smVersion = (String) msg.obj;
                ExchRequester.request(MT_SecMarginTrading.instance, cmd,
                        (ExchCallback) null, ShowProgressDialog.NEVER, false);
                break;

            default:
                break;
            }
        }
    };

    /**
     * Agreeing sets the session flag, stores it under "isAgreeExceptions" as a one-element Object
     * array, and then retries login().
     */
    public DialogInterface.OnClickListener isAgreeExceptionsY = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int whichButton) {
            TradeSession.getInstance().agreeExceptions = true;
            Object[] obs = { TradeSession.getInstance().agreeExceptions };
            settingsStore.save(
                    "isAgreeExceptions", obs);
            login();
        }
    };

    /**
     * Refusing does nothing, so the agreement flag keeps its old value and no login is sent.
     */
    public DialogInterface.OnClickListener isAgreeExceptionsN = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int whichButton) {
        };
    };

    /**
     * Cleared on every text change and set only when the auth parse reaches onAuthCode. login()
     * checks the captcha only while it is true.
     */
    boolean needSecurityCode = false;
    /**
     * Attached to all six input fields, so any edit rechecks every required field for the current
     * auth type.
     */
    private TextWatcher loginTextWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                int count) {
            // 现登陆验证方式，首先要获取它的登录验证类型

            confirmButton.setEnabled(false);
            // Reset here so that an auth type without a captcha item never demands one.
            needSecurityCode = false;
            if (!"".equals(s) && s != null) {
                // The parse walks TradeSession.authType and calls the matching callback for each
                // auth item it finds, so only fields that are actually required are checked.
                new AuthWayLoader().parse(TradeSession.getInstance().authType,
                        new AuthCallback() {
                            @Override
                            public void onFinish() {
                                // 各验证项检查完成后亮起确认按钮，由按钮登录
                                confirmButton.setEnabled(true);
                            }

                            @Override
                            public boolean onExchPass() {

                                // Because of ||, the password is checked only when the account
                                // field is filled. An empty account disables the button and skips
                                // the password; the account "123" enables the button, and an empty
                                // password then disables it again.
                                return canLogin(accountEdit)
                                        || canLogin(userPwdEdit);
                            }

                            @Override
                            public boolean onCommPass() {
                                return canLogin(commPwdEdit);
                            }

                            @Override
                            public boolean onDynamicPass() {

                                return canLogin(dynamicPwdEdit);
                            }

                            @Override
                            public boolean onSmsPass() {
                                return canLogin(smsPwdEdit);
                            }

                            @Override
                            public boolean onAuthCode() {
                                // Set before the check, so login() knows the captcha has to match
                                // even while the field is still empty.
                                needSecurityCode = true;
                                return canLogin(securityCodeEdit);
                            }

                            /**
                             * 输入为空时禁用确认按钮
                             * 
                             * @param editText
                             * @return 输入为空时返回true
                             */
                            private boolean canLogin(EditText editText) {
                                // Each call sets the button state, so among the fields checked,
                                // the last one decides whether the button is enabled.
                                if (TextUtils.isEmpty(editText.getText()
                                        .toString())) {
                                    confirmButton.setEnabled(false);
                                    return true;
                                }
                                confirmButton.setEnabled(true);
                                return false;
                            }

                        });
            } else {
                confirmButton.setEnabled(false);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }

    };

    /**
     * Looks up every widget by resource name through getElementID. An exception stops the
     * remaining lookups and is only logged, which leaves later fields null for the rest of the
     * screen.
     */
    private void initViews() {
        try {
            TradeLog.log("--init--");
            accNameLayout = (RelativeLayout) findViewById(getElementID(
                    "xct_lthj_id_tradelogin_tradeinfo_accname_llayout",
                    "id"));
            departNameLayout = (RelativeLayout) findViewById(getElementID(
                    "xct_lthj_id_tradelogin_tradeinfo_departname_llayout",
                    "id"));
            tradeNameLayout = (RelativeLayout) findViewById(getElementID(
                    "xct_lthj_id_tradelogin_tradeinfo_tradename_llayout",
                    "id"));
            authTypeItemLayout = (RelativeLayout) findViewById(getElementID(
                    "xct_lthj_id_tradelogin_tradeinfo_authtype_llayout", "id"));
            // Tapping the auth-type row opens AuthTypeSelectActiv in onClick.
            authTypeItemLayout.setOnClickListener(MT_SecMarginTrading.this);
            line1 = (TextView) findViewById(getElementID("xct_lthj_line",
                    "id"));
            line2 = (TextView) findViewById(getElementID("xct_lthj_line2",
                    "id"));
            tradeInfoLayout = (LinearLayout) findViewById(getElementID(
                    "xct_lthj_id_tradelogin_tradeinfo_llayout", "id"));
            rootLayout = (RelativeLayout) findViewById(getElementID(
                    "xct_lthj_id_tradelogin_rootrlayout", "id"));
            loginEditLayout = (LinearLayout) findViewById(getElementID(
                    "xct_lthj_loginEdtLayout", "id"));
            loginEditLayout.setVisibility(View.VISIBLE);
            accountSetText = (TextView) findViewById(getElementID(
                    "xct_lthj_accountSet", "id"));
            accountAccSetText = (TextView) findViewById(getElementID(
                    "xct_lthj_accountAccSet", "id"));
            eState = (TextView) findViewById(getElementID(
                    "xct_lthj_id_login_estate", "id"));

            splashImage = (ImageView) findViewById(getElementID(
                    "xct_lthj_qsSpash", "id"));
            // The broker image is kept as a String. ISO-8859-1 maps each char 0–255 to one byte,
            // so the image bytes are rebuilt unchanged before decoding.
            if (!"".equals(TradeSession.getInstance().brokerImage)
                    && TradeSession.getInstance().brokerImage != null) {

                byte[] _bgByte;
                _bgByte = TradeSession.getInstance().brokerImage
                        .getBytes("ISO-8859-1");

                Bitmap _background = BitmapFactory.decodeByteArray(
                        _bgByte, 0, _bgByte.length);
                splashImage.setImageBitmap(_background);
            }

            accountSetArrows = (ImageView) findViewById(getElementID(
                    "xct_lthj_accountSetArrows", "id"));
            // accountSetExpanded is already true from onCreate, so the "below" arrow is shown at
            // start.
            accountSetArrows
                    .setImageResource(accountSetExpanded ? getElementID(
                            "xct_lthj_arrows_below", "drawable")
                            : getElementID("xct_lthj_arrows_right",
                                    "drawable"));
            accountSetHide = (LinearLayout) findViewById(getElementID(
                    "xct_lthj_accountSetHide", "id"));
            // The account-settings panel starts collapsed. It opens only on a tap of
            // accountSetLayout.
            accountSetHide.setVisibility(View.GONE);

            accountSetLayout = (LinearLayout) findViewById(getElementID(
                    "xct_lthj_accountSetLayout", "id"));
            traderNameText = (TextView) findViewById(getElementID(
                    "xct_lthj_traderName", "id"));
            ((View) traderNameText.getParent()).setOnClickListener(this);
            traderNameDirection = (ImageView) findViewById(getElementID(
                    "xct_lthj_traderName_direction", "id"));
            traderNameDirection.setOnClickListener(this);

            departNameText = (TextView) findViewById(getElementID(
                    "xct_lthj_departName", "id"));
            ((View) departNameText.getParent()).setOnClickListener(this);
            departNameDirection = (ImageView) findViewById(getElementID(
                    "xct_lthj_departName_direction", "id"));
            departNameDirection.setOnClickListener(this);

            // items_text->items_select的布局 此处是点击区域
            accNameText = (TextView) findViewById(getElementID(
                    "xct_lthj_AccName", "id"));
            ((View) accNameText.getParent()).setOnClickListener(this);

            authTypeText = (TextView) findViewById(getElementID(
                    "xct_lthj_id_tradelogin_tview_authtype", "id"));

            accNameDirection = (ImageView) findViewById(getElementID(
                    "xct_lthj_AccName_direction", "id"));
            accNameDirection.setOnClickListener(this);

            accountEdit = (EditText) findViewById(getElementID(
                    "xct_lthj_accEditText", "id"));
            // The account and trade password are capped at 30 characters. The comm, dynamic and
            // SMS passwords below are capped at 20, and the captcha field gets no filter here.
            accountEdit.setFilters(new InputFilter[] { new LengthFilter(30) });
            accountEdit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);

            userPwdEdit = (EditText) findViewById(getElementID(
                    "xct_lthj_userPwdET", "id"));
            userPwdEdit.setInputType(InputType.TYPE_CLASS_TEXT
                    | InputType.TYPE_TEXT_VARIATION_PASSWORD);// 设置密码类型;
            userPwdEdit.setFilters(new InputFilter[] { new LengthFilter(30) });
            
            //通讯 密码
            commPwdEdit = (EditText) findViewById(getElementID(
                    "xct_lthj_commPwdET", "id"));
            commPwdEdit.setInputType(InputType.TYPE_CLASS_TEXT
                    | InputType.TYPE_TEXT_VARIATION_PASSWORD);// 设置密码类型;
            commPwdEdit.setFilters(new InputFilter[] { new LengthFilter(20) });
            //动态密码
            dynamicPwdEdit = (EditText) findViewById(getElementID("xct_lthj_dynamicPW", "id"));
            dynamicPwdEdit.setInputType(InputType.TYPE_CLASS_TEXT
                    | InputType.TYPE_TEXT_VARIATION_PASSWORD);// 设置密码类型;
            dynamicPwdEdit.setFilters(new InputFilter[] { new LengthFilter(20) });
            
            smsPwdEdit = (EditText) findViewById(getElementID(
                    "xct_lthj_id_tradelogin_smsPW", "id"));
            smsPwdEdit.setInputType(InputType.TYPE_CLASS_TEXT
                    | InputType.TYPE_TEXT_VARIATION_PASSWORD);// 设置密码类型;
            smsPwdEdit.setFilters(new InputFilter[] { new LengthFilter(20) });

            // Gets no input type or length filter here. Its text is compared exactly with
            // CaptchaManager's code.
            securityCodeEdit = (EditText) findViewById(getElementID(
                    "xct_lthj_id_tradelogin_securitycode", "id"));
            //通讯密码
            commPwdLayout = (RelativeLayout) findViewById(getElementID(
                    "xct_lthj_commPwd", "id"));
            //动态密码
            dynamicLayout = (RelativeLayout) findViewById(getElementID(
                    "xct_lthj_dynamic", "id"));
            smsLayout = (RelativeLayout) findViewById(getElementID(
                    "xct_lthj_id_tradelogin_sms", "id"));
            authTypeLayout = (LinearLayout) findViewById(getElementID(
                    "xct_lthj_id_tradelogin_authTypeLLayout", "id"));
            securityCodeImage = (ImageView) findViewById(getElementID(
                    "xct_lthj_id_securitycode", "id"));
            // Tapping the captcha image draws a new one in onClick.
            securityCodeImage.setOnClickListener(this);

            confirmButton = (Button) findViewById(getElementID(
                    "xct_lthj_confirmexch", "id"));

            // The watcher is added after the filters and input types are set, so those setup calls
            // do not re-run the auth check.
            accountEdit.addTextChangedListener(loginTextWatcher);
            userPwdEdit.addTextChangedListener(loginTextWatcher);
            commPwdEdit.addTextChangedListener(loginTextWatcher);
            dynamicPwdEdit.addTextChangedListener(loginTextWatcher);
            smsPwdEdit.addTextChangedListener(loginTextWatcher);
            securityCodeEdit.addTextChangedListener(loginTextWatcher);

            confirmButton.setBackgroundResource(getElementID(
                    "xct_lthj_skin_draw_myassets_assetsinfo_btnbg",
                    "drawable"));
            // Stays disabled until the text watcher finds every required field filled.
            confirmButton.setEnabled(false);

            versionText = (TextView) findViewById(getElementID(
                    "xct_lthj_vensionText", "id"));
            // Newlines are stripped so the version fits on one line in versionText.
            String version = AppConfig.appVersion
                    .replace("\n", "");

            versionText.setText(version);

            accountAdapter = new AccountStore(this);
            prefsHelper = new PrefStore(this);
            // prefsHelper and settingsStore are separate PrefStore objects on the same context.
            settingsStore = new PrefStore(this);
            guideBackLayout = (RelativeLayout) findViewById(getElementID(
                    "xct_lthj_guide_back", "id"));
            // Must run last, because it registers listeners on accountSetLayout and confirmButton
            // and enables the fields bound above.
            guideAfter();
        } catch (Exception e) {

            TradeLog.log("----TradeLoginActv-exception=" + e);
            e.printStackTrace();
        }
    }


    /**
     * 触摸输入框时弹出自定义键盘
     */
    private void bindKeyboard(final EditText editText){
        // The touch listener returns true for every event, so the EditText's own touch handling
        // never runs and only the custom keyboard dialog is used for input.
        editText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Opens on ACTION_DOWN only while no keyboard dialog is showing. Each opening
                // builds a new TradeHelper and replaces the previous one.
                if (event.getAction() == MotionEvent.ACTION_DOWN
                        && (keyboardDialog == null || !keyboardDialog.isShowing())) {
                    editText.requestFocus(View.FOCUS_BACKWARD);
                    keyboardDialog = new TradeHelper(TradeLoginActiv.instance,
                            getElementID("xct_lthj_keyboard_dialog", "style"));
                    showKeyboard((EditText) view);
                }
                return true;
            }
        });
    }

    /**
     * Uses the static instance as the Context, with no dismiss listener.
     */
    private void showMessage(String message) {
        dialogTool.showMessage((Context) instance, message, (PopupWindow.OnDismissListener) null);
    }

    public DialogTool dialogTool;

    /**
     * 显示键盘
     * 
     * @param editText
     */
    final void showKeyboard(EditText editText) {

        // Creates the dialog lazily for callers that reach here before any touch has built one.
        if (keyboardDialog == null) {
            keyboardDialog = new TradeHelper(TradeLoginActiv.instance,
                    getElementID("xct_lthj_keyboard_dialog","style"));
        }

        keyboardDialog.attachEditText(editText);
        keyboardDialog.show();
    }

    /**
     * 校验验证码是否正确
     * @return
     */
    private boolean isSecurityCodeValid() {
        // True only when the typed text equals CaptchaManager's current code exactly and
        // case-sensitively, so "ab3d" does not match "aB3d". A null field or text gives false.
        boolean result = false;

        if (securityCodeEdit != null) {
            Editable securityCodeEditable = securityCodeEdit.getText();
            if (securityCodeEditable != null) {
                String securityCode = securityCodeEditable.toString();
                if (securityCode != null
                        && securityCode.equals(CaptchaManager.getInstance().getCode())) {
                    
                    //验证码正确
                    result = true;
                }
            }

        }

        return result;
    }

    /**
     * Shows only the newest notice, then clears the list so it is not shown again. Broker-version
     * checking waits until the notice is closed, or runs at once when there is no notice.
     */
    private void showNotice() {
        if ((TradeSession.getInstance().notices != null)
                && (TradeSession.getInstance().notices.size() > 0)) {
            // With three notices, elementAt(2), the last one added, is shown.
            int len = TradeSession.getInstance().notices.size();
            String msg = (String) TradeSession.getInstance().notices
                    .elementAt(len - 1);
            // Cleared before the dialog is built, so a later call to showNotice finds no notices.
            TradeSession.getInstance().notices = null;
            noticeBuilder = new AlertDialog.Builder(instance)
                    .setTitle("公告");
            noticeBuilder.setMessage(msg);
            noticeBuilder.setPositiveButton("关闭",
                    new DialogInterface.OnClickListener() {
                        public void onClick(
                                DialogInterface dialog, int whichButton) {

                            // Closing the notice runs the deferred broker-version check and
                            // reports RESULT_OK to the caller.
                            if (TradeSession.getInstance().brokerVersion != null) {
                                checkBrokerVersion();
                            }

                            setResult(RESULT_OK);
                        }
                    });
            

            noticeDialog = noticeBuilder.create();
            noticeDialog.show();

            // 屏蔽搜索键
            noticeDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                public boolean onKey(DialogInterface dialog, int keyCode,
                        KeyEvent event) {
                    // The dialog consumes the search key so search cannot dismiss it.
                    if (keyCode == KeyEvent.KEYCODE_SEARCH) {
                        return true;
                    }
                    return false;
                }
            });

        } else {
            if (TradeSession.getInstance().brokerVersion != null) {
                checkBrokerVersion();
            }
        }
    }

    /**
     * 通知：当BrokersVersion修改的时候，要去获得BrokerInfo
     */
    final void checkBrokerVersion() {
        // The stored version defaults to "1", so with nothing stored a session version of "1"
        // sends no request, while "2" fetches the broker list.
        String brodersVer = this.prefsHelper.getString("brodersVer", "1");

        if (!brodersVer.equals(TradeSession.getInstance().brokerVersion)) {
            requestBrokers();
        }
    }

    /**
     * 获得BrokerInfo
     */
    private void requestBrokers() {
        // A null AppConfig.phoneNumber shows a message instead of sending. Otherwise the
        // CmdStockMer reply is handled in responseExchCallBack's CmdStockMer branch.
        try {
            if (AppConfig.phoneNumber == null) {
                showMessage("手机号为空，不能进行交易!");
            } else {
                CmdStockMer cmdStockMer = new CmdStockMer();
                TradeSession.getInstance().fillCmdHeader(
                        cmdStockMer);
                ExchRequester.request(this, cmdStockMer, this,
                        ShowProgressDialog.AT_START, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
            TradeLog.log("发送券商列表信息出错" + e);
        }

    }

    /**
     * Keeps the server's message in the session, then either offers to sign, when the session says
     * signing is needed, or only shows the message with an OK button.
     */
    public void ElectronicSign(CmdSecMTLogin loginCmd) {
        try {

            TradeSession.getInstance().electronicSignMsg = loginCmd.m_strErrMsg;

            // The sign button opens the agreement text through NeedElectronicTreatyListener, and
            // the back button has no listener.
            if (TradeSession.getInstance().needElectronicSign) {
                dialogTool.showTwoButtonDialog(instance, "温馨提示",
                        AppConfig.electronicSignNotice, "签约", "返回",
                        new MT_SecMarginTrading$NeedElectronicTreatyListener(
                                MT_SecMarginTrading.this), null);

            } else {
                dialogTool.showPositiveDialog((Context) instance, "温馨提示",
                        TradeSession.getInstance().electronicSignMsg, "确定",
                        (DialogInterface.OnClickListener) null);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return;
    }

    /**
     * 进去交易大厅
     */
    public void ExchLogin_MsgCallBack() {

        // Runs after a successful type-1701 reply. It saves the account, sets the login flag,
        // closes any open account manager and, for type 0, opens the main frame before finishing.
        initTraderInfo.saveCurrentAccount(instance);
        // the home page style chosen on MT_HomePageStyle, saved as "indexPageStyle"
        TradeSession.getInstance().homeStyle = settingsStore.getString("indexPageStyle", "0");
        login = true;

        // AccManageActiv.instance is closed so the account manager screen is not left open once
        // login has succeeded.
        if (AccManageActiv.instance != null)
            AccManageActiv.instance.finish();
        switch (TradeSession.getInstance().buySellLoginType) {
        case 0:
            Intent _intent = new Intent();
            
            // Forwards the extras this screen was started with, which onCreate kept in
            // loginExtras.
            _intent.putExtras(loginExtras);
            
            _intent.setClass(instance, MT_FrameActivity.class);
            startActivity(_intent);
            break;

        case 1:
            Intent buyIntent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putInt("buySellFlag", 1);
            bundle.putString("code", "");
            buyIntent.putExtras(bundle);
            break;

        case 2:
            Intent sellIntent = new Intent();
            Bundle bundle1 = new Bundle();
            bundle1.putInt("buySellFlag", 2);
            sellIntent.putExtras(bundle1);
            break;

        default:
            break;
        }

        // Finishes in every branch of the switch, so the login screen never stays open after a
        // successful login.
        finish();
    }

    /**
     * 发送登录请求
     */
    public void ExchLogin_Request() {
        // Reads billNo, tradePwd, the extra passwords and m_cAcntFlag, which login() has to fill
        // first. Send failures are printed and logged.
        try {
            // 1701 is the command type that responseExchCallBack matches when the login reply
            // arrives.
            final CmdSecMTLogin loginCmd = new CmdSecMTLogin(
                    1701);

            loginCmd.strStockMoneyBillno = this.billNo;// 登录帐号
            loginCmd.strStockTradePwd = this.tradePwd;// 交易密码

            //设置验证
            AuthWayLoader authWayLoader = new AuthWayLoader();
            // For each auth item in authType, the matching callback copies the value captured by
            // login() into the command. Items that are not present leave their command fields
            // unset.
            authWayLoader.parse(TradeSession.getInstance().authType, new AuthCallback() {
                
                @Override
                public boolean onSmsPass() {
                    loginCmd.smsPswd = smsPwd;
                    return false;
                }
                
                @Override
                public boolean onExchPass() {
                    return false;
                }
                
                @Override
                public boolean onDynamicPass() {
                    loginCmd.m_DynPswd = dynamicPwd;
                    return false;
                }
                
                @Override
                public boolean onCommPass() {
                    loginCmd.m_CommPswd = commPwd;
                    return false;
                }
                
                @Override
                public boolean onAuthCode() {
                    loginCmd.authCode = authCode;
                    return false;
                }

                @Override
                public void onFinish() {
                }
            });
            // Read after parse has finished, so it reflects every auth item that was found.
            loginCmd.authWay = authWayLoader.getAuthWay();

            loginCmd.bMarketCode = m_cAcntFlag;
            // Gets a new 10-byte array, as the e-sign command in ElectronicTreatyListener does.
            loginCmd.m_bYybVer = new byte[10];
            // Stored in the session before sending. The success branch overwrites these values
            // with the values in the reply.
            TradeSession.getInstance().moneyBillNo = loginCmd.strStockMoneyBillno;
            TradeSession.getInstance().loginTradePwd = loginCmd.strStockTradePwd;
            TradeSession.getInstance().marketCode = loginCmd.bMarketCode;
            ExchRequester.request(this, loginCmd, this,
                    ShowProgressDialog.AT_START, true);
        } catch (Exception e) {
            e.printStackTrace();
            TradeLog.log("---TradeLoginAc-ExchLogin_Request-e=" + e);
        }

    }


    @Override
    public void errorExchCallBack(String errorMsg, ExchCmd cmd) {
        // Chooses the display by content: text containing "408" goes to a popup, the exact
        // server-busy text goes to a dialog whose OK marks the error as handled, and anything else
        // goes to a plain message.
        try {
            // A null errorMsg throws here; the catch only logs it, and errorHandled is still set
            // below.
            if (errorMsg.contains("408")) {
                showMessage(errorMsg);
            } else if (errorMsg.contains("服务器正忙，请稍后尝试。[400]")) {
                dialogTool.showPositiveDialog(this, "", errorMsg, "确定",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(
                                    DialogInterface dialog,
                                    int which) {
                                AppConfig.errorHandled = true;
                            }
                        });
            } else {
                dialogTool.showMessage(instance, errorMsg);
            }
        } catch (Exception e) {
            TradeLog.log("---TradeLoginActv-errorExchCallBack-e=" + e);
        }

        // Set after the try block, so the error counts as handled even when showing it failed.
        AppConfig.errorHandled = true;
    }


    /**
     * Returns the stored version, "0" when nothing is stored, or "" if reading preferences throws.
     */
    public String getVersions() {
        String version = "";
        try {
            SharedPreferences betaVersion = getSharedPreferences(
                    betaVersionKey, Context.MODE_PRIVATE);
            version = betaVersion.getString(versionKey, "0");

        } catch (Exception e) {
            e.printStackTrace();
        }
        return version;
    }

    /*
     * 新手引导之后启用输入
     */
    public void guideAfter() {
        // Registers the static instance as the listener, so instance must be set before this runs
        // from initViews.
        accountSetLayout.setOnClickListener(instance);

        confirmButton.setOnClickListener(this);
        accountEdit.setEnabled(true);
        userPwdEdit.setEnabled(true);
        commPwdEdit.setEnabled(true);
        dynamicPwdEdit.setEnabled(true);
        smsPwdEdit.setEnabled(true);
        securityCodeEdit.setEnabled(true);

        // Each call installs a new touch listener on every field, replacing any listener set
        // before.
        bindKeyboard(accountEdit);
        bindKeyboard(userPwdEdit);
        bindKeyboard(commPwdEdit);
        bindKeyboard(dynamicPwdEdit);
        bindKeyboard(smsPwdEdit);
        bindKeyboard(securityCodeEdit);

    }

    /**
     * 初始化账户类型列表项
     */
    public void initAccTypeList() {
        // Parses accTypeListStr, comma-separated entries made of colon-separated fields, into
        // TradeSession.accTypeList and keeps each entry whose second-to-last character is '1'.
        // From "Cash:Z:11,Credit:R:00" only "Cash:Z:11" is kept.
        List<Map<String, String>> accTypeList = new ArrayList<Map<String, String>>();
        // Always replaced with a new list, so entries from an earlier broker do not remain.
        TradeSession.getInstance().accTypeList = new Vector<String>();
        String holderList = TradeSession.getInstance().accTypeListStr;
        TradeLog.log("********accTypeList****" + holderList);
        Vector<String> vector2 = NumberFormatter.split(
                holderList, ',');
        for (int i = 0; i < vector2.size(); i++) {
            Vector<String> vector1 = new Vector<String>();
            String holderElement = vector2
                    .elementAt(i).trim();
            // Also protects the substring below, which needs at least two characters.
            if (holderElement.length() < 2) {
                continue;
            }
            // 冒号分隔开
            vector1 = NumberFormatter.split(holderElement,
                    ':');
            // The first colon field is the display name. Only the local list uses it, and that
            // list serves to count the entries kept.
            String holderKey = vector1
                    .elementAt(0);

            // 倒数第二位为资金查询标志
            String holderFcheck = holderElement.substring(holderElement
                    .length() - 2, holderElement.length() - 1);
            // The character just before the last one marks whether the entry is kept. An entry
            // ending in "…10" checks '1'. An entry shorter than two characters is skipped above.
            if ("1".equals(holderFcheck)) {
                Map<String, String> typeItem = new HashMap<String, String>();
                typeItem.put("items", holderKey);
                accTypeList.add(typeItem);
                TradeSession.getInstance().accTypeList.add(holderElement);
            }
        }

        // When no entry is kept, the default account type becomes the only entry, so login()
        // always finds a non-empty list.
        if (accTypeList.size() < 1) {
            TradeSession.getInstance().accType = "资金账户:资金:Z:1:2";
            TradeSession.getInstance().accTypeList.add(TradeSession.getInstance().accType);
        }
    }

    /**
     * Loads traders before showing them, because showTraderInfo displays the data that loadTraders
     * has read.
     */
    public void initLoginUIandData() {
        try {
            initTraderInfo.loadTraders();
            initTraderInfo.showTraderInfo(instance);
        } catch (Exception e) {
            TradeLog.log("--Exception-zhangsan--e="+e.toString());
            e.printStackTrace();
        }
    }

    /**
     *  登陆
     */
    public void login() {
        // A wrong captcha disables the button, draws a fresh image and stops before anything is
        // sent.
        if(needSecurityCode && !isSecurityCodeValid()){
            confirmButton.setEnabled(false);
            securityCodeImage.setImageBitmap(CaptchaManager
                    .getInstance().createBitmap());
            dialogTool.showMessage(this, "验证码错误");
            return;
        }
        // A JSON array of {"ip", "port"} objects is parsed into the parallel arrays AppConfig.serverIps
        // and AppConfig.serverPorts, which have equal length.
        String ipinfos = TradeSession.getInstance().ipInfos;
        Log.i("info", "ipinfos" + ipinfos);

        // A malformed string fails in the JSONArray constructor and leaves the old arrays. A
        // failure inside the loop keeps the new length, with the remaining slots null.
        if (ipinfos != null) {
            Log.i("info", "onresume ：" + ipinfos);
            try {
                JSONArray jsonarray = new JSONArray(ipinfos);
                AppConfig.serverIps = new String[jsonarray.length()];
                AppConfig.serverPorts = new Integer[jsonarray.length()];

                for (int i = 0; i < jsonarray.length(); i++) {
                    JSONObject ipjson = (JSONObject) jsonarray.get(i);
                    AppConfig.serverIps[i] = (String) ipjson.get("ip");
                    AppConfig.serverPorts[i] = ipjson.getInt("port");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Without AppConfig.phoneNumber no request is sent. The same check guards requestBrokers.
        if (AppConfig.phoneNumber == null) {
            // Without a phone number nothing is read or sent.
            showMessage("手机号为空，不能进行交易!");
        } else {

            try {
                // Copies every field, including ones hidden for the current auth type, and
                // ExchLogin_Request sends only the values that authType asks for.
                this.billNo = this.accountEdit.getText()
                        .toString();
                this.tradePwd = userPwdEdit.getText()
                        .toString();
                commPwd = commPwdEdit.getText().toString();
                dynamicPwd = dynamicPwdEdit.getText().toString();
                smsPwd = smsPwdEdit.getText().toString();
                authCode = securityCodeEdit.getText().toString();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // A broker must be chosen. An empty label means setTraderNameS found no broker.
            String mainSale = traderNameText.getText()
                    .toString();
            if (mainSale == null || "".equalsIgnoreCase(mainSale)) {
                dialogTool.showMessage(instance, "请选择券商");
                return;
            }
            String depart = departNameText.getText()
                    .toString();
            // Rejects the prompt text that setTraderNameS shows when departMode is 1. The text
            // shown when no department is needed passes.
            if (depart == null || "".equalsIgnoreCase(depart)
                    || "请选择营业部".equalsIgnoreCase(depart)) {
                dialogTool.showMessage(instance, "请选择营业部");
                return;
            }

            // Finds the last list entry equal to accType, or index 0 when none matches, stores it
            // as accType and takes the third colon field as the flag. "资金账户:资金:Z:1:2" gives "Z".
            String acctFlag = "";
            if (TradeSession.getInstance().accTypeList != null
                    && TradeSession.getInstance().accTypeList.size() > 0) {
                int temp = 0;
                for (int i = 0; i < TradeSession.getInstance().accTypeList.size(); i++) {
                    if (TradeSession.getInstance().accType.equals(TradeSession.getInstance().accTypeList.get(i))) {
                        temp = i;
                    }
                }
                String accTyp = TradeSession.getInstance().accTypeList
                        .elementAt(temp);

                TradeSession.getInstance().accType = accTyp;

                Vector<String> acctTypeInfo = NumberFormatter
                        .split(TradeSession.getInstance().accType,
                                ':');
                acctFlag = acctTypeInfo
                        .elementAt(2);
            } else {
                // With no list, the flag comes straight from accType. A null or empty accType
                // leaves the flag "".
                String accTyp = TradeSession.getInstance().accType;
                if (accTyp != null && accTyp.isEmpty() == false) {
                    Vector<String> acctTypeInfo = NumberFormatter
                            .split(accTyp, ':');
                    acctFlag = acctTypeInfo
                            .elementAt(2);
                }
            }

            // Saved here and saved again from the successful login reply.
            TradeSession.getInstance().loginAccount = this.billNo;// 资金帐号
            TradeSession.getInstance().loginTradePwd = userPwdEdit
                    .getText().toString();// 交易密码

            this.m_cAcntFlag = acctFlag;// 资金账户类型

            // Rebuilt on every login. Each yybList entry has the form "name$id1,id2", and its name
            // is added when an id equals brokerId. For "DeptA$7,9" and brokerId "9", "DeptA" is
            // added.
            TradeSession.getInstance().traderYybList = new Vector<String>();

            if ((TradeSession.getInstance().yybList != null) && (TradeSession.getInstance().yybList.size() > 0)) {
                int index = TradeSession.getInstance().yybList.size();

                for (int i = 0; i < index; i++) {
                    // An entry without '$' ends the whole scan, so later entries are not checked.
                    if(((String) TradeSession.getInstance().yybList.elementAt(i)).indexOf("$") == -1){
                        TradeLog.log("数据传输格式错误");
                        break;
                    }
                    String[] array = ((String) TradeSession.getInstance().yybList.elementAt(i)).split("\\$");
                    if(array.length >= 2){
                        String[] arrayElement = array[1].split("\\,");
                        for(int j=0;j< arrayElement.length;j++){

                            if (arrayElement[j].equals(TradeSession.getInstance().brokerId)) {
                                TradeSession.getInstance().traderYybList.addElement(array[0]);
                            }
                        }
                        
                    }
                }

            }

            // Runs only after every check above passes and the fields are stored.
            ExchLogin_Request();

        }
    }

    public void loginType() {// 验证方式
        // Hides every optional field first, so fields left over from a previous auth type do not
        // stay visible.
        authTypeLayout.setVisibility(View.GONE);
        authTypeItemLayout.setVisibility(View.GONE);
        dynamicLayout.setVisibility(View.GONE);
        smsLayout.setVisibility(View.GONE);
        commPwdLayout.setVisibility(View.GONE);
        // Each auth item found shows its field and the auth-type row. Exchange-password fields are
        // always visible and stay unchanged.
        new AuthWayLoader().parse(TradeSession.getInstance().authType, new AuthCallback() {
            
            @Override
            public boolean onSmsPass() {
                smsLayout.setVisibility(View.VISIBLE);
                authTypeItemLayout.setVisibility(View.VISIBLE);
                return false;
            }
            
            @Override
            public boolean onExchPass() {
                return false;
            }
            
            @Override
            public boolean onDynamicPass() {
                dynamicLayout.setVisibility(View.VISIBLE);
                authTypeItemLayout.setVisibility(View.VISIBLE);
                return false;
            }
            
            @Override
            public boolean onCommPass() {
                commPwdLayout.setVisibility(View.VISIBLE);
                authTypeItemLayout.setVisibility(View.VISIBLE);
                return false;
            }
            
            @Override
            public boolean onAuthCode() {
                authTypeLayout.setVisibility(View.VISIBLE);
                authTypeItemLayout.setVisibility(View.VISIBLE);
                return false;
            }

            @Override
            public void onFinish() {
                
            }
        });

    }

    /**
     * The extras this activity was started with, saved in onCreate and handed on to
     * MT_FrameActivity after login.
     */
    private Bundle loginExtras;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Results without data, such as a picker closed with the back key, are ignored.
        if (data == null)
            return;

        switch (requestCode) {
        case Request_History_100:
            // Result 100 with a "Success" state shows a confirmation, refreshes the broker labels
            // and resets the input fields.
            if (Request_History_100 == resultCode) {
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    String tipString = bundle
                            .getString(LOGIN_STATE_KEY);
                    if (!TextUtils.isEmpty(tipString)
                            && LOGIN_STATE_SUCCESS.equals(tipString)) {
                        dialogTool.showMessage(MT_SecMarginTrading.this, "添加券商成功");
                        setTraderNameS();
                        setAccEdit();// 初始化账号输入框
                    }
                }
            }
            else if (200 == resultCode) {
                // Result 200 refreshes in the same way on "Success", and also requests broker info
                // whenever the session has no merInfoVersion, whatever the state.
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    String tipString = bundle
                            .getString(LOGIN_STATE_KEY);
                    if (!TextUtils.isEmpty(tipString)
                            && LOGIN_STATE_SUCCESS.equals(tipString)) {
                        dialogTool.showMessage(MT_SecMarginTrading.this, "添加券商成功");
                        setTraderNameS();
                        setAccEdit();
                    } 
                }
                
                // Sends for the broker currently in the session. The reply lands in
                // responseExchCallBack's CmdStockMerInfo branch.
                if(TradeSession.getInstance().merInfoVersion == null || "".equals(TradeSession.getInstance().merInfoVersion)){
                    sendMerStock(TradeSession.getInstance().brokerId);
                }
            }

            break;

        default:
            break;

        }

    }

    @Override
    public void onClick(View view) {
        try {
            // The checks run in order. A captcha tap redraws the image, and taps on accountSetText
            // are ignored.
            if (view == securityCodeImage) {
                securityCodeImage.setImageBitmap(CaptchaManager.getInstance().createBitmap());
            } else if (view != accountSetText) {
                // Each picker screen is launched with Request_History_100, and onActivityResult
                // handles its reply.
                if (view == (View) traderNameText.getParent()) {
                    startActivityForResult(new Intent(this, TraderSelectActiv.class), Request_History_100);
                } else if (view == (View) departNameText.getParent()) {
                    startActivityForResult(new Intent(this, DepartSelectActiv.class), Request_History_100);
                } else if (view == (View) accNameText.getParent()) {
                    startActivityForResult(new Intent(this, AccTypeSelectActiv.class), Request_History_100);
                } else if (view == authTypeItemLayout) {
                    startActivityForResult(new Intent(this, AuthTypeSelectActiv.class), Request_History_100);
                } else if (view == guideBackLayout) {
                    guideAfter();
                } else if (view == accountSetLayout) {
                    // 展开/收起账户设置
                    if (!accountSetExpanded) {
                        // When the flag is false the panel closes; when it is true the panel
                        // opens. After onCreate the first tap opens it with the "below" arrow and
                        // clears the flag, and the next tap closes it with the "above" arrow.
                        accountSetHide.setVisibility(View.GONE);
                        accountSetLayout.setSelected(false);
                    } else {
                        accountSetHide.setVisibility(View.VISIBLE);
                        accountSetLayout.setSelected(true);
                        if (TradeSession.getInstance().departMode == 2) {
                            departNameDirection.setVisibility(View.GONE);
                        } else {
                            departNameDirection.setVisibility(View.VISIBLE);
                        }
                    }
                    // The arrow is chosen from the flag before it is flipped on the next line.
                    accountSetArrows
                            .setImageResource(accountSetExpanded ? getElementID(
                                    "xct_lthj_arrows_below", "drawable") : getElementID(
                                    "xct_lthj_arrows_above", "drawable"));
                    accountSetExpanded = !accountSetExpanded;
                } else if (view.getId() == getElementID("xct_lthj_historyUsers", "id")) {
                    // While the guide overlay is visible, the tap ends the guide instead of
                    // opening the history list.
                    if (guideBackLayout.getVisibility() == View.VISIBLE) {
                        guideAfter();
                    } else {
                        Intent intent = new Intent();
                        intent.setClass(instance, AccManageActiv.class);
                        intent.putExtra("key", "historyUsers");
                        startActivity(intent);
                    }
                } else if (view.getId() == getElementID("xct_lthj_confirmexch", "id")) {
                    // confirmButton gets this listener in guideAfter, so the button does nothing
                    // until guideAfter has run.
                    login();
                } else if (view.getId() == getElementID("xct_lthj_backQuotButton", "id")) {
                    // Leaves the login screen for the quote screen through the AppConfig.quoteAction action.
                    Intent intent = new Intent(AppConfig.quoteAction);
                    intent.putExtra("action_cmd", "cmd_run_stock");
                    startActivity(intent);
                    finish();
                }
            }
        } catch (Exception e) {
            TradeLog.log("---TradeLoginActv-onclick-e=" + e);
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        TradeLog.log("cre");
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The layout must be set before initViews, since every findViewById depends on it.
        setContentView(getElementID(
                "xct_lthj_tradelogin_portrait", "layout"));
        
        // Set before initViews and the dialogs, which use instance as their Context and listener.
        instance = this;
        ActivityStack.getActivityStack().pushActivity(instance);

        TradeSession.getInstance().currentActivity = instance;

        dialogTool = new DialogTool(instance);
        initTraderInfo = new TraderInfoManager();
        /**
         * res为全局res
         */
        res = SkinManagerObservable.getInstance().getCurrentContext().getResources();
        // isSelect defaults to false when the caller did not set it.
        loginExtras = getIntent().getExtras();
        isSelectTrader = loginExtras.getBoolean("isSelect", false);
        /**
         * 默认展开的
         */
        accountSetExpanded = true;
        // Runs after accountSetExpanded is set, so the arrow starts in the expanded state.
        initViews();

        {
            // Needs the views bound above. After that, any notice is shown and the labels and
            // fields are filled from the session.
            updateUI(SkinManagerObservable.getInstance().getCurrentContext());
            showNotice();
            setTraderNameS();
            setAccEdit();
        }

    }

    @Override
    protected void onDestroy() {
        // Removes this screen from the ActivityStack it joined in onCreate.
        ActivityStack.getActivityStack().popActivity(instance);
        super.onDestroy();
    }
    
    /**
     * 按键事件捕获
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back posts to handler, which shows the exit dialog. Returning true stops the default
        // back action from finishing the screen.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            handler.sendEmptyMessage(100);

        } else if (KeyEvent.KEYCODE_SEARCH == keyCode) {

        } else if (KeyEvent.KEYCODE_HOME == keyCode) {
            // Home is forwarded to the default handling, and so is any key not listed here.
            super.onKeyDown(keyCode, event);
            return super.onKeyDown(keyCode, event);

        } else {
            return super.onKeyDown(keyCode, event);
        }

        return true;
    }

    /**
     * Shows an exit dialog for any message, whatever its what value.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            ExitDialog exitDialog = new ExitDialog(instance,dialogTool);
            exitDialog.show();
        }
    };

    // 取消通知栏提示
    Handler cancelNoticeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // what 1 cancels notification id 1 on the NotificationManager passed in msg.obj.
            // showHandlerMessage receives this handler after a broker update.
            switch (msg.what) {
            case 1:
                ((NotificationManager) msg.obj).cancel(1);
                break;
            default:
                break;
            }
        }
    };
    
    @Override
    protected void onResume() {

        // A new captcha is drawn on each resume, so a user who comes back sees a fresh code.
        securityCodeImage
                .setImageBitmap(CaptchaManager.getInstance().createBitmap());
        
        AppConfig.currentActivity = this;
        super.onResume();

        TradeSession.getInstance().currentActivity = instance;

        // Reloads the stored broker info for the session's current version and broker id each time
        // the screen returns.
        StockMerInfoLoader recordStore = new StockMerInfoLoader(instance);
        recordStore.load(TradeSession.getInstance().merInfoVersion, TradeSession.getInstance().brokerId);

    }

    @Override
    public void onTabActivityResult(int requestCode, int resultCode, Intent data) {
        TradeLog.log("----onTabActivityResult---");

    }
    
    @Override
    public void responseExchCallBack(ExchCmd exchCmd) {

        // A null reply is ignored. Other failures in the branches below are printed and dropped.
        if (exchCmd == null) {
            return;
        }
        try {
            if (exchCmd instanceof CmdSecMTLogin) {
                CmdSecMTLogin loginCmd = (CmdSecMTLogin) exchCmd;
                if (exchCmd.cmdType == 1701) {

                    // Any non-zero result code ends as a failed login, state 2. Code 9777 leads
                    // straight to the e-sign prompt.
                    if (exchCmd.resCode != 0) {
                        // 需要电子签约
                        if (exchCmd.resCode == 9777) {
                            ElectronicSign(loginCmd);
                        } else if (exchCmd.resCode != 9777) {
                            boolean isSignOut = false;
                            // An error text containing any pattern from AppConfig.electronicSignKeywords also leads to
                            // the e-sign prompt rather than a plain error. A null m_strErrMsg
                            // throws and is swallowed by the outer catch.
                            for (int i = 0; i < AppConfig.electronicSignKeywords.length; i++) {
                                if (exchCmd.m_strErrMsg
                                        .indexOf(AppConfig.electronicSignKeywords[i]) != -1) {
                                    isSignOut = true;
                                    break;
                                }
                            }
                            if (isSignOut == false) {
                                errorExchCallBack(exchCmd.m_strErrMsg, exchCmd);
                            }else{
                                ElectronicSign(loginCmd);
                            }
                        }

                        // Recorded for every failed login, whether or not an e-sign prompt was
                        // shown.
                        initTraderInfo.setLoginState(instance, 2);
                        return;
                    }

                    // On success the session takes the account and password from the reply, and
                    // the login account and market code from this screen's own fields.
                    TradeSession.getInstance().moneyBillNo = exchCmd.strStockMoneyBillno;
                    TradeSession.getInstance().loginTradePwd = exchCmd.strStockTradePwd;
                    TradeSession.getInstance().loginAccount = this.billNo;// 用户名
                    TradeSession.getInstance().marketCode = this.m_cAcntFlag;
                    TradeSession.getInstance().mktType = loginCmd.m_MktType;
                    // Marks the session as logged in before the account list and home style are
                    // set up.
                    TradeSession.getInstance().loggedIn = true;
                    TradeSession.getInstance().accountNum = loginCmd.m_sAccountNum;
                    TradeSession.getInstance().deptNo = loginCmd.m_departNo;

                    if (loginCmd.cmdType == 1701) {
                        TradeSession.getInstance().bankInfos = loginCmd.m_vecBankData;
                    }
                    TradeSession.getInstance().accountList = loginCmd.m_billnoInfoVector;
                    // State 3 records the successful login before ExchLogin_MsgCallBack saves the
                    // account and leaves the screen.
                    initTraderInfo.setLoginState(instance, 3);

                    ExchLogin_MsgCallBack();
                }

            } else if (exchCmd instanceof CmdStockMer) {

                // The update notice is shown before the record count is checked, so it also
                // appears for an empty list.
                dialogTool.showHandlerMessage(instance, "券商列表更新成功", cancelNoticeHandler);
                CmdStockMer cmdStockMer = (CmdStockMer) exchCmd;
                // Zero records leaves the stored broker list unchanged.
                if (cmdStockMer.m_sRecordNum == 0) {
                    return;
                }
                String[] someData = null;
                List<Map<String, String>> reciveDataList = cmdStockMer.m_vecData;
                
                if (reciveDataList != null && reciveDataList.size() > 0) {
                    // Copies the "value" of the first m_sRecordNum records. If that count is
                    // larger than the list, get throws and the list is not saved.
                    someData = new String[cmdStockMer.m_sRecordNum];
                    for (int i = 0; i < cmdStockMer.m_sRecordNum; i++) {
                        someData[i] = reciveDataList.get(i).get("value");
                    }

                }
                
                // someData is used only to check that records were read. The whole received list
                // is saved together with the session's broker version.
                if (someData != null) {
                    TradeSession.getInstance().saveBrokerList(instance,
                            reciveDataList,
                            TradeSession.getInstance().brokerVersion);
                }
            } else if (exchCmd instanceof CmdStockMerInfo) {

                dialogTool.showHandlerMessage(instance, "券商信息更新成功", cancelNoticeHandler);
                // authType is cleared so the new broker info can set it again.
                TradeSession.getInstance().authType = "";
                StockMerInfoLoader recordStore = new StockMerInfoLoader(instance);

                initTraderInfo.setStockMerInfo(recordStore);
                initTraderInfo.showTraderInfo(instance);
                initTraderInfo.loadAccounts();
                
                // A saved account matches when the text after the first ':' in its accText equals
                // the login account, so "资金:12345" matches "12345". Each match saves the current
                // account.
                List<Map<String, String>> list = accountAdapter.getAccounts();
                int listSize = list.size();
                for (int i = 0; i < listSize; i++) {
                    if (TradeSession.getInstance().loginAccount.equals(list
                            .get(i).get("accText").substring(
                                    list.get(i).get("accText")
                                            .indexOf(":") + 1))) {
                        initTraderInfo.saveCurrentAccount(instance);
                    }
                }

                // Reloads the stored record for the current version and broker once the refresh is
                // done.
                recordStore.load(TradeSession.getInstance().merInfoVersion, TradeSession.getInstance().brokerId);

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void saveVersions() {
        // Writes the app's version string resource under versionKey. commit writes synchronously
        // and returns before getVersions can read the value.
        SharedPreferences myStore = getSharedPreferences(betaVersionKey,
                Context.MODE_PRIVATE);
        Editor editor = myStore.edit();
        editor.putString(versionKey,
                res.getString(getElementID("xct_lthj_app_version", "string")));
        editor.commit();
    }

    /**
     * 发送券商信息
     * 
     * @param merId
     *            券商id
     */
    public void sendMerStock(String merId) {

        try {
            // Stores merId as the session's broker before sending, so the reply handler and later
            // loads use the same broker.
            CmdStockMerInfo merInfoCmd = new CmdStockMerInfo();
            merInfoCmd.merId = merId; // 券商id
            TradeSession.getInstance().brokerId = merId;
            TradeSession.getInstance().fillCmdHeader(
                    merInfoCmd);
            ExchRequester.request(this,
                    merInfoCmd, this,
                    ShowProgressDialog.AT_START, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 账号密码输入框信息清除
     * 
     * */
    public void setAccEdit() {

        // The password and captcha fields are cleared on every call, including after a broker is
        // added.
        if (userPwdEdit != null) {
            userPwdEdit.setText("");// 密码输入框
        }

        if (this.commPwdEdit != null) {
            this.commPwdEdit.setText("");
        }
        
        if(this.dynamicPwdEdit != null){
            this.dynamicPwdEdit.setText("");
        }
        if(this.smsPwdEdit != null){
            this.smsPwdEdit.setText("");
        }
        
        if(securityCodeEdit != null){
            securityCodeEdit.setText("");
        }

        // With a remembered account the field is filled and focus moves to the password. Otherwise
        // the field is emptied and focused.
        if (accountEdit != null) {
            // 有上次登录的账户则填入
            if (TradeSession.getInstance().loginAccount != null
                    && !"".equals(TradeSession.getInstance().loginAccount)) {
                accountEdit.setText(TradeSession.getInstance().loginAccount);
                userPwdEdit.setFocusable(true);
                userPwdEdit.requestFocus();
            } else {
                accountEdit.setText("");
                accountEdit.setFocusable(true);
                accountEdit.requestFocus();
                // 根据当前账户类型设置提示语
                if (TradeSession.getInstance().accType != null
                        && !"".equals(TradeSession.getInstance().accType)) {
                    // The hint uses the first colon field of accType, so "资金账户:资金:Z:1:2" gives
                    // "请输入资金账户".
                    String hint = "请输入"
                            + TradeSession.getInstance().accType
                                    .split(":")[0];
                    accountEdit.setHint(hint);
                }
            }
        }
    }

    /**
     * 选择券商后刷新账户信息
     */
    public void setTraderNameS() {

        try {
            // Runs only once initViews has bound both account-setting labels. Otherwise only the
            // reset steps after this block run.
            if (accountSetText != null && accountAccSetText != null) {
                // 没有券商信息
                if (TradeSession.getInstance().traderName == null
                        || "".equals(TradeSession.getInstance().traderName)) {
                    // Without a broker, every label is cleared and the department and account-type
                    // pickers are disabled.
                    traderNameText.setText("");
                    accountSetText.setText("");
                    departNameText.setText("");
                    accountAccSetText.setText("");
                    accNameText.setText("");
                    splashImage
                            .setImageResource(getElementID(
                                    "xct_lthj_about",
                                    "drawable")); // 恢复到缺省的图片
                    ((View) departNameText.getParent()).setEnabled(false);
                    ((View) accNameText.getParent()).setEnabled(false);
                } else {
                    // 券商
                    traderNameText
                            .setText(TradeSession.getInstance().traderName);
                    accountSetText
                            .setText(TradeSession.getInstance().traderName);
                    
                    // 营业部
                    if (TradeSession.getInstance().departName != null
                            && !"".equals(TradeSession.getInstance().departName)) {
                        // A stored department is shown in both labels. The picker stays disabled
                        // only when the stored name is the "no department needed" text.
                        departNameText
                                .setText(TradeSession.getInstance().departName);
                        accountAccSetText
                                .setText(TradeSession.getInstance().departName);
                        View viewLinearLayout = (View) departNameText.getParent();
                        if (TradeSession.getInstance().departName.equals("无需选择营业部")) {
                            viewLinearLayout.setEnabled(false);
                        } else {
                            viewLinearLayout.setEnabled(true);
                            
                        }
                        
                    } else { 
                        View viewLinearLayout = (View) departNameText.getParent();
                        // With no stored department, mode 1 asks the user to pick one. Any other
                        // mode shows the "no department needed" text with the picker disabled.
                        if(TradeSession.getInstance().departMode==1){
                            departNameText.setText("请选择营业部");
                            accountAccSetText.setText("请选择营业部");
                            viewLinearLayout.setEnabled(true);
                        }
                        else {
                            departNameText.setText("无需选择营业部");
                            accountAccSetText.setText("无需选择营业部");
                            viewLinearLayout.setEnabled(false);
                        }
                    }
                    // The account-type list is rebuilt from the broker's string, or set to null
                    // when the broker gives none.
                    if (TradeSession.getInstance().accTypeListStr != null) {
                        initAccTypeList();
                    } else {
                        TradeSession.getInstance().accTypeList = null;
                    }

                    // With more than one type the picker is enabled and an empty accType defaults
                    // to the first entry. The label shows the first colon field.
                    if (TradeSession.getInstance().accTypeList != null
                            && TradeSession.getInstance().accTypeList.size() > 1) {
                        if (TradeSession.getInstance().accType != null
                                && !"".equals(TradeSession.getInstance().accType)) {
                            ((View) accNameText.getParent())
                                    .setEnabled(true);
                        } else {
                            TradeSession.getInstance().accType = TradeSession.getInstance().accTypeList.get(0);
                            ((View) accNameText.getParent())
                                    .setEnabled(true);
                        }
                        accNameText
                                .setText(TradeSession.getInstance().accType
                                        .split(":")[0]);
                    } else {

                        // With exactly one type, that type is used. With none, the default type is
                        // used. In both cases the picker is disabled.
                        if (TradeSession.getInstance().accTypeList == null
                                || TradeSession.getInstance().accTypeList.size() != 1) {

                            TradeSession.getInstance().accType = "资金账户:资金:Z:1:2";
                        } else {

                            TradeSession.getInstance().accType = TradeSession.getInstance().accTypeList.get(0);

                        }

                        accNameText.setText(TradeSession.getInstance().accType
                                .split(":")[0]);
                        ((View) accNameText.getParent())
                                .setEnabled(false);
                    }

                    // A null or empty i shows the default image, so the arrow reset and the
                    // auth-type refresh below still run.
                    if (!"".equals(TradeSession.getInstance().brokerImage)
                            && TradeSession.getInstance().brokerImage != null) {
                        byte[] _bgByte = TradeSession.getInstance().brokerImage.getBytes(
                                "ISO-8859-1");

                        Bitmap _background = BitmapFactory.decodeByteArray(
                                _bgByte, 0, _bgByte.length);
                        splashImage.setImageBitmap(_background);
                    } else {
                        splashImage
                                .setImageResource(getElementID(
                                        "xct_lthj_about",
                                        "drawable")); // 恢复到缺省的图片
                    }
                }
            }

            // The panel is collapsed and the flag set to true after every refresh, so the next tap
            // on the bar opens it.
            accountSetHide.setVisibility(View.GONE);
            accountSetLayout.setSelected(false);
            accountSetExpanded = true;
            accountSetArrows
                    .setImageResource(accountSetExpanded ? getElementID(
                            "xct_lthj_arrows_below","drawable") : getElementID(
                            "xct_lthj_arrows_above", "drawable"));
            
            if (accountSetExpanded) {
                accountSetHide.setVisibility(View.GONE);
                accountSetLayout.setSelected(false);
            }else{
                accountSetHide.setVisibility(View.VISIBLE);
                accountSetLayout.setSelected(true);
                // 仅营业部为可选时显示三角
                if(TradeSession.getInstance().departMode == 2){
                    departNameDirection.setVisibility(View.GONE);
                }else{
                    departNameDirection.setVisibility(View.VISIBLE);
                }
            }
            accountSetArrows
                    .setImageResource(accountSetExpanded ? getElementID(
                            "xct_lthj_arrows_below","drawable") : getElementID(
                            "xct_lthj_arrows_above", "drawable"));
            
            //登陆验证
            loginType();
            // An authType that splits on ':' into exactly two parts shows the second part: "a:b"
            // shows "b". Empty text, or any other number of parts, shows the prompt.
            if(TextUtils.isEmpty(TradeSession.getInstance().authType)){
                authTypeText.setText("请选择登录验证类型");
            }else{
                // Runs after loginType() has shown the fields for the same authType, so the label
                // and the visible fields agree.
                String[] authType = TradeSession.getInstance().authType.split(":");
                if(authType.length == 2){
                    authTypeText.setText(authType[1]) ;
                }else{
                    authTypeText.setText("请选择登录验证类型");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void updateUI(Context context) {

        // Applies skin resources from the given context to each view by name. The last argument is
        // 1 only for accountSetText.
        setElementSkin(context, rootLayout,
                "xct_lthj_skin_color_background",
                "color",0);
        setElementSkin(context, tradeInfoLayout,
                "xct_lthj_skin_draw_accountsethide_back",
                "drawable",0);
        setElementSkin(context, accountSetLayout,
                "xct_lthj_skin_draw_login_bname_bg",
                "drawable",0);
        setElementSkin(context, line1,
                "xct_lthj_skin_color_lineColor",
                "color",0);
        setElementSkin(context, line2,
                "xct_lthj_skin_color_lineColor2",
                "color",0);

        setElementSkin(context, tradeNameLayout,
                "xct_lthj_skin_draw_accountsethide_items_back",
                "drawable",0);
        setElementSkin(context, departNameLayout,
                "xct_lthj_skin_draw_accountsethide_items_back",
                "drawable",0);
        setElementSkin(context, accNameLayout,
                "xct_lthj_skin_draw_accountsethide_items_back",
                "drawable",0);
        setElementSkin(context, authTypeItemLayout,
                "xct_lthj_skin_draw_accountsethide_items_back",
                "drawable",0);
        setElementSkin(context, accountSetText,
                "xct_lthj_skin_color_font_white",
                "color",1);
        setElementSkin(context, confirmButton,
                "xct_lthj_skin_draw_myassets_assetsinfo_btnbg",
                "drawable",0);

    }

    /**
     * Set in onCreate and used as the Context by dialogs, handlers and the two e-sign listener
     * classes.
     */
    public static MT_SecMarginTrading instance = null;

    /**
     * Set true in ExchLogin_MsgCallBack just before the screen finishes after a successful login.
     */
    public boolean login = false;

}
