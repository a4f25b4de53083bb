// Stand-in for the sticky-headers-recyclerview library (not served by any registry): what the decoration asks the adapter.
package com.garnorio.sticky.headers;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

public interface StickyRecyclerHeadersAdapter<VH extends RecyclerView.ViewHolder> {
	/** Rows with the same id share one header; a negative id means no header. */
	long getHeaderId(int position);

	VH onCreateHeaderViewHolder(ViewGroup parent);

	void onBindHeaderViewHolder(VH holder, int position);

	int getItemCount();
}
