/*
 * Shows a portfolio's current holdings in a sticky-header list with pull-to-refresh. A viewer who
 * is neither subscribed nor the owner instead sees ten masked placeholder rows, blurred, with an
 * info image. Setup runs once, on the first showData call after onCreateView, which comes from
 * onResume or setUserVisibleHint while the fragment is visible. changeState, called from outside,
 * reveals the root view and stores the subscription and owner values that refreshHoldingAndOrder
 * and onItemClick compare with userId. A broadcast with the update action, registered in init and
 * unregistered in onDestroy, runs the same refresh again.
 */
package com.daltafen.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.fenvanix.util.Blurry;
import com.daltafen.model.PortfolioModel;
import com.fenlelin.android.Interface.ICallBack;
import com.fenlelin.android.R;
import com.fenlelin.android.activity.MainActivity;
import com.fenlelin.android.activity.update.S_SingleStockActivity;
import com.fenlelin.android.adapter.update.S_PorBaseAdapter;
import com.fenlelin.android.db.Configuration;
import com.fenlelin.android.model.JumpActivityUtil;
import com.fenlelin.android.model.update.S_JumpActivityUtil;
import com.fenlelin.android.pojo.update.S_BarPojo;
import com.fenlelin.android.pojo.update.S_PorPojo;
import com.fenlelin.android.util.ReceiverUtil;
import com.fenlelin.android.util.update.S_StringUtils;
import com.fenlelin.android.view.ToastInfo;
import com.fenlelin.android.view.update.WindmillHeader;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * 旗下持仓
 */
public class PorDetailFragment02 extends Fragment implements AdapterView.OnItemClickListener{


    private View mRootView = null;
    /**
     * The adapter holds this same list, so it is only filled in place and followed by
     * notifyDataSetChanged, never replaced.
     */
    private ArrayList<S_PorPojo> dateList = new ArrayList<>();
    private S_PorBaseAdapter adapter;
    private Context context;
    private long portfolioId;
    /**
     * True only between onCreateView and the first showData; it guards one-time setup and tells
     * changeState whether the views exist yet.
     */
    private boolean isInit;
    private PtrClassicFrameLayout ptr;
    private StickyListHeadersListView stickyList;
    /**
     * Read only when getViews builds the adapter, so setAdapterisAuthAccount takes effect only if
     * called before the fragment first becomes visible.
     */
    private int isAuthAccount;
    private ImageView imgSubscribe;
    private View loadView;
    private View content = null;
    private View infoImg;
    /**
     * Together with owonId, chooses between real holdings and placeholder rows; both stay 0 until
     * changeState runs.
     */
    private int isSubscribed;
    /**
     * Loaded in init, before the first refresh compares it with owonId.
     */
    private long userId;
    private long owonId;


    /**
     * Each instance keeps its own portfolioId, also stored in its arguments so it survives recreation.
     */
    public static PorDetailFragment02 newInstance(long portfolioId) {
        PorDetailFragment02 porDetailFragment = new PorDetailFragment02();
        porDetailFragment.portfolioId = portfolioId;
        Bundle args = new Bundle();
        args.putLong("portfolioId", portfolioId);
        porDetailFragment.setArguments(args);
        return porDetailFragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The id is read from the arguments here so that a fragment recreated by the system still
        // gets it.
        if (getArguments() != null) {
            portfolioId = getArguments().getLong("portfolioId", portfolioId);
        }
        mRootView = inflater.inflate(R.layout.fragment_por_detail_commen, null);
        // Kept hidden until changeState makes it visible.
        mRootView.setVisibility(View.GONE);
        isInit = true;
        return mRootView;
    }


    @Override
    public void onResume() {
        super.onResume();
        // This covers a visibility hint that arrived before onCreateView, when isInit was still
        // false and showData did nothing.
        if (getUserVisibleHint()) {
            showData();
        }
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
        // unregisterReceiver throws if the receiver was never registered, for example when the
        // fragment is destroyed before showData; that exception is ignored.
        try {
            if (context!=null)
                context.unregisterReceiver(receiver);
        } catch (Exception e) {
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This can run before the view exists; showData then does nothing because isInit is still
        // false.
        if (isVisibleToUser) {
            showData();
        }
    }



    /**
     * getViews must run before init, because the refresh that init starts uses the adapter, list,
     * ptr and content views.
     */
    private void showData() {
        if (isInit) {
            isInit = false;
            context = getActivity();
            getViews();
            init();
        }
    }

    public void setAdapterisAuthAccount(int isAuthAccount) {
        this.isAuthAccount = isAuthAccount;
    }


    private void getViews() {
        imgSubscribe = (ImageView) mRootView.findViewById(R.id.subscribe);
        content = mRootView.findViewById(R.id.content);
        infoImg = mRootView.findViewById(R.id.infoImg);
        loadView = mRootView.findViewById(R.id.loading);
        stickyList = (StickyListHeadersListView) mRootView.findViewById(R.id.list);
        stickyList.setEmptyView(loadView);
        stickyList.setDrawingListUnderStickyHeader(true);
        stickyList.setAreHeadersSticky(true);
        adapter = new S_PorBaseAdapter(context, dateList, null, isAuthAccount);
        stickyList.setAdapter(adapter);
        stickyList.setOnItemClickListener(this);

        //pull to refresh
        ptr = (PtrClassicFrameLayout) mRootView.findViewById(R.id.ptr_main);
        ptr.setPullToRefresh(false);
        ptr.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                // A pull runs the same branch logic; in placeholder mode with rows already present
                // it only ends the refresh.
                refreshHoldingAndOrder();
            }
        });
        WindmillHeader header = new WindmillHeader(getActivity());
        ptr.setHeaderView(header);
        ptr.addPtrUIHandler(header);
    }


    private void init() {
        ReceiverUtil.registerReceiver1(context,receiver,"action_update_portfolio_detail_list_activity");
        userId = Configuration.getInstance(context).getUserId();
        refreshHoldingAndOrder();
    }


    /**
     * Before the first showData this only stores the values, and the refresh in init uses them;
     * afterwards it refreshes right away so the list follows the new state.
     */
    public void changeState(int isSubscribed,long owonId){
        mRootView.setVisibility(View.VISIBLE);
        this.isSubscribed = isSubscribed;
        this.owonId = owonId;
        if (!isInit) {
            refreshHoldingAndOrder();
        }
    }

    private void refreshHoldingAndOrder() {
        // Placeholder branch, taken when isSubscribed is not 1 and the viewer is not the owner.
        if (isSubscribed!=1&&userId!=owonId) {
            // Placeholders are built only into an empty list; if rows are already present, the
            // list is left as it is and only the pull spinner is stopped.
            if (dateList.size()==0) {
                final ArrayList<S_PorPojo> tempDate = new ArrayList<S_PorPojo>();
                double chushiHide = 10* Math.random();
                double chushiHide2 = 10* Math.random();
                double chushiHide3 = 10* Math.random();
                // Each index is 10 times a random value truncated, so it is 0 to 9; for example
                // 0.37 gives 3. The indices can coincide, so one to three of the ten rows get the
                // negative values.
                int hideIndex = (int) chushiHide;
                int hideIndex2 = (int) chushiHide2;
                int hideIndex3 = (int) chushiHide3;
                for (int i = 0; i < 10; i++) {
                    S_PorPojo pojo = new S_PorPojo();
                    pojo.typeMode = 2;
                    pojo.btnType = 1;
                    pojo.name = "******";
                    pojo.symbol = "******";
                    pojo.usableAmount = 110;
                    pojo.price = 10210.00;
                    pojo.buy_cost = 2350.00;
                    pojo.weight = 22110.00;
                    if (i==hideIndex||i==hideIndex2||i==hideIndex3) {
                        pojo.floatProfit = -144.00;
                        pojo.rate = -123.00;
                    }else {
                        pojo.floatProfit = 3340.00;
                        pojo.rate = 45620.00;
                    }
                    pojo.pos_id = 0;
                    pojo.amount = 0;
                    pojo.type = "BUY";
                    pojo.security_type = "STOCK";
                    tempDate.add(pojo);
                }
                dateList.addAll(tempDate);
                adapter.notifyDataSetChanged();
                // Blurring waits for the first layout after the rows are added, so content already
                // shows them; the listener removes itself and runs once.
                stickyList.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        Blurry.with(context).radius(15).sampling(1).async().onto((ViewGroup) content);
                        infoImg.setVisibility(View.VISIBLE);
                        stickyList.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                });
            }else {
                ptr.refreshComplete();
            }
        }else {
            // Real-data branch: the info image is hidden and Blurry.delete is applied to content
            // before fetching.
            infoImg.setVisibility(View.GONE);
            final ArrayList<S_PorPojo> tempDate = new ArrayList<S_PorPojo>();
            Blurry.delete((ViewGroup) content);
            // getHoldingAndOrder fills tempDate and the callback copies it into dateList;
            // resultType is not checked, so whatever tempDate holds, even nothing, replaces the
            // list.
            PortfolioModel.getHoldingAndOrder(portfolioId, tempDate, new ICallBack() {
                @Override
                public void result(Object object, int resultType) {
                    dateList.clear();
                    dateList.addAll(tempDate);
                    tempDate.clear();
                    adapter.notifyDataSetChanged();
                    ptr.refreshComplete();
                    // An empty result hides the list and loading view and shows the no-data image
                    // in imgSubscribe.
                    if (dateList.size() == 0) {
                        imgSubscribe.setVisibility(View.VISIBLE);
                        stickyList.setVisibility(View.GONE);
                        loadView.setVisibility(View.GONE);
                        imgSubscribe.setImageResource(R.drawable.por_no_data);
                    } else {
                        imgSubscribe.setVisibility(View.GONE);
                        stickyList.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }


    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("action_update_portfolio_detail_list_activity")) {
                refreshHoldingAndOrder();
            }
        }
    };


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Clicks use the same test as the refresh, so placeholder rows open nothing.
        if (isSubscribed == 1||userId==owonId) {
            S_PorPojo pojo = dateList.get(position);
            // typeMode 1 rows open the single-stock screen with a bar carrying stockId 0 plus the
            // row's name and symbol.
            if (pojo.typeMode == 1) {
                S_BarPojo bar = new S_BarPojo();
                bar.stockId = 0;
                bar.name = pojo.name;
                bar.symbol = pojo.symbol;
                S_JumpActivityUtil.showS_SingleStockActivity(getActivity(), S_SingleStockActivity.class, bar);
            } else {
                if (!S_StringUtils.isNil(pojo.symbol)) {
                    // Other rows with a symbol open the security screen only once
                    // MainActivity.isFinshLoadData is set; until then a toast asks the user to
                    // wait.
                    if (MainActivity.isFinshLoadData) {
                        JumpActivityUtil.showSecurityActivity((Activity) context, pojo.name, pojo.symbol, 1);
                    } else {
                        ToastInfo.toastInfo("正在加载行情数据,请稍等", 1, context);
                    }
                }
            }
        }
    }

}
