/*
 * Shows four values in ScrollTextViews from an inflated layout. onCreateView binds the views and
 * setDate writes the strings to them in order, so setDate needs the view to have been created
 * first.
 */
package com.fenlelin.android.fragment.update;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garnorio.material.widget.ScrollTextView;
import com.fenlelin.android.R;

public class S_HoldPositionFragment02 extends Fragment {

    private View rootView;
    private Context context;
    private ScrollTextView number01;
    private ScrollTextView number02;
    private ScrollTextView number03;
    private ScrollTextView number04;

    public static S_HoldPositionFragment02 newInstance() {
        S_HoldPositionFragment02 fragment = new S_HoldPositionFragment02();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.s_fragment_hold_position02, parent, false);
        context = getActivity();
        number01 = (ScrollTextView) rootView.findViewById(R.id.number01);
        number02 = (ScrollTextView) rootView.findViewById(R.id.number02);
        number03 = (ScrollTextView) rootView.findViewById(R.id.number03);
        number04 = (ScrollTextView) rootView.findViewById(R.id.number04);

        return rootView;
    }

    /**
     * d1 to d4 go to number01 to number04 in that order, with no formatting applied.
     */
    public void setDate(String d1, String d2, String d3, String d4) {

        number01.setText(d1);
        number02.setText(d2);
        number03.setText(d3);
        number04.setText(d4);
    }
}
