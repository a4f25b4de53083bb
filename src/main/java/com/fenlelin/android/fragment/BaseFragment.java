package com.fenlelin.android.fragment;

import android.support.v4.app.Fragment;

/** Base of the app's fragments (support library fragments, hosted by FragmentActivity screens). */
public class BaseFragment extends Fragment {
}
