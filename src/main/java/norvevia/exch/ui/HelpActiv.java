/*
 * Builds a three-tab help screen whose pages are expandable lists filled from the help1.properties
 * asset. onCreate sets the layout, stores the static instance and picks a skin context. It then
 * calls initView, which runs initData to parse the asset into header strings, lists of group/child
 * maps and boolean expansion arrays. initView also binds each list to a SpeechListAdapter and
 * wires the tab radio buttons to scroll the ScrollLayout. A row click goes through onListItemClick
 * to the adapter's toggle, which flips the row's flag and redraws, while updateUI applies skin
 * drawables and colors to the title, tabs and feedback button.
 */
package norvevia.exch.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.cyvodor.stock.trade.TradeSession;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import norvevia.myview.MTTitleRLayout;
import norvevia.myview.ScrollLayout;
import norvevia.skin.MainActivity;
import norvevia.skin.SkinManagerObservable;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public class HelpActiv extends MainActivity implements
		View.OnClickListener {
	/**
	 * Right button of the title bar, set up in initTitleBar; onClick compares the clicked view
	 * against it to open FeedbackActiv.
	 */
	public Button advices;
	/**
	 * 水平滚动的ScrollLayout
	 */
	ScrollLayout pageScroll;
	/**
	 * 基础功能的布局layout
	 */
	private LinearLayout basicFunLayout;
	/**
	 * FAQ的布局layout
	 */
	private LinearLayout faqLayout;
	private LinearLayout tradeQueLayout;
	private MTTitleRLayout titleLayout;
	private RadioGroup tabRadioGroup;
	/**
	 * 基础功能的标题
	 */
	private TextView basicFunText;
	/**
	 * FAQ的标题
	 */
	private TextView faqText;
	/**
	 * 帮助功能的列表页面
	 */
	private ListView basicFunList;
	String tradeQueHeader;
	/**
	 * FAQ的列表页面
	 */
	private ListView faqList;
	private ListView	tradeHelpList;
	/**
	 * 基础功能的标题
	 */
	private String basicFunHeader;
	/**
	 * FAQ的标题
	 */
	private String faqHeader;
	private List basicFunItems = new ArrayList();
	/**
	 * Holds one flag per '##' segment of basicFun, including the header segment, so it has one
	 * more slot than basicFunItems; the adapter reads it by row position.
	 */
	private boolean[] basicFunExpanded;
	/**
	 * FAQ的所有项列表
	 */
	private List faqItems = new ArrayList();
	/**
	 * Grows in step with faqItems, one false per row added, so its size equals faqItems.size()
	 * when it is copied into faqExpanded.
	 */
	private List faqItemFlags;
	boolean[] faqExpanded;
	private List tradeQueItems = new ArrayList();
	boolean[] tradeQueExpanded;
	/**
	 * Assigned in onCreate before initView runs, because the adapters use this reference as the
	 * Context for their LayoutInflater.
	 */
	public static HelpActiv instance;
	/**
	 * Context used for the tab text colors in the checked-change listener; onCreate and updateUI
	 * choose it from skinMode.
	 */
	Context skinContext;
	
	/**
	 * 初始化Title
	 */
	private void initTitleBar(){
		titleLayout.setMainTitleText("帮助说明");
		titleLayout.setRightButtonVisibility(View.VISIBLE);
		advices = titleLayout.getRightButton();
		advices.setText("意见反馈");
		advices.setOnClickListener(this);
	}
	
	
	/**
	 * 初始化数据，并加载数据，所有数据在此处加载
	 */
	public void initData() {
		// The split loops assume each non-header segment holds a colon. Without one, indexOf gives
		// -1 and substring(0, -1) throws StringIndexOutOfBoundsException, which the IOException
		// handler does not catch. A missing basicFun or FAQ key makes getProperty return null, and
		// the split then throws NullPointerException.
		try {
			// 加载配置文件
			InputStream ips = this.getAssets().open("help1.properties");
			// 将配置文件解析为一个Propeties对象
			Properties p = new Properties();

			p.load(ips);
			String mcontent = p.getProperty("basicFun");
			// Example: "Guide##Buy:How to buy##Sell:How to sell" gives header "Guide" and two
			// maps, {group "Buy", child "How to buy"} and {group "Sell", child "How to sell"}.
			// Only the first colon splits, so any later colons stay in the child.
			String[] contents = mcontent.split("##");
			int len = contents.length;
			basicFunExpanded = new boolean[len];
			for (int i = 0; i < len; ++i) {
				//initially, all items are collapsed (not expanded)
				basicFunExpanded[i] = false;
				String contenti = contents[i];
				if (i == 0) {
					// 第一项为主标题
					basicFunHeader = contenti;
				} else {

					Map map = new HashMap();
					map.put("group", contenti.substring(0, contenti
							.indexOf(":")));
					map.put("child", contenti.substring(contenti.indexOf(":") + 1));
					basicFunItems.add(map);
				}
			}
			
			faqItemFlags = new ArrayList();
			
			// Each FAQ segment after the header has the form "title**lines". The title becomes a
			// row with an empty child, which the adapter draws as a disabled heading, and each
			// newline-separated line becomes its own row split at its first colon. Example:
			// "Orders**a:b\nc:d" yields the rows Orders, a/b and c/d.
			contents = p.getProperty("FAQ").split("##");
			len = contents.length;
			for (int i=0; i<len; ++i){
				String contenti = contents[i];
				if (i == 0){
					// 第一项为主标题
					faqHeader = contenti;
				} else {
					faqItemFlags.add(false);
					// A segment without "**" makes indexOf return -1, and this substring then
					// throws.
					String item = contenti.substring(0, contenti.indexOf("**"));
					Map map = new HashMap();
					map.put("group", item);
					map.put("child", "");
					faqItems.add(map);
					item = contenti.substring(contenti.indexOf("**")+2);
					String[] subItem = item.split("\n");
					int len2 = subItem.length;
					for(int j=0; j<len2; ++j){
						faqItemFlags.add(false);
						map = new HashMap();
						// A line with no colon still adds a row, but its map has no keys. The
						// adapter then sees a null child and treats the row as a heading with a
						// null title.
						if(subItem[j].contains(":")){
							map.put("group", subItem[j].substring(0, subItem[j].indexOf(":")));
							map.put("child", subItem[j].substring(subItem[j].indexOf(":")+1));
						}
						faqItems.add(map);
					}
				}
			}
			// Copying the flags into an array gives the adapter the same boolean[] form as the
			// other two lists.
			faqExpanded = new boolean[faqItemFlags.size()];
			for (int i=0; i<faqItemFlags.size(); ++i){
				//initially, all items are collapsed (not expanded)
				faqExpanded[i] = (Boolean)faqItemFlags.get(i);
			}
			p.getProperty("versions");
			// 交易问题列表同样由basicFun的内容生成
			contents = mcontent.split("##");
			len = contents.length;
			tradeQueExpanded = new boolean[len];
			for (int i = 0; i < len; ++i) {
				tradeQueExpanded[i] = false;
				String contenti = contents[i];
				if (i == 0) {
					// 第一项为主标题
					tradeQueHeader = contenti;
				} else {

					Map map = new HashMap();
					map.put("group", contenti.substring(0, contenti
							.indexOf(":")));
					map.put("child", contenti.substring(contenti.indexOf(":") + 1));
					tradeQueItems.add(map);
				}
			}
			
			
		} catch (IOException e) {
			// On a read failure the stack trace is printed and the fields stay as far as parsing
			// got; lists left empty simply show no rows.
			e.printStackTrace();
		}

	}

	/**
	 * 初始化View
	 */
	public void initView() {
		//初始化数据
		initData();
		
		//初始化Title
		titleLayout = (MTTitleRLayout) findViewById(getElementID(
				"xct_lthj_mt_id_title_rlayout", "id"));
		// titleLayout has to be found first, because initTitleBar reads the right button from it.
		initTitleBar();
		//初始化tab RadioGroup
		tabRadioGroup = (RadioGroup) findViewById(getElementID(
				"xct_lthj_tab_radio", "id"));
		//初始化第一个RadioButton
		button0 = (RadioButton) findViewById(getElementID(
				"xct_lthj_radio_button0", "id"));
		button0.setOnCheckedChangeListener(change);
		//初始化第二个RadioButton
		button1 = (RadioButton) findViewById(getElementID(
				"xct_lthj_radio_button1", "id"));
		button1.setOnCheckedChangeListener(change);
		//初始化第三个RadioButton
		button2 = (RadioButton) findViewById(getElementID(
				"xct_lthj_radio_button2", "id"));
		button2.setOnCheckedChangeListener(change);

		// 从xml中定义的资源文件初始化水平滚动的ScrollLayout
		pageScroll = (ScrollLayout) findViewById(getElementID("xct_lthj_MyScroll",
						"id"));
		
		// 初始化各页面的布局layout
		basicFunLayout = (LinearLayout) findViewById(getElementID(
						"xct_lthj_basicFun", "id"));
		basicFunLayout.setTag("basicFun");
		faqLayout = (LinearLayout)findViewById(getElementID("xct_lthj_FAQ", 
				"id"));
		faqLayout.setTag("FAQ");
		tradeQueLayout = (LinearLayout)findViewById(getElementID("xct_lthj_tradeQue", 
						"id"));
		tradeQueLayout.setTag("tradeQue");
		

		basicFunText = (TextView) findViewById(getElementID(
				"xct_lthj_basicFunText", "id"));
		// initData has already run at this point; otherwise the header would still be null.
		basicFunText.setText(basicFunHeader);
		faqText = (TextView) findViewById(getElementID("xct_lthj_FAQText",
				"id"));
		faqText.setText(faqHeader);
		// 基础功能的列表
		
		basicFunList = (ListView) findViewById(getElementID(
				"xct_lthj_MyListView", "id"));
		SpeechListAdapter basicFunListAdapter = new
		SpeechListAdapter(this,instance, basicFunItems, basicFunExpanded);
		basicFunList.setAdapter(basicFunListAdapter);
		// Each listener keeps its own ListView, so it toggles the adapter of the list that was
		// actually clicked.
		basicFunList.setOnItemClickListener(new onListItemClick(this , basicFunList));
		// 常见问题的列表
		faqList = (ListView) findViewById(getElementID("xct_lthj_MyListViewR",
						"id"));
		SpeechListAdapter faqListAdapter = new SpeechListAdapter(this,
				instance, faqItems,
				faqExpanded);
		faqList.setAdapter(faqListAdapter);
		faqList.setOnItemClickListener(new onListItemClick(this , faqList));
		// Runs after the listeners are attached and pageScroll is found, so the change listener
		// scrolls to screen 0 and colors the tabs for the first page.
		button0.setChecked(true);
		
		tradeHelpList = (ListView)findViewById(getElementID("xct_lthj_ListView_tradehelp", "id"));
		SpeechListAdapter tradeQueListAdapter = new SpeechListAdapter(this,
				instance, tradeQueItems,
				tradeQueExpanded);
		tradeHelpList.setAdapter(tradeQueListAdapter);
		tradeHelpList.setOnItemClickListener(new onListItemClick(this , tradeHelpList));
	}

	/**
	 * 切换ScrollLayout的CurrentScreen
	 */
	public CompoundButton.OnCheckedChangeListener change = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			// Only a newly checked button acts. The setChecked(false) calls below re-enter this
			// listener with isChecked false, which does nothing, so the calls do not loop.
			if (isChecked) {
				setElementSkin(skinContext, buttonView,
						"xct_lthj_skin_color_font_tabSelect", "color",
						1);
				// Each branch scrolls to the page with the button's index, then resets the other
				// two buttons to the normal tab color and unchecked state, leaving one tab
				// highlighted.
				if (buttonView == button0) {
					pageScroll.scrollToScreen(0);
					setElementSkin(skinContext, button2,
							"xct_lthj_skin_color_font_tab", "color",
							1);
					setElementSkin(skinContext, button1,
							"xct_lthj_skin_color_font_tab", "color",
							1);
					button1.setChecked(false);
					button2.setChecked(false);
				} else if (buttonView == button1) {
					pageScroll.scrollToScreen(1);
					setElementSkin(skinContext, button2,
							"xct_lthj_skin_color_font_tab", "color",
							1);
					setElementSkin(skinContext, button0,
							"xct_lthj_skin_color_font_tab", "color",
							1);
					button0.setChecked(false);
					button2.setChecked(false);
				} else if (buttonView == button2) {
					pageScroll.scrollToScreen(2);
					setElementSkin(skinContext, button0,
							"xct_lthj_skin_color_font_tab", "color",
							1);
					setElementSkin(skinContext, button1,
							"xct_lthj_skin_color_font_tab", "color",
							1);
					button0.setChecked(false);
					button1.setChecked(false);
				}
			}
		}
	};

	// 要切换的RadioButton的设置
	public RadioButton button0;
	public RadioButton button1;
	public RadioButton button2;

	/**
	 * 处理按键点击（重写）
	 */
	@Override
	public void onClick(View v) {
		if (v == advices) {
			Intent intent = new Intent();
			intent.setClass(this, FeedbackActiv.class);
			startActivity(intent);
		}
	}

	/**
	 * 程序入口，调用别的函数
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView adds content, or Android throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 设置不显示标题栏

		setContentView(getElementID("xct_lthj_help_portrait", "layout"));
		instance = this;
		
		// skinMode "0" selects the current skin context; any other value falls back to the base
		// context.
		if("0".equals(TradeSession.getInstance().skinMode)){
			//默认皮肤
			skinContext=SkinManagerObservable.getInstance().getCurrentContext();
		}else{
			skinContext = SkinManagerObservable.getInstance().getBaseContext();
		}
		
		initView();
		// Must run after initView, since it dereferences titleLayout, the tab buttons and advices,
		// which initView looks up.
		updateUI(SkinManagerObservable.getInstance().getCurrentContext());

	}

	/**
	 * 更新UI放在这里
	 */
	@Override
	public void updateUI(Context Context) {
		// Repeats the skin choice made in onCreate. Outside mode "0" the passed-in context is
		// replaced by the base context, so the argument only matters in mode "0".
		if("0".equals(TradeSession.getInstance().skinMode)){
			//默认皮肤
			skinContext=SkinManagerObservable.getInstance().getCurrentContext();
		}else{
			skinContext = SkinManagerObservable.getInstance().getBaseContext();
			Context = SkinManagerObservable.getInstance().getBaseContext();
		}
		setElementSkin(Context, titleLayout,
				"xct_lthj_skin_draw_title_back", "drawable",
				0);

		setElementSkin(Context, tabRadioGroup,
				"xct_lthj_skin_tab_back", "drawable",
				0);
		setElementSkin(Context, button0,
				"xct_lthj_skin_tab_items_back", "drawable",
				0);
		setElementSkin(Context, button1,
				"xct_lthj_skin_tab_items_back", "drawable",
				0);
		setElementSkin(Context, button2,
				"xct_lthj_skin_tab_items_back", "drawable",
				0);
		
		setElementSkin(Context, advices,
				"xct_lthj_skin_button", "drawable",
				0);
		
		setElementSkin(Context, advices,
				"xct_lthj_skin_color_font_button_comm", "color",
				1);


	}
	

	/**
	 * Adapter shared by all three lists: each row is a map with group and child strings, and
	 * flag[i] says whether row i shows its child text. It keeps the array it was given, so toggle
	 * changes the activity's own expansion array.
	 */
	static class SpeechListAdapter extends BaseAdapter {

	    final HelpActiv activity;
		private LayoutInflater inflater;
		private List list;
		private boolean[] flag;

		public SpeechListAdapter(HelpActiv helpActivity,Context context, List list, boolean[] flag) {
			this.activity = helpActivity;
			inflater = LayoutInflater.from(context);
			this.list = list;
			this.flag = flag;
		}

		public int getCount() {
			return list.size();
		}

		public Object getItem(int position) {
			return list.get(position);
		}

		public long getItemId(int position) {
			return 0;
		}

		/**
		 * Rows are recycled through the SpeechView holder kept in the view tag. Background, title
		 * and content visibility are therefore set on every call, not only when the row is first
		 * inflated.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			SpeechView holder = null;
			if (convertView == null) {
			
				holder = new SpeechView(activity);
				convertView = inflater.inflate(MainActivity.getElementID("xct_lthj_help_group", "layout"), null);
				holder.mTitle = (TextView) convertView.findViewById(MainActivity.getElementID("xct_lthj_items", "id"));
				holder.mContent = (TextView) convertView.findViewById(MainActivity.getElementID("xct_lthj_desirableFundsText","id"));
				holder.contentLayout = (LinearLayout)convertView.findViewById(MainActivity.getElementID("xct_lthj_desirableFunds", "id"));
				convertView.setTag(holder);
			} else {
				 holder = (SpeechView) convertView.getTag();
			}
		
			Map map = (Map) list.get(position);
			holder.mTitle.setText((CharSequence) map.get("group"));
			// An empty or missing child marks a heading row: plain background, disabled title and
			// content hidden whatever its flag says.
			if("".equals(map.get("child")) || map.get("child") == null){
				convertView.setBackgroundResource(MainActivity.getElementID("xct_lthj_skin_background", "color"));
				holder.mTitle.setEnabled(false);
				holder.contentLayout.setVisibility(View.GONE);
			} else {
				convertView.setBackgroundResource(MainActivity.getElementID("xct_lthj_edittext", "drawable"));
				holder.mTitle.setText((CharSequence) map.get("group"));
				// Content text is filled only when the row is expanded; a collapsed row hides the
				// layout, so stale text left in a recycled view stays invisible.
				if (flag[position]){
					holder.mContent.setText((CharSequence) map
							.get("child"));
				}
				holder.contentLayout.setVisibility(flag[position] ? View.VISIBLE
						: View.GONE);
			}
			return convertView;
		}
	
		 /**Show the content, 
		  * or hide the content if the content is visible
		  */
		 public void toggle(int position){
			 // Heading rows flip their flag as well, but getView ignores it for them.
			 // notifyDataSetInvalidated makes the list rebuild its rows, so the content appears or
			 // hides.
			 flag[position] = !flag[position];
			 notifyDataSetInvalidated();
		 }

	}

	/**
	 * Holder cached in each row view's tag, so getView skips repeated findViewById lookups.
	 */
	final static class SpeechView {
		final HelpActiv activity;
		public TextView mTitle;
		public TextView mContent;
		public LinearLayout contentLayout;
	
		SpeechView(HelpActiv helpActivity) {
			activity = helpActivity;
		}
	}
}
