/*
 * Binds live commentary items to rows built from a caller-supplied layout id, reusing views
 * through a TextViewColumn holder kept in the row tag. Rows alternate background colours and show
 * the analyst name, time, a type label and an HTML summary. The analyst picture is read from a
 * local file under the app files directory once that position has been bound before; sa records
 * which positions have been seen.
 */
package libs.jincelue.views;

import android.content.Context;
import android.net.Uri;
import android.text.Html;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrovel.service.UIListener;
import com.fenlelin.android.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import libs.jincelue.eneity.LiveJsonNew;

public class LiveListAdapter extends BaseAdapter {
	private List<LiveJsonNew> itemData;
	private SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
			java.util.Locale.CHINA);
	Calendar calendar = Calendar.getInstance();
	private Context context;
	private LayoutInflater inflater;
	/**
	 * A layout resource id, not a view.
	 */
	private int linearLayout;
	private String newsType;
	private UIListener uiListener;
	/**
	 * Positions already bound once. Only those load the analyst picture from the local path.
	 */
	private SparseArray<String> sa = new SparseArray<String>();

	public LiveListAdapter(Context context, List<LiveJsonNew> itemData,
			int linearLayout, String newsType, UIListener uiListener) {
		this.context = context;
		this.itemData = itemData;
		this.linearLayout = linearLayout;
		this.inflater = LayoutInflater.from(context);
		this.newsType = newsType;
		this.uiListener = uiListener;
	}

	public void setData(ArrayList<LiveJsonNew> itemData) {
		this.itemData = itemData;
	}

	/**
	 * Clears the caller's own list, since the adapter holds that reference rather than a copy.
	 * Throws if the data is null.
	 */
	public void clearData() {
		this.itemData.clear();
	}

	public void clearMap() {
	}

	public int getCount() {
		return itemData != null ? itemData.size() : 0;
	}

	public Object getItem(int position) {
		return itemData != null ? itemData.get(position) : null;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		TextViewColumn t = null;
		View v = null;
		if (itemData == null){
			return null;
		}
		final LiveJsonNew item = itemData.get(position);
		if (convertView == null) {
			t = new TextViewColumn();
			convertView = inflater.inflate(linearLayout, null);
			t.img = (ImageView) convertView.findViewById(R.id.live_img);
			t.name = (TextView) convertView.findViewById(R.id.live_name);
			t.time = (TextView) convertView.findViewById(R.id.live_time);
			t.title = (TextView) convertView.findViewById(R.id.live_title);
			t.summary = (TextView) convertView
					.findViewById(R.id.live_abstract);
			convertView.setTag(t);
		} else {
			t = (TextViewColumn) convertView.getTag();
		}
		// Clears the image so a recycled row does not show the picture from the row it last
		// displayed.
		t.img.setImageBitmap(null);
		v = convertView;

		if (position % 2 == 0) {
			v.setBackgroundColor(context.getResources().getColor(
					R.color.news_item_bg_1));
		} else {
			v.setBackgroundColor(context.getResources().getColor(
					R.color.news_item_bg_2));
		}

		// On the first bind of a position the image stays empty and the position is recorded. A
		// later bind of the same position reads the file path from getPicDir.
		String imgVw = sa.get(position);
		if (imgVw == null) {
			HashMap<String, String> params = new HashMap<String, String>();
			String url = "http://img.stockpics.example" + item.getAnalystImg();
			params.put("url", url);
			params.put("uid", String.valueOf(position));
			sa.put(position, String.valueOf(position));
		} else {
			String uri = getPicDir("http://img.stockpics.example"
					+ item.getAnalystImg());
			t.img.setImageURI(Uri.parse(uri));
		}
		MyListener listener = new MyListener(item);
		t.img.setOnClickListener(listener);
		t.name.setText(item.getAnalystName());
		t.name.setOnClickListener(listener);
		// The label is shown only when the trimmed newsType is not "3". Live type "1" means open
		// position (red), "2" close position (green) and "3" viewpoint (yellow), and other values
		// leave the text unchanged.
		if (newsType != null && !newsType.trim().equals("3")) {
			String nt = item.getLiveType();
			if (nt != null && nt.equals("1")) {
				t.title.setTextColor(0xffff0000);
				t.title.setText("开仓-" + item.getActualName());
			} else if (nt != null && nt.equals("2")) {
				t.title.setTextColor(0xff00ff00);
				t.title.setText("平仓-" + item.getActualName());
			} else if (nt != null && nt.equals("3")) {
				t.title.setTextColor(0xffFFFF00);
				t.title.setText("观点");
			}
		} else {
			t.title.setVisibility(View.GONE);
		}

		t.time.setText(item.getShowTime());
		String sum = item.getInfo();
		if (sum != null) {
			// Empty paragraphs are removed before the HTML is rendered.
			sum = sum.replaceAll("<p>&nbsp;</p>", "");
			t.summary.setText(Html.fromHtml(sum));
		} else {
			t.summary.setText(sum);
		}
		t.json = item;
		return v;
	}

	/**
	 * Holds one row's item for clicks on its image and name.
	 */
	class MyListener implements View.OnClickListener {
		private LiveJsonNew json;

		public MyListener(LiveJsonNew json) {
			this.json = json;
		}

		@Override
		public void onClick(View v) {
		}
	}

	/**
	 * Row view holder stored in the row tag, so findViewById runs only when a row is first
	 * inflated.
	 */
	public class TextViewColumn {
		public LiveJsonNew json;
		ImageView img;
		TextView name;
		TextView title;
		TextView time;
		TextView summary;
	}

	/**
	 * Parses "yyyy-MM-dd HH:mm:ss" and compares only the day of the month with today. A match
	 * returns hours:minutes such as "09:05", otherwise the month and day with the 月 and 日
	 * suffixes. Input that does not parse is returned unchanged.
	 */
	private String dateFromat(String timeString) {

		calendar.setTime(new java.util.Date());
		int today = calendar.get(Calendar.DAY_OF_MONTH);
		Date yd;
		int oldtime = -1;
		try {
			yd = df.parse(timeString);
			calendar.setTime(yd);
			oldtime = calendar.get(Calendar.DAY_OF_MONTH);
		} catch (ParseException e) {
			e.printStackTrace();
			System.gc();
		}
		if (oldtime != -1) {
			if (today == oldtime) {
				return new StringBuilder()
						.append(numFromat(calendar.get(Calendar.HOUR_OF_DAY)))
						.append(":")
						.append(numFromat(calendar.get(Calendar.MINUTE)))
						.toString();
			} else {
				return new StringBuilder()
						.append(numFromat(calendar.get(Calendar.MONTH)))
						.append("月")
						.append(numFromat(calendar.get(Calendar.DAY_OF_MONTH)))
						.append("日").toString();
			}
		} else {
			return timeString;
		}
	}

	/**
	 * Pads to two digits: 7 becomes "07" and 12 stays "12".
	 */
	private String numFromat(int num) {
		return num > 9 ? "" + num : "0" + num;
	}

	/**
	 * Builds filesDir/pic/<date>/<picId>.jpg, where the date is today's YEAR, MONTH and
	 * DAY_OF_MONTH fields joined through numFromat. For example, a URL ending in "/a/123.jpg"
	 * gives picId "123".
	 */
	private String getPicDir(String picUrl) {
		calendar.setTimeInMillis(System.currentTimeMillis());
		String dateStr = new StringBuilder()
				.append(numFromat(calendar.get(Calendar.YEAR)))
				.append(numFromat(calendar.get(Calendar.MONTH)))
				.append(numFromat(calendar.get(Calendar.DAY_OF_MONTH)))
				.toString();
		// the last run of digits in the URL is used as the picture id
		String regEx = "\\d*";
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(picUrl);
		String picId = "";
		while (m.find()) {
			// The pattern also matches empty strings between characters, so those matches are
			// skipped.
			if (!"".equals(m.group())) {
				picId = m.group();
			}
		}
		String uri = new StringBuilder().append(context.getFilesDir().getPath())
				.append("/pic/").append(dateStr).append("/").append(picId)
				.append(".jpg").toString();
		return uri;
	}
}
