/*
 * Lists a group's members sorted by the first letter of their pinyin, with a letter side bar and a
 * filter box. findView reads the extras, binds the adapter to SourceDateList and starts a refresh.
 * initData wires the side bar and the filter. Each refresh fetches the member JSON through
 * GroupSettingUtil, builds UserPojo objects and passes them through filledData, which drops some
 * categories and assigns sort letters; the result is merged into SourceDateList and sorted.
 * Filtering sorts a matching subset, or the whole list, and hands it to the adapter.
 */
package com.fenlelin.android.activity.update;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.fenrador.magicviews.views.MagicTextView;
import com.garnorio.swipyrefresh.layout.PullToRefreshLayout;
import com.garnorio.swipyrefresh.layout.PullableListView;
import com.fenlelin.android.Interface.ICallBack;
import com.fenlelin.android.R;
import com.fenlelin.android.activity.BaseActivity;
import com.fenlelin.android.adapter.update.SortAdapter2;
import com.fenlelin.android.model.GroupSettingUtil;
import com.fenlelin.android.pojo.UserPojo;
import com.fenlelin.android.util.update.S_CharacterParser;
import com.fenlelin.android.util.update.S_PinyinComparator;
import com.fenlelin.android.view.update.S_ClearEditText;
import com.fenlelin.android.view.update.S_SideBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class S_ChatSearchUserActivity extends BaseActivity implements
		View.OnClickListener, PullToRefreshLayout.OnRefreshListener {
	private S_ClearEditText mClearEditText;
	private PullToRefreshLayout refreshLayout;
	private S_SideBar sideBar;
	private TextView dialog;
	private PullableListView sortListView;
	private MagicTextView title;

	private SortAdapter2 adapter;
	private S_CharacterParser characterParser;
	/**
	 * The adapter is built on this same list object, so adding members and calling
	 * notifyDataSetChanged is enough to show them.
	 */
	private List<UserPojo> SourceDateList = new ArrayList<UserPojo>();

	private S_PinyinComparator pinyinComparator;

	private Intent intent;
	private long groupId;
	private long groupOwnerId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_home02);

		// findView must run first, because initData uses the side bar, dialog and adapter it
		// assigns.
		findView();
		initData();
	}

	private void findView() {
		intent = getIntent();
		groupId = intent.getLongExtra("groupId", 0);
		groupOwnerId = intent.getLongExtra("groupOwnerId", 0);

		sideBar = (S_SideBar) findViewById(R.id.sidrbar);
		dialog = (TextView) findViewById(R.id.dialog);
		sortListView = (PullableListView) findViewById(R.id.country_lvcountry);
		title = (MagicTextView) findViewById(R.id.title);
		title.setText("按群成员查找");

		adapter = new SortAdapter2(mContext, SourceDateList,groupId);
		sortListView.setAdapter(adapter);
		sortListView.setCanTop(false);

		findViewById(R.id.btn_back).setOnClickListener(this);
		// 下拉刷新
		refreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_view);
		refreshLayout.autoRefresh();
		refreshLayout.setOnRefreshListener(this);

	}

	private void initData() {

		characterParser = S_CharacterParser.getInstance();

		pinyinComparator = new S_PinyinComparator();

		sideBar.setTextView(dialog);

		// 设置右侧触摸监听
		sideBar.setOnTouchingLetterChangedListener(new S_SideBar.OnTouchingLetterChangedListener() {

			@SuppressLint("NewApi")
			@Override
			public void onTouchingLetterChanged(String s) {
				// 该字母首次出现的位置
				if (s.equals("☆")) {
					sortListView.setSelection(0);
				} else {
					int position = adapter.getPositionForSection(s.charAt(0));
					if (position != -1) {
						sortListView.setSelection(position + 1);
					}
				}

			}
		});

		mClearEditText = (S_ClearEditText) findViewById(R.id.filter_edit);

		// 根据输入框输入值的改变来过滤搜索
		mClearEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// 当输入框里面的值为空，更新为原来的列表，否则为过滤数据列表
				filterData(s.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

	}

	/**
	 * 为ListView填充数据
	 */
	private List<UserPojo> filledData(List<UserPojo> pojoTemp) {
		// Clearing the shared list here makes each refresh replace the members instead of
		// appending, because refreshData adds the returned list right after.
		SourceDateList.clear();
		List<UserPojo> pojoList = new ArrayList<UserPojo>();
		int i = 0;
		// Dropped: BROKER or PE members with agentVerified equal to 1, every STOCK member, and
		// every GROUP or PORTFOLIO member. Unverified BROKER or PE members and any other category,
		// including a null one (which becomes "null"), are kept.
		for (UserPojo pojo : pojoTemp) {
			String isBrokerOrPe = "";
			int isStock = 0;
			boolean isGroupOrPortfolio = false;
			String type = pojo.category + "";
			int agentVertify = pojo.agentVerified;
			if (type.equals("BROKER") || type.equals("PE")) {
				if (agentVertify == 1) {
					isBrokerOrPe = "BROKER";
				}
			} else if (type.equals("STOCK")) {
				isStock = 2;
			} else if (type.equals("GROUP") || type.equals("PORTFOLIO")) {
				isGroupOrPortfolio = true;
			}
			if (isBrokerOrPe.equals("BROKER") || isStock == 2
					|| isGroupOrPortfolio) {
			} else {
				// oldIndex counts only the kept members, in the order received; for STOCK, A, B,
				// the member A gets 0 and B gets 1.
				pojo.oldIndex = i;
				pojoList.add(pojo);
				i++;
			}
		}

		// The caller's list is emptied, so pojoTemp cannot be reused after this call.
		pojoTemp.clear();

		List<UserPojo> mSortList = new ArrayList<UserPojo>();
		// 为每一个UserPojo填充转换好的首字母
		for (int j = 0; j < pojoList.size(); j++) {
			UserPojo sortModel = pojoList.get(j);
			// 汉字转换成拼音
			String pinyin = characterParser.getSelling(sortModel.displayName)
					.trim();
			// An empty pinyin, or the literal "null", gets "#"; otherwise the first letter is
			// uppercased, so "zhang" gives "Z" and a name whose pinyin starts with "1" gives "#".
			if (pinyin != null && !pinyin.equals("") && !pinyin.equals("null")) {
				// 取出拼音的首字母大写
				String sortString = pinyin.substring(0, 1).toUpperCase();
				// 正则表达式，判断首字母是否是英文字母
				if (sortString.matches("[A-Z]")) {
					sortModel.sortLetters = sortString.toUpperCase();
				} else {
					sortModel.sortLetters = "#";
				}
			} else {
				sortModel.sortLetters = "#";
			}
			mSortList.add(sortModel);
		}
		return mSortList;

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			onBackPressed();
			break;
		default:
			break;
		}
	}

	/**
	 * 根据输入框中的值来过滤数据并更新ListView
	 */
	private void filterData(String filterStr) {
		List<UserPojo> filterDateList = new ArrayList<UserPojo>();

		// An empty filter uses SourceDateList itself, so the sort below reorders the source list
		// in place.
		if (TextUtils.isEmpty(filterStr)) {
			filterDateList = SourceDateList;
		} else {
			filterDateList.clear();
			for (UserPojo sortModel : SourceDateList) {
				String name = sortModel.displayName;
				// A member matches when the filter appears anywhere in the display name or starts
				// its pinyin; both checks are case-sensitive.
				if (name.indexOf(filterStr.toString()) != -1
						|| characterParser.getSelling(name).startsWith(
								filterStr.toString())) {
					filterDateList.add(sortModel);
				}
			}
		}

		// 根据a-z进行排序
		Collections.sort(filterDateList, pinyinComparator);
		adapter.updateListView(filterDateList);
	}

	/**
	 * 刷新数据
	 */
	private void refreshData() {
		// Each parsed member gets this screen's groupOwnerId. A missing user_id gives 0, and
		// missing name, category or avatar fields give empty strings from the opt getters.
		GroupSettingUtil.getMobileGetGroupMemberPaginationNew(groupId,
				new ICallBack() {

					@Override
					public void result(Object object, int resultType) {
						try {
							// A null result or a parse failure also calls refreshFinish, so the
							// pull indicator is ended on every path.
							if (object != null) {
								JSONObject json = new JSONObject(
										object.toString());
								JSONArray jsa = json
										.optJSONArray("memberList");
								List<UserPojo> temp = new ArrayList<UserPojo>();
								for (int i = 0; i < jsa.length(); i++) {
									JSONObject obj = jsa.getJSONObject(i);
									UserPojo pojo = new UserPojo();
									pojo.contactsId = obj.optLong("user_id");
									pojo.displayName = obj
											.optString("display_name");
									pojo.category = obj.optString("category");
									pojo.avatarUrl = obj.optString("avatar");
									pojo.groupOwnerId = groupOwnerId;
									temp.add(pojo);
								}
								SourceDateList.addAll(filledData(temp));
								// Sorting after the merge keeps the list ordered by letter, which
								// the side bar's section lookup depends on.
								Collections.sort(SourceDateList, pinyinComparator);
								adapter.notifyDataSetChanged();
								refreshLayout.refreshFinish(0);
							} else {
								refreshLayout.refreshFinish(0);
							}
						} catch (Exception e) {
							e.printStackTrace();
							refreshLayout.refreshFinish(0);
						}
					}
				});
	}

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		refreshData();
	}

	/**
	 * Pulling up loads nothing; every member comes from the single refresh request.
	 */
	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
	}

}
