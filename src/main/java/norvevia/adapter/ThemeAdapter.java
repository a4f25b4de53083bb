package norvevia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Checkable;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvodor.stock.trade.ViewStateHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import norvevia.skin.MainActivity;

/**
 * Shows a List of Maps, one row per map, putting the value under keys[i] into the view with id
 * toIds[i]. Column 1 also decides whether the row's radio image shows as checked. Filtering
 * replaces the data list; see SimpleFilter.
 */
public class ThemeAdapter extends BaseAdapter implements Filterable{
    /**
     * The context where the data comes from
     */
    private Context context;

    /**
     * The resource indicating what views to inflate to display the content of this
     * LTHJSimpleAdapter, used by {@link #getDropDownView(int, View, ViewGroup)}
     */
    private int dropDownResource;

    /**
     * The resource indicating what views to inflate to display the content of this
     * LTHJSimpleAdapter.
     */
    private int resource;

    /**
     * The inflater used to create new views.
     */
    private LayoutInflater inflater;

    /**
     * The data set used to create the views.
     */
    List data;

    /**
     * The names of the fields in the data sets key-value map.
     */
    String[] keys;

    /**
     * The view ids used to display the fields of the data key-value map.
     */
    int[] toIds;

    /**
     * The view binder is used to bind the data key-value map and the views
     * used to display the data.
     */
    private ViewBinder viewBinder;
    private ViewStateHelper helper = new ViewStateHelper();
    /**
     * Constructor
     *
     * @param context the context where the data comes from
     * @param data A List of Maps. Each entry in the List corresponds to one row in the list. The
     *        Maps contain the data for each row, and should include all the entries specified
     *        in "from"
     * @param resource Resource identifier of a view layout that defines the views for this list
     *        item. The layout file should include at least those named views defined in "to"
     * @param from A list of column names representing the data to bind to the UI. Must not be
     *        null.
     * @param to The views that should display column in the "from" parameter.
     *        The first N views in this list
     *        are given the values of the first N columns in the from parameter.
     *        Must not be null.
     */
    public ThemeAdapter(Context context,
                             List data, int resource,
                             String[] from, int[] to) {

        this.context = context;
        this.data = data;
        // Row views and drop-down views both use the one layout passed in, so getView and
        // getDropDownView inflate the same resource.
        this.dropDownResource = resource;
        this.resource = dropDownResource;
        this.keys = from;
        this.toIds = to;
        inflater = (LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position in the current, possibly filtered, list, so the same map gets a
        // different id after filtering.
        return (long) position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return createView(position, convertView, parent, resource);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return createView(position, convertView, parent, dropDownResource);
    }

    /**
     * The last parameter is the layout to inflate and hides the field of the same name. A recycled
     * convertView is reused unchanged, so each position has to set the image and texts again.
     */
    private View createView(int position, View convertView, ViewGroup parent,int dropDownResource) {
        View v;
        if (convertView == null) {
            v = inflater.inflate(dropDownResource, parent, false);
        } else {
            v = convertView;
        }
        // Needs at least two keys and two ids. The value under keys[1] must be a String or null.
        // Only the exact text "true" shows the checked drawable; null, "TRUE" or anything else
        // shows the unchecked one.
        String isChecked = (String) ((Map) getData().get(position)).get(keys[1]);

        ImageView imageView=(ImageView) v.findViewById(toIds[1]);
        if("true".equals(isChecked)){
            imageView.setImageResource(MainActivity.getElementID("xct_lthj_radio_check", "drawable"));
        }else{
            imageView.setImageResource(MainActivity.getElementID("xct_lthj_radio_check_null", "drawable"));
        }

        helper.trackView(position,convertView);
        bindView(position, v);
        return v;
    }

    /**
     * Binds the data of this item at the given <code>position</code> to the View
     * identified by the id defined for this data of this item in <code>toIds</code>.
     *
     * @param position the index in the data list of the data to bind
     * @param view the View whose contents to set
     */
    private void bindView(int position, View view) {
        // If a row's map is null, its texts are not set and the view keeps what it already showed.
        final Map dataSet = (Map) data.get(position);
        if (dataSet == null) {
            return;
        }

        final ViewBinder binder = viewBinder;
        final String[] keysList = keys;
        final int[] toIdsList = toIds;
        // The loop runs over toIds, so keys must have at least as many entries as toIds.
        final int count = toIdsList.length;
        String isRead = (String) dataSet.get("isRead");
        for (int i = 0; i < count; i++) {
            final View key = view.findViewById(toIdsList[i]);
            if (key != null) {
                final Object value = dataSet.get(keysList[i]);
                String text = value == null ? "" : value.toString();
                if (text == null) {
                    text = "";
                }

                boolean bound = false;
                if (binder != null) {
                    // If the binder returns true it has handled the view, and the default handling
                    // below is skipped.
                    bound = binder.setViewValue(key, value, text);
                }

                if (!bound) {
                    // Checkable is tested before TextView because CheckBox and other compound
                    // buttons are TextViews. Swapping the order would overwrite their labels with
                    // the data text.
                    if (key instanceof Checkable) {
                        // checkable views are left as they are
                    }
                    else if (key instanceof TextView) {
                        setViewText((TextView) key, text);//设置文本
                    }
                    else if (key instanceof ImageView) {
                        // image views are left as they are
                    } else {
                        // Image views were left alone above because createView sets the one at
                        // toIds[1]. Any other view type, such as a plain layout, throws here each
                        // time a row is bound.
                        throw new IllegalStateException(key.getClass().getName() +
                                " is not a " +
                                " view that can be bounds by this LTHJSimpleAdapter");
                    }
                }
            }
        }
    }

    /**
     * Returns the LTHJSimpleAdapter's data as a List of Maps, where the keys are the
     * <code>data</code> parameter used in the constructor and the values are the
     * data each data will be bound to. You can show a different data for each
     * item in the <code>android.widget.ListView</code> by changing the values in the list's
     * maps. You should always notify the LTHJSimpleAdapter of your changes by calling
     * one of the <code>notifyDataSetChanged</code> or <code>notifyDataSetInvalidated</code>
     * methods.
     *
     * @return The list of Maps representing the data of the LTHJSimpleAdapter
     *
     * @see #notifyDataSetChanged()
     * @see #notifyDataSetInvalidated()
     */
    public List getData() {
        return data;
    }

    /**
     * Called by bindView() to set the text for a TextView but only if
     * there is no existing ViewBinder or if the existing ViewBinder
     * cannot handle binding to a TextView.
     *
     * @param v TextView that is to be bound
     * @param text the text to bind to the TextView
     */
    public void setViewText(TextView v, String text) {
        v.setText(text);
    }

    /**
     * Binds values from the data of a row into Views.
     */
    public interface ViewBinder {
        /**
         * Binds the data to the view.
         *
         * @param view the view to bind the data to
         * @param data the data to bind to the view
         * @param textRepresentation a safe String representation of the supplied data:
         *        it is either the result of data.toString() or an empty String but it
         *        is never null
         *
         * @return true if the data was bound to the view, false otherwise
         */
        boolean setViewValue(View view, Object data, String textRepresentation);
    }

    private SimpleFilter filter;
    /**
     * Copy of the unfiltered list. SimpleFilter makes it on its first run, and it stays null until
     * then.
     */
    ArrayList originalData;
    @Override
    public Filter getFilter() {
        // One filter is created on first use and then kept.
        if(filter==null){
            filter = new SimpleFilter(this);
        }
        return filter;
    }
}
