/*
 * Builds the list of account types the broker allows from the session's comma-separated type
 * string and stores the one the user picks. initView fills typeItems for the list and, in the same
 * order, TradeSession's accTypeEntries, so a row position indexes the full entry string.
 * selectAccType saves the choice. It then returns at once when the broker has no login methods, or
 * otherwise opens AuthTypeSelectActiv and forwards that screen's successful result. When no entry
 * is usable, a built-in funds-account entry is chosen without waiting for a tap.
 */
package norvevia.exch.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cyvodor.stock.trade.AppConfig;
import com.cyvodor.stock.trade.AuthWayLoader;
import com.cyvodor.stock.trade.NumberFormatter;
import com.cyvodor.stock.trade.PrefStore;
import com.cyvodor.stock.trade.TradeLog;
import com.cyvodor.stock.trade.TradeSession;
import com.cyvodor.stock.trade.TraderInfoManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import norvevia.adapter.LthjSimpleAdapter;
import norvevia.myview.MTTitleRLayout;
import norvevia.skin.MainActivity;
import norvevia.skin.SkinManagerObservable;
import norvevia.util.DialogTool;

public class AccTypeSelectActiv extends MainActivity {

    private ListView typeList;
    private MTTitleRLayout titleLayout;
    public DialogTool dialogTool;
    public TraderInfoManager initTraderInfo;
    public static final int Request_SelectDepart_100 = 100;


    private void initTitleBar() {
        titleLayout.setMainTitleText("选择账户类型");
    }

    private List typeItems;

    public void initView() {
        typeItems = new ArrayList();

        // Reset on every initView so the stored entries stay aligned with typeItems, because list
        // positions index this vector.
        TradeSession.getInstance().accTypeEntries = new Vector();
        String s = TradeSession.getInstance().accTypeListStr;
        TradeLog.log("********accTypeList****"+s);
        Vector v = NumberFormatter.split(s, ',');
        for (int i = 0; i < v.size(); i++) {

            String typeString = ((String) v.elementAt(i)).trim();
            if (typeString.length() < 2) {
                continue;
            }

            Vector vv = NumberFormatter.split(typeString, ':');
            // Only the first colon-separated field is shown as the row label.
            String accName = (String) vv.elementAt(0);

            int n = typeString.length();
            // The second-to-last character is the flag, and only "1" keeps the entry. An entry
            // shorter than two characters is skipped above.
            String atsType = typeString.substring(n - 2, n - 1);
            // For "A:B:10", n is 6 and substring(4, 5) is "1", so that entry is kept.
            if ("1".equals(atsType)) {
                Map<String, String> map = new HashMap<String, String>();
                map.put("items", accName);
                typeItems.add(map);
                TradeSession.getInstance().accTypeEntries.add(typeString);
            }
        }
        // If nothing passes the filter, a fixed entry is added and selected straight away from
        // within onCreate, before the adapter is set, so the screen may finish or move on without
        // showing a list.
        if(typeItems.size()<1){

             TradeSession.getInstance().selectedAccType= "资金帐户:资金:Z:1:2";
             TradeSession.getInstance().accTypeEntries.add(TradeSession.getInstance().selectedAccType);
          selectAccType(0);

        }
    }

    public AdapterView.OnItemClickListener traderItemClick = new AdapterView.OnItemClickListener() {

        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // The position maps straight into accTypeEntries because both lists were filled
            // together.
            selectAccType(position);
        }

    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (null == data) {
            return;
        }
        switch (requestCode) {
            // Request code 100 matches the result code of AuthTypeSelectActiv's success; a
            // "Success" State is passed back unchanged under the same code and this screen closes.
            case Request_SelectDepart_100:
            	Bundle bundle = data.getExtras();
                if (null != bundle) {
                    String State = bundle.getString("State");
                    if (!TextUtils.isEmpty(State) && "Success".equals(State)) {
                        setResult(Request_SelectDepart_100, data);
                        AccTypeSelectActiv.this.finish();
                    }
                }
                break;

            default:
                break;
        }
    }
    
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
        typeList = (ListView) this.findViewById(getElementID(
                "xct_lthj_accType_list", "id"));
        // initView must run before the adapter is built, because it creates the typeItems list the
        // adapter shows.
        initView();
        LthjSimpleAdapter adapter = new LthjSimpleAdapter(this, typeItems,
                getElementID("xct_lthj_select_child", "layout"),
                new String[]{"items"}, new int[]{getElementID(
                "xct_lthj_items", "id")}, null);
        typeList.setAdapter(adapter);
        typeList.setOnItemClickListener(traderItemClick);
        this.updateUI(SkinManagerObservable.getInstance().getCurrentContext());

    }

    public void selectAccType(int itemId) {
        // Throws for a position past the stored entries; list taps and the fallback pass only
        // existing positions.
        TradeSession.getInstance().selectedAccType = (String) TradeSession.getInstance().accTypeEntries
                .get(itemId);
        initTraderInfo.saveTraderType(AccTypeSelectActiv.this, 1);
        //保存所选账户类型: 资金、沪A etc.
        String selectedAccType = TradeSession.getInstance().selectedAccType;
        // The first match in this order decides the stored "s_account" value, and an entry naming
        // none of these leaves the previous value in place.
        if (selectedAccType.contains("资金")) {
            PrefStore.save(AccTypeSelectActiv.this, "s_account", "s_account_zj");
        } else if (selectedAccType.contains("沪A")) {
            PrefStore.save(AccTypeSelectActiv.this, "s_account", "s_account_ha");
        } else if (selectedAccType.contains("沪B")) {
            PrefStore.save(AccTypeSelectActiv.this, "s_account", "s_account_hb");
        } else if (selectedAccType.contains("深A")) {
            PrefStore.save(AccTypeSelectActiv.this, "s_account", "s_account_sa");
        } else if (selectedAccType.contains("深B")) {
            PrefStore.save(AccTypeSelectActiv.this, "s_account", "s_account_sb");
        }

        AuthWayLoader wayLoader = new AuthWayLoader();
        // When the broker has no login methods, this screen returns its result itself instead of
        // opening AuthTypeSelectActiv.
        int count = wayLoader.countAuthWays(TradeSession.getInstance().brokerId);
        if (count <= 0) {
            // A transfer-login caller gets result 250 with the full entry string under
            // "MT_AccTypeSelect".
            if (getIntent().getBooleanExtra("mt_transfer_login", false)) {
                Intent intent = new Intent();
                intent.putExtra("MT_AccTypeSelect", TradeSession.getInstance().selectedAccType);
                setResult(250, intent);
            } else {
                Intent intent = new Intent();
                Bundle extras = null;
                boolean isFirst = false;
                // pendingExtras is taken once and cleared, so later screens start with fresh
                // extras; when isFirst is set, the login screen is opened with them and the same
                // intent is also returned to the caller.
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
                    intent.setClass(AccTypeSelectActiv.this, TradeLoginActiv.class);
                    startActivity(intent);

                    setResult(Request_SelectDepart_100, intent);
                } else {
                    extras.putString("State", "Success");
                    intent.putExtras(extras);
                    setResult(Request_SelectDepart_100, intent);
                }
            }
            AccTypeSelectActiv.this.finish();
        } else {
            Intent intent = new Intent(AccTypeSelectActiv.this, AuthTypeSelectActiv.class);

            startActivityForResult(intent, Request_SelectDepart_100);
        }
    }

    @Override
    protected void onResume() {
        // Marks this screen as the session's current activity on each resume, before the
        // superclass call.
        TradeSession.getInstance().currentActivity = AccTypeSelectActiv.this;
        super.onResume();
    }

    @Override
    public void updateUI(Context context) {
        setElementSkin(context, titleLayout, "xct_lthj_skin_draw_title_back",
                "drawable", 0);
    }

}
