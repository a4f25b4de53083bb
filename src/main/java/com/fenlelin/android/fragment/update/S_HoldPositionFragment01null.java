/*
 * Shows a fixed layout whose image, when tapped, opens the broker list screen; it holds no data
 * and takes no arguments.
 */
package com.fenlelin.android.fragment.update;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenlelin.android.R;
import com.fenlelin.android.activity.BrokerListActivity;
import com.fenlelin.android.model.JumpActivityUtil;

public class S_HoldPositionFragment01null extends Fragment {

    private View rootView;
    public static S_HoldPositionFragment01null newInstance() {
        S_HoldPositionFragment01null fragment = new S_HoldPositionFragment01null();
        return fragment;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.s_fragment_hold_position01null, parent, false);
        // The click uses getActivity() when it fires, so it needs the fragment to still be
        // attached when the image is tapped.
        rootView.findViewById(R.id.imgContext).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JumpActivityUtil.showNormalActivity(getActivity(), BrokerListActivity.class);

            }
        });
        return rootView;
    }

}
