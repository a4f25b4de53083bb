/*
 * A scrollable column of items bound to a button and a container. The button toggles the list
 * through the container, and each item tap records the new selection, rebuilds the items, hides
 * the list and reports the index. bind must run before flush, since flush reads the list, button
 * and container it stores.
 */
package com.fenlelin.android.view.update;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.fenlelin.android.R;

import java.util.List;

/**
 * Drop-down list under a S_DropdownButton: tapping the button asks the container to show or hide
 * the list, tapping an item selects it, sets the button text and tells the container.
 */
public class S_DropdownListView extends ScrollView {

	public interface Container {
		void show(S_DropdownListView listView);

		void hide();

		void onSelectionChanged(int index);
	}

	public S_DropdownButton button;
	private LinearLayout linearLayout;
	private Container container;
	private List<S_DropdownItemObject> list;
	private int selectedIndex;

	public S_DropdownListView(Context context) {
		this(context, null);
	}

	public S_DropdownListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		linearLayout = new LinearLayout(context);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		addView(linearLayout);
	}

	public void bind(List<S_DropdownItemObject> list, S_DropdownButton button, final Container container, int selectedIndex) {
		this.list = list;
		this.button = button;
		this.container = container;
		this.selectedIndex = selectedIndex;
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The list never changes its own visibility; it relies on the container's show and
				// hide to do so, and this test reads the result.
				if (S_DropdownListView.this.getVisibility() == View.VISIBLE) {
					container.hide();
				} else {
					container.show(S_DropdownListView.this);
				}
			}
		});
		flush();
	}

	/** Rebuilds the items and shows the selected one on the button. */
	public void flush() {
		// Clearing first lets flush run again after each selection without stacking duplicate
		// items.
		linearLayout.removeAllViews();
		for (int i = 0; i < list.size(); i++) {
			final int index = i;
			S_DropdownListItemView item = (S_DropdownListItemView) LayoutInflater.from(getContext())
					.inflate(R.layout.s_view_dropdown_tab_list_item, linearLayout, false);
			item.bind(list.get(i).text, i == selectedIndex);
			item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The index is stored before flush so the rebuilt items highlight it, and the
					// list is hidden before the container hears of the change.
					selectedIndex = index;
					flush();
					container.hide();
					container.onSelectionChanged(index);
				}
			});
			linearLayout.addView(item);
		}
		// An index outside the list, such as -1, leaves the button text as it was.
		if (selectedIndex >= 0 && selectedIndex < list.size()) {
			button.setText(list.get(selectedIndex).text);
		}
	}
}
