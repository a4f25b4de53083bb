/*
 * Lets the user pick a broker from a letter-grouped expandable list, through a side letter bar, or
 * through a search box matching names or pinyin prefixes. onCreate reads the raw list from the
 * TradeSession cache. When that is empty or the user refreshes, a CmdStockMer request is sent, and
 * its response runs StockerDataTask to fill traderInfos and call buildGroups. Picking a broker
 * stores its id and route flags and sends CmdStockMerInfo. That response initialises trader info
 * and either opens DepartSelectActiv for a result or finishes department setup here. The helper
 * classes in this package read and write the package-private fields directly.
 */
package norvevia.exch.ui;

import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvodor.norvevia.async.task.AbsAsyncWaitTask.ShowProgressDialog;
import com.cyvodor.stock.trade.AppConfig;
import com.cyvodor.stock.trade.ExchCallback;
import com.cyvodor.stock.trade.ExchRequester;
import com.cyvodor.stock.trade.ExitDialog;
import com.cyvodor.stock.trade.PrefStore;
import com.cyvodor.stock.trade.TradeLog;
import com.cyvodor.stock.trade.TradeSession;
import com.cyvodor.stock.trade.EventTracker;
import com.cyvodor.stock.trade.TraderInfoCallback;
import com.cyvodor.stock.trade.TraderInfoManager;
import com.cyvodor.stock.trade.TraderListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import norvevia.ExchCmd;
import norvevia.exch.protocol.CmdStockMer;
import norvevia.exch.protocol.CmdStockMerInfo;
import norvevia.myview.MTTitleRLayout;
import norvevia.myview.MyLetterListView;
import norvevia.skin.MainActivity;
import norvevia.skin.SkinManagerObservable;
import norvevia.util.ActivityStack;
import norvevia.util.DialogTool;
import norvevia.adapter.DepartTraderSelectAdapter;

@SuppressWarnings({"rawtypes", "unchecked" })
public class TraderSelectActiv extends MainActivity implements View.OnClickListener, View.OnTouchListener,ExchCallback
{

	LinearLayout searchLayout;/*
						 * 查询层
						 */;
	EditText searchEdit;/*
						 * 模糊查询输入框
						 */;
	ListView searchListView;/*
							 * 查询结果显示层
							 */;

	Button cancelButton;/* 取消按钮 */;
	private TextView noTraderText;/* 找不到相应证券商 */;
	private TextView guideSkipText;/* 跳过引导页 */;
	private RelativeLayout guideLayout;/* 引导页 */;
	private MTTitleRLayout titleLayout;
	private MyLetterListView letterListView;
	TextView overlayText;
	private ImageView rightIcon;
	// Read from the launching intent. Together with TradeSession.locationEnabled it selects the
	// guide layout with the location prompt and makes Back open the exit dialog.
	private boolean isFirst = false;
	public String traderId;/* 记录证券商id */;
	public static final int Request_SelectDepart_100 = 100;
	// Static reference set in onCreate and used as the context for the exit dialog and trader-info
	// initialisation.
	public static TraderSelectActiv instance;
	private List stockList;
	TraderListAdapter adapter;
	InputMethodManager inputMethodManager;

	public DialogTool dialogTool;
	public TraderInfoManager initTraderInfo;
	boolean isSearch = true;
	public String tag = null;
	// Names of listed brokers. For colon records this is the first field, whose first character is
	// the section letter, e.g. "Aabc" for broker "abc" under A.
	List traderLs;// 公司行名
	// Parallel to child: entry i is a map whose "group" key holds a section title, and child entry
	// i is that section's list of maps whose "child" key holds a name.
	List group;
	List child;
	ExpandableListView traderListView;
	// Maps each section title to its Integer index in group; the letter bar listener looks letters
	// up here.
	HashMap groupIndexMap;
	// Raw broker records. A colon record reads name:id:mature, optionally with a pinyin
	// abbreviation at index 3 and route flags at indices 4 and 5, e.g. "Aabc:7:1:abc".
	String[] traderInfos;
	// Section titles in the same order as group, fed to the letter bar and the overlay.
	String[] groupTitles;
	OverlayThread overlayThread;// 显示首字母对话框
	Handler handler;// 负责更新，显示当前首字母的对话框
	private ArrayList allTraders;
	PrefStore prefHelper;

	// Passed to showHandlerMessage; a message with what 1 carries a NotificationManager and
	// cancels notification id 1.
	Handler dismissHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case 1:
				NotificationManager mn = (NotificationManager) msg.obj;
				mn.cancel(1);
				break;
			}
		}
	};
	// Packs the response into a one-entry map, because StockerDataTask reads the record count as
	// the map's only key and the list as its value.
	private void startDataTask(int recordNum, List vecData)
	{
		Map<Integer, List> values = new HashMap<Integer, List>();
		values.put(recordNum, vecData);
		StockerDataTask traderDataTask = new StockerDataTask(this);
		traderDataTask.execute(values);
	}

	// Drives the search layer. Non-empty text filters mature brokers into searchListView, or on an
	// exact name match selects that broker at once. Empty text either reopens the bare search
	// layer or skips one programmatic clear.
	private TextWatcher searchWatcher = new TextWatcher()
	{
		public void beforeTextChanged(CharSequence s, int start, int count, int after){}

		public void onTextChanged(CharSequence s/* 展现在编辑框中的字符 */, int start, int before, int count)
		{
			String mSelStr = String.valueOf(s);// 字符串
			if (s.length() > 0)// 模糊查询
			{
				searchLayout.setVisibility(View.VISIBLE);
				searchListView.setVisibility(View.GONE);
				setEnabledOfSearch(false);
				List<Map<String, String>> data = new ArrayList<Map<String, String>>();
				for (int i = 0; i < traderInfos.length; i++)
				{
					String _traderInfo = traderInfos[i];
					// Records without a colon are never searchable.
					if (_traderInfo.contains(":"))
					{
						String[] strArr = _traderInfo.split(":");// 卖家信息
						// Only brokers whose mature field is "1" are offered.
						if (strArr[2].equals("1"))// 成熟期证券商
						{
							// The test runs on the whole name field including its leading section
							// letter. For "Aabc:7:1:abc", typing "ab" matches, and so does the
							// single letter "A".
							if (strArr[0].contains(mSelStr))// 根据汉字模糊查询
							{
								// 匹配到自动登录证券商
								if (strArr[0].substring(1).equals(mSelStr))// 汉字完全匹配
								{
									traderId = strArr[1];
									String flagA = "1";
									String flagB = "2";
									// Route flags default to "1" and "2" unless the record has at
									// least six fields.
									if (strArr.length > 5)
									{
										flagA = strArr[4];
										flagB = strArr[5];
									}
									TradeSession.getInstance().routeFlagA = flagA;
									TradeSession.getInstance().routeFlagB = flagB;
									sendMerStock();
									searchLayout.setVisibility(View.GONE);
									cancelButton.setVisibility(View.GONE);
									setEnabledOfSearch(true);
									inputMethodManager.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
									return;
								}
								Map<String, String> map = new HashMap<String, String>();
								map.put("items", strArr[0].substring(1));
								map.put("ID", strArr[1]);
								data.add(map);
							} // 根据拼音模糊查询
							else if (strArr.length == 4 && mSelStr.length() <= strArr[3].length()
									&& mSelStr.equalsIgnoreCase(strArr[3].substring(0, mSelStr.length())))
							{
								Map<String, String> map = new HashMap<String, String>();
								map.put("items", strArr[0].substring(1));
								map.put("ID", strArr[1]);
								data.add(map);
							}
						}
					}
				}
				searchListView.setVisibility(View.VISIBLE);
				// A new adapter and click listener are built on every keystroke from the matches
				// collected above.
				DepartTraderSelectAdapter adapter = new DepartTraderSelectAdapter(
						TraderSelectActiv.this, data, 
						getElementID("xct_lthj_select_child", "layout"),
						new int[]
				{ getElementID("xct_lthj_items", "id") });
				searchListView.setAdapter(adapter);
				searchListView.setOnItemClickListener(new searchItemClick(data));
			} else
			{
				// isSearch false marks a clear made by responseExchCallBack. That one change is
				// skipped so the search layer stays closed, and the flag resets for the next edit.
				if (isSearch)
				{
					searchLayout.setVisibility(View.VISIBLE);
					cancelButton.setVisibility(View.VISIBLE);
					searchListView.setVisibility(View.GONE);
					setEnabledOfSearch(false);
				} else
				{
					isSearch = true;
				}
			}
		}

		public void afterTextChanged(Editable s)
		{
		}
	};

	public AdapterView.OnItemClickListener navigationItemClick = new AdapterView.OnItemClickListener()
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			// The tapped position is used directly as a group index in the expandable list.
			traderListView.setSelectedGroup(position);
		}
	};

	@Override
	public void errorExchCallBack(String errorText, ExchCmd request)
	{
		// Errors whose text contains "408" get a popup; all others get a toast.
		if (errorText.contains("408"))
			dialogTool.showErrorPopup(this, errorText, null);
		else
			dialogTool.showToast(this, errorText);
	}

	@Override
	public void finish()
	{
		super.finish();
	}

	// Requests the list from the server when the cache gave no records, otherwise groups the
	// cached records; traderInfos must already be loaded.
	public void initData()
	{

		if (traderInfos.length < 1)
		{
			sendStock();// 发送证券商列表
		} else
		{
			/* 列表数据 */
			buildGroups();
		}
	}

	// Builds group, child, groupIndexMap, groupTitles and a new adapter from traderInfos, and sets
	// the letter bar. The adapter is not attached here, so callers set it on traderListView. Any
	// exception is printed and leaves earlier results in place.
	final void buildGroups()
	{
		// 证券商列表
		int length = traderInfos.length;// 获得所有证券商
		try
		{
			if (traderInfos == null || length <= 0)
			{
				return;
			}
			// 设置证券商数据及id
			traderLs = new ArrayList();
			allTraders = new ArrayList();
			for (int i = 0; i < length; i++)
			{
				// 根据:拆分证券商是否为成熟期
				if (traderInfos[i].contains(":"))
				{
					String[] strArr = traderInfos[i].split(":");// 卖家信息
					String str = strArr[0];
					String _mature = strArr[2];
					String id = strArr[1];
					// Mature "1" records are listed, "0" records are kept as name:id in
					// allTraders, and any other value is dropped. Records with no colon are listed
					// as they are.
					if (_mature.equals("1"))
					{
						traderLs.add(str);
					} else if (_mature.equals("0"))
					{
						allTraders.add(str + ":" + id);
					}
				} else
				{
					traderLs.add(traderInfos[i]);
				}
			}
			group = new ArrayList();
			child = new ArrayList();
			// 最近新建的分组的子项列表
			List child2 = null;
			// Names starting with A to Z go to that letter's section without the letter; any other
			// name goes whole into "#". When the section already exists, the name is appended to
			// child2, the list of the most recently created section. Names sharing a key must
			// therefore be consecutive in traderLs: "Aabc", "Aabd", "Bx" gives A(abc, abd) and
			// B(x).
			for (int i = 0; i < traderLs.size(); i++)
			{
				String string = (String) traderLs.get(i);// 获得证券商以及id
				char tag = string.charAt(0);
				if (tag >= 'A' && tag <= 'Z')
				{
					// 首字母为字母
					int index = -1;
					if (group != null && group.size() > 0)
					{
						for (int j = 0; j < group.size(); j++)
						{
							String value = (String) ((Map) group.get(j)).get("group");
							if (value.equals(String.valueOf(tag)))
							{
								index = j;
								break;
							}
						}
						if (index != -1)
						{
							Map childMap = new HashMap();
							childMap.put("child", string.substring(1));
							child2.add(childMap);
						} else
						{
							Map temp = new HashMap();
							temp.put("group", String.valueOf(tag));
							group.add(temp);
							child2 = new ArrayList();
							Map childMap = new HashMap();
							childMap.put("child", string.substring(1));
							child2.add(childMap);
							if (child2 != null)
							{
								child.add(child2);
							}
						}
					} else
					{
						Map temp = new HashMap();
						temp.put("group", String.valueOf(tag));
						group.add(temp);
						child2 = new ArrayList();
						Map childMap = new HashMap();
						childMap.put("child", string.substring(1));
						child2.add(childMap);
						if (child2 != null)
						{
							child.add(child2);
						}
					}
				} else
				{
					int index = -1;
					if (group != null && group.size() > 0)
					{
						for (int j = 0; j < group.size(); j++)
						{
							String value = (String) ((Map) group.get(j)).get("group");
							if (value.equals(String.valueOf('#')))
							{
								index = j;
								break;
							}
						}
						if (index != -1)
						{
							Map childMap = new HashMap();
							childMap.put("child", string);
							child2.add(childMap);
						} else
						{
							Map temp = new HashMap();
							temp.put("group", String.valueOf('#'));
							group.add(temp);
							child2 = new ArrayList();
							Map childMap = new HashMap();
							childMap.put("child", string);
							child2.add(childMap);
							if (child2 != null)
							{
								child.add(child2);
							}
						}
					} else
					{
						Map temp = new HashMap();
						temp.put("group", String.valueOf('#'));
						group.add(temp);
						child2 = new ArrayList();
						Map childMap = new HashMap();
						childMap.put("child", string);
						child2.add(childMap);
						if (child2 != null)
						{
							child.add(child2);
						}
					}
				}
			}
			groupIndexMap = new HashMap();
			int size = group.size();
			groupTitles = new String[size];
			for (int i = 0; i < size; i++)
			{
				// Titles map to their position, e.g. A to 0 and B to 1 in the example above.
				groupIndexMap.put(((Map) group.get(i)).get("group"), i);
				groupTitles[i] = (String) ((Map) group.get(i)).get("group");
			}
			// The bar shows only the sections that exist.
			letterListView.setLetters(groupTitles);
			/* 设置数据适配器 */
			adapter = new TraderListAdapter(this, group, child,
					getElementID("xct_lthj_select_child", "layout"),
					getElementID("xct_lthj_select_group", "layout"),
					new int[]
					{ getElementID("xct_lthj_items", "id") },
					new int[]
					{ getElementID("xct_lthj_items", "id") });
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	// Adds the large letter overlay straight to the window. It is neither touchable nor focusable,
	// so touches reach the list beneath, and onDestroy removes it.
	private void addOverlayView()
	{
		overlayText = (TextView) LayoutInflater.from(this).inflate(getElementID("xct_lthj_overlay", "layout"), null);
		overlayText.setVisibility(View.INVISIBLE);
		overlayText.setTextSize(35.0F);
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION,
				WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
				PixelFormat.TRANSLUCENT);
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		wm.addView(overlayText, lp);
	}

	// Expands every section, blocks collapsing by consuming group clicks, and turns a child tap
	// into a broker selection. It does nothing while traderInfos is empty.
	public void initList()
	{
		try
		{
			// 判断证券商信息不为空
			if (traderInfos.length > 0)
			{
				for (int i = 0; i < adapter.getGroupCount(); i++)
				{
					traderListView.expandGroup(i);// 完全展开
				}
				adapter.notifyDataSetChanged();
				traderListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener()
				{
					public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id)
					{
						return true;
					}
				});
				/* 子选项点击事件 */
				traderListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener()
				{
					public boolean onChildClick(ExpandableListView parent, View v, int gPos, int cPos, long id)
					{
						String str = (String) ((Map) adapter.getChild(gPos, cPos)).get("child");// 获得点击的证券商
						// The first record in traderInfos order whose name field contains the
						// tapped name supplies the id and route flags.
						for (int i = 0; i < traderInfos.length; i++)
						{
							String[] s = traderInfos[i].split(":");
							if (s[0].contains(str))
							{
								traderId = s[1];
								TradeLog.log("--traderId-->>" + traderId);
								String flagA = "1";
								String flagB = "2";
								if (s.length > 5)
								{
									flagA = s[4];
									flagB = s[5];
								}
								TradeSession.getInstance().routeFlagA = flagA;
								TradeSession.getInstance().routeFlagB = flagB;
								// 发送证券商更新信息请求
								sendMerStock();
								break;
							}
						}
						// Logged even when nothing matched, with the previous traderId.
						EventTracker.event(TraderSelectActiv.this, "v_qs", traderId);
						return true;
					}
				});
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	// Binds views and listeners; it must run before initData because buildGroups writes to the
	// letter bar.
	public void initView()
	{
		searchLayout = (LinearLayout) findViewById(getElementID("xct_lthj_guide_back", "id"));
		searchListView = (ListView) findViewById(getElementID("xct_lthj_MyListViewL", "id"));
		searchEdit = (EditText) findViewById(getElementID("xct_lthj_select_traderName", "id"));
		cancelButton = (Button) findViewById(getElementID("xct_lthj_cancel", "id"));
		noTraderText = (TextView) findViewById(getElementID("xct_lthj_NoFindTrader", "id"));
		traderListView = (ExpandableListView) findViewById(getElementID("xct_lthj_MyListView", "id"));
		letterListView = (MyLetterListView) findViewById(getElementID("xct_lthj_navigation", "id"));
		guideLayout = (RelativeLayout) findViewById(getElementID("xct_lthj_guide", "id"));
		titleLayout = (MTTitleRLayout) findViewById(getElementID("xct_lthj_mt_id_title_rlayout", "id"));
		titleLayout.setMainTitleText("选择券商");
		titleLayout.setRefreshVisibility(View.VISIBLE);
		rightIcon = titleLayout.getRefreshIcon();
		rightIcon.setOnClickListener(this);
		searchLayout.setVisibility(View.GONE);
		searchEdit.setOnTouchListener(this);
		searchEdit.addTextChangedListener(searchWatcher);
		cancelButton.setOnClickListener(this);
		noTraderText.setOnClickListener(this);
		// 设置字母滑动监听
		letterListView.setOnTouchingLetterChangedListener(new LetterListViewListener(this));
	}

	// Forwards only a "Success" State from the department screen, passing its data on with code
	// 100 and finishing. Other results keep this screen open.
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		String s;
		if (data != null)
		{
			switch (requestCode)
			{
			case Request_SelectDepart_100:
				Bundle extras = data.getExtras();
				if (extras != null)
				{
					s = extras.getString("State");
					if (!TextUtils.isEmpty(s))
					{
						if ("Success".equals(s))
						{
							setResult(Request_SelectDepart_100, data);
							finish();
						}
					}
				}
				break;
			}
		}
	}

	@Override
	public void onClick(View v)
	{
		if (v == cancelButton)
		{
			// Clearing fires searchWatcher with empty text, which reopens the search layer, so the
			// hiding and re-enabling below must come after it.
			searchEdit.getText().clear();
			cancelButton.setVisibility(View.GONE);
			searchLayout.setVisibility(View.GONE);
			setEnabledOfSearch(true);
			if (inputMethodManager != null)
			{
				inputMethodManager.hideSoftInputFromWindow(searchEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		} else if (v == noTraderText)
		{
			EventTracker.event(this, "b_notqs");
			// The first popup's feedback button swaps it for the feedback popup, whose confirm
			// button sends CmdFeedback through OnClickToFeed.
			dialogTool.showDetailPopup("我知道了", "反馈", "没找到相应的券商", AppConfig.feedbackTag, false,
					true, true, null, new View.OnClickListener(){
						public void onClick(View v)
						{
							dialogTool.dismissPopup();
							dialogTool.showFeedbackPopup("取消", "反馈", "",
									false, true, true, null, new OnClickToFeed(TraderSelectActiv.this),
									null);
						}

					}, null);
		} else if (v == rightIcon)
		{
			// The title refresh icon re-requests the whole broker list.
			sendStock();
		} else if (v == guideSkipText)
		{
			// Skipping the guide opens the login screen with the current login mode and closes
			// this one.
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putInt("LoginMode", TradeSession.getInstance().loginMode);
			intent.putExtras(bundle);
			intent.setClass(this, TradeLoginActiv.class);
			startActivity(intent);
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(getElementID("xct_lthj_trader_portrait", "layout"));
		instance = this;
		ActivityStack.getActivityStack().pushActivity(this);
		if(getIntent().getExtras()!=null){
			isFirst = getIntent().getExtras().getBoolean("isFirst");
			TradeLog.log(""+isFirst);
			AppConfig.launchExtras = getIntent().getExtras();
		}
		prefHelper = new PrefStore(this);
		dialogTool = new DialogTool(this);
		initTraderInfo = new TraderInfoManager();
		initView();

		// Cached records: initData and the adapter check below both depend on this being loaded
		// first.
		traderInfos = TradeSession.getInstance().loadTraderInfos(this);// 从缓存中获取证券商列表
		// Guide mode defers initData until the user answers the location prompt; both buttons call
		// it.
		if (TradeSession.getInstance().locationEnabled && isFirst)
		{
			AppConfig.guideShown = true;
			TradeSession.getInstance().currentActivity = this;
			String[] values = { String.valueOf(false) };
			prefHelper.saveArray(values);
			// 引导层打开
			guideLayout.setVisibility(View.VISIBLE);
			titleLayout.setVisibility(View.GONE);
			guideSkipText = (TextView) this.findViewById(getElementID("xct_lthj_guideSkip", "id"));// 跳过引导页按钮
			guideSkipText.setOnClickListener(this);// 跳过引导页事件监听
			// 请求定位
			dialogTool.showTwoButtonDialog(this, "提示", "获取您的位置信息来帮助您快速定位", "不允许", "允许", locationN, locationY);
		} else
		{
			guideLayout.setVisibility(View.GONE);
			titleLayout.setVisibility(View.VISIBLE);
			initData();// 初始化数据
			AppConfig.guideShown = false;
		}

		// With cached records, the adapter built by initData is attached now; otherwise
		// StockerDataTask attaches it once the list arrives.
		if (traderInfos.length > 0)
		{
			traderListView.setAdapter(adapter);
		}
		// The handler and overlay must exist before the letter bar is touched, since its listener
		// posts overlayThread on this handler.
		handler = new Handler();
		addOverlayView();
		// 设置对话框
		overlayThread = new OverlayThread(this);
		// 为列表添加数据
		initList();
		this.updateUI(SkinManagerObservable.getInstance().getCurrentContext());
	}

	// Both location buttons store the choice under isAgreeLocation and then load the list.
	public DialogInterface.OnClickListener locationY = new DialogInterface.OnClickListener()
	{

		@Override
		public void onClick(DialogInterface dialog, int which)
		{
			EventTracker.event(TraderSelectActiv.this, "b_allow");
			TradeSession.getInstance().agreeLocation = true;
			Object[] args = new Object[]
			{ TradeSession.getInstance().agreeLocation };
			prefHelper.saveValues("isAgreeLocation", args);// 保存是否允许定位
			initData();
		}
	};
	public DialogInterface.OnClickListener locationN = new DialogInterface.OnClickListener()
	{
		@Override
		public void onClick(DialogInterface dialog, int which)
		{
			EventTracker.event(TraderSelectActiv.this, "b_notallow");
			TradeSession.getInstance().agreeLocation = false;
			Object[] args2 = new Object[]
			{ TradeSession.getInstance().agreeLocation };
			prefHelper.saveValues("isAgreeLocation", args2);// 保存是否允许定位
			initData();
		}
	};

	@Override
	protected void onDestroy()
	{
		// The overlay was added to the window manager directly, so it is removed here.
		WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
		// 移除浮动文本查看框
		if (overlayText != null)
		{
			wm.removeView(overlayText);
		}
		ActivityStack.getActivityStack().popActivity(this);
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back first closes an open search layer; in guide mode it opens the exit dialog;
		// otherwise default handling applies.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			if (searchLayout.getVisibility() == View.VISIBLE)
			{
				searchLayout.setVisibility(View.GONE);
				cancelButton.setVisibility(View.GONE);
				searchEdit.getText().clear();
				setEnabledOfSearch(true);
				return true;
			} else if (TradeSession.getInstance().locationEnabled && isFirst)
			{
				new ExitDialog(instance,dialogTool).show();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause()
	{
		if (inputMethodManager != null)
		{
			inputMethodManager.hideSoftInputFromWindow(searchEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
		super.onPause();
	}

	@Override
	protected void onResume()
	{
		TradeSession.getInstance().currentActivity = this;
		super.onResume();
	}

	// Touching the search box opens the search layer, then toggles the soft keyboard. The event is
	// consumed only when the input method is not active afterwards.
	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		boolean result = false;
		if (v == searchEdit)
		{
			// 如果搜索布局隐藏则显示搜索界面
			if (searchLayout.getVisibility() == View.GONE)
			{
				searchLayout.setVisibility(View.VISIBLE);
				cancelButton.setVisibility(View.VISIBLE);
				searchListView.setVisibility(View.GONE);
				setEnabledOfSearch(false);
			}
			if (inputMethodManager == null)
			{
				inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			}
			// 显示或者隐藏input方法,show时强制显示
			if (!inputMethodManager.isActive())
			{
				inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			} else if (inputMethodManager != null)
			{
				inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY);
			}
			boolean isOpen = inputMethodManager.isActive();
			result = !isOpen;
		}
		return result;
	}

	@Override
	public void responseExchCallBack(ExchCmd response)
	{
		if (response != null)
		{
			try
			{
				// Clears any search text with isSearch false, so the watcher does not reopen the
				// search layer for this clear.
				if (this.searchEdit != null && this.searchEdit.getText() != null && !"".equals(this.searchEdit.getText().toString()))
				{
					isSearch = false;
					this.searchEdit.getText().clear();
				}
				if (response instanceof CmdStockMer)// 证券商列表
				{
					dialogTool.showHandlerMessage(this, "券商列表更新成功", dismissHandler);
					CmdStockMer p = ((CmdStockMer) response);
					// A record count of 0 leaves the current list unchanged.
					if (p.m_sRecordNum != 0)
					{
						// 开启线程把数据写入listview中显示
						stockList = p.m_vecData;
						startDataTask(p.m_sRecordNum, stockList);
					}
				} else if (response instanceof CmdStockMerInfo)// 证券商更新信息
				{
					dialogTool.showHandlerMessage(this, "券商信息更新成功", dismissHandler);
					// 全局变量初始化
					TraderInfoCallback traderCallback = new TraderInfoCallback(this);
					TradeSession.getInstance().departId = "";// 初始化营业部代码
					TradeSession.getInstance().departName = "";// 初始化营业部名称
					TradeSession.getInstance().departId = "";
					TradeSession.getInstance().extra = "";/* 扩展信息字段 */;
					initTraderInfo.setCallback(traderCallback);
					initTraderInfo.init(instance);
					// departMode 1 needs a department choice, and its result comes back through
					// onActivityResult.
					if (TradeSession.getInstance().departMode == 1)
					{
						// 带营业部
						Intent intent = new Intent(this, DepartSelectActiv.class);
						startActivityForResult(intent, Request_SelectDepart_100);
					} else
					{
						// 不带营业部
						TradeSession.getInstance().departName = "无需选择营业部";
						TradeSession.getInstance().departId = "";
						initTraderInfo.initDepart(instance,0); // 初始化营业部相关信息
						initTraderInfo.initPrefs(instance, prefHelper);
					}
				}
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	/** 发送证券商信息更新请求 */
	public void sendMerStock()
	{
		try
		{
			tag = "2";
			CmdStockMerInfo cmd = new CmdStockMerInfo();
			cmd.merId = traderId;
			TradeSession.getInstance().brokerId = traderId;// 保存交易请求的参数
			TradeSession.getInstance().fillRequest(cmd);
			ExchRequester.request(this, cmd, this, ShowProgressDialog.AT_START, false);
		} catch (Exception e)
		{
			e.printStackTrace();
		}

	}

	/** 发送证券商列表更新请求 */
	public void sendStock()
	{
		try
		{
			tag = "1";
			if (AppConfig.phoneNumber == null)
			{
				dialogTool.showErrorPopup(this, "手机号为空，不能进行交易!", null);
			} else
			{
				CmdStockMer cmd = new CmdStockMer();
				TradeSession.getInstance().fillRequest(cmd);
				ExchRequester.request(this, cmd, this, ShowProgressDialog.AT_START, false);
			}
		} catch (Exception e)
		{
			e.printStackTrace();
			TradeLog.log("发送券商列表请求出错" + e);
		}
	}

	// Disables the no-broker link, the list and the letter bar while the search layer is open, and
	// re-enables them when it closes.
	public void setEnabledOfSearch(boolean status)
	{
		noTraderText.setEnabled(status);/* 找不到相应证券商 */
		traderListView.setEnabled(status);
		letterListView.setEnabled(status);
	}

	// Applies the current skin's drawables to the title bar and the cancel button.
	@Override
	public void updateUI(Context context)
	{
		setElementSkin(context, titleLayout, "xct_lthj_skin_draw_title_back", "drawable", 0);
		setElementSkin(context, cancelButton, "xct_lthj_skin_draw_usermessage_button", "drawable", 0);
	}

	// Tapping a search result puts its name into the box. searchWatcher then sees an exact match
	// and selects that broker.
	public class searchItemClick implements AdapterView.OnItemClickListener {

		private List ls;

		public searchItemClick(List ls) {
			this.ls = ls;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, 
				long id)
		{
			Map<String, String>	map =(Map<String, String>)ls.get(position);
			searchEdit.setText(map.get("items"));
		}
	}
}
