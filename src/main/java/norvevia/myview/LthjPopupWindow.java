/*
 * Wraps two PopupWindows: a content window inflated from a layout, and a full-screen translucent
 * window shown behind it. The content window is filled from the parallel values and viewIds arrays
 * and wired with click listeners. A sizing call (layoutForScreen, layoutFullScreen,
 * showWrappedWithBackground or their shortcuts) builds and binds the content window and creates
 * the background. Only a later placing call (showAtLocation and its variants) puts both on screen
 * over the activity's decor view. Dismissing the content window also dismisses the background
 * through BackgroundDismissListener, and the context must be an Activity for the placing calls.
 */
package norvevia.myview;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cyvodor.stock.trade.TradeSession;
import com.cyvodor.stock.trade.ViewStateHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import norvevia.skin.MainActivity;

/**
 * 封装popwindow
 */
public class LthjPopupWindow {

    /**
     * Full-screen, non-focusable backdrop, created once by whichever sizing call runs first.
     */
    PopupWindow backgroundWindow;

    /**
     * Overwritten by layoutForScreen and layoutFullScreen; showTopLeft and showTopLeftNoBackground
     * use them as the x and y offsets.
     */
    public int horizontalMargin = 5, verticalMargin = 5;

    private PopupWindow contentWindow;
    private Context context;
    private ViewStateHelper binder = null;

    public DisType disType = DisType.noRequest;

    /**
     * 用于展现的数据
     */
    private Object[] values;

    /**
     * 与展现数据对应的界面控件
     */
    private int[] viewIds;

    /**
     * 窗口显示模式
     */
    public int layoutMode = 1;

    public boolean keepAlive = false;

    private View contentView;

    /**
     * Applied only to backgroundWindow, and only if that window already exists when
     * setDismissListener runs.
     */
    private PopupWindow.OnDismissListener dismissListener;

    /**
     * Each element is a HashMap from view id (Integer) to View.OnClickListener or null, and the
     * maps are reapplied on every sizing call.
     */
    private ArrayList clickListenerMaps;

    /**
     * Inflates the layout with no parent. The two arrays are kept by reference and bound at each
     * sizing call, so later changes to them show up on the next one.
     */
    public LthjPopupWindow(Context context, int layoutId, Object[] values,
                           int[] viewIds) {
        binder = new ViewStateHelper();
        this.context = context;
        this.values = values;
        this.viewIds = viewIds;
        contentView = View.inflate(context, layoutId, null);
    }

    private void bindViews(View alertView) {

        if (alertView != null) {
            binder.trackView(0, alertView);
        }
        // 与数据绑定
        View view;
        Object data;
        String text;
        // Only the first min(values.length, viewIds.length) pairs are bound; e.g. 3 values and 5
        // ids bind just the first 3 ids. Ids missing from the layout are skipped.
        int count = (values.length >= viewIds.length ? viewIds.length
                : values.length);
        for (int i = 0; i < count; i++) {
            view = alertView.findViewById(viewIds[i]);
            if (view == null) {
                continue;
            }
            data = values[i];
            text = (data == null ? "" : data.toString());
            if (text == null) {
                text = "";
            }
            // A Checkable takes a Boolean as its checked state. A Checkable that is also a
            // TextView gets any other value as text, and any other Checkable throws.
            if (view instanceof Checkable) {
                if (data instanceof Boolean) {
                    ((Checkable) view).setChecked((Boolean) data);
                } else if (view instanceof TextView) {
                    setTextValue((TextView) view, text);
                } else {
                    throw new IllegalStateException(view.getClass().getName()
                            + " should be bound to a Boolean, not a "
                            + (data == null ? "<unknown type>" : data
                            .getClass()));
                }
            } else if (view instanceof TextView) {
                setTextValue((TextView) view, text);
            } else if (view instanceof ImageView) {

                // An Integer is used directly as a resource id; any other value goes through
                // setImageValue as a string.
                if (data instanceof Integer) {
                    setImageResourceId((ImageView) view,
                            ((Integer) data).intValue());
                } else
                    setImageValue((ImageView) view, text);
            } else {
                // So every id bound must name a Checkable, TextView or ImageView.
                throw new IllegalStateException(view.getClass().getName()
                        + " is not a "
                        + " view that can be bounds by this LTHJSimpleAdapter");
            }
        }
    }

    /**
     * Listeners and data are reapplied on every call, but the PopupWindow is built only on the
     * first; on later calls the width, height and focusable arguments are ignored.
     */
    private void createPopup(int width, int height, boolean isFocusable) {

        if (contentView != null) {
            bindClickListeners();
        }

        if (this.contentWindow == null) {
            this.contentWindow = new PopupWindow(contentView, width, height,
                    isFocusable);
            contentWindow.setOnDismissListener(new BackgroundDismissListener(this));
        }

        bindViews(contentView);
    }

    /**
     * Each key must be an id present in the content view. A null value clears that view's
     * listener, and a later map overrides an earlier one for the same id.
     */
    private void bindClickListeners() {
        if (clickListenerMaps != null) {
            int size = clickListenerMaps.size();
            HashMap proMap;
            for (int i = 0; i < size; i++) {
                proMap = (HashMap) clickListenerMaps.get(i);
                Set<Map.Entry> entrySet = proMap.entrySet();
                for (Map.Entry entry : entrySet) {
                    contentView.findViewById((Integer) entry.getKey())
                            .setOnClickListener(
                                    entry.getValue() == null ? null
                                            : (View.OnClickListener) entry
                                            .getValue());
                }
            }
        }
    }

    public View getContentView() {
        return contentView;
    }

    public View findView(int id) {
        return contentView.findViewById(id);
    }

    /**
     * Width is always screenWidth minus twice horizontalMargin, while height depends on the exact
     * screen height and, for some heights, on layoutMode, where 2 picks the alternative. E.g.
     * showCompact (8, 3) on 480x800 gives margin 60, width 360 and height 800/9*3 = 264, or 352
     * with layoutMode 2, since integer division truncates before multiplying. A zero
     * verticalDividend throws ArithmeticException.
     */
    public void layoutForScreen(int horizontal, int verticalDividend) {
        // 计算左右留出空白的宽度
        if (horizontal != 0) {
            horizontalMargin = TradeSession.getInstance().screenWidth
                    / horizontal;
        } else {
            horizontalMargin = 0;
        }
        verticalMargin = TradeSession.getInstance().screenHeight
                / verticalDividend;
        // Branches test the heights in this order. A height such as 720 or 900 matches none and
        // falls to the last branch, which gives screenHeight minus twice verticalMargin.
        if (TradeSession.getInstance().screenHeight <= 480) {
            showWindow(TradeSession.getInstance().screenWidth
                            - horizontalMargin * 2,
                    TradeSession.getInstance().screenHeight / 7 * 4, true);
        } else if (TradeSession.getInstance().screenHeight == 800) {
            if (layoutMode == 2) {
                showWindow(TradeSession.getInstance().screenWidth
                                - horizontalMargin * 2,
                        TradeSession.getInstance().screenHeight / 9 * 4, true);
            } else {
                showWindow(TradeSession.getInstance().screenWidth
                                - horizontalMargin * 2,
                        TradeSession.getInstance().screenHeight / 9 * 3, true);
            }
        } else if (TradeSession.getInstance().screenHeight > 960) {
            // Heights above 960, e.g. 1280 with verticalDividend 3: the margin is 426, so
            // layoutMode 2 gives 1280 - 852 = 428 and any other mode gives 1280/11*3 = 348.
            if (layoutMode == 2) {
                showWindow(TradeSession.getInstance().screenWidth
                                - horizontalMargin * 2,
                        (TradeSession.getInstance().screenHeight - verticalMargin * 2),
                        true);
            } else {
                showWindow(TradeSession.getInstance().screenWidth
                                - horizontalMargin * 2,
                        TradeSession.getInstance().screenHeight / 11 * 3, true);
            }
        } else if (TradeSession.getInstance().screenHeight == 960) {
            if (layoutMode == 2) {
                showWindow(TradeSession.getInstance().screenWidth
                                - horizontalMargin * 2,
                        (TradeSession.getInstance().screenHeight - verticalMargin * 2),
                        true);
            } else {
                showWindow(TradeSession.getInstance().screenWidth
                                - horizontalMargin * 2,
                        TradeSession.getInstance().screenHeight / 12 * 3, true);
            }
        } else if (TradeSession.getInstance().screenHeight == 854) {
            if (layoutMode == 2) {
                showWindow(TradeSession.getInstance().screenWidth
                                - horizontalMargin * 2,
                        TradeSession.getInstance().screenHeight / 10 * 4, true);
            } else {
                showWindow(TradeSession.getInstance().screenWidth
                                - horizontalMargin * 2,
                        TradeSession.getInstance().screenHeight / 9 * 3, true);
            }
        } else {
            showWindow(TradeSession.getInstance().screenWidth
                            - horizontalMargin * 2,
                    TradeSession.getInstance().screenHeight - verticalMargin * 2,
                    true);
        }

        // 生成背景图
        if (backgroundWindow == null) {
            // Never resized, so it keeps the screen size read on the first sizing call; it is
            // skinned through MainActivity.setElementSkin with xct_lthj_color_translucence.
            TextView view = new TextView(context);
            MainActivity.setElementSkin(context, view,
                    "xct_lthj_color_translucence", "color", 0);
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            backgroundWindow = new PopupWindow(view,
                    TradeSession.getInstance().screenWidth,
                    TradeSession.getInstance().screenHeight, false);
        }
    }

    /**
     * Despite the name, nothing appears on screen here; it only builds and binds the content
     * window through createPopup.
     */
    public void showWindow(int width, int height, boolean isFocusable) {
        createPopup(width, height, isFocusable);
    }

    /**
     * A sizing call must come first, since both windows are created there. The background goes up
     * first at 0,0, so the content window added after it sits above it.
     */
    public void showAtLocation(int gravity, int x, int y) {
        View parent = ((Activity) this.context).getWindow().getDecorView();
        backgroundWindow.showAtLocation(parent, gravity, 0, 0);
        backgroundWindow.setIgnoreCheekPress();
        backgroundWindow.setTouchable(false);
        contentWindow.showAtLocation(parent, gravity, x, y);
        contentWindow.setOutsideTouchable(false);
        contentWindow.setIgnoreCheekPress();

    }

    public void setImageResourceId(ImageView imgV, int i) {
        imgV.setImageResource(i);
    }

    /**
     * A string that parses as an int is treated as a resource id; anything else is handed to
     * Uri.parse.
     */
    public void setImageValue(ImageView imgV, String data) {
        try {
            // 如果是数值, 则直接存id进去
            imgV.setImageResource(Integer.parseInt(data));
        } catch (NumberFormatException nfe) {
            imgV.setImageURI(Uri.parse(data));
        }
    }

    /**
     * A null listener is ignored, leaving any earlier one in place. Because content dismissal
     * closes the background, this listener is also reached when the content window is dismissed.
     */
    public void setDismissListener(PopupWindow.OnDismissListener listener) {
        if (listener != null) {
            dismissListener = listener;
            if (backgroundWindow != null) {
                backgroundWindow.setOnDismissListener(dismissListener);
            }
        }
    }

    public void setTextValue(TextView curTv, String text) {
        curTv.setText(text);
    }

    /**
     * Must be set before the sizing call, since listeners are attached only inside createPopup.
     */
    public void setClickListenerMaps(ArrayList clickListenerMaps) {
        this.clickListenerMaps = clickListenerMaps;
    }

    public ListView findListView(int id) {
        return (ListView) contentView.findViewById(id);
    }

    /**
     * E.g. on 480x800 the margins are 60 and 200, giving a 360x400 window.
     */
    public void showDefault() {
        layoutFullScreen(8, 4);
    }

    /**
     * Uses the same margins as layoutForScreen, but the height is always screenHeight minus twice
     * verticalMargin, whatever the screen height or layoutMode.
     */
    public void layoutFullScreen(int horizontal, int verticalDividend) {

        // 计算左右留出空白的宽度
        if (horizontal != 0) {
            horizontalMargin = TradeSession.getInstance().screenWidth
                    / horizontal;
        } else {
            horizontalMargin = 0;
        }
        verticalMargin = TradeSession.getInstance().screenHeight
                / verticalDividend;
        showWindow(TradeSession.getInstance().screenWidth - horizontalMargin
                        * 2, TradeSession.getInstance().screenHeight
                        - verticalMargin * 2, true
        );

        // 生成背景图
        if (backgroundWindow == null) {
            TextView view = new TextView(context);
            MainActivity.setElementSkin(context, view,
                    "xct_lthj_color_translucence", "color", 0);
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            backgroundWindow = new PopupWindow(view,
                    TradeSession.getInstance().screenWidth,
                    TradeSession.getInstance().screenHeight, false);
        }
    }

    public void showWithBackground(int gravity, int x, int y) {
        contentWindow.setBackgroundDrawable(new BitmapDrawable());
        showAtLocation(gravity, x, y);
    }

    public TextView findTextView(int id) {
        return (TextView) contentView.findViewById(id);
    }

    public void showWrapped() {
        showWrappedWithBackground();
    }

    public LinearLayout findLinearLayout(int id) {
        return (LinearLayout) contentView.findViewById(id);
    }

    /**
     * -1 and -2 are MATCH_PARENT and WRAP_CONTENT; the margins are left unchanged.
     */
    public void showWrappedWithBackground() {
        showWindow(-1, -2, true);

        // 生成背景图
        if (backgroundWindow == null) {
            TextView view = new TextView(context);
            MainActivity.setElementSkin(context, view,
                    "xct_lthj_color_translucence", "color", 0);
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            backgroundWindow = new PopupWindow(view,
                    TradeSession.getInstance().screenWidth,
                    TradeSession.getInstance().screenHeight, false);
        }
    }

    public void showCompact() {
        layoutForScreen(8, 3);
    }

    /**
     * Needs the content window, so call it after a sizing call.
     */
    public void setAnimationStyle(int animationStyle) {
        contentWindow.setAnimationStyle(animationStyle);
    }

    /**
     * Content dismissal also closes the background through BackgroundDismissListener. The null argument
     * does nothing, because setDismissListener ignores null.
     */
    public void dismissWindow() {
        contentWindow.dismiss();
        setDismissListener(null);
    }

    /**
     * x equals horizontalMargin and the width leaves that margin on both sides, so the window is
     * centred: on a 480 px screen with margin 60, it spans 60 to 420.
     */
    public void showTopLeft() {
        showWithBackground(Gravity.LEFT | Gravity.TOP, horizontalMargin,
                verticalMargin);
    }

    public void showBottom() {
        showWithBackground(Gravity.BOTTOM, 0, 0);
    }

    /**
     * Still shows the translucent backgroundWindow; it only skips the empty BitmapDrawable that
     * showWithBackground sets on the content window.
     */
    public void showTopLeftNoBackground() {
        showAtLocation(Gravity.LEFT | Gravity.TOP, horizontalMargin,
                verticalMargin);
    }

    public ViewStateHelper getBinder() {
        return binder;
    }

    public PopupWindow getBackgroundWindow() {
        return backgroundWindow;
    }

    public PopupWindow getDialog() {
        return contentWindow;
    }


    /**
     * Attached to the content window once, when createPopup first builds it.
     */
    static final class BackgroundDismissListener implements PopupWindow.OnDismissListener {
        final LthjPopupWindow outer;

        BackgroundDismissListener(LthjPopupWindow window) {
            this.outer = window;
        }

        @Override
        public void onDismiss() {
            if (this.outer.backgroundWindow != null) {
                this.outer.backgroundWindow.dismiss();
            }

        }
    }

    /**
     * 请求焦点的时机
     *
     */
    public enum DisType {
        doRequest,
        noRequest
    }
}
