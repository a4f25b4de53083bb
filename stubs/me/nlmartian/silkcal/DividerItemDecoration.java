// Stand-in for the silkcal calendar (not served by any registry): a thin line between the months.
package me.nlmartian.silkcal;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {

	private final Paint paint = new Paint();

	public DividerItemDecoration(Context context, int orientation) {
		paint.setColor(Color.LTGRAY);
	}

	@Override
	public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
		for (int i = 0; i < parent.getChildCount() - 1; i++) {
			View child = parent.getChildAt(i);
			canvas.drawLine(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom(), paint);
		}
	}
}
