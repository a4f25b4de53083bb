// Stand-in for the silkcal calendar library (not served by any registry): a one-pixel divider between months.
package me.nlmartian.silkcal;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {

	private final int orientation;

	public DividerItemDecoration(Context context, int orientation) {
		this.orientation = orientation;
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		if (orientation == RecyclerView.VERTICAL)
			outRect.set(0, 0, 0, 1);
		else
			outRect.set(0, 0, 1, 0);
	}
}
