/*
 * Shows the stored trading accounts in a list and lets the user pick one, switch to an edit view,
 * sign out, choose a broker or change account. onCreate builds the helpers and sets the static
 * instance. initView then finds the views, reads the mode extra and the accounts from
 * AccountStore, and binds them through loadAccounts; updateUI applies skin resources afterwards.
 * Picking an account saves it through TraderInfoManager and returns result 200, and a successful
 * broker choice from TraderSelectActiv is passed back to the caller with code 100. onResume
 * refreshes the shown account number from the stored account map.
 */
package norvevia.exch.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvodor.stock.trade.AccountStore;
import com.cyvodor.stock.trade.AppConfig;
import com.cyvodor.stock.trade.TradeLog;
import com.cyvodor.stock.trade.TradeSession;
import com.cyvodor.stock.trade.TraderInfoManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import norvevia.adapter.AccAdapter;
import norvevia.myview.MTTitleRLayout;
import norvevia.skin.MainActivity;
import norvevia.skin.SkinManagerObservable;
import norvevia.util.DialogTool;

public class AccManageActiv extends MainActivity implements View.OnClickListener {

    private LinearLayout rootLayout;
    private MTTitleRLayout titleLayout;
    private AccountStore accountData;
    /**
     * Per-account maps read from AccountStore; their positions match the list rows, which the item
     * click listener relies on to find the tapped account.
     */
    List accounts;
    /**
     * View IDs that AccAdapter fills from the columnNames keys, matched by position; they are
     * resolved through getElementID while the instance is being constructed.
     */
    private int[] viewIds = new int[]{
            getElementID("xct_lthj_user_traderName", "id"),
            getElementID("xct_lthj_user_departName", "id"),
            getElementID("xct_lthj_user_accText", "id"),
            getElementID("xct_lthj_traderSta", "id"),
            getElementID("xct_lthj_id_accmanager2_currentacc_iview_qsspash", "id"),
            getElementID("xct_lthj_user_authtype", "id")};
    private String[] columnNames;
    private ListView accountList;
    TextView defaultTipText;

    private LinearLayout selectTradeLayout;
    private Button selectTraderButton;
    private Button editButton;
    private Button actionButton;
    private TextView accountNumberText;
    private LinearLayout changeAccountLayout;
    public RelativeLayout defaultbg;
    private String mode;

    /**
     * Tags for the two modes. cancelTag makes rows clickable and makes the bottom button sign out;
     * selectTag is the edit view and makes the button open broker selection.
     */
    private String cancelTag = "0";
    private String selectTag = "1";

    public TraderInfoManager initTraderInfo;
    public static final int Request_SelectTrade_100 = 100;
    Resources resources;
    Context context;
    /**
     * Static reference set in onCreate and used as click listener and adapter context, so it must
     * be set before initView runs.
     */
    public static AccManageActiv instance;
    public DialogTool dialogTool;

    @Override
    public void updateUI(Context context) {
        this.context = context;
        setElementSkin(context, rootLayout, "xct_lthj_skin_color_background",
                "color", 0);
        setElementSkin(context, accountList, "xct_lthj_skin_color_background",
                "color", 0);

        setElementSkin(context, selectTradeLayout, "xct_lthj_skin_color_selecttrade_layout_bg",
                "color", 0);

        setElementSkin(context, titleLayout, "xct_lthj_skin_draw_title_back",
                "drawable", 0);
        setElementSkin(context, editButton, "xct_lthj_skin_draw_usermessage_button",
                "drawable", 0);
    }

    /**
     * Must run before the mode check in initView, which sets the edit button's visibility through
     * this field.
     */
    private void initTitleBar() {
        titleLayout.setMainTitleText("账户管理");
        titleLayout.setRightButtonVisibility(View.VISIBLE);

        editButton = titleLayout.getRightButton();
        editButton.setText("编辑");
        editButton.setOnClickListener(instance);

    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @SuppressWarnings("unchecked")
        public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {
            // The row's "accText" value holds the account number after the first colon, so "X:123"
            // gives "123"; a value without a colon throws here, is caught below and only logged,
            // and the screen stays open.
            try {
                Map<String, Object> itemMap = (Map<String, Object>) accounts.get(position);
                String accNumber = ((String) itemMap.get("accText")).split(":")[1];
                TradeLog.log("--accNumber-->>"+accNumber);

                initTraderInfo.saveAccount(instance, accNumber);

                // Result code 200 with State "Success" tells the caller that an account was picked
                // and saved.
                Intent intent = new Intent();
                Bundle extras = new Bundle();
                extras.putString("State", "Success");
                intent.putExtras(extras);
                AccManageActiv.this.setResult(200, intent);
                AccManageActiv.this.finish();
            } catch (Exception e) {
                TradeLog.log("--Exception-kestrel--e="+ e.toString());
                e.printStackTrace();
            }
        }
    };

    /**
     * Rebuilds the adapter on each call, and the tag tells AccAdapter how to draw rows; only in
     * cancelTag mode does the list get touch focus and the listener that picks an account.
     */
    private void loadAccounts(String accInfoTag) {
        columnNames = new String[]{"traderName", "departName",
                "accText", "tradeId", "qsspash", "loginType", "authType"};
        AccAdapter adapter = new AccAdapter(instance, accInfoTag, accounts,
                getElementID("xct_lthj_userlogin_items", "layout"),
                columnNames, viewIds);
        // Row background and name text color come from the current skin's resources, not from the
        // activity's own.
        Map<Integer, Drawable> itemBackground = new HashMap<Integer, Drawable>();
        itemBackground.put(getElementID("xct_lthj_userlogin_items_rootllayout", "id"),
                resources.getDrawable(getElementID("xct_lthj_skin_draw_allaccmanager_lview_itembg", "drawable", false)));
        Map<Integer, Integer> itemTextColor = new HashMap<Integer, Integer>();
        itemTextColor.put(getElementID("xct_lthj_user_traderName", "id"),
                resources.getColor(getElementID("xct_lthj_skin_color_font_white", "color", false)));
        adapter.getTracker().setBackgrounds(itemBackground);
        adapter.getTracker().setTextColors(itemTextColor);
        accountList.setAdapter(adapter);
        if (cancelTag.equals(accInfoTag)) {
            accountList.setFocusableInTouchMode(true);
            accountList.setOnItemClickListener(itemClickListener);
        }

    }

    private List loadAccountList() {
        return accountData.getAccounts();
    }


    public void initView() {
        accountNumberText = (TextView) this
                .findViewById(getElementID("xct_lthj_complete_usermanager_tv_accountnumber", "id"));
        changeAccountLayout = (LinearLayout) this
                .findViewById(getElementID("xct_lthj_complete_usermanager_btn_changeaccount", "id"));
        changeAccountLayout.setOnClickListener(this);
        // The session account name is only a first value; onResume replaces it with "xctAcc" from
        // the stored map when that map has entries.
        if (TradeSession.accountName != null) {
            accountNumberText.setText(TradeSession.accountName);
        }



        rootLayout = (LinearLayout) this
                .findViewById(getElementID("xct_lthj_id_accmanage_rootrlayout", "id"));
        titleLayout = (MTTitleRLayout) this
                .findViewById(getElementID("xct_lthj_mt_id_title_rlayout", "id"));
        initTitleBar();
        selectTradeLayout = (LinearLayout) this
                .findViewById(getElementID("xct_lthj_id_accmanage_selecttrade_llayout", "id"));
        defaultbg = (RelativeLayout) this
                .findViewById(getElementID("xct_lthj_usermanager_default_bg", "id"));

        defaultTipText = (TextView) this
                .findViewById(getElementID("xct_lthj_usermanager_default_tip_text",
                        "id"));
        selectTraderButton = (Button) this
                .findViewById(getElementID("xct_lthj_selectTrader", "id"));
        selectTraderButton.setOnClickListener(this);

        // mode comes from the "key" extra; a value other than these two leaves the button's text
        // and tag as the layout defines them.
        if (mode.equals("changeAcc")) {
            selectTraderButton.setText("注销此账号");
            selectTraderButton.setTag(cancelTag);
            editButton.setVisibility(View.GONE);
        } else if (mode.equals("historyUsers")) {
            selectTraderButton.setText("选择券商");
            selectTraderButton.setTag(selectTag);
            editButton.setVisibility(View.VISIBLE);
        }
        accountList = (ListView) this
                .findViewById(getElementID("xct_lthj_list_view", "id"));
        accounts = loadAccountList();
        // An empty store shows the default background in place of the list, and no adapter is set.
        if (accounts.size() <= 0) {
            defaultbg.setVisibility(View.VISIBLE);
        } else {
            loadAccounts(cancelTag);
            defaultbg.setVisibility(View.GONE);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // data is null when the started screen finishes without setting a result, for example
        // after the back key.
        if (null == data) {
            return;
        }
        switch (requestCode) {
            case Request_SelectTrade_100:
                Bundle bundle = data.getExtras();
                if (null != bundle) {
                    String State = bundle.getString("State");
                    // Only a State of "Success" forwards the intent unchanged under code 100 and
                    // closes this screen too; any other answer keeps it open.
                    if (!TextUtils.isEmpty(State) && "Success".equals(State)) {
                        setResult(Request_SelectTrade_100, data);
                        finish();
                    }
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        if (v == actionButton) {

        } else if (v == editButton) {
            // The button text doubles as the edit-state flag: "编辑" redraws the rows with
            // selectTag, while "完成" re-reads the accounts from AccountStore and rebinds them in
            // cancelTag mode.
            if (editButton.getText().equals("编辑")) {
                editButton.setText("完成");
                loadAccounts(selectTag);
            } else if (editButton.getText().equals("完成")) {
                accounts = loadAccountList();
                editButton.setText("编辑");
                loadAccounts(cancelTag);
            }
        } else if (v == selectTraderButton) {
            // The tag is the same String instance set in initView, and toString on a String
            // returns itself, so the identity check selects the mode; cancelTag signs out through
            // DialogTool and closes the screen.
            if (selectTraderButton.getTag().toString() == cancelTag) {
                dialogTool.closeApp();
                finish();
            } else if (selectTraderButton.getTag().toString() == selectTag) {
                // 去选择券商, 结果在onActivityResult中处理
                Intent intent = new Intent();
                intent.setClass(instance, TraderSelectActiv.class);
                startActivityForResult(intent, Request_SelectTrade_100);
            }
        } else if (v == changeAccountLayout) {
            // Opens the login screen with flag "changeaccount" without waiting for a result, so
            // this screen stays underneath it.
            Intent intent = new Intent();
            intent.setClass(this, CompleteXCTUserLogin.class);
            intent.putExtra("flag", "changeaccount");
            startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature has to be requested before setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(getElementID("xct_lthj_userlogin_portrait","layout"));
        instance = this;
        // The launching intent must carry extras with a "key" string, because initView branches on
        // it.
        mode = (String) getIntent().getExtras().get("key");
        context = SkinManagerObservable.getInstance().getCurrentContext();
        resources = SkinManagerObservable.getInstance().getCurrentContext()
                .getResources();
        accountData = new AccountStore(instance);
        dialogTool = new DialogTool(instance);
        initTraderInfo = new TraderInfoManager();
        initView();
        updateUI(SkinManagerObservable.getInstance().getCurrentContext());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers this screen as the app's current activity each time it comes to the front.
        AppConfig.currentActivity = this;
        // 读取账户数据
        AccountStore reader = new AccountStore(this);
        try {
            // Read failures are only printed, and the text then keeps whatever initView set.
            Map<String, String> map = reader.readAccountMap();
            if (map != null && map.size() > 0) {
                accountNumberText.setText(map.get("xctAcc"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
