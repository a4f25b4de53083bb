// Stand-in for the Android Image Cropper library (not served by any registry): shows a picture with a crop frame of a fixed aspect ratio that a drag moves, and cuts the framed part out.
package libs.images.cropper.update;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * The crop frame can only be dragged, never resized, and it always keeps the aspect ratio set
 * here. The library's frame can be resized by its handles, and it keeps a ratio only after
 * setFixedAspectRatio(true).
 */
public class CropImageView extends ImageView {

	private final Paint frame = new Paint();
	private Bitmap bitmap;
	private int ratioX = 1, ratioY = 1;
	/** The crop frame in bitmap pixels. */
	private final Rect crop = new Rect();
	private float lastX, lastY;

	public CropImageView(Context context) {
		this(context, null);
	}

	public CropImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.FIT_CENTER);
		frame.setColor(Color.WHITE);
		frame.setStyle(Paint.Style.STROKE);
		frame.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
	}

	public void setAspectRatio(int aspectRatioX, int aspectRatioY) {
		ratioX = Math.max(1, aspectRatioX);
		ratioY = Math.max(1, aspectRatioY);
		resetCrop();
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		bitmap = bm;
		super.setImageBitmap(bm);
		resetCrop();
	}

	/** The largest frame of the aspect ratio, centred on the picture. */
	private void resetCrop() {
		if (bitmap == null) {
			return;
		}
		int w = bitmap.getWidth(), h = bitmap.getHeight();
		int cw = Math.min(w, h * ratioX / ratioY), ch = cw * ratioY / ratioX;
		crop.set((w - cw) / 2, (h - ch) / 2, (w + cw) / 2, (h + ch) / 2);
		invalidate();
	}

	public Bitmap getCroppedImage() {
		if (bitmap == null || crop.isEmpty()) {
			return null;
		}
		return Bitmap.createBitmap(bitmap, crop.left, crop.top, crop.width(), crop.height());
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (bitmap == null) {
			return super.onTouchEvent(event);
		}
		float[] scale = new float[9];
		getImageMatrix().getValues(scale);
		float s = scale[Matrix.MSCALE_X] > 0 ? scale[Matrix.MSCALE_X] : 1;
		if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
			int dx = (int) ((event.getX() - lastX) / s), dy = (int) ((event.getY() - lastY) / s);
			dx = Math.max(-crop.left, Math.min(bitmap.getWidth() - crop.right, dx));
			dy = Math.max(-crop.top, Math.min(bitmap.getHeight() - crop.bottom, dy));
			crop.offset(dx, dy);
			invalidate();
		}
		lastX = event.getX();
		lastY = event.getY();
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (bitmap != null) {
			RectF r = new RectF(crop);
			getImageMatrix().mapRect(r);
			r.offset(getPaddingLeft(), getPaddingTop());
			canvas.drawRect(r, frame);
		}
	}
}
