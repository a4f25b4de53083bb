/*
 * Shows one of two pages chosen by the "key" intent extra. "Relief" fills a titled text view with
 * TradeConstants.userAgreement. "hisVesion" reads the "versions" property from the
 * help1.properties asset, turns each entry into a group/child map and lists them through
 * SpeechListAdapter. Both paths find titleLayout first, because updateUI then skins that title
 * bar.
 */
package norvevia.exch.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvodor.stock.trade.TradeSession;
import com.cyvodor.stock.trade.TradeConstants;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import norvevia.myview.MTTitleRLayout;
import norvevia.skin.MainActivity;
import norvevia.skin.SkinManagerObservable;

public class AboutReliefActiv extends MainActivity{ 
	private ListView helpList;
	private MTTitleRLayout titleLayout;
	public TextView dialogText;
	private String pageKey;
	private List versionItems;
	private void initReliefPage(){
		titleLayout = (MTTitleRLayout)findViewById(getElementID("xct_lthj_mt_id_title_rlayout", "id"));
		titleLayout.setMainTitleText("用户协议");
		dialogText = (TextView)findViewById(getElementID("xct_lthj_dialogText", "id"));
	    dialogText.setText(TradeConstants.userAgreement);
	}
	private void initVersionPage(){
		 titleLayout = (MTTitleRLayout)findViewById(getElementID("xct_lthj_mt_id_title_rlayout", "id"));
		 titleLayout.setMainTitleText("我们一直在努力");
		 helpList = (ListView)findViewById(getElementID("xct_lthj_MyListView", "id"));
		 versionItems = new ArrayList();
		 try {
			InputStream newsstream = getAssets().open("help1.properties");
			Properties pro= new Properties();
			pro.load(newsstream);
			String origines=pro.getProperty("versions");
			// entries are separated by "##", each one is "group**child"; listed in reverse order
			String [] or=origines.split("##");
			// Walking from the last entry back reverses the order: "a,b**x##c,d**y" yields the c,d
			// entry first, then the a,b entry.
			for(int i=or.length-1;i>=0;i--)
			{
				String result=or[i];
				// Each entry must contain "**"; without it indexOf gives -1 and substring throws,
				// which the IOException catch does not handle. Text after the first "**" is the
				// child, so "v2,notes**fix**more" gives the child "fix**more".
				String s=result.substring(0,result.indexOf("**"));
				String s1=result.substring(result.indexOf("**")+2);
				Map<String, String> map = new HashMap<String, String>();
				map.put("group", s);
				map.put("child", s1);
				versionItems.add(map);
			}
			
			SpeechListAdapter adapter = new SpeechListAdapter(AboutReliefActiv.this, this.getApplicationContext(), versionItems);
			 helpList.setAdapter(adapter);
		} catch (IOException e) {
			e.printStackTrace();
		}
		 
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android needs this before setContentView, so it must stay ahead of both layout branches.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		 Bundle bundle = this.getIntent().getExtras();  
	    // The intent must carry extras with a string "key"; any other key value sets no layout.
	    pageKey = (String) bundle.get("key");
		if(pageKey.equals("Relief")){
			setContentView(getElementID("xct_lthj_aboutrelief", "layout"));
			initReliefPage();
		}
		else if(pageKey.equals("hisVesion")){
			setContentView(getElementID("xct_lthj_hisvesions", "layout"));
			initVersionPage();
		}
		updateUI(SkinManagerObservable.getInstance().getCurrentContext());
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Every key press returns true, so keys other than back and home are consumed without
		// default handling.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			this.finish();
		}else if (KeyEvent.KEYCODE_HOME == keyCode) {
			super.onKeyDown(keyCode, event);
		}
	return true;
	}
	@Override
	public void updateUI(final Context context) {
		// Skin mode "0" loads the title background through the passed context; any other mode
		// loads it through the skin manager's base context.
		if("0".equals(TradeSession.getInstance().skinMode)){
			setElementSkin(context, titleLayout, "xct_lthj_skin_draw_title_back", "drawable", 0);
		}else{
			setElementSkin(SkinManagerObservable.getInstance().getBaseContext(), titleLayout, "xct_lthj_skin_draw_title_back", "drawable", 0);
		}
	}
}
