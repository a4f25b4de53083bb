/*
 * Shows a stock watchlist through a fragment and, when the signed-in user's own list comes back
 * empty, fills a pull-to-refresh list with pages of recently bought stocks plus a footer button
 * that adds them all. onCreate wires the views, registers a refresh broadcast and calls
 * getNetInfos. That sync passes the parsed watchlist to watchFragment, and on an empty result for
 * the own account it attaches adapterStock and calls getNetPaginationInfos. The "more" header
 * control, pull-to-refresh and the pagination callback share pageNo, isLoadingMore and
 * pageLastBuyPojo. The footer button's tag is written by each page response and decides what the
 * next tap on it does.
 */
package com.fenlelin.android.activity.update;

import android.annotation.SuppressLint;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenrador.magicviews.views.MagicTextView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.fenlelin.android.Interface.IListener;
import com.fenlelin.android.R;
import com.fenlelin.android.activity.BaseActivity;
import com.fenlelin.android.activity.MainActivity;
import com.fenlelin.android.adapter.update.S_StockListByAdapter;
import com.fenlelin.android.constants.update.IConstantUtil;
import com.fenlelin.android.db.Configuration;
import com.fenlelin.android.db.FenlelinApplication;
import com.fenlelin.android.fragment.update.S_WatchListFragment;
import com.fenlelin.android.json.JsonUtil;
import com.fenlelin.android.model.JumpActivityUtil;
import com.fenlelin.android.model.update.S_JumpActivityUtil;
import com.fenlelin.android.pojo.update.S_HomePageLastBuyPojo;
import com.fenlelin.android.pojo.update.S_WatchlistPojo;
import com.fenlelin.android.util.ReceiverUtil;
import com.fenlelin.android.util.update.S_FerrisTask;
import com.fenlelin.android.util.update.S_HttpMode;
import com.fenlelin.android.util.update.S_HttpUtils;
import com.fenlelin.android.util.update.S_ToastUtils;
import com.fenlelin.android.view.ToastInfo;
import com.fenlelin.android.view.update.WindmillHeader;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class S_WatchListActivity extends BaseActivity implements View.OnClickListener,
        IListener.addStockListener, IListener.addStockSetResPointListener, AdapterView.OnItemClickListener {
    private S_WatchListFragment watchFragment;
    private Intent intent;
    /**
     * Read from the "isSelf" extra, defaulting to 1; 0 hides the search icon, and any value other
     * than 1 shows contentImg instead of the recommendation list when the watchlist is empty.
     */
    private int isSelf;
    /**
     * Token sent with the watchlist sync; the pagination request uses the token stored in
     * Configuration instead.
     */
    private String masterToken;
    private Gson gson = new Gson();
    private View contentImg;
    private View angryIcon;
    private Button angryBtn;
    private PtrClassicFrameLayout ptr;
    private MagicTextView stockText;
    private ListView list;
    /**
     * Backing list handed to adapterStock and refilled in place, so notifyDataSetChanged sees each
     * page; because of the list header, element i is shown at list position i + 1.
     */
    private List<S_HomePageLastBuyPojo> pageLastBuyPojo;
    private S_StockListByAdapter adapterStock;
    private View layoutMore;
    private ImageView moreImg;
    private Animation operatingAnim;
    /**
     * Number of the page the next pagination request asks for; a successful response advances it,
     * so after page 1 loads it holds 2.
     */
    private int pageNo = 1;
    /**
     * Set by loadMoreInfo and cleared by both pagination callbacks, so repeated taps on the "more"
     * control cannot start overlapping loads.
     */
    private boolean isLoadingMore = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.s_activity_watchlist);
        intent = getIntent();
        // A missing extra counts as the user's own watchlist.
        isSelf = intent.getIntExtra("isSelf", 1);
        masterToken = intent.getStringExtra("token");
        if (isSelf == 0) {
            findViewById(R.id.img_search).setVisibility(View.GONE);
        }
        findViewById(R.id.img_back).setOnClickListener(this);
        findViewById(R.id.img_search).setOnClickListener(this);

        findViewById(R.id.item1).setOnClickListener(this);
        findViewById(R.id.item2).setOnClickListener(this);
        findViewById(R.id.item3).setOnClickListener(this);
        contentImg = findViewById(R.id.contentImg);
        ImageView itemImg1 = (ImageView) findViewById(R.id.itemImg1);
        ImageView itemImg2 = (ImageView) findViewById(R.id.itemImg2);
        ImageView itemImg3 = (ImageView) findViewById(R.id.itemImg3);
        // Listens for the hold-position refresh action handled by receiver; onDestroy unregisters
        // it.
        ReceiverUtil.registerReceiver1(mContext, receiver,
                "action_hold_position_date_reflash");
        watchFragment = new S_WatchListFragment();
        // The three images act as sort indicators for the fragment; taps on item1 to item3 reach
        // it through onClick and changeOrder.
        watchFragment.setImageView(itemImg1, itemImg2, itemImg3, isSelf);
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(R.id.contentLayout, watchFragment); // 添加Fragment
        fragmentTransaction.commit();
        // First watchlist sync; list gets no adapter until a sync reports an empty watchlist for
        // the own account.
        getNetInfos();

        pageLastBuyPojo = new ArrayList<S_HomePageLastBuyPojo>();
        list = (ListView) findViewById(R.id.list);
        list.setOnItemClickListener(this);
        adapterStock = new S_StockListByAdapter(this, this, this, pageLastBuyPojo);
        operatingAnim = AnimationUtils.loadAnimation(this, R.anim.s_stock_tip);
        LinearInterpolator lin = new LinearInterpolator();
        operatingAnim.setInterpolator(lin);
        ptr = (PtrClassicFrameLayout) findViewById(R.id.ptr_main);
        // With pull-to-refresh off, the refresh starts when the user releases the pull rather than
        // as soon as the distance is reached.
        ptr.setPullToRefresh(false);
        ptr.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                // Re-requests the page already on screen: the last successful load left pageNo one
                // past it, so stepping back and resyncing reloads that page when the watchlist is
                // empty. Example: after page 1, pageNo is 2, a pull sets it to 1, and the reload
                // returns it to 2; httpOnFailure in getNetInfos adds the 1 back if the sync fails.
                pageNo--;
                getNetInfos();
            }
        });
        WindmillHeader header = new WindmillHeader(this);
        ptr.setHeaderView(header);
        ptr.addPtrUIHandler(header);

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Header row carrying stockText and the "more" control; as a ListView header it occupies
        // position 0.
        View heandView = inflater.inflate(R.layout.s_item_main_mode_group_stock_two, null);
        stockText = (MagicTextView) heandView.findViewById(R.id.stockText);
        list.addHeaderView(heandView);
        moreImg = (ImageView) heandView.findViewById(R.id.moreImg);
        layoutMore = heandView.findViewById(R.id.layoutMore);
        layoutMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadMoreInfo();
            }
        });
        View footerView = inflater.inflate(R.layout.s_item_main_mode_bot_stock, null);
        list.addFooterView(footerView);
        angryIcon = footerView.findViewById(R.id.angry_icon);
        angryBtn = (Button) footerView.findViewById(R.id.angry_btn);
        angryBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The tag stays null until a page response sets it, so taps before the first page
                // arrives are ignored.
                if (v.getTag() == null) {
                    return;
                }
                // Tag "1" means real stocks are listed and they are added in one go; "0" means
                // only the empty placeholder is shown, so the portfolio list opens instead.
                if (Integer.parseInt(v.getTag().toString()) == 1) {
                    adapterStock.notifyState(1);
                    // changeAddBtn makes the button unclickable before addAllStocks runs;
                    // loadMoreInfo's result step makes it clickable again.
                    changeAddBtn();
                    stockText.setText("已成功添加自选,下拉刷新出现");
                    adapterStock.addAllStocks();
                } else {
                    S_JumpActivityUtil.showNormalActivity(S_WatchListActivity.this,
                            S_ProtfolioListActivity.class);
                }
            }
        });
        adapterStock.setViewPoint(null);
    }

    /**
     * 加载更多
     */
    private void loadMoreInfo() {
        // A load already in flight makes further taps no-ops until a pagination callback clears
        // the flag.
        if (isLoadingMore) {
            return;
        }
        isLoadingMore = true;
        setLoadState(true);
        S_HttpMode.settingMobileAddUserOpLog(this, 900005);
        // The task's runing step only sleeps for one second and returns null; the loading
        // animation started above keeps spinning through that wait and the request that follows.
        S_FerrisTask ferrisTask = new S_FerrisTask(new IConstantUtil.FerrisTaskListem() {
            @Override
            public Object runing() {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            @SuppressLint("NewApi")
            public void result(Object result) {
                // Adapter state and drawables are reset, and angryBtn re-enabled, before the next
                // page is requested, so a footer locked after "add all" works again for the new
                // page.
                adapterStock.notifyState(0);
                adapterStock.resetDrawable();
                angryBtn.setClickable(true);
                getNetPaginationInfos();
            }
        });
        ferrisTask.Execute();
    }

    private void getNetPaginationInfos() {
        try {
            JSONObject obj = new JSONObject();
            obj.put("pageNo", pageNo);
            // Page size 4; the same number is the threshold for spotting the last page below.
            obj.put("pageSize", 4);
            String token = Configuration.getInstance(FenlelinApplication.getContext()).getUserToken();

            S_HttpUtils.httpGetInfo("MobileGetHomePageLastBuyPagination", obj.toString(),
                    token,
                    new S_HttpUtils.OnHttpResult() {
                        @Override
                        public void httpOnSuccess(ResponseInfo<String> responseInfo) {
                            System.out.println("objResult-==" + responseInfo.result);
                            // The activity may have closed before the response arrives, so the UI
                            // is touched only while it is valid; isLoadingMore is cleared either
                            // way.
                            if (isContextValid(S_WatchListActivity.this)) {
                                if (responseInfo.result != null) {
                                    if (JsonUtil.getReturnType(responseInfo.result).equals(
                                            "SUCCESS")) {
                                        String result = JsonUtil
                                                .getReturnCode(responseInfo.result);
                                        try {
                                            JSONObject obj = new JSONObject(result);
                                            JSONArray array = obj
                                                    .optJSONArray("homePageLastBuyList");
                                            // Each page replaces the previous one instead of being
                                            // appended, so at most one page of stocks is shown.
                                            pageLastBuyPojo.clear();
                                            if (array != null) {
                                                for (int i = 0; i < array.length(); i++) {
                                                    S_HomePageLastBuyPojo pojo = new S_HomePageLastBuyPojo();
                                                    JSONObject obj2 = array.optJSONObject(i);
                                                    pojo.stockName = obj2.optString("stockName");
                                                    pojo.fullSymbol = obj2
                                                            .optString("fullSymbol");
                                                    pojo.stockSymbol = obj2
                                                            .optString("stockSymbol");
                                                    // viewType 0 marks a real stock row; 1 and 2 mark
                                                    // placeholder rows added elsewhere in this class.
                                                    pojo.viewType = 0;
                                                    pageLastBuyPojo.add(pojo);
                                                }
                                            }
                                            // An empty page becomes a single viewType 1 row, and
                                            // the footer switches to tag "0" so its next tap opens
                                            // the portfolio list.
                                            if (pageLastBuyPojo.size() == 0) {
                                                S_HomePageLastBuyPojo pojoNull = new S_HomePageLastBuyPojo();
                                                pojoNull.viewType = 1;
                                                pageLastBuyPojo.add(pojoNull);
                                                angryBtn.setBackgroundResource(R.drawable.s_blue_shape_bg);
                                                angryBtn.setText("查看牛人实盘");
                                                angryBtn.setTag("0");
                                                angryIcon.setVisibility(View.GONE);
                                            } else {
                                                angryBtn.setBackgroundResource(R.drawable.s_red_shape_bg);
                                                angryBtn.setText("一键加入自选");
                                                angryBtn.setTag("1");
                                                angryIcon.setVisibility(View.VISIBLE);
                                            }
                                            // Parse errors are swallowed here, so the list keeps
                                            // whatever rows were added before the failure and
                                            // loading still ends below.
                                            adapterStock.notifyDataSetChanged();
                                        } catch (Exception e) {
                                        }
                                        setLoadState(false);
                                        // Wraps paging back to the start when a page other than
                                        // the first is short. Example: page 3 returns 2 rows,
                                        // pageNo becomes 0 then 1, so the next tap loads page 1. A
                                        // short page 1 still moves pageNo to 2.
                                        if (pageNo != 1 && pageLastBuyPojo.size() < 4) {
                                            pageNo = 0;
                                        }
                                        pageNo++;
                                    } else {
                                        // A response that is not SUCCESS stops the animation but
                                        // leaves pageNo unchanged, so the same page is asked for
                                        // next time.
                                        setLoadState(false);
                                    }
                                } else {
                                    S_ToastUtils.toast(
                                            "服务器连接失败,请重试!!!", S_WatchListActivity.this);
                                }
                                ptr.refreshComplete();
                            }
                            isLoadingMore = false;
                        }

                        @Override
                        public void httpOnStart() {

                        }

                        @Override
                        public void httpOnLoading(long total, long current, boolean isUploading) {

                        }

                        @Override
                        public void httpOnFailure(HttpException error, String msg) {
                            // A network failure leaves pageNo unchanged and re-enables the "more"
                            // control and pull-to-refresh.
                            setLoadState(false);
                            isLoadingMore = false;
                            ptr.refreshComplete();
                        }
                    });
        } catch (Exception e) {
        }
    }

    /**
     * 设置加载状态
     */
    private void setLoadState(boolean isLoad) {
        // The "more" control cannot be clicked while a load runs, and its icon spins only for that
        // time.
        layoutMore.setClickable(!isLoad);
        if (isLoad) {
            moreImg.startAnimation(operatingAnim);
        } else {
            moreImg.clearAnimation();
        }
    }

    /**
     * Called through the listener the activity passes to S_StockListByAdapter in its constructor,
     * once adding stocks has finished.
     */
    @Override
    public void onAddFinish() {
        changeAddBtn();
    }

    /**
     * Locks the footer button in its "added" look; only loadMoreInfo's result step makes it
     * clickable again.
     */
    private void changeAddBtn() {
        angryBtn.setBackgroundResource(R.drawable.s_blue_shape_bg);
        angryBtn.setText("已加入自选关注");
        angryIcon.setVisibility(View.GONE);
        angryBtn.setClickable(false);
    }

    /**
     * Listener callback after a single stock is added: updates the header text and logs the action
     * with its code.
     */
    @Override
    public void onAddOneFinish() {
        stockText.setText("已成功添加自选,下拉刷新出现");
        S_HttpMode.settingMobileAddUserOpLog(this, 900003);
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {
        // Position 0 is the header view, so list positions are shifted by one when indexing
        // pageLastBuyPojo.
        if (position != 0) {
            // MainActivity.isFinshLoadData is a static flag; until it is true, a tap only shows a
            // wait message instead of opening the stock page.
            if (MainActivity.isFinshLoadData) {
                S_HomePageLastBuyPojo pojo = pageLastBuyPojo.get(position - 1);
                JumpActivityUtil.showSecurityActivity(this, pojo.stockName, pojo.fullSymbol, 1);
                S_HttpMode.settingMobileAddUserOpLog(this, 900004);
            } else {
                ToastInfo.toastInfo("正在加载行情数据,请稍等", 1, this);
            }
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        unregisterReceiver(receiver);
    }

    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A refresh broadcast triggers a full resync of the watchlist and resets the
            // fragment's sort images.
            if (intent.getAction().equals("action_hold_position_date_reflash")) {
                getNetInfos();
                watchFragment.initImg();
            }
        }
    };

    /**
     * 获取自选信息
     */
    private void getNetInfos() {
        try {
            JSONObject object = new JSONObject();
            // Every sync sends the same fixed clientFromDate value.
            object.put("clientFromDate", "2000-01-01 00:00:01");
            S_HttpUtils.httpGetInfo("MobileSyncSelfStock", object.toString(), masterToken,
                    new S_HttpUtils.OnHttpResult() {
                        @Override
                        public void httpOnSuccess(ResponseInfo<String> responseInfo) {
                            if (isContextValid(mContext)) {
                                if (responseInfo.result != null) {
                                    System.out.println("result--" + responseInfo.result);
                                    if (JsonUtil.getReturnType(responseInfo.result).equals(
                                            "SUCCESS")) {
                                        String result = JsonUtil
                                                .getReturnCode(responseInfo.result);
                                        // rsTemp stays null when the response cannot be parsed,
                                        // and the fragment receives that null too, which the check
                                        // below treats as an empty watchlist.
                                        List<S_WatchlistPojo> rsTemp = null;
                                        try {
                                            JSONObject jsonObject = new JSONObject(result);
                                            String watchList = jsonObject
                                                    .optString("watchListEntities");
                                            Type type = new TypeToken<ArrayList<S_WatchlistPojo>>() {
                                            }.getType();
                                            rsTemp = gson.fromJson(watchList, type);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                        // The fragment always gets the result first; then any pull
                                        // refresh in progress is ended.
                                        watchFragment.getDateifos(rsTemp);
                                        ptr.refreshComplete();
                                        if (rsTemp == null || rsTemp.size() == 0) {
                                            if (isSelf == 1) {
                                                // The adapter is attached only on the first empty
                                                // result, with a viewType 2 placeholder row; the
                                                // page request that follows clears pageLastBuyPojo,
                                                // so a successful page replaces that row.
                                                if (list.getAdapter() == null) {
                                                    S_HomePageLastBuyPojo pojoNull = new S_HomePageLastBuyPojo();
                                                    pojoNull.viewType = 2;
                                                    pageLastBuyPojo.add(pojoNull);
                                                    list.setAdapter(adapterStock);
                                                }
                                                getNetPaginationInfos();
                                                contentImg.setVisibility(View.GONE);
                                            } else {
                                                contentImg.setVisibility(View.VISIBLE);
                                            }
                                        } else {
                                            // A non-empty watchlist hides both the empty image and
                                            // the whole recommendation list.
                                            contentImg.setVisibility(View.GONE);
                                            ptr.setVisibility(View.GONE);
                                        }
                                    }
                                } else {
                                    S_ToastUtils.toast(
                                            "服务器连接失败,请重试!!!", mContext);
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
                            // Undoes the decrement from onRefreshBegin, so a failed pull refresh
                            // leaves pageNo where it was.
                            if (ptr.isRefreshing()) {
                                pageNo++;
                                ptr.refreshComplete();
                            }
                        }
                    });
        } catch (Exception e) {
        }
    }

    @Override
    public void onClick(View v) {
        // BaseActivity gets the click first; the switch then handles this screen's own views.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.img_back:
                onBackPressed();
                break;
            case R.id.img_search:
                S_HttpMode.settingMobileAddUserOpLog(mContext, 1578);
                toSearchScurityActivity();
                break;
            case R.id.item1:
                // The sort choices 1, 2 and 3 map to item1, item2 and item3 and are applied by the
                // fragment.
                watchFragment.changeOrder(1);
                break;
            case R.id.item2:
                watchFragment.changeOrder(2);
                break;
            case R.id.item3:
                watchFragment.changeOrder(3);
                break;

            default:
                break;
        }
    }

    /**
     * 搜索股票
     *
     */
    private void toSearchScurityActivity() {
        JumpActivityUtil.showSearchScurityActivity(mContext, 1);
    }
}
