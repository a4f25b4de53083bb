/*
 * Binds a list of subscribed portfolio entries into RecyclerView rows: each row shows the display
 * name, a badge when isCertification is 1, an avatar fetched through the shared ImageLoader, and a
 * status image plus two texts derived from remainingDays. Tapping a row opens the portfolio detail
 * screen for that entry's portfolioId, so the context passed in must be an Activity. The adapter
 * reads the caller's list directly, so changes to that list must be followed by a notify call.
 */
package com.fenlelin.android.adapter.update;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fenrador.magicviews.views.MagicTextView;
import com.garnorio.material.widget.RoundImageViewByXfermode;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.fenlelin.android.R;
import com.fenlelin.android.constants.update.IConstantUtil;
import com.fenlelin.android.model.JumpActivityUtil;
import com.fenlelin.android.pojo.update.S_HomeProtfolioPeoplePojo;

import java.util.List;

public class S_MySubscriptListAdapter  extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<S_HomeProtfolioPeoplePojo> data;
    private Context context;

    public S_MySubscriptListAdapter(List<S_HomeProtfolioPeoplePojo> data, Context context) {
        this.data = data;
        this.context = context;
    }

    private IConstantUtil.onItemClickListener listener;

    public void setOnItemClickListener(IConstantUtil.onItemClickListener listener){
        this.listener = listener;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against parent with attachToRoot false lets the root's layout params be
        // resolved for the RecyclerView, while RecyclerView itself attaches the view.
        View view = LayoutInflater.from(context).inflate(R.layout.s_item_my_subscript, parent, false);
        //此处把view作为参数传递进ViewHolder的参数
        ViewHolder holer = new ViewHolder(view);

        return holer;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int i) {
        ViewHolder viewHolder = (ViewHolder) holder;
        S_HomeProtfolioPeoplePojo pojo = data.get(i);

        // Appending an empty string always passes a String, so a null displayName shows as the
        // text "null".
        viewHolder.portfolioName.setText(pojo.displayName+"");

        // Both branches set visibility because holders are recycled. Only the value 1 shows the
        // badge; any other value hides it.
        if (pojo.isCertification == 1) {
            viewHolder.tips.setVisibility(View.VISIBLE);
        }else {
            viewHolder.tips.setVisibility(View.GONE);
        }

        ImageLoader.getInstance().displayImage(pojo.avatar, viewHolder.avatar);

        // Zero still counts as running: remainingDays 0 gives the blue background and the text
        // with 0 days left, while -1 switches to the ended background and labels.
        int remainingDays = pojo.remainingDays;
        if (remainingDays>=0) {
            viewHolder.avater.setBackgroundResource(R.drawable.s_my_sub_blue);
            viewHolder.state.setText("进行中");
            viewHolder.mtvStatus.setText("还有"+remainingDays+"天到期");
        }else {
            viewHolder.avater.setBackgroundResource(R.drawable.s_my_sub_grer);
            viewHolder.state.setText("已结束");
            viewHolder.mtvStatus.setText("已经到期");
        }



        // A new listener is attached on every bind, replacing the one from the holder's previous
        // row. It keeps the bind-time position i and looks the entry up in data again when tapped.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                S_HomeProtfolioPeoplePojo pojo = data.get(i);
                JumpActivityUtil.showPortfolioDetailActivity2((Activity)context,pojo.portfolioId);
            }
        });

    }


    @Override
    public int getItemCount() {
        return data.size();
    }

    //Holder
    public static class ViewHolder extends RecyclerView.ViewHolder{

        public MagicTextView portfolioName;
        public RoundImageViewByXfermode avatar;
        public View tips;
        public MagicTextView state;
        public MagicTextView mtvStatus;
        /**
         * avater is a separate ImageView from avatar. Only its background is set, and it carries
         * the running or ended state image.
         */
        public ImageView avater;

        public ViewHolder(View itemView) {
            super(itemView);
            portfolioName  = (MagicTextView) itemView.findViewById(R.id.portfolioName);
            avatar  = (RoundImageViewByXfermode) itemView.findViewById(R.id.avatar);
            tips = itemView.findViewById(R.id.tips);
            state = (MagicTextView) itemView.findViewById(R.id.state);
            mtvStatus = (MagicTextView) itemView.findViewById(R.id.mtvStatus);
            avater = (ImageView) itemView.findViewById(R.id.avater);
        }


    }
}
