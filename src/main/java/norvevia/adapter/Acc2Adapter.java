/*
 * Fills a list with one row per account map, showing a logo decoded from a string, four text
 * fields and an optional login-type label. Each row's child views are looked up once on inflation
 * and kept in a SpeechView holder stored as the view's tag, so recycled rows skip the lookups. The
 * from array supplies the map keys in display order. Each bound row is handed to the tracker that
 * getTracker exposes.
 */
package norvevia.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvodor.stock.trade.ViewStateHelper;

import java.util.List;
import java.util.Map;

import norvevia.skin.MainActivity;

public class Acc2Adapter extends BaseAdapter {
	    private ViewStateHelper tracker = null;
	    int[] viewIds;
	    private List items;
		private int layoutRes;
		private LayoutInflater inflater;
		private String[] keys;

		/**
		 * from must hold at least six keys, since getView reads indexes 0 to 5. The items list is
		 * kept by reference, so later changes to it show on the next refresh.
		 */
		public Acc2Adapter(Context context, List items, int resources,
				String[] from, int[] to) {
			tracker = new ViewStateHelper();
			viewIds = to;
			this.items = items;
			layoutRes = resources;
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			keys = from;
		}

		/**
		 * Treats the string as raw image bytes, one byte per character through ISO-8859-1, and
		 * decodes them. Null or empty input returns early and leaves a recycled row's previous
		 * image in place. Bytes that BitmapFactory cannot decode give a null bitmap, which clears
		 * the image.
		 */
		private void loadImage(final SpeechView holder, String url) {
			try {
				if (url == null || "".equals(url)) return;
				byte[] data = url.getBytes("ISO-8859-1");
				Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
				holder.qsSpash.setImageBitmap(bitmap);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		public ViewStateHelper getTracker() {
			return tracker;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int i, View convertView, ViewGroup parent) {
			SpeechView holder;
			// Only a fresh inflation looks up the child views; a recycled view already carries its
			// holder as its tag.
			if (convertView == null) {
				holder = new SpeechView();
				convertView = inflater.inflate(layoutRes, null);
				holder.qsSpash = (ImageView) convertView
						.findViewById(MainActivity.getElementID("xct_lthj_id_accmanager2_currentacc_iview_qsspash",
								"id"));
				holder.brokerName = (TextView) convertView
						.findViewById(MainActivity.getElementID("xct_lthj_id_accmanager2_currentacc_tview_accname",
								"id"));
				holder.accType = (TextView) convertView
						.findViewById(MainActivity.getElementID("xct_lthj_id_accmanager2_currentacc_tview_acctype",
								"id"));
				holder.accNO = (TextView) convertView
						.findViewById(MainActivity.getElementID("xct_lthj_id_accmanager2_currentacc_tview_accNO",
								"id"));			
				holder.time = (TextView) convertView
						.findViewById(MainActivity.getElementID("xct_lthj_id_accmanager2_currentacc_lview_item_time",
								"id"));
				holder.loginType = (TextView) convertView
						.findViewById(MainActivity.getElementID("xct_lthj_id_accmanager2_currentacc_tview_logintype",
								"id"));
				convertView.setTag(holder);
			} else {
				holder = (SpeechView) convertView.getTag();
			}
			// Keys 0 to 4 feed the logo, broker name, account type, account number and time in
			// that order. A missing text value passes null to setText, which shows as empty.
			Map temp = (Map) getItem(i);
			loadImage(holder, (String) temp.get(keys[0]));
			holder.brokerName.setText((CharSequence) temp.get(keys[1]));
			holder.accType.setText((CharSequence) temp.get(keys[2]));
			holder.accNO.setText((CharSequence) temp.get(keys[3]));
			holder.time.setText((CharSequence) temp.get(keys[4]));
			// Only a value of exactly "1" under keys[5] shows the fixed label. Both branches set
			// visibility, so a recycled row never keeps the previous row's label state.
			if ("1".equals((String) temp.get(keys[5]))) {
				holder.loginType.setText("融资融券");
				holder.loginType.setVisibility(View.VISIBLE);
			} else {
				holder.loginType.setVisibility(View.GONE);
			}
			tracker.trackView(i, convertView);
			return convertView;
		}

		public final class SpeechView {
			public ImageView qsSpash;// 券商LOGO
			public TextView brokerName;// 券商名称
			public TextView accType;// 账号类型
			public TextView accNO;// 在网账号
			public TextView time;//登录时间
			public TextView loginType;//是否融资融券登录
		}

	}
