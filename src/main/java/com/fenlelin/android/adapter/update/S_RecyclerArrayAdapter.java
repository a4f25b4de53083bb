/*
 * Base for RecyclerView adapters that own their data. Subclasses create and bind the rows. add,
 * addAll, clear and remove change the private items list, and each then calls
 * notifyDataSetChanged, so the whole list redraws.
 */
package com.fenlelin.android.adapter.update;

import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;

/**
 * RecyclerView 适配器, 自带一份数据列表; 行数即列表长度
 */
public abstract class S_RecyclerArrayAdapter<M, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

	private final ArrayList<M> items = new ArrayList<M>();

	public void add(M object) {
		items.add(object);
		notifyDataSetChanged();
	}

	public void addAll(Collection<? extends M> collection) {
		// A null collection is ignored and causes no refresh.
		if (collection != null) {
			items.addAll(collection);
			notifyDataSetChanged();
		}
	}

	public void clear() {
		items.clear();
		notifyDataSetChanged();
	}

	public void remove(M object) {
		// Drops the first element equal to object. If none matches, the list is unchanged but a
		// refresh still happens.
		items.remove(object);
		notifyDataSetChanged();
	}

	@Override
	public int getItemCount() {
		return items.size();
	}
}
