package norvevia.myview.pullrefresh;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListAdapter;

/**
 * List that draws a copy of the current section header pinned at the top. The next header pushes
 * that copy up as it arrives.
 */
public class NewFoundationListView extends ScrollOverListViewForNewFoundation implements AbsListView.OnScrollListener,
		ScrollOverListView.OnScrollOverListener {

	public Boolean scrollingUp = false;
	public int pullState = 0;
	private int headerViewType = 0;

	private PinnedSectionedHeaderAdapter adapter;

	// true true indicates that the pinned header for this adapter
	private boolean pinnedHeaderEnabled = true;

	// Default header managed
	private View pinnedHeaderView;

	// default scroll listener
	private OnScrollListener scrollListener;

	// vertical position of the shadow header
	private float headerOffsetY;


	private int widthMode, heightMode;

	private int headerSection = 0;


	public NewFoundationListView(Context context) {
		super(context);
		// Registers this view itself; the overridden setOnScrollListener only stores a client
		// listener, which gets the forwarded events.
		super.setOnScrollListener(this);
	}

	public NewFoundationListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		super.setOnScrollListener(this);
	}

	public NewFoundationListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		super.setOnScrollListener(this);
	}

	// Returns the header view of a section, laid out again when the section or view changed
	private View obtainSectionHeader(int position, View convertView) {

		// The header is laid out again only when the section changes or there is no view to reuse.
		boolean flag = position != headerSection || convertView == null;
		View view = adapter.getSectionHeaderView(position, convertView, this);

		if (flag) {
			// need to layout yourself
			layoutHeaderView(view);
			headerSection = position;
		}

		return view;
	}

	private void layoutHeaderView(View v) {

		// Skips measuring unless the view asked for a layout.
		if (!v.isLayoutRequested())
			return;

		// used to calculate the measured height of a view.
		int widthSpec = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), widthMode);

		int heightSpec;
		ViewGroup.LayoutParams layoutParams = v.getLayoutParams();

		// A fixed positive height is used exactly. Anything else is measured unbounded to its
		// content height.
		if (layoutParams != null && layoutParams.height > 0) {
			heightSpec = MeasureSpec.makeMeasureSpec(layoutParams.height, MeasureSpec.EXACTLY);
		} else {
			heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		}

		v.measure(widthSpec, heightSpec);
		v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
	}

	Handler handler;

	public void setHandler(Handler h) {
		handler = h;
	}

	public void setPullState(int pullState) {
		this.pullState = pullState;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {

		super.dispatchDraw(canvas);

		if ((adapter == null) || !pinnedHeaderEnabled || (pinnedHeaderView == null)) {
			return;
		}

		// headerOffsetY is zero or negative. Translating by it and clipping to the header height
		// draws the pushed-up part off screen.
		int saveCount = canvas.save();
		canvas.translate(0, headerOffsetY);
		canvas.clipRect(0, 0, getWidth(), pinnedHeaderView.getMeasuredHeight());

		pinnedHeaderView.draw(canvas);
		canvas.restoreToCount(saveCount);
	}

	@Override
	public boolean onListViewBottomAndPullUp(int deltaY) {
		return false;
	}

	@Override
	public boolean onListViewTopAndPullDown(int arg0) {
		return false;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		widthMode = MeasureSpec.getMode(widthMeasureSpec);
		heightMode = MeasureSpec.getMode(heightMeasureSpec);
	}

	@Override
	public boolean onMotionDown(MotionEvent arg0) {
		return false;
	}

	@Override
	public boolean onMotionMove(MotionEvent ev, int delta) {
		return false;
	}

	@Override
	public boolean onMotionUp(MotionEvent arg0) {
		return false;
	}

	
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

		if (scrollListener != null) {
			scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}

		
		// 如果listview为空或者not add head,return
		if ((adapter == null) || (adapter.getCount() == 0) || !pinnedHeaderEnabled
				|| (firstVisibleItem < getHeaderViewsCount())) {
			// remove default header
			pinnedHeaderView = null;
			headerOffsetY = 0.0f;

			// re-layout all
			for (int i = firstVisibleItem; i < firstVisibleItem + visibleItemCount; i++) {
				View header = getChildAt(i);
				if (header != null) {
					header.setVisibility(View.VISIBLE);
				}
			}

			return;
		}

		// Adapter position with the list's own header views removed.
		int sectionPosition = firstVisibleItem - getHeaderViewsCount();
		int section = adapter.getSectionForPosition(sectionPosition);
		int viewType = adapter.getSectionHeaderViewType(section);
		// An old pinned view is reused only when its view type matches the new section's.
		View sectonView = (headerViewType == viewType) ? pinnedHeaderView : null;
		pinnedHeaderView = obtainSectionHeader(section, sectonView);
		layoutHeaderView(pinnedHeaderView);
		headerViewType = viewType;		
		headerOffsetY = 0.0f;
		
		// hide observed View, if adjacent to its pushed up, if the next header view reach the top, pushed
		for (int i = sectionPosition; i < sectionPosition + visibleItemCount; i++) {

			if (adapter.isSectionHeader(i)) {
				View header = getChildAt(i - sectionPosition);
				float headerTop = header.getTop();
				float pinnedHeaderHeight = pinnedHeaderView.getMeasuredHeight();
				header.setVisibility(View.VISIBLE);

				// When the observed header view pushed by a lot had not
				// reached the header view
				// hide it
				// otherwise calculate its pushed up position that can not be
				// drawn, so,can render header view
				if ((pinnedHeaderHeight >= headerTop) && (headerTop > 0)) {
					// For example, a header top of 30 and height of 50 give an offset of -20. That
					// lifts the pinned copy so the incoming header appears to push it.
					headerOffsetY = headerTop - header.getHeight();
				} else if (headerTop <= 0) {
					// A header at or above the top is hidden, since the pinned copy stands in for
					// it.
					header.setVisibility(View.INVISIBLE);
				}
			}
		}

		invalidate();

		// The handler is told once. It gets -1 when all items fit and 1 when the list is longer
		// than the screen. After that it is cleared, so nothing more is sent until setHandler is
		// called again.
		if (handler != null && pullState <= 3 && pullState >= 0 ) {

			if (visibleItemCount == totalItemCount) {
				scrollingUp = false;
				handler.sendEmptyMessage(-1);
			} else if (visibleItemCount < totalItemCount) {
				scrollingUp = true;
				handler.sendEmptyMessage(1);
			}
			handler = null;
		}
		
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollListener != null) {
			scrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void setAdapter(ListAdapter arg0) {
		pinnedHeaderView = null;

		// The adapter must implement PinnedSectionedHeaderAdapter; otherwise this cast throws
		// ClassCastException.
		adapter = (PinnedSectionedHeaderAdapter) arg0;

		super.setAdapter(arg0);
	}

	@Override
	public void setOnScrollListener(AbsListView.OnScrollListener onScrollListener) {
		// Kept only for forwarding, because the list's real scroll listener is always this view.
		this.scrollListener = onScrollListener;
	}

	/**
	 * Contract that NewFoundationListView casts its adapter to. Positions exclude the list's own
	 * header views.
	 */
	public interface PinnedSectionedHeaderAdapter
	{
		// is Section Header
	    boolean isSectionHeader(int position);

	    // Section for position
	    int getSectionForPosition(int position);

	    // Section header count , such as two header
	    int getCount();

	    // Section header type
	    int getSectionHeaderViewType(int section);

	    // Section header view
	    View getSectionHeaderView(int section, View convertView, ViewGroup parent);
	}
}
