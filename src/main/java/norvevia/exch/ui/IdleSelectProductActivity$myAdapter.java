package norvevia.exch.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Map;

import norvevia.skin.MainActivity;

/**
 * Reads productList and keys on the activity every call, so a rebind with new data needs no copy
 * here.
 */
class IdleSelectProductActivity$myAdapter extends BaseAdapter {
	private final IdleSelectProductActivity this$0;

	IdleSelectProductActivity$myAdapter(IdleSelectProductActivity outerClass) {
		this.this$0 = outerClass;
	}

	@Override
	public int getCount() {
		return this$0.productList.size();
	}

	@Override
	public Object getItem(int position) {
		return this$0.productList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0; callers have to go by position.
		return 0;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		IdleSelectProductActivity$SpeechView holder = null;
		// Inflated rows are recycled; the holder on the tag is filled once here and reused
		// afterwards.
		if (convertView == null) {
			holder = new IdleSelectProductActivity$SpeechView(this$0);
			convertView = ((LayoutInflater) this$0
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(MainActivity.getElementID("xct_lthj_idle_product_items",
							"layout"), null);
			// Indexes into itemViewIds follow its declaration order; reordering that array would
			// put text in the wrong views.
			holder.name = (TextView) convertView
					.findViewById(this$0.itemViewIds[0]);
			holder.code = (TextView) convertView
					.findViewById(this$0.itemViewIds[1]);
			holder.sevenRate = (TextView) convertView
					.findViewById(this$0.itemViewIds[2]);
			holder.sevenRateText = (TextView) convertView
					.findViewById(this$0.itemViewIds[3]);
			holder.MillionIncome = (TextView) convertView
					.findViewById(this$0.itemViewIds[4]);
			holder.MillionIncomeText = (TextView) convertView
					.findViewById(this$0.itemViewIds[5]);
			holder.rdioBtn = (ImageView) convertView
					.findViewById(this$0.itemViewIds[6]);
			holder.stopDpositPrompt = (TextView) convertView
					.findViewById(this$0.itemViewIds[7]);
			holder.stopGetOutPrompt = (TextView) convertView
					.findViewById(this$0.itemViewIds[8]);
			holder.lineup = (TextView) convertView
					.findViewById(this$0.itemViewIds[9]);
			holder.linedown = (TextView) convertView
					.findViewById(this$0.itemViewIds[10]);
			convertView.setTag(holder);
		} else {
			holder = (IdleSelectProductActivity$SpeechView) convertView
					.getTag();
		}

		// Each item has to be a Map keyed by keys; name uses keys[1] and code keys[0], the reverse
		// of their view order.
		Map productInfo = (Map) this$0.productList.get(position);
		holder.name.setText((CharSequence) productInfo.get(this$0.keys[1]));
		holder.code.setText((CharSequence) productInfo.get(this$0.keys[0]));
		holder.sevenRate.setText("七日年化收益率:");
		holder.sevenRateText.setText((CharSequence) productInfo.get(this$0.keys[2]));
		holder.MillionIncome.setText("万元收益:");
		holder.MillionIncomeText.setText((CharSequence) productInfo
				.get(this$0.keys[3]));
		MainActivity.setElementSkin(this$0.context, holder.rdioBtn,
				"xct_lthj_screen_arrow", "drawable", 0);
		MainActivity.setElementSkin(this$0.context, holder.sevenRateText,
				"xct_lthj_color_font_red", "color", 1);
		MainActivity.setElementSkin(this$0.context, holder.lineup,
				"xct_lthj_skin_color_lineColor2", "color",
				0);
		MainActivity.setElementSkin(this$0.context, holder.linedown,
				"xct_lthj_skin_color_linewhite", "color",
				0);
		String isStopDeposit = (String) productInfo.get(this$0.keys[5]);
		String isStopGetout = (String) productInfo.get(this$0.keys[6]);
		// "0" marks a paused product; any other value, null included, hides the tag.
		if ("0".equals(isStopDeposit)) {
			holder.stopDpositPrompt.setVisibility(View.VISIBLE);
			holder.stopDpositPrompt.setText("暂停存入");
			MainActivity.setElementSkin(this$0.context, holder.stopDpositPrompt,
					"xct_lthj_color_traderState_update_back_deep", "color",
					0);
		} else {
			// INVISIBLE, not GONE, keeps the row layout the same whether the tag shows or not.
			holder.stopDpositPrompt.setVisibility(View.INVISIBLE);
		}

		if ("0".equals(isStopGetout)) {
			holder.stopGetOutPrompt.setVisibility(View.VISIBLE);
			holder.stopGetOutPrompt.setText("暂停取出");
			MainActivity.setElementSkin(this$0.context, holder.stopGetOutPrompt,
					"xct_lthj_color_traderState_update_back_deep", "color",
					0);
		} else {
			holder.stopGetOutPrompt.setVisibility(View.INVISIBLE);
		}
		// Recycled rows get this reset each time, so only the selected row shows the marker.
		if (this$0.position == position) {
			holder.rdioBtn.setVisibility(View.VISIBLE);
		} else {
			holder.rdioBtn.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

	/**
	 * Stores the choice and redraws every row so the marker moves.
	 */
	public void toggle(int position) {
		this$0.position = position;
		notifyDataSetInvalidated();
	}
}
