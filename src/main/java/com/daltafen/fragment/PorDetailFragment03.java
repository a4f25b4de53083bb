/*
 * Shows a portfolio's historical positions in a paged sticky-header list. The first showData, from
 * onResume or setUserVisibleHint while visible, builds the views and loads page 1. After that, the
 * adapter's callback requests the next page and a pull resets to page 1. page, isLoadMore and
 * isDataEnd are shared by that callback, the pull handler and the result handler, which together
 * allow one load-more request at a time and stop after a short page.
 */
package com.daltafen.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Toast;

import com.daltafen.model.PortfolioModel;
import com.fenlelin.android.Interface.ICallBack;
import com.fenlelin.android.R;
import com.fenlelin.android.activity.MainActivity;
import com.fenlelin.android.adapter.update.S_PorHistoryAdapter;
import com.fenlelin.android.model.JumpActivityUtil;
import com.fenlelin.android.pojo.PositionPojo;
import com.fenlelin.android.util.update.S_StringUtils;
import com.fenlelin.android.view.ToastInfo;
import com.fenlelin.android.view.update.WindmillHeader;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

/**
 * 历史持仓
 */
public class PorDetailFragment03 extends Fragment implements AdapterView.OnItemClickListener {


    private View mRootView = null;
    private ArrayList<PositionPojo> dateList = new ArrayList<>();
    private S_PorHistoryAdapter adapter;
    /**
     * Static, so all instances share it and it holds the id passed to the latest newInstance;
     * refreshHisPosList reads the arguments first and uses this only as a fallback.
     */
    private static long portfolioId;
    private boolean isInit;
    private PtrClassicFrameLayout ptr;
    private StickyListHeadersListView stickyList;
    private int isAuthAccount;
    private ImageView imgSubscribe;
    private View loadView;
    /**
     * Set by a short page, a null page or a Get_Data_End result; only a pull clears it.
     */
    private boolean isDataEnd;
    /**
     * 1-based number of the page most recently requested.
     */
    private int page = 1;
    /**
     * True while a load-more request is waiting for its result.
     */
    private boolean isLoadMore = false;

    /**
     * The id is also kept in this instance's arguments, so each fragment pages its own portfolio.
     */
    public static PorDetailFragment03 newInstance(long portfolioId) {
        PorDetailFragment03 porDetailFragment = new PorDetailFragment03();
        PorDetailFragment03.portfolioId = portfolioId;
        Bundle args = new Bundle();
        args.putLong("portfolioId", portfolioId);
        porDetailFragment.setArguments(args);
        return porDetailFragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_por_detail_commen, null);
        isInit = true;
        return mRootView;
    }


    @Override
    public void onResume() {
        super.onResume();
        // This catches a visibility hint that arrived before onCreateView, when showData had
        // nothing to set up.
        if (getUserVisibleHint()) {
            showData();
        }
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            showData();
        }
    }


    private void showData() {
        if (isInit) {
            isInit = false;
            getViews();
            refreshHisPosList();
        }
    }

    public void setAdapterisAuthAccount(int isAuthAccount) {
        this.isAuthAccount = isAuthAccount;
    }


    private void getViews() {
        loadView = mRootView.findViewById(R.id.loading);
        imgSubscribe = (ImageView) mRootView.findViewById(R.id.subscribe);
        imgSubscribe.setImageResource(R.drawable.por_no_data);
        stickyList = (StickyListHeadersListView) mRootView.findViewById(R.id.list);
        stickyList.setEmptyView(loadView);
        stickyList.setDrawingListUnderStickyHeader(true);
        stickyList.setAreHeadersSticky(true);
        adapter = new S_PorHistoryAdapter(getActivity(), dateList, new ICallBack() {
            @Override
            public void result(Object object, int resultType) {
                // Load-more is skipped while a request is pending or paging has ended; page is
                // raised before the request so the error case can undo it.
                if (!isLoadMore && !isDataEnd) {
                    ++page;
                    isLoadMore = true;
                    refreshHisPosList();
                }
            }
        }, isAuthAccount);
        stickyList.setAdapter(adapter);
        stickyList.setOnItemClickListener(this);

        //pull to refresh
        ptr = (PtrClassicFrameLayout) mRootView.findViewById(R.id.ptr_main);
        ptr.setPullToRefresh(false);
        ptr.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                // A pull restarts paging at page 1, so its result replaces the list instead of
                // being appended.
                isDataEnd = false;
                page = 1;
                refreshHisPosList();
            }
        });
        WindmillHeader header = new WindmillHeader(getActivity());
        ptr.setHeaderView(header);
        ptr.addPtrUIHandler(header);
    }


    private void refreshHisPosList() {
        long id = getArguments() != null ? getArguments().getLong("portfolioId", portfolioId) : portfolioId;
        PortfolioModel.getHisPositionList(id, page, new ICallBack() {
            @Override
            public void result(Object object, int resultType) {
                // Every result clears isLoadMore and stops the pull spinner, whatever its type, so
                // the next load-more can start.
                isLoadMore = false;
                ptr.refreshComplete();
                switch (resultType) {
                    case ICallBack.Get_Data_Success:
                        ArrayList<PositionPojo> temp = (ArrayList<PositionPojo>) object;
                        if (temp != null) {
                            // Pages are taken to hold 20 rows: for example, page 3 returning 7
                            // rows marks the end and no more pages are requested.
                            if (temp.size() < 20) {
                                isDataEnd = true;
                            }
                            // Page 1 replaces the list; later pages are appended.
                            if (page == 1) {
                                dateList.clear();
                            }
                            dateList.addAll(temp);
                            temp.clear();
                            adapter.notifyDataSetChanged();
                            imgSubscribe.setVisibility(View.GONE);
                        } else {
                            // A null page ends paging and shows the no-data image, even when
                            // earlier pages are already listed.
                            isDataEnd = true;
                            imgSubscribe.setVisibility(View.VISIBLE);
                        }
                        loadView.setVisibility(View.GONE);
                        break;
                    case ICallBack.Get_Data_Eror:
                        // An error undoes the increment: if page 3 fails, page returns to 2 and
                        // the next trigger asks for 3 again; page 1 stays 1.
                        if (page > 1) {
                            page--;
                        }
                        ToastInfo.toastInfo("数据获取失败，请稍后尝试", Toast.LENGTH_SHORT, getActivity());
                        break;
                    case ICallBack.Get_Data_End:
                        // The end result only stops paging; the list and loading view are left
                        // unchanged.
                        isDataEnd = true;
                        break;
                }
            }
        });
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        final PositionPojo pos = dateList.get(position);
        // Rows without a symbol do nothing; the others open the security screen once
        // MainActivity.isFinshLoadData is set, and otherwise show a wait toast.
        if (!S_StringUtils.isNil(pos.symbol)) {
            if (MainActivity.isFinshLoadData) {
                JumpActivityUtil.showSecurityActivity(getActivity(), pos.name, pos.symbol, 1);
            } else {
                ToastInfo.toastInfo("正在加载行情数据,请稍等", 1, getActivity());
            }
        }
    }

}
