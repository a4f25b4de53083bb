/*
 * Lists the login verification methods the selected broker supports and records the one picked.
 * initView asks AuthWayLoader for the broker's methods, and the callback appends one row map, with
 * a display name and a numeric code, for each reported method. The adapter built in onCreate shows
 * that same list. selectAccType stores "code:name" in TradeSession, saves it through
 * TraderInfoManager and returns result 100, or 250 for a transfer-login caller, before finishing.
 * If no method is reported, a "-1" entry is picked without user input.
 */
package norvevia.exch.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvodor.stock.trade.AppConfig;
import com.cyvodor.stock.trade.AuthCallback;
import com.cyvodor.stock.trade.AuthWayLoader;
import com.cyvodor.stock.trade.TradeSession;
import com.cyvodor.stock.trade.TraderInfoManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import norvevia.adapter.LthjSimpleAdapter;
import norvevia.myview.MTTitleRLayout;
import norvevia.skin.MainActivity;
import norvevia.skin.SkinManagerObservable;
import norvevia.util.DialogTool;

public class AuthTypeSelectActiv extends MainActivity {

    private ListView authList;
    private MTTitleRLayout titleLayout;
    private TextView remarkText;
    public DialogTool dialogTool;
    public TraderInfoManager initTraderInfo;

    private void initTitleBar() {
        titleLayout.setMainTitleText("选择登录类型");
    }

    /**
     * Row maps with "items" as the label and "code" as the method number; the adapter wraps this
     * same list, so the rows the callback adds are the rows it shows.
     */
    List authItems;

    public void initView() {
        authItems = new ArrayList();
        AuthWayLoader loader = new AuthWayLoader();
        loader.loadAuthWays(TradeSession.getInstance().brokerId,
                new AuthCallback() {

                    private boolean supportAuthCode = false;

                    // Codes used here: dynamic password 3, SMS 4, communication password 5 and
                    // verification code 2; each reported method adds one row.
                    public boolean onDynamicPass() {
                        Map<String, String> map = new HashMap<String, String>();
                        map.put("items", "动态口令");
                        map.put("code", "3");
                        authItems.add(map);
                        return false;
                    }

                    public boolean onSmsPass() {
                        Map<String, String> map = new HashMap<String, String>();
                        map.put("items", "短信口令");
                        map.put("code", "4");
                        authItems.add(map);
                        return false;
                    }

                    public boolean onCommPass() {
                        Map<String, String> map = new HashMap<String, String>();
                        map.put("items", "通信口令");
                        map.put("code", "5");
                        authItems.add(map);
                        return false;
                    }

                    // The exchange-password method adds no row, so it is not offered on this
                    // screen.
                    public boolean onExchPass() {
                        return false;
                    }

                    public boolean onAuthCode() {
                        Map<String, String> map = new HashMap<String, String>();
                        map.put("items", "验证码");
                        map.put("code", "2");
                        authItems.add(map);
                        return false;
                    }

                    // Runs once the loader has reported its methods; with none reported, the
                    // choice is made automatically and the screen finishes.
                    public void onFinish() {
                        if (authItems.size() < 1) {
                            selectAccType("-1", "无需选择登录类型");
                        }
                    }
                });
    }

    public AdapterView.OnItemClickListener traderItemClick = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // The tapped row's map supplies both the code and the label that go into the session.
            LthjSimpleAdapter adapter = (LthjSimpleAdapter) parent.getAdapter();
            Map<String, String> map = (Map<String, String>) adapter
                    .getItem(position);
            String CodeString = map.get("code");
            String qs = map.get("items");
            selectAccType(CodeString, qs);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(getElementID("xct_lthj_acctype_portrait",
                "layout"));

        dialogTool = new DialogTool(this);
        initTraderInfo = new TraderInfoManager();

        titleLayout = (MTTitleRLayout) this
                .findViewById(getElementID("xct_lthj_mt_id_title_rlayout",
                        "id"));
        initTitleBar();
        authList = (ListView) this.findViewById(getElementID(
                "xct_lthj_accType_list", "id"));

        remarkText = (TextView) this
                .findViewById(getElementID("xct_lthj_accType_remark", "id"));
        remarkText.setText("备注：请选择登录验证方式。");

        // initView must run before the adapter is made, because it creates authItems.
        initView();
        LthjSimpleAdapter adapter = new LthjSimpleAdapter(this, authItems,
                getElementID("xct_lthj_select_child", "layout"),
                new String[]{"items"}, new int[]{getElementID(
                "xct_lthj_items", "id")}, null);
        authList.setAdapter(adapter);
        authList.setOnItemClickListener(traderItemClick);
        this.updateUI(SkinManagerObservable.getInstance().getCurrentContext());
    }

    public void selectAccType(String code, String authTypeName) {
        // Both branches produce code:name, for example "4:短信口令" for the SMS row or "-1:无需选择登录类型"
        // when nothing is offered.
        if (code.equals("-1")) {
            TradeSession.getInstance().selectedAuthType = "-1" + ":"
                    + authTypeName;
        } else {
            TradeSession.getInstance().selectedAuthType = code + ":"
                    + authTypeName;
        }
        initTraderInfo.saveTraderType(this, 4);
        String selectAuthType = TradeSession.getInstance().selectedAuthType;

        // AccTypeSelectActiv opens this screen with a plain intent, so on that path the
        // transfer-login flag is false and the normal branch runs.
        if (getIntent().getBooleanExtra("mt_transfer_login", false)) {
            Intent intent = new Intent();
            intent.putExtra("MT_AccTypeSelect",
                    TradeSession.getInstance().selectedAccType);
            setResult(250, intent);
        } else {
            Intent intent = new Intent();
            Bundle extras = null;
            boolean isFirst = false;
            // pendingExtras is used once and cleared; when isFirst is set, the login screen is
            // started with those extras and the same intent is also returned.
            if (AppConfig.pendingExtras == null) {
                extras = new Bundle();
            } else {
                extras = AppConfig.pendingExtras;
                isFirst = extras.getBoolean("isFirst", false);
                AppConfig.pendingExtras = null;
            }
            if (isFirst) {
                extras.putString("State", "Success");
                intent.putExtras(extras);
                intent.setClass(AuthTypeSelectActiv.this, TradeLoginActiv.class);
                startActivity(intent);

                // Code 100 with State "Success" is what AccTypeSelectActiv's onActivityResult
                // checks before passing the result on.
                setResult(100, intent);
            } else {
                extras.putString("State", "Success");
                intent.putExtras(extras);
                setResult(100, intent);
            }
        }
        AuthTypeSelectActiv.this.finish();
    }

    @Override
    protected void onResume() {
        // Marks this screen as the session's current activity on each resume, before the
        // superclass call.
        TradeSession.getInstance().currentActivity = AuthTypeSelectActiv.this;
        super.onResume();
    }

    @Override
    public void updateUI(Context context) {
        setElementSkin(context, titleLayout,
                "xct_lthj_skin_draw_title_back", "drawable", 0);
    }

}
