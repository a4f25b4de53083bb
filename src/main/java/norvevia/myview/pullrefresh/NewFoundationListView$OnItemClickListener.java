/*
 * Turns a list click position into a section and item of a SectionedListAdapter. It subtracts any
 * list header views first, then calls onSectionClick when the position is a section header or the
 * five-argument onItemClick otherwise. Subclasses supply the two abstract handlers.
 */
package norvevia.myview.pullrefresh;

import android.view.View;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;

import com.cyvodor.stock.trade.SectionedListAdapter;

public abstract class NewFoundationListView$OnItemClickListener implements
        AdapterView.OnItemClickListener
{
    @Override
    public void onItemClick(final AdapterView parent, final View view,
            final int position, final long id)
    {
        SectionedListAdapter sectionedAdapter;
        int adapterPosition = position;
        // When header views are present, the list wraps the real adapter, so it is unwrapped and
        // positions are shifted.
        if (parent.getAdapter().getClass().equals(HeaderViewListAdapter.class))
        {
            sectionedAdapter =
                    (SectionedListAdapter) ((HeaderViewListAdapter) parent
                            .getAdapter()).getWrappedAdapter();
            // With 2 header views, a click at list position 5 is adapter position 3.
            adapterPosition = position
                    - ((HeaderViewListAdapter) parent.getAdapter()).getHeadersCount();
        }
        else
        {
            sectionedAdapter = (SectionedListAdapter) parent.getAdapter();
        }
        // Clicks on the list's own header views give negative positions and are ignored.
        if (adapterPosition < 0)
        {
            return;
        }
        int section = sectionedAdapter.getSectionForPosition(adapterPosition);
        int item = sectionedAdapter.getPositionInSection(adapterPosition);
        // The adapter reports INVALID_POSITION for an item when the position is the section's
        // header row.
        if (item == AdapterView.INVALID_POSITION)
        {
            onSectionClick(parent, view, section, id);
        }
        else
        {
            onItemClick(parent, view, section, item, id);
        }
    }

    public abstract void onSectionClick(AdapterView adapter, View view,
            int section, long id);

    public abstract void onItemClick(AdapterView adapter, View view,
            int section, int item, long id);
}
