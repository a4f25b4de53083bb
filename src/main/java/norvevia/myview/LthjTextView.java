package norvevia.myview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

import com.cyvodor.stock.trade.DpConverter;

/**
 * <p>TextView that shrinks its text size so the text fits within the view's width and height.</p>
 */
public class LthjTextView extends TextView {

    /**
     * Copy of the view's paint taken at construction; the fitting code measures with getPaint(),
     * which tracks setTextSize, not this copy.
     */
    private Paint paint;
    private float initialTextSize;
    /** desired min text size */
    public static float minTextSize;
    private float minSize;
    private float fitTextSize;
    private static float defaultTextSize;
    /** true->only draw the text position without re-draw the text. */
    private boolean skipRelayout = false;
    private DpConverter sizeHelper;
    /**
     * Layout is requested from a posted message rather than inside onSizeChanged, so it runs after
     * the current layout pass finishes.
     */
    Handler relayoutHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // re-layout with the adjusted text size
            requestLayout();
        }
    };

    public LthjTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        sizeHelper = new DpConverter(context);
        // Both sizes go through DpConverter, so they are in the pixel units that
        // setTextSize(COMPLEX_UNIT_PX, ...) expects later.
        minTextSize = sizeHelper.convertTextSize(9.0F);
        defaultTextSize = sizeHelper.convertTextSize(20.0F);
        initTextMetrics();
    }

    private void initTextMetrics() {
        paint = new Paint();
        paint.set(this.getPaint());
        // init initialTextSize
        initialTextSize = this.getTextSize();
        // A text size at or below the minimum is replaced by the default size.
        if (initialTextSize <= minTextSize) {
            initialTextSize = defaultTextSize;
        }
        // init minSize
        minSize = minTextSize;
        // init fitTextSize
        fitTextSize = getTextSize();
    }

    /**
     * Resize font so a particular String fits within the
     * supplied width.
     */
    private void fitTextWidth(String text, int textWidth) {
        if (textWidth > 0) {
            // Padding is subtracted so the text fits the content area, not the whole view.
            int availableWidth = textWidth - this.getPaddingLeft() - this.getPaddingRight();
            float trySize = fitTextSize;
            float textWidths = getPaint().measureText(text);
            // Shrinks in steps sized by the overflow, re-measuring after each step. Example: text
            // 35 px too wide drops 10, then if 12 px over drops 3 more.
            while (trySize > minSize && textWidths > availableWidth) {
                // The overflow is truncated to int, so an overflow under 1 px falls in the last
                // band and still shrinks by 1.
                int decreaseWidth = (int) (textWidths - availableWidth);
                if (decreaseWidth >= 30) {
                    trySize -= 10;
                } else if (decreaseWidth >= 20 && decreaseWidth < 30) {
                    trySize -= 7;
                } else if (decreaseWidth >= 10 && decreaseWidth < 20) {
                    trySize -= 3;
                } else if (decreaseWidth >= 4 && decreaseWidth < 10) {
                    trySize -= 2;
                } else if (decreaseWidth >= 0 && decreaseWidth < 4) {
                    trySize -= 1;
                }
                // Reaching the floor stops the loop without measuring again; the text may still
                // overflow at minSize.
                if (trySize <= minSize) {
                    trySize = minSize;
                    break;
                }
                this.setTextSize(TypedValue.COMPLEX_UNIT_PX, trySize);
                textWidths = getPaint().measureText(text);
            }
            // Clamps so the stored size is never below minSize, even when the start size already
            // was.
            if (!(trySize > minSize)) {
                trySize = minSize;
            }
            fitTextSize = trySize;
            // Applied again after the loop because the break path skips the in-loop setTextSize.
            this.setTextSize(TypedValue.COMPLEX_UNIT_PX, fitTextSize);
        }
    }

    /**
     * Resize font so a particular String fits within the
     * supplied height.
     */
    private void fitTextHeight(String text, int textHeight) {
        // A zero or negative height, as before the first layout, leaves the size untouched.
        if (textHeight > 0) {
            int availableHeight = textHeight - this.getPaddingTop() - this.getPaddingBottom();
            float trySize = fitTextSize;
            Paint.FontMetrics fontMetrics = getPaint().getFontMetrics();
            // Line height is descent minus ascent (ascent is negative), rounded up to whole
            // pixels.
            float textHeights = (float) Math.ceil(fontMetrics.descent - fontMetrics.ascent);
            // Same stepped shrink as fitTextWidth, but against line height.
            while (trySize > minSize && textHeights > availableHeight) {
                int decreaseHeight = (int) (textHeights - availableHeight);
                if (decreaseHeight >= 30) {
                    trySize -= 10;
                } else if (decreaseHeight >= 20 && decreaseHeight < 30) {
                    trySize -= 7;
                } else if (decreaseHeight >= 10 && decreaseHeight < 20) {
                    trySize -= 3;
                } else if (decreaseHeight >= 4 && decreaseHeight < 10) {
                    trySize -= 2;
                } else if (decreaseHeight >= 0 && decreaseHeight < 4) {
                    trySize -= 1;
                }
                if (trySize <= minSize) {
                    trySize = minSize;
                    break;
                }
                this.setTextSize(TypedValue.COMPLEX_UNIT_PX, trySize);
                // Font metrics are read again because they change with the text size just set.
                Paint.FontMetrics fontMetric = getPaint().getFontMetrics();
                textHeights = (float) Math.ceil(fontMetric.descent - fontMetric.ascent);
            }
            if (!(trySize > minSize)) {
                trySize = minSize;
            }
            fitTextSize = trySize;
            this.setTextSize(TypedValue.COMPLEX_UNIT_PX, fitTextSize);
        }
    }

    /**
     * @see android.widget.TextView#onTextChanged(java.lang.CharSequence, int, int, int)
     */
    @Override
    protected void onTextChanged(CharSequence text, int start, int before, int after) {
        super.onTextChanged(text, start, before, after);
        if (getWidth() > 0) {
            refitText(getWidth(), getHeight());
        }
    }

    /**
     * Restarts from the initial text size, then fits width and height in turn.
     */
    private void refitText(int w, int h) {
        fitTextSize = initialTextSize;
        this.setTextSize(TypedValue.COMPLEX_UNIT_PX, fitTextSize);
        fitTextWidth(getText().toString(), w);
        fitTextHeight(getText().toString(), h);
    }

    /**
     * @see android.view.View#onDraw(android.graphics.Canvas)
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
                            int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * If the text width or height was changed, then adjust the font size accordingly.
     *
     * @see android.view.View#onSizeChanged(int, int, int, int)
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Reset each call so an earlier unchanged size does not suppress a later relayout.
        skipRelayout = false;
        if (w == oldw && h == oldh) {
            // size not changed, so only draw the text position without re-measure the text size
            skipRelayout = true;
        } else {
            // Width is fitted before height, and height starts from the size the width pass chose.
            // text size changed, re-measure the text from the initial size
            refitText(w, h);
        }
        // A relayout is requested only when the size changed, avoiding a loop where the relayout
        // triggers onSizeChanged again.
        if (!skipRelayout) {
            relayoutHandler.sendEmptyMessage(0);// send a message and call 'requestLayout'
        }
    }

}
