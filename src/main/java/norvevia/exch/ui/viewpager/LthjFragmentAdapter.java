/*
 * Supplies fragments to a ViewPager from a list of buy models, reporting a page count that can be
 * many times the list length so that paging wraps around the models. getItem maps each pager
 * position back onto a list index and builds the page from that model. mCount is read from the
 * list only once, in the constructor, and setRrcbBuyList does not change it, so setCount must be
 * called after the list is filled or replaced.
 */
package norvevia.exch.ui.viewpager;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import norvevia.exch.ui.RRCBBuyActivity;
import norvevia.model.RRCBBuyModel;
import norvevia.myview.RRCBTitleRLayout;
import norvevia.util.LthjArrayList;

public class LthjFragmentAdapter extends FragmentStatePagerAdapter{
    /**
     * Page count reported to the pager; after setCount it is size*1000, so it need not equal the
     * list length.
     */
    private int mCount;
    private RRCBTitleRLayout titleRLayout;
    private RRCBBuyActivity activity;
    private final FragmentManager fragmentManager;
    private LthjArrayList rrcbBuyList = new LthjArrayList();
    

    public LthjFragmentAdapter(RRCBBuyActivity activity,FragmentManager fm,RRCBTitleRLayout titleRLayout) {
        super(fm);
        mCount = rrcbBuyList.size();
        this.titleRLayout = titleRLayout;
        this.activity = activity;
        this.fragmentManager = fm;
    }

    @Override
    public int getCount() {
        return mCount;
    }

    @Override
    public Fragment getItem(int position) {
        int pos = position;
        int size = rrcbBuyList.size();
        // positions beyond the list wrap around to repeat the models
        if(pos > size-1){
            // Example: with 3 models, position 7 maps to index 1, while position 2 is used as it
            // is.
            pos = pos%size;
        }
    	Object obj = rrcbBuyList.get(pos);
        RRCBBuyModel rrcbBuyModel = (RRCBBuyModel)obj;
        // The model keeps the unwrapped pager position (7 rather than 1 in the example above), so
        // each page knows where it sits in the long virtual list.
        rrcbBuyModel.setPosition(position);
        return RRCBBuyFragment.newInstance(this.activity,this.titleRLayout,rrcbBuyModel);
    }
    
    @Override
    public int getItemPosition(Object object){  
        // The pager keeps existing fragments where they are on notifyDataSetChanged, so only the
        // count takes effect.
        return android.support.v4.view.PagerAdapter.POSITION_UNCHANGED;
    } 
    
    @Override
    public CharSequence getPageTitle(int position) {
         String title = "1122";
         return title; 
    }

    public LthjArrayList getRrcbBuyList() {
        return rrcbBuyList;
    }
    
    
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return super.instantiateItem(container, position);
    }
    
    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    public void setCount(int size) {
        // Sizes outside 1..1000 leave the count unchanged; 5 gives 5000 pages, and 1000 gives
        // 1,000,000.
        if (size > 0 && size <= 1000) {
            mCount = size * 1000;
        }
    }

    public void setRrcbBuyList(LthjArrayList rrcbBuyList) {
        this.rrcbBuyList = rrcbBuyList;
    }

}
