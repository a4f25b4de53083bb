/*
 * A plain ListView subclass with the two standard constructors, used for the tape page's lists.
 */
package libs.jincelue.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class PriListView extends ListView {

	public PriListView(Context context) {
		super(context);
	}

	public PriListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}


}
