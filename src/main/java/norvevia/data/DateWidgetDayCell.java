/*
 * A single day square for a calendar grid. setDate stores the day and its trading flags, and
 * onDraw then paints a background and a centred day number whose colours come from those flags,
 * the selected flag and the active (focused or pressed) state. A touch release, or the centre or
 * Enter key, goes through notifyClick to the registered OnItemClick listener. That listener
 * receives the cell and can read its date back through getDate. setDate must run before the cell
 * is drawn, since drawing reads the stored day text and flags.
 */
package norvevia.data;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.LinearLayout;

import com.cyvodor.stock.trade.ColorHelper;
import com.cyvodor.stock.trade.TradeLog;

import java.util.Calendar;

public class DateWidgetDayCell extends View {
	/**
	 * Length in milliseconds of the press fade-in. It is static, so changing it affects every
	 * cell.
	 */
	public static int animDuration = 100;
	private int year = 0;
	private int month = 0;
	private int day = 0;
	private int colorMode = 0;
	private OnItemClick onItemClick = null;
	/**
	 * One Paint is shared by the background and text steps, so each step sets the shader, colour
	 * and alpha it depends on.
	 */
	private Paint paint = new Paint();
	private RectF bounds = new RectF();
	/**
	 * Today's date packed into one int: the year digits, then the Calendar month field (0-based)
	 * padded to two digits, then the day padded to two digits.
	 */
	private int todayKey;
	private String dayText = "";
	private boolean selected = false;
	public boolean isCurrentMonth = false;
	private boolean isTradingDay = false;
	private boolean isOpen = false;
	/**
	 * True from a touch down until its up or cancel. Together with focus, it makes the cell draw
	 * as active.
	 */
	private boolean pressed = false;

	public DateWidgetDayCell(Context context, int width, int height) {
		super(context);
		Calendar today = Calendar.getInstance();
		int month = today.get(Calendar.MONTH);
		int day = today.get(Calendar.DAY_OF_MONTH);
		StringBuffer sb = new StringBuffer();
		sb.append(String.valueOf(today.get(Calendar.YEAR)));
		sb.append(String.valueOf(month < 10 ? "0" + month : month));
		sb.append(String.valueOf(day < 10 ? "0" + day : day));
		todayKey = Integer.parseInt(sb.toString());
		// The given size is applied as LinearLayout parameters, so it takes effect inside a
		// LinearLayout parent.
		setLayoutParams(new LinearLayout.LayoutParams(width, height));
	}

	/**
	 * Fades the view from half to full opacity over animDuration ms, starting at once. Touch down
	 * calls it on the cell.
	 */
	public static void fadeIn(View view) {
		AlphaAnimation alpha = new AlphaAnimation(0.5F, 1.0F);
		alpha.setDuration(animDuration);
		alpha.startNow();
		view.startAnimation(alpha);
	}

	/**
	 * Selected or active cells get a flat fill from a two-stop gradient of one colour. When both
	 * states hold, the selected grey is assigned last and wins. Other cells use the ColorHelper
	 * colour for the open and trading flags.
	 */
	private void drawBackground(Canvas canvas, boolean bFocused) {
		if (selected || bFocused) {
			LinearGradient lg = null;
			if (bFocused) {
				TradeLog.log("This is set Data", "bFocused");
				lg = new LinearGradient(bounds.left, 0, bounds.right, 0,
						0xFFFFFFFF, 0xFFFFFFFF, Shader.TileMode.CLAMP);
			}
			if (selected) {
				lg = new LinearGradient(bounds.left, 0, bounds.right, 0,
						0xFF6C6C6C, 0xFF6C6C6C, Shader.TileMode.CLAMP);

			}
			if (lg != null) {
				paint.setShader(lg);
				canvas.drawRect(bounds, paint);
			}
			paint.setShader(null);
		} else {
			paint.setColor(ColorHelper
					.getBackgroundColor(isOpen, isTradingDay, true));
			if (!isCurrentMonth) {
				paint.setAlpha(255);
			}

			canvas.drawRect(bounds, paint);
		}
	}

	private int getTextHeight() {
		// Ascent is negative, so its negation plus descent gives the full glyph height in pixels.
		return (int) (-paint.ascent() + paint.descent());
	}

	public void notifyClick() {
		if (onItemClick != null)
			onItemClick.OnClick(this);
	}

	public void setDate(int _year, int _month, int _day,
			boolean isTradingDay, boolean isOpen, int currentMonth, int colorMode) {
		year = _year;
		month = _month;
		day = _day;
		dayText = Integer.toString(day);
		// Days from neighbouring months get isCurrentMonth false, and drawText paints them light
		// grey.
		isCurrentMonth = month == currentMonth;
		this.isTradingDay = isTradingDay;
		this.isOpen = isOpen;
		this.colorMode = colorMode;
	}

	public void drawText(Canvas canvas, boolean bFocused) {
		paint.setTypeface(null);
		paint.setAntiAlias(true);
		paint.setShader(null);
		paint.setFakeBoldText(true);
		paint.setTextSize(22);
		paint.setUnderlineText(false);
		// x0 right-aligns the text, then shifting by half the free width brings it to the middle.
		// For bounds 1..79 (width 78) and text 20 px wide: x0 = 59, x = 59 - (39 - 10) = 30, so
		// the text spans 30..50 around the centre at 40.
		int x0 = (int) (bounds.right) - (int) paint.measureText(dayText);
		// y0 is the baseline with the glyphs touching the bottom edge (bottom minus descent). y
		// then lifts it by half the leftover height to centre the line vertically.
		int y0 = (int) bounds.bottom + (int) (-paint.ascent())
				- getTextHeight();
		int x = x0 - (((int) (bounds.width()) >> 1) - ((int) (paint
				.measureText(dayText)) >> 1));
		int y = y0 - (((int) (bounds.height()) >> 1) - (getTextHeight() >> 1));
		// If the cell is both selected and active, the focused colour is set last and wins.
		if (selected || bFocused) {
			if (selected)
				paint.setColor(0xFFFFFFFF);
			if (bFocused)
				paint.setColor(0xFF4A566B);
		} else {
			paint.setColor(ColorHelper.getTextColor(isOpen,
					isTradingDay, colorMode));
		}
		// Out-of-month days always use light grey, overriding every state colour chosen above.
		if (!isCurrentMonth) {

			paint.setAlpha(255);
			paint.setColor(0xFFC4C4C4);
		}
		canvas.drawText(dayText, x, y + 0, paint);
		paint.setUnderlineText(false);
	}

	public void setOnItemClick(OnItemClick onItemClick) {
		this.onItemClick = onItemClick;
	}

	/**
	 * clear() zeroes the time fields, so only the date is set. The stored month goes straight into
	 * Calendar.MONTH, so it is 0-based.
	 */
	public Calendar getDate() {
		Calendar date = Calendar.getInstance();
		date.clear();
		date.set(Calendar.YEAR, year);
		date.set(Calendar.MONTH, month);
		date.set(Calendar.DAY_OF_MONTH, day);
		return date;
	}

	public boolean isActive() {
		return isFocused() || pressed;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Bounds follow the current size on every draw and are inset one pixel per side, so an
		// 80x60 view paints from 1,1 to 79,59.
		bounds.set(0, 0, getWidth(), getHeight());
		bounds.inset(1.0F, 1.0F);
		boolean bFocused = isActive();
		drawBackground(canvas, bFocused);
		drawText(canvas, bFocused);
	}

	@Override
	protected void onFocusChanged(boolean gainFocus, int direction,
			Rect previouslyFocusedRect) {
		super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
		// Redraws so the focus highlight appears or disappears.
		this.invalidate();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The super call runs first and its result is returned unchanged. Centre and Enter fire
		// the click on key down, not key up.
		boolean r = super.onKeyDown(keyCode, event);
		if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER
				|| keyCode == KeyEvent.KEYCODE_ENTER)
			notifyClick();
		return r;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean r = super.onKeyUp(keyCode, event);
		return r;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Down, cancel and up each return true. Other actions, such as moves, return false. Up
		// fires the click wherever the finger is released.
		boolean r = false;
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			pressed = true;
			invalidate();
			DateWidgetDayCell.fadeIn(this);
			r = true;
		}
		if (event.getAction() == MotionEvent.ACTION_CANCEL) {
			pressed = false;
			invalidate();
			r = true;
		}
		if (event.getAction() == MotionEvent.ACTION_UP) {
			pressed = false;
			notifyClick();
			invalidate();
			r = true;
		}
		return r;
	}

	@Override
	public void setSelected(boolean selected) {
		// Redraws only when the value actually changes, so repeated calls with the same value cost
		// nothing.
		if (this.selected != selected) {
			this.selected = selected;
			invalidate();
		}
	}

	public interface OnItemClick {
		public void OnClick(DateWidgetDayCell view);	
	}
}
