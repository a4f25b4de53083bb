/*
 * Draws ten filled pie slices one after another inside a fixed oval derived from the screen
 * height. The constructor takes parallel colour and angle arrays, and onDraw walks both, starting
 * each slice where the previous one ended, so both arrays need at least ten entries.
 */
package norvevia.myview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import com.cyvodor.stock.trade.TradeSession;

/**
 * 绘制饼图的控件
 */
public class PieView extends View {
    private Paint paint;
    private RectF bounds;
    private int left;
    private int top;
    private int right;
    private int bottom;
    private int[] colors;
    private int[] angles;
    private int currentAngle = 0;	// 扇形的起始角度
    private int sweepAngle = 0;		// 扇形扫过的角度

    /**
     * 构造函数
     */
    public PieView(Context context, int[] colors, int[] angles){
        super(context);
        this.colors = colors;
        this.angles = angles;
        paint = new Paint();
        // All arithmetic is integer: a screen height of 800 gives padding 790 / 3 * 2 = 526, so
        // the bounds are left 52, top 104, right 468 and bottom 526.
        int padding = (TradeSession.getInstance().screenHeight-10)/3*2;
        left = padding / 10;
        top = (padding / 10) * 2;
        right = (padding / 10) * 9;
        bottom = padding;
        bounds = new RectF(left, top, right, bottom);
        paint.setStrokeWidth(1);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
    }

    private void drawSlice(Canvas canvas, Paint paint, RectF oval, int color, int currentAngle, int sweepAngle) {
        paint.setColor(color);
        canvas.drawArc(oval, currentAngle, sweepAngle, true, paint);
    }

    @Override
    protected void onDraw(Canvas canvas){
        // Reset on every draw so that each redraw starts again at 0 degrees, the three o'clock
        // position, with slices running clockwise by their angles.
        currentAngle = 0;
        sweepAngle = 0;

        for (int i = 0; i < 10; i++) {
            int color	= colors[i];

            sweepAngle = angles[i];
            paint.setAntiAlias(true);
            drawSlice(canvas, paint, bounds, color, currentAngle , sweepAngle);
            currentAngle += sweepAngle;
        }

        super.onDraw(canvas);
    }
}
