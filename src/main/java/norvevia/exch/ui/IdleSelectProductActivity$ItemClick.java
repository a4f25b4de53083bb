package norvevia.exch.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class IdleSelectProductActivity$ItemClick implements AdapterView.OnItemClickListener {
	private final IdleSelectProductActivity this$0;

	IdleSelectProductActivity$ItemClick(IdleSelectProductActivity outerClass) {
		this.this$0 = outerClass;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {
		// Taps count only while the pull-down state is below 10, so a row tapped during a pull or
		// refresh is ignored.
		if (this$0.pullDownView.getPullOffset() < 10) {
			((IdleSelectProductActivity$myAdapter) this$0.listView.getAdapter())
					.toggle(position);
			Intent intent = new Intent();
			// Sends the index just stored by toggle, under result code 100, back to the caller.
			intent.putExtra("position", this$0.position);
			this$0.setResult(100, intent);
			this$0.finish();
		}
	}

}
