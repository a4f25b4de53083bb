/*
 * Shows profit figures for held positions in four MagicTextViews found in the inflated layout.
 * onCreateView binds the views through showData, and setDate then fills in the numbers, so setDate
 * must not be called before the view is created. Each number is shown in #32BEA6 when it is
 * negative and in #FC6868 when it is zero or positive.
 */
package com.fenlelin.android.fragment.update;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenrador.magicviews.views.MagicTextView;
import com.fenlelin.android.R;

public class S_HoldPositionFragment01 extends Fragment {

    private View rootView;
    private MagicTextView profit;
    private MagicTextView yinkuBili;
    private MagicTextView qianyiri;
    private MagicTextView qianyiritext;
    private Context context;

    public static S_HoldPositionFragment01 newInstance() {
        S_HoldPositionFragment01 fragment = new S_HoldPositionFragment01();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.s_fragment_hold_position01, parent, false);

        showData();
        return rootView;
    }

    private void showData() {
        context = getActivity();
        profit = (MagicTextView) rootView.findViewById(R.id.profit);
        yinkuBili = (MagicTextView) rootView.findViewById(R.id.yinkuBili);
        qianyiri = (MagicTextView) rootView.findViewById(R.id.qianyiri);
        qianyiritext = (MagicTextView) rootView.findViewById(R.id.qianyiritext);
    }

    /**
     * floatProfit goes to qianyiritext, relativeRate into the qianyiri label followed by %, and
     * yingkui to profit; for example, -12.5 is shown as "-12.5" in #32BEA6 and 0 as "0.0" in
     * #FC6868.
     */
    public void setDate(double floatProfit, double relativeRate, double yingkui) {
        qianyiritext.setText(floatProfit + "");
        if (floatProfit < 0) {
            qianyiritext.setTextColor(Color.parseColor("#32BEA6"));
        } else {
            qianyiritext.setTextColor(Color.parseColor("#FC6868"));
        }
        qianyiri.setText("前一日盈亏\t(" + relativeRate + "%)");
        profit.setText(yingkui + "");
        if (yingkui < 0) {
            profit.setTextColor(Color.parseColor("#32BEA6"));
        } else {
            profit.setTextColor(Color.parseColor("#FC6868"));
        }
    }
}
