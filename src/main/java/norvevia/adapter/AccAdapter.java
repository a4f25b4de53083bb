/*
 * Lists saved trade accounts, one map per row. Each row shows trader, department and account text,
 * a logo, a credit-login label, an authentication line and a marker on the session's current
 * account. In mode "1" each row gets a delete button. Its click updates the current account in
 * AccountStore, may reinitialise the login activity, removes the row from the shared list and
 * refreshes. Child views are cached in a SpeechView holder on each row's tag, and every bound row
 * is passed to the tracker.
 */
package norvevia.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvodor.stock.trade.AccountStore;
import com.cyvodor.stock.trade.PrefStore;
import com.cyvodor.stock.trade.TradeAccount;
import com.cyvodor.stock.trade.TradeLog;
import com.cyvodor.stock.trade.TradeSession;
import com.cyvodor.stock.trade.ViewStateHelper;

import java.util.List;
import java.util.Map;

import norvevia.exch.ui.AccManageActiv;
import norvevia.exch.ui.TradeLoginActiv;
import norvevia.skin.MainActivity;

/**
 * 账号管理adapter
 */
public class AccAdapter  extends BaseAdapter{
	private ViewStateHelper tracker = null;
    int[] viewIds;
    List items;
	private int layoutRes;
	private LayoutInflater inflater;
	private String[] keys;
	private String mode;
	AccountStore accountManager;
	PrefStore tradeUserStore;
	/**
	 * mode "0" shows plain rows and "1" adds a delete button to each row. from must hold at least
	 * seven keys: indexes 0 to 6 are read here.
	 */
	public AccAdapter(Context context,String mode, List items, int resources,
			String[] from, int[] to) {
		tracker = new ViewStateHelper();
		viewIds = to;
		this.items = items;
		layoutRes = resources;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		keys = from;
		this.mode =mode;
		accountManager =new AccountStore(context);
		tradeUserStore = new PrefStore(context);
	}

	/**
	 * Decodes the string's ISO-8859-1 bytes as image data. Null or empty input leaves the previous
	 * image, and undecodable data clears it.
	 */
	private void loadImage(final SpeechView holder, String url) {
		try {
			if (url ==null || "".equals(url)) return;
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
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int i, View convertView, ViewGroup parent) {
		SpeechView holder;
		if (convertView == null) {
			holder = new SpeechView();
			convertView = inflater.inflate(layoutRes, null);
			holder.mTName = (TextView) convertView
				.findViewById(MainActivity.getElementID("xct_lthj_user_traderName",
						"id"));
			holder.mDName = (TextView) convertView
				.findViewById(MainActivity.getElementID("xct_lthj_user_departName",
						"id"));
			holder.mAcc = (TextView) convertView
			.findViewById(MainActivity.getElementID("xct_lthj_user_accText",
					"id"));
			holder.mAuth = (TextView) convertView
			.findViewById(MainActivity.getElementID("xct_lthj_user_authtype",
					"id"));
			holder.qsSpash = (ImageView) convertView
			.findViewById(MainActivity.getElementID("xct_lthj_id_accmanager2_currentacc_iview_qsspash",
					"id"));

			holder.mDeleteImg = (Button) convertView
			.findViewById(MainActivity.getElementID("xct_lthj_user_delete",
					"id"));
			// The delete button starts hidden on inflation and only mode "1" shows it. Mode is
			// fixed per adapter, so a recycled row never needs hiding again.
			holder.mDeleteImg.setVisibility(View.GONE);
			holder.stateImage = (TextView) convertView
			.findViewById(MainActivity.getElementID("xct_lthj_traderSta",
					"id"));
			holder.loginType = (TextView) convertView
					.findViewById(MainActivity.getElementID("xct_lthj_id_accmanager2_currentacc_tview_logintype",
							"id"));
			convertView.setTag(holder);
		} else {
			holder = (SpeechView) convertView.getTag();
		}
		if(!mode.equals("0")){
			//删除
			if(mode.equals("1")){
				holder.mDeleteImg.setVisibility(View.VISIBLE);
				// The listener captures this binding's position i and is replaced each time the
				// row is rebound, so it always refers to the row's latest position.
				holder.mDeleteImg.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The account number is the text after the first colon of accText, for
						// example "A:12345" gives "12345". With no colon, indexOf returns -1, so
						// the substring starts at 0 and keeps the whole string.
						String accNumber = ((String)((Map)items.get(i)).get("accText")).substring(((String)((Map)items.get(i)).get("accText")).indexOf(":")+1);
						TradeLog.log("********accNumber***"+accNumber);
						accountManager.setCurrentAccount(accNumber);
						//账号管理页面删除一个账号后查看是否和当前账号是同一个
						String tradeId = (String)((Map)items.get(i)).get("tradeId");
						TradeAccount account = tradeUserStore.loadTradeAccount(TradeSession.getInstance().currentTradeId);
						if(account!=null&&account.getTradeId().equals(tradeId)&&TradeLoginActiv.instance!=null){
							TradeLoginActiv.instance.initLoginUIandData();
						}
						// The row is removed from the shared list before notifying, so the list
						// shrinks at once. When it becomes empty, the manage activity's default
						// background is made visible.
						items.remove(i);
						if(items.size() <= 0){
							AccManageActiv.instance.defaultbg.setVisibility(View.VISIBLE);
						}
						notifyDataSetChanged();
					}
				});
			}
		}
		holder.mTName.setText((CharSequence) ((Map) items.get(i)).get(keys[0])); 
		holder.mDName.setText((CharSequence) ((Map) items.get(i)).get(keys[1]));
		holder.mAcc.setText((CharSequence) ((Map) items.get(i)).get(keys[2]));
		String url = (String) ((Map) items.get(i)).get(keys[4]);
		String isCreditId = (String) ((Map) items.get(i)).get(keys[5]);
		String isLoginWithYZM = "";
		// The label shows only when keys[5] holds "1" after trimming; null or any other value
		// hides it. The text is set on every bind, to the label or to empty, so a recycled row
		// carries no stale text.
		if(isCreditId != null){
			if("1".equals(isCreditId.trim())){
				isLoginWithYZM = "融资融券";
				holder.loginType.setVisibility(View.VISIBLE);
			}else{
				holder.loginType.setVisibility(View.GONE);
			}
		}else{
			holder.loginType.setVisibility(View.GONE);
		}
		holder.loginType.setText(isLoginWithYZM);
		// Only an auth value containing a colon shows the auth line, using the second
		// colon-separated part, for example "2:SMS" shows SMS. The -1 limit keeps empty trailing
		// parts. With it, "2:" splits into "2" and "", so index 1 exists.
		String authtype =(String) ((Map) items.get(i)).get(keys[6]);  //用户登录的认证方式
		if(authtype.indexOf(":")!=-1){
		String[] authsplit =	authtype.split(":", -1);
			holder.mAuth.setVisibility(View.VISIBLE);
			holder.mAuth.setText("验证方式"+":"+authsplit[1]);
		}else{
			holder.mAuth.setVisibility(View.GONE); 
		}
		tracker.trackView(i, convertView);
		loadImage(holder, url);
		bindView(i, holder);
		return convertView;
	}

	/** Marks the row of the session's current account. */
	private void bindView(int i, SpeechView holder) {
		// keys[3] names the trade id field. A null id never matches, so the marker stays hidden.
		String tradeId = (String) ((Map) items.get(i)).get(keys[3]);
		holder.stateImage.setVisibility(tradeId != null && tradeId.equals(TradeSession.getInstance().currentTradeId) ? View.VISIBLE : View.GONE);
	}

	public final class SpeechView {
		public ImageView qsSpash;// 券商LOGO
		public TextView mTName;// 交易员名称
		public TextView mDName;// 券商名称
		public TextView mAcc;// 在网账号
		public TextView stateImage;//标记当前账号
		public TextView mAuth;
		public Button mDeleteImg;
		public TextView loginType;
	}

}
