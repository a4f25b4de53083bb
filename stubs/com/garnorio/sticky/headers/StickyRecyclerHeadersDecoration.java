// Stand-in for the sticky-headers-recyclerview library (not served by any registry): draws a header above each group of rows, the current one stuck to the top.
package com.garnorio.sticky.headers;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

public class StickyRecyclerHeadersDecoration extends RecyclerView.ItemDecoration {

	private final StickyRecyclerHeadersAdapter adapter;
	/**
	 * Holders are cached per header id and bound only once, on first use, and this stub never
	 * clears the cache. The library's decoration offers invalidateHeaders() to drop cached headers
	 * after the data changes.
	 */
	private final Map<Long, RecyclerView.ViewHolder> headers = new HashMap<Long, RecyclerView.ViewHolder>();

	public StickyRecyclerHeadersDecoration(StickyRecyclerHeadersAdapter adapter) {
		this.adapter = adapter;
	}

	private boolean startsGroup(int position) {
		long id = adapter.getHeaderId(position);
		return id >= 0 && (position == 0 || adapter.getHeaderId(position - 1) != id);
	}

	@SuppressWarnings("unchecked")
	private View header(RecyclerView parent, int position) {
		long id = adapter.getHeaderId(position);
		RecyclerView.ViewHolder holder = headers.get(id);
		if (holder == null) {
			holder = adapter.onCreateHeaderViewHolder(parent);
			adapter.onBindHeaderViewHolder(holder, position);
			headers.put(id, holder);
		}
		View view = holder.itemView;
		if (view.getLayoutParams() == null) {
			view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		int w = View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY);
		int h = View.MeasureSpec.makeMeasureSpec(parent.getHeight(), View.MeasureSpec.UNSPECIFIED);
		view.measure(ViewGroup.getChildMeasureSpec(w, 0, view.getLayoutParams().width),
				ViewGroup.getChildMeasureSpec(h, 0, view.getLayoutParams().height));
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		return view;
	}

	/**
	 * This stub handles only a vertical, top-to-bottom list, with each header's height always set
	 * aside above its group's first row. The library also handles horizontal and reversed layouts.
	 */
	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		int position = parent.getChildAdapterPosition(view);
		if (position != RecyclerView.NO_POSITION && startsGroup(position)) {
			outRect.set(0, header(parent, position).getHeight(), 0, 0);
		}
	}

	@Override
	public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
		for (int i = 0; i < parent.getChildCount(); i++) {
			View child = parent.getChildAt(i);
			int position = parent.getChildAdapterPosition(child);
			if (position == RecyclerView.NO_POSITION || adapter.getHeaderId(position) < 0 || i > 0 && !startsGroup(position)) {
				continue;
			}
			View header = header(parent, position);
			int top = child.getTop() - header.getHeight();
			if (i == 0) {
				top = Math.max(0, top);
				// the next group's header pushes this one up
				for (int j = 1; j < parent.getChildCount(); j++) {
					View next = parent.getChildAt(j);
					int p = parent.getChildAdapterPosition(next);
					if (p != RecyclerView.NO_POSITION && startsGroup(p)) {
						top = Math.min(top, next.getTop() - header(parent, p).getHeight() - header.getHeight());
						break;
					}
				}
			}
			canvas.save();
			canvas.translate(0, top);
			header.draw(canvas);
			canvas.restore();
		}
	}
}
