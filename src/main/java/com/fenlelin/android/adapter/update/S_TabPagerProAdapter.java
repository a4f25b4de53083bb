/*
 * Supplies a tab pager with three list fragments of the same class, each given its own
 * certification flag plus the merchant description and coupon id passed at construction. The tab
 * titles come from one of two string arrays, chosen by whether couponId is -1. The title count
 * sets the page count, so the array length has to match the positions that getItem handles (0 to
 * 2).
 */
package com.fenlelin.android.adapter.update;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.fenlelin.android.R;
import com.fenlelin.android.fragment.update.S_ProtfolioListFramgment;

public class S_TabPagerProAdapter extends FragmentPagerAdapter {
    private String[] mTitles;
    private Context mContext;
    private String merDesc;
    private long couponId;
    private S_ProtfolioListFramgment framgment1;
    private S_ProtfolioListFramgment framgment2;
    private S_ProtfolioListFramgment framgment3;

    public S_TabPagerProAdapter(Context context, FragmentManager fm,String merDesc,long couponId) {
        super(fm);
        mContext = context;
        this.merDesc = merDesc ;
        this.couponId = couponId ;
        // A couponId of -1 selects the plain title array; any other id selects the card titles.
        if(couponId == -1){ 
            mTitles = mContext.getResources().getStringArray(R.array.title);
        }else{
            mTitles = mContext.getResources().getStringArray(R.array.title_card);
            }
    }
    /**
     * Returns the position-1 fragment, which stays null until the pager has asked getItem for that
     * page.
     */
    public S_ProtfolioListFramgment getFragment(){
        return framgment2 ;
    }
    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        if (position == 0) {
            framgment1 = S_ProtfolioListFramgment.newInstance(position);
            framgment1.setIsCertification(1,merDesc,couponId);
            fragment = framgment1;
        } else if (position == 1) {
            framgment2 =   S_ProtfolioListFramgment.newInstance(position);
            framgment2.setIsCertification(0,merDesc,couponId);
            fragment = framgment2;
        } else if (position == 2) {
            framgment3 = S_ProtfolioListFramgment.newInstance(position);;
            framgment3.setIsCertification(2,merDesc,couponId);
            fragment = framgment3;
        }
        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTitles[position];
    }

    @Override
    public int getCount() {
        return mTitles.length;
    }
}
