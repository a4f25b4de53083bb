/*
 * Drives a row of tab titles above a ViewPager, with a line under the active title. init inflates
 * the layout and sizes that line to a quarter of the screen width. setTitleAndFragment then builds
 * the pager adapter and one clickable, centered title cell per title. Tapping a cell selects the
 * page whose index is stored in its tag. The page listener moves the line with zero-duration
 * translate animations, carrying startPosition, endPosition, currentFragmentIndex and isScrollEnd
 * from one callback to the next.
 */
package com.fenlelin.android.view;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.fenlelin.android.R;
import com.fenlelin.android.adapter.ComplexViewPagerAdapter;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * <p>新闻Fragment切换导航view</p>
 */
public class NewsLayout extends LinearLayout implements View.OnClickListener {

    /**
     * 水平滚动的标题容器
     */
    private HorizontalScrollView horView;

    /**
     * 滚动条
     */
    private ImageView imgLine;

    /**
     * 内容LinearLayout视图容器
     */
    private LinearLayout layoutContent;

    /**
     * 滑动分页指针
     */
    private int currentFragmentIndex;

    /**
     * 新闻标题集合
     */
    private ArrayList<String> listTitle;

    /**
     * 新闻Fragment集合
     */
    private ArrayList<Fragment> listFg;

    /**
     * Fragment管理器
     */
    private FragmentManager fm;

    private ViewPager pager;

    /**
     * 初始位置
     */
    private int startPosition;

    /**
     * 结束位置
     */
    private int endPosition;

    /**
     * 是否滑动结束
     */
    private boolean isScrollEnd;

    /**
     * 模块宽度
     */
    private int itemWidth;

    /**
     * 屏幕宽度
     */
    private int screenW = 0;

    private Context context;

    /**
     * Passes null attributes to the two-argument constructor, so init runs exactly once on either
     * path.
     */
    public NewsLayout(Context context) {
        this(context, null);
    }

    public NewsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Stored before init because init inflates through it, and initTitle later builds views
        // with it.
        this.context = context;
        init();
    }

    /**
     * 初始化控件
     */
    private void init() {
        LayoutInflater.from(context).inflate(R.layout.layout_news, this, true);
        horView = (HorizontalScrollView) findViewById(R.id.hor_view);
        layoutContent = (LinearLayout) findViewById(R.id.layout_content);
        imgLine = (ImageView) findViewById(R.id.img_line);
        pager = (ViewPager) findViewById(R.id.pager);

        // Uses the display width rather than the view's own width, because this runs before the
        // view has been measured.
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        screenW = dm.widthPixels;

        // Rounds a quarter of the screen width to the nearest pixel, so four titles span the
        // screen; for example, 1080 px gives 270.5 + 0.5, cast to 270.
        itemWidth = (int) ((screenW / 4.0) + 0.5);
        imgLine.getLayoutParams().width = itemWidth;
    }

    /**
     * 设置数据源
     */
    public void setTitleAndFragment(ArrayList<Fragment> listFg,
            ArrayList<String> listTitle, FragmentManager fm) {
        this.listFg = listFg;
        this.listTitle = listTitle;
        this.fm = fm;
        // If either list is null, the references are still stored but no pages or title cells are
        // built.
        if ((listFg != null) && (listTitle != null)) {
            initViewPager();
            initTitle();
        }
    }

    /**
     * 初始化滑动标题栏
     */
    private void initTitle() {
        int size = listTitle.size();
        for (int i = 0; i < size; i++) {
            RelativeLayout layout = new RelativeLayout(context);
            TextView view = new TextView(context);
            view.setEllipsize(TextUtils.TruncateAt.END);
            // Concatenating with an empty string turns a null title into the text "null" instead
            // of throwing.
            view.setText(listTitle.get(i) + "");

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            layout.addView(view, params);
            // Each cell is a quarter of the screen wide, using integer division before the 0.5 is
            // added, and a fixed 50 pixels high.
            layoutContent.addView(layout, (int) (screenW / 4 + 0.5f), 50);
            layout.setOnClickListener(this);
            // The tag is the title's index, which onClick reads back as the page to select.
            layout.setTag(i);
        }
    }

    /**
     * 初始化viewpager
     */
    private void initViewPager() {
        ComplexViewPagerAdapter adapter = new ComplexViewPagerAdapter(fm,
                pager, listFg);
        pager.setAdapter(adapter);
        pager.setCurrentItem(0);
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                HashMap<String, String> map = new HashMap<String, String>();
                // Indexes titles by page position, so the title list must be at least as long as
                // the fragment list.
                map.put("tab_name", listTitle.get(position));
                MobclickAgent.onEvent(context, "zaker_fragment", map);
                // Moves the line from wherever the last scroll left it to the selected slot; for
                // example, position 2 with itemWidth 270 ends at x = 540.
                Animation animation = new TranslateAnimation(
                        endPosition, itemWidth * position, 0, 0);
                startPosition = itemWidth * position;
                currentFragmentIndex = position;

                if (animation != null) {
                    animation.setFillAfter(true);// True:图片停在动画结束位置
                    animation.setDuration(0);
                    imgLine.startAnimation(animation);

                    // Scrolls the strip so the selected title sits one slot from the left edge;
                    // for example, index 3 scrolls to 540, showing that title at 270.
                    horView.smoothScrollTo((currentFragmentIndex - 1)
                            * itemWidth, 0);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Ignored while the pager settles (state 2), so only finger-driven scrolling moves
                // the line frame by frame.
                if (!isScrollEnd) {

                    // Dragging toward the next page: position equals the current index and the
                    // offset grows from 0. With index 1, offset 0.25 and width 270, the line is at
                    // 270 + 67 = 337.
                    if (currentFragmentIndex == (position)) {
                        endPosition = (itemWidth * currentFragmentIndex)
                                + (int) (itemWidth * positionOffset);
                    }
                    // Dragging back: position is one below the current index and the offset falls
                    // from 1. With index 2, offset 0.75 and width 270, the line is at 540 - 67 =
                    // 473.
                    if (currentFragmentIndex == (position + 1)) {
                        endPosition = (itemWidth * currentFragmentIndex)
                                - (int) (itemWidth * (1 - positionOffset));
                    }

                    Animation mAnimation = new TranslateAnimation(
                            startPosition, endPosition, 0, 0);
                    mAnimation.setFillAfter(true);
                    mAnimation.setDuration(0);
                    imgLine.startAnimation(mAnimation);
                    horView.invalidate();
                    // Each frame's translation starts where the previous one ended, so the line
                    // moves continuously.
                    startPosition = endPosition;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // 1 is the dragging state and 2 the settling state of ViewPager's scroll states.
                if (state == 1) {
                    isScrollEnd = false;
                } else if (state == 2) {
                    isScrollEnd = true;
                    startPosition = currentFragmentIndex * itemWidth;
                    // Only when the pager's item still matches the last selected index does the
                    // line snap to that index's slot, resetting endPosition for the next drag.
                    if (pager.getCurrentItem() == currentFragmentIndex) {
                        imgLine.clearAnimation();
                        Animation animation = new TranslateAnimation(
                                endPosition, currentFragmentIndex
                                        * itemWidth, 0, 0);
                        animation.setFillAfter(true);
                        animation.setDuration(1);
                        imgLine.startAnimation(animation);
                        horView.invalidate();
                        endPosition = currentFragmentIndex * itemWidth;
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The tag was set to an Integer index in initTitle, so the cast holds for every title
        // cell.
        pager.setCurrentItem((Integer) v.getTag());
    }

}
