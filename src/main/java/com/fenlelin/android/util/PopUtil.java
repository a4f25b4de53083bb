/*
 * Builds the drop-down popup menus shown under an action-bar view, each created fresh per call
 * from its own layout with a width taken as a fraction of the screen. Item clicks either navigate
 * through the jump utilities or report a choice index to the caller's OnIndexButtonListener. Every
 * popup is made focusable and outside-touchable with a background drawable, so a touch outside or
 * the back key closes it. The date and ledger pickers also report a fixed index from their dismiss
 * listener, so callers get a second call after every selection.
 */
package com.fenlelin.android.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalrovel.fzh.activity.HqStockActivity;
import com.fenlelin.android.R;
import com.fenlelin.android.activity.AddContactsActivity;
import com.fenlelin.android.activity.MainActivity;
import com.fenlelin.android.activity.update.S_HoldPositionActivity;
import com.fenlelin.android.activity.update.S_TopicInfoActivity;
import com.fenlelin.android.adapter.AdapterSelectBroker;
import com.fenlelin.android.adapter.AdapterSelectProfit;
import com.fenlelin.android.db.Configuration;
import com.fenlelin.android.db.FenlelinApplication;
import com.fenlelin.android.model.BaiduShareUtil;
import com.fenlelin.android.model.JumpActivityUtil;
import com.fenlelin.android.model.update.S_JumpActivityUtil;
import com.fenlelin.android.pojo.BrokerPojo;
import com.fenlelin.android.pojo.update.S_TopicPojo;
import com.fenlelin.android.util.DialogUtil.OnIndexButtonListener;
import com.fenlelin.android.util.update.S_ToastUtils;

import java.util.ArrayList;

public class PopUtil {

    /**
     * Each item below dismisses the menu first and then opens its screen, followed by a
     * showCheckJump call with an item-specific code.
     */
    public static void showActionbarMorePop(View actionbar,final Activity activity){

       final View view = LayoutInflater.from(activity).inflate(R.layout.pop_actionbar_more, null);
        int screenWidth = activity.getWindowManager().getDefaultDisplay().getWidth();
        // Integer division happens first: a 1080 px screen gives 1080/5 = 216, times 2 = 432 px.
        final int popWidth = screenWidth/5*2;
       final PopupWindow popupWindow=new PopupWindow(view,  popWidth, LayoutParams.WRAP_CONTENT);
        view.findViewById(R.id.layout_01).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                String token = Configuration.getInstance(activity).getUserToken();
                S_JumpActivityUtil.showS_WatchListActivity(activity, token, 1);
                S_JumpActivityUtil.showCheckJump(activity,1023);
            }
        });
        view.findViewById(R.id.layout_02).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                S_JumpActivityUtil.showNormalActivity(activity, S_HoldPositionActivity.class);
                S_JumpActivityUtil.showCheckJump(activity,1024);
            }
        });
        view.findViewById(R.id.layout_03).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                //行情界面
                if (MainActivity.isFinshLoadData) {
                    JumpActivityUtil.showNormalActivity(activity, HqStockActivity.class);
                    S_JumpActivityUtil.showCheckJump(activity,1025);
                } else {
                    S_ToastUtils.toast("正在加载行情数据,请稍等", activity);
                }
            }
        });
        view.findViewById(R.id.layout_04).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                JumpActivityUtil.showNormalActivity(activity, AddContactsActivity.class);
                S_JumpActivityUtil.showCheckJump(activity,1026);
            }
        });
        view.findViewById(R.id.layout_05).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                BaiduShareUtil.showShareApp(activity);
                S_JumpActivityUtil.showCheckJump(activity,1027);
            }
        });
        //  测试用
        view.findViewById(R.id.layout_06).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                if (!"api.stockapp.example".equals("api.stockapp.example"))
                {
                    S_ToastUtils.toast("测试环境该帖子不存在", activity);
                    return;
                }
                S_JumpActivityUtil.showCheckJump(activity,1028);
                // Only momentId is set on the pojo passed to the topic detail screen.
                S_TopicPojo p = new S_TopicPojo();
                p.momentId = 751395;
                S_JumpActivityUtil.showS_TopicInfoActivityActivity(activity, S_TopicInfoActivity.class, p, 0);
            }
        });

        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);

        // Without a background drawable, older PopupWindow versions do not close on outside
        // touches even when outside-touchable is set.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.update();
        if (!popupWindow.isShowing()) {
            // The offset shifts the popup left so its right edge lands three quarters across the
            // anchor: popWidth 432 and anchor width 200 give -432 + 150 = -282.
            popupWindow.showAsDropDown(actionbar,
                    -popWidth + actionbar.getWidth() * 3 / 4, 0);
        }else {

            popupWindow.dismiss();
        }

    }


    /**
     * name is the label currently in effect, and the adapter receives it to mark the matching row.
     * The listener receives the 0-based row position (0 week, 1 month, 2 year) and is skipped when
     * the tapped label equals name.
     */
    public static void showActionbarSelectProfit(View actionbar,Activity activity,final String name,final OnIndexButtonListener  onClickListener){

       final View view = LayoutInflater.from(activity).inflate(R.layout.pop_actionbar_select_broker, null);

        int screenWidth = activity.getWindowManager().getDefaultDisplay().getWidth();
        int popWidth = screenWidth/2;
        final PopupWindow  popupWindow=new PopupWindow(view,  popWidth, LayoutParams.WRAP_CONTENT);
        ListView listview=(ListView)view.findViewById(R.id.list_broker);

        final  ArrayList<String>  listName=new  ArrayList<String>();
        listName.add("周收益");
        listName.add("月收益");
        listName.add("年收益");
        AdapterSelectProfit   adapterSelectProfit=new  AdapterSelectProfit(activity,listName,name);
        listview.setAdapter(adapterSelectProfit);
        listview.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                popupWindow.dismiss();
                // Comparing labels rather than positions means a name that matches none of the
                // three labels makes every row trigger the listener.
                if(!listName.get(arg2).equals(name)){
                    Logg.e("listName.get(arg2)="+listName.get(arg2));
                    onClickListener.onClickIndex(arg2);
                }else{
                    Logg.e("相同的  不调用listName.get(arg2)="+listName.get(arg2));
                }
            }
        });

        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);

        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.update();
        // The offset is measured from the anchor's left edge, so subtracting getLeft() centres the
        // popup when the anchor's parent starts at the screen edge. For example, screen 1080,
        // popWidth 540 and anchor left 100 give xo = 170, so the popup spans 270 to 810.
        int xo=(screenWidth-popWidth)/2-actionbar.getLeft();
        if (!popupWindow.isShowing()) {
            popupWindow.showAsDropDown(actionbar,
                    xo, 1);
        }else {

            popupWindow.dismiss();
        }

    }

    /**
     * Lists the broker accounts from listBroker, with aliasName being the one currently active.
     */
    public static void showActionbarSelectBroker(View actionbar,final Activity activity,final ArrayList<BrokerPojo>  listBroker,final String   aliasName){

       final View view = LayoutInflater.from(activity).inflate(R.layout.pop_actionbar_select_broker, null);

        int screenWidth = activity.getWindowManager().getDefaultDisplay().getWidth();
        int popWidth = screenWidth/2;
        final PopupWindow  popupWindow=new PopupWindow(view,  popWidth, LayoutParams.WRAP_CONTENT);
        ListView listview=(ListView)view.findViewById(R.id.list_broker);
        AdapterSelectBroker   adapterSelectBroker=new  AdapterSelectBroker(activity,listBroker,aliasName);
        listview.setAdapter(adapterSelectBroker);
        listview.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                BrokerPojo  brokerPojo=listBroker.get(arg2);
                Logg.e("listBroker="+brokerPojo.brokerAccountId);

                // Picking a different alias marks the app to open on the home position, stores
                // that account id, and restarts MainActivity while finishing the current activity;
                // picking the active one only closes the popup.
                if(!brokerPojo.brokerAlias.equals(aliasName)){

                    FenlelinApplication.getContext().intoHomePos=true;

                    Configuration.getInstance(activity).setBrokerAccountId(brokerPojo.brokerAccountId);
                    JumpActivityUtil.showNormalActivityFinishSelf(activity, MainActivity.class);
                }else{
                     popupWindow.dismiss();
                }
                Logg.e("listBroker="+listBroker.get(arg2).brokerAlias);
            }
        });

        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);

        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.update();
        if (!popupWindow.isShowing()) {
            popupWindow.showAsDropDown(actionbar,
                    20, 0);
        }else {

            popupWindow.dismiss();
        }

    }



    /**
     * Reports 1 for week, 2 for month and 3 for year, and 4 whenever the popup closes. Tapping
     * week therefore calls the listener with 1 and then, through dismiss(), with 4.
     */
    public static void showDateSelectePop(  View actionbar,final  Activity context,final OnIndexButtonListener  onClickListener  ){

        int screenWidth = context.getWindowManager().getDefaultDisplay().getWidth();
        // On a 1080 px screen this gives 360 + 20 = 380 px; the -9 y offset below lifts the popup
        // 9 px up into the anchor.
        int popWidth = screenWidth/3+20;

        LayoutInflater inflaterView = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View view =inflaterView.inflate(R.layout.pop_select_date, null);

        final PopupWindow  pop = new PopupWindow(view, popWidth, LayoutParams.WRAP_CONTENT);

        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setFocusable(true);
        pop.setTouchable(true);
        pop.setOutsideTouchable(true);
        int xo=(screenWidth-popWidth)/2-actionbar.getLeft();
        // The popup is shown before its listeners are attached; clicks can only arrive later on
        // the UI thread, so the order is harmless.
        pop.showAsDropDown(actionbar,xo, -9);
        pop.setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss() {

                onClickListener.onClickIndex(4);
            }
        });

        TextView txtWeek= (TextView) view.findViewById(R.id.txt_week);
        TextView txtMonth= (TextView) view.findViewById(R.id.txt_month);
        TextView txtYear= (TextView) view.findViewById(R.id.txt_year);

        txtWeek.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The choice is reported before dismiss(), so callers see the selection index
                // ahead of the close index 4.
                onClickListener.onClickIndex(1);
                if(pop!=null){
                    pop.dismiss();
                }

            }
        });

        txtMonth.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                onClickListener.onClickIndex(2);
                if(pop!=null){
                    pop.dismiss();
                }

            }
        });

        txtYear.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                onClickListener.onClickIndex(3);
                if(pop!=null){
                    pop.dismiss();
                }

            }
        });

    }
    /**
     * 账本选择
     * @param actionbar
     * @param showWhichSelected  账本选择 哪个
     * @param context
     * @param onClickListener
     */
    public static void  showZhangbaSelectePop(  View actionbar,int showWhichSelected,final  Activity context,final OnIndexButtonListener  onClickListener  ){

        int screenWidth = context.getWindowManager().getDefaultDisplay().getWidth();
        int popWidth = screenWidth/2;

        LayoutInflater inflaterView = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View view =inflaterView.inflate(R.layout.pop_zhangba_porfolio, null);

        final PopupWindow  pop = new PopupWindow(view, popWidth, LayoutParams.WRAP_CONTENT);

        pop.setBackgroundDrawable(new BitmapDrawable());
        pop.setFocusable(true);
        pop.setTouchable(true);
        pop.setOutsideTouchable(true);
        int xo=(screenWidth-popWidth)/2-actionbar.getLeft();
        pop.showAsDropDown(actionbar,xo, -9);
        pop.setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss() {

                onClickListener.onClickIndex(5);
            }
        });

        RelativeLayout layoutPor01= (RelativeLayout) view.findViewById(R.id.layout_por01);
        RelativeLayout layoutPor02= (RelativeLayout) view.findViewById(R.id.layout_por02);
        RelativeLayout layoutPor03= (RelativeLayout) view.findViewById(R.id.layout_por03);
        RelativeLayout layoutPor04= (RelativeLayout) view.findViewById(R.id.layout_por04);
        ImageView imgPor01= (ImageView) view.findViewById(R.id.img_por01);
        ImageView imgPor02= (ImageView) view.findViewById(R.id.img_por02);
        ImageView imgPor03= (ImageView) view.findViewById(R.id.img_por03);

        //显示哪几个  选中的账本
        switch (showWhichSelected) {
            case 1:
                imgPor01.setVisibility(View.VISIBLE);
                imgPor02.setVisibility(View.GONE);
                imgPor03.setVisibility(View.GONE);
                break;
            case 2:
                imgPor01.setVisibility(View.GONE);
                imgPor02.setVisibility(View.VISIBLE);
                imgPor03.setVisibility(View.GONE);
                break;

            case 3:
                imgPor01.setVisibility(View.GONE);
                imgPor02.setVisibility(View.GONE);
                imgPor03.setVisibility(View.VISIBLE);
                break;
        }

        layoutPor01.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                onClickListener.onClickIndex(1);
                if(pop!=null){
                    pop.dismiss();
                }

            }
        });

        layoutPor02.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                onClickListener.onClickIndex(2);
                if(pop!=null){
                    pop.dismiss();
                }

            }
        });

        layoutPor03.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                onClickListener.onClickIndex(3);
                if(pop!=null){
                    pop.dismiss();
                }

            }
        });

        layoutPor04.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The fourth row reports 4 like the others, and its dismiss then reports 5.
                onClickListener.onClickIndex(4);
                if(pop!=null){
                    pop.dismiss();
                }

            }
        });

    }



}
