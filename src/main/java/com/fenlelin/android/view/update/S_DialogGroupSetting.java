/*
 * A hidden panel opened by show for one member map. The chosen manager or removal request goes
 * through ContactsUtil, and a successful reply is reported through callBack as the member's
 * position and an action code. The status listener hears every show and dismiss.
 */
package com.fenlelin.android.view.update;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.fenlelin.android.Interface.ICallBack;
import com.fenlelin.android.json.JsonUtil;
import com.fenlelin.android.model.ContactsUtil;

import java.util.HashMap;

/**
 * 群成员设置面板 (群主用): 设为管理员 / 取消管理员 / 移出本群; 回调 1, 2, 3 带成员在列表中的位置
 */
public class S_DialogGroupSetting extends LinearLayout implements View.OnClickListener {

	public interface onStatusListener {
		void onShow();

		void onDismiss();
	}

	private final Button btnManager, btnRemove, btnCancel;
	private ICallBack callBack;
	private onStatusListener statusListener;
	/**
	 * map, groupId and position hold the last show call. onClick reads them, so show must run
	 * before any button press.
	 */
	private HashMap<String, String> map;
	private long groupId;
	private int position;

	public S_DialogGroupSetting(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		btnManager = addButton(context);
		btnRemove = addButton(context);
		btnRemove.setText("移出本群");
		btnCancel = addButton(context);
		btnCancel.setText("取消");
		setVisibility(GONE);
	}

	private Button addButton(Context context) {
		Button b = new Button(context);
		b.setOnClickListener(this);
		addView(b);
		return b;
	}

	public void setCallBack(ICallBack callBack) {
		this.callBack = callBack;
	}

	public void setOnStatusListener(onStatusListener statusListener) {
		this.statusListener = statusListener;
	}

	public void show(HashMap<String, String> map, long groupId, int position) {
		this.map = map;
		this.groupId = groupId;
		this.position = position;
		// Only the exact string "1" counts as manager; a missing key shows the make-manager
		// caption.
		btnManager.setText("1".equals(map.get("isManager")) ? "取消管理员" : "设为管理员");
		setVisibility(VISIBLE);
		if (statusListener != null)
			statusListener.onShow();
	}

	public boolean isShow() {
		return getVisibility() == VISIBLE;
	}

	public void dismiss() {
		setVisibility(GONE);
		if (statusListener != null)
			statusListener.onDismiss();
	}

	@Override
	public void onClick(View v) {
		// Parsed before the button is checked, so even Cancel needs a numeric "userId" or
		// parseLong throws.
		long userId = Long.parseLong(map.get("userId"));
		if (v == btnManager) {
			final boolean isManager = "1".equals(map.get("isManager"));
			ICallBack back = new Back(isManager ? 2 : 1);
			if (isManager)
				ContactsUtil.setMobileDelManagerGroup(groupId, userId, back);
			else
				ContactsUtil.setMobileManagerGroup(groupId, userId, back);
		} else if (v == btnRemove) {
			ContactsUtil.setMobileExitGroup(groupId, userId, new Back(3));
		}
		// Dismissed at once; the server reply arrives later through Back.
		dismiss();
	}

	private class Back implements ICallBack {
		final int type;
		/**
		 * Copied when Back is built, so a later show for another member does not change the
		 * position this reply reports.
		 */
		final int pos = position;

		Back(int type) {
			this.type = type;
		}

		@Override
		public void result(Object object, int resultType) {
			// A null reply or any return type other than "SUCCESS" ends silently and reports
			// nothing.
			if (object != null && "SUCCESS".equals(JsonUtil.getReturnType(object.toString())) && callBack != null)
				callBack.result(pos, type);
		}
	}
}
