package norvevia.myview.pullrefresh;

import android.view.View;
import android.view.ViewGroup;

/**
 * Contract that NewFoundationListView casts its adapter to. Positions exclude the list's own
 * header views.
 */
public interface NewFoundationListView$PinnedSectionedHeaderAdapter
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
