/*
 * Draws a vertical strip of index letters and reports which letter the finger is over as it
 * presses and drags. Each constructor picks a fixed row height in pixels from the screen width
 * stored in TradeSession. Touch handling and drawing share that row height, so a touch at height y
 * maps to row y / letterHeight. The listener is called and the letter is highlighted only when the
 * row changes and lies inside the letters array.
 */
package norvevia.myview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.cyvodor.stock.trade.DpConverter;
import com.cyvodor.stock.trade.TradeSession;

/**
 * 自定义控件，显示列表右侧的索引字母，ListView的右侧IndexBar。
 *
 */
public class MyLetterListView extends View {

    /**
     * 自定义控件’索引按钮条‘的监听器
     */
    public interface OnTouchingLetterChangedListener {

        public void onTouchingLetterChanged(String s);

    }

    /**
     * 记录手指是否处于按下状态
     */
    boolean touching = false;
    Context context;

    /**
     * 构造函数
     *
     */
    public MyLetterListView(Context context) {
        super(context);
        this.context = context;
        sizeHelper = new DpConverter(context);
        // Checked in this order: a 320 by 240 screen gets 12, any other width below 800 gets 16,
        // 800 to 959 gets 30, and 960 or more gets 45, so letterHeight is always one of these four
        // values after construction.
        if (TradeSession.getInstance().screenWidth == 320 && TradeSession.getInstance().screenHeight == 240){
            letterHeight = 12;
        } else if (TradeSession.getInstance().screenWidth<800){
            letterHeight = 16;
        } else if (TradeSession.getInstance().screenWidth>=800 && TradeSession.getInstance().screenWidth<960 ){
            letterHeight = 30;
        } else if (TradeSession.getInstance().screenWidth>=960){
            letterHeight = 45;
        }
    }

    /**
     * 构造函数
     *
     * @param context
     * @param attrs
     */
    public MyLetterListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        sizeHelper = new DpConverter(context);
        if (TradeSession.getInstance().screenWidth == 320 && TradeSession.getInstance().screenHeight == 240){
            letterHeight = 12;
        } else if (TradeSession.getInstance().screenWidth<800){
            letterHeight = 16;
        } else if (TradeSession.getInstance().screenWidth>=800 && TradeSession.getInstance().screenWidth<960 ){
            letterHeight = 30;
        } else if (TradeSession.getInstance().screenWidth>=960){
            letterHeight = 45;
        }
    }

    /**
     * 构造函数
     *
     * @param context
     * @param attrs
     * @param defStyle
     */
    public MyLetterListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        sizeHelper = new DpConverter(context);
        if (TradeSession.getInstance().screenWidth == 320 && TradeSession.getInstance().screenHeight == 240){
            letterHeight = 12;
        } else if (TradeSession.getInstance().screenWidth<800){
            letterHeight = 16;
        } else if (TradeSession.getInstance().screenWidth>=800 && TradeSession.getInstance().screenWidth<960 ){
            letterHeight = 30;
        } else if (TradeSession.getInstance().screenWidth>=960){
            letterHeight = 45;
        }
    }

    OnTouchingLetterChangedListener listener;

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.listener = listener;
    }

    /**
     * 索引数组
     */
    String[] letters;

    int letterHeight = 0;
    /**
     * -1 means no letter is highlighted; it returns to -1 whenever the finger lifts.
     */
    int selectedIndex = -1;
    Paint paint = new Paint();
    DpConverter sizeHelper;

    /**
     * The array is stored by reference and the view is not invalidated here, so new letters show
     * at the next redraw.
     */
    public void setLetters(String[] letters) {
        this.letters = letters;
    }

    /**
     * 重写dispatchTouchEvent事件，根据手指的点击位置计算出点击的索引，控制选中字母的字体颜色
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int action = event.getAction();
        float y = event.getY();// 点击y坐标
        int oldSelected = selectedIndex;
        OnTouchingLetterChangedListener listener = this.listener;
        // Casting truncates toward zero, which picks the row: with letterHeight 16, y = 40 gives
        // 2.5 and so row 2. Only a touch at least one full row above the top gives a negative
        // index, which the bounds checks below reject.
        int newItemIndex = (int) (y / letterHeight);

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                touching = true;
                // The listener fires only when the row changes, so holding still or sliding within
                // one row sends nothing. Because ACTION_UP resets selectedIndex to -1, the next
                // press always counts as a change for an in-range row.
                if (oldSelected != newItemIndex) {
                    if (listener != null && newItemIndex >= 0
                            && newItemIndex < letters.length) {
                        listener.onTouchingLetterChanged(letters[newItemIndex]);
                        selectedIndex = newItemIndex;
                        invalidate();
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (oldSelected != newItemIndex) {
                    if (listener != null && newItemIndex >= 0
                            && newItemIndex < letters.length) {
                        listener.onTouchingLetterChanged(letters[newItemIndex]);
                        selectedIndex = newItemIndex;
                        invalidate();
                    }
                }

                break;
            case MotionEvent.ACTION_UP:
                touching = false;
                selectedIndex = -1;
                invalidate();
                break;
        }
        return true;
    }

    /**
     * 重写onDraw方法，画每个字母
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (touching) {
        }

        final int width = this.getWidth();
        if (letters == null || letters.length <= 0){
            return;
        }

        for (int i = 0; i < letters.length; i++) {
            // 正常文本的颜色
            paint.setColor(Color.parseColor("#000000"));
            // Paint is reset at the end of each pass, so colour, typeface, anti-aliasing and size
            // are set again for every letter.
            paint.setTypeface(Typeface.DEFAULT_BOLD);
            paint.setAntiAlias(true);
            paint.setTextSize(sizeHelper.convertSize(12.0F));
            if (i == selectedIndex) {
                // 选中字母的文本颜色
                paint.setColor(Color.parseColor("#3399ff"));
                paint.setFakeBoldText(true);
            }
            // x坐标等于中间-字符串宽度的一半.
            float x = width / 2 - paint.measureText(letters[i]) / 2;
            // The baseline sits at the bottom of row i, for example 48 for row 2 with letterHeight
            // 16, which matches the span 32 to 48 that the touch code maps to index 2.
            float y = letterHeight * i + letterHeight;
            canvas.drawText(letters[i], x, y, paint);
            paint.reset();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

}
