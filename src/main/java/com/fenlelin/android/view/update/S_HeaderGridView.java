package com.fenlelin.android.view.update;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.garnorio.swipyrefresh.layout.Pullable;

/**
 * Grid with one header view above its cells, inside a pull-to-refresh layout: item clicks report
 * the cell's own position (the header takes none), and pulling down is allowed while the grid is
 * at its top and setCanTop allows it.
 */
public class S_HeaderGridView extends ListView implements Pullable {

	private boolean canTop = true;

	public S_HeaderGridView(Context context) {
		super(context);
	}

	public S_HeaderGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setCanTop(boolean canTop) {
		this.canTop = canTop;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The grid is added as a footer and the list itself gets an empty adapter, so the only
		// rows are any header views and this grid.
		GridView grid = new GridView(getContext()) {
			@Override
			protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
				// all rows at full height: the outer list scrolls, not the grid
				super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
			}
		};
		grid.setNumColumns(3);
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				OnItemClickListener l = getOnItemClickListener();
				if (l != null) {
					// The position is the grid's own, 0 for the first cell, but the parent passed
					// on is this list.
					l.onItemClick(S_HeaderGridView.this, view, position, id);
				}
			}
		});
		addFooterView(grid);
		// An empty adapter with resource 0 is never asked for a row view. It is there so header
		// and footer views are shown.
		super.setAdapter(new ArrayAdapter<Object>(getContext(), 0));
	}

	@Override
	public boolean canPullDown() {
		if (!canTop) {
			return false;
		}
		// With nothing laid out yet, a pull is allowed.
		if (getChildCount() == 0) {
			return true;
		}
		// The first row must be showing and not scrolled above the top edge.
		return getFirstVisiblePosition() == 0 && getChildAt(0).getTop() >= 0;
	}

	@Override
	public boolean canPullUp() {
		return false;
	}
}
