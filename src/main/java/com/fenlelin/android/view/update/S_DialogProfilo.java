/*
 * An inflated panel that starts hidden. show fills four fields from a BrokerPojo, keeps it and
 * shows the panel; dismiss hides the panel; both tell the listener. The settings button dismisses
 * the panel, then opens settings for the kept broker, so show must have run first.
 */
package com.fenlelin.android.view.update;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.fenlelin.android.R;
import com.fenlelin.android.activity.update.S_ProSettingActivity;
import com.fenlelin.android.model.update.S_JumpActivityUtil;
import com.fenlelin.android.pojo.BrokerPojo;

/**
 * Panel over the holdings screen with one linked broker account: alias, broker, account number
 * and last update, and a button to its settings. The listener hears when it shows and hides.
 */
public class S_DialogProfilo extends FrameLayout {

	public interface onStatusListener {
		void onShow();

		void onDismiss();
	}

	private onStatusListener listener;
	private TextView txtAlias, txtBroker, txtAccount, txtTime;
	private BrokerPojo broker;

	public S_DialogProfilo(Context context) {
		this(context, null);
	}

	public S_DialogProfilo(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Passing true attaches the layout to this frame.
		View view = LayoutInflater.from(context).inflate(R.layout.s_dialog_user_profilo, this, true);
		txtAlias = (TextView) view.findViewById(R.id.txt_alias);
		txtBroker = (TextView) view.findViewById(R.id.txt_broker);
		txtAccount = (TextView) view.findViewById(R.id.txt_account);
		txtTime = (TextView) view.findViewById(R.id.txt_time);
		view.findViewById(R.id.btn_setting).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				// The context must be an Activity for this cast.
				S_JumpActivityUtil.showImportSingleActivity((Activity) getContext(), S_ProSettingActivity.class, broker, false);
			}
		});
		setVisibility(View.GONE);
	}

	public void setOnStatusListener(onStatusListener listener) {
		this.listener = listener;
	}

	public void show(BrokerPojo broker) {
		this.broker = broker;
		// broker must not be null; its fields are shown as given.
		txtAlias.setText(broker.brokerAlias);
		txtBroker.setText(broker.brokerName);
		txtAccount.setText(broker.accountNum);
		txtTime.setText(broker.lastTime);
		setVisibility(View.VISIBLE);
		if (listener != null) {
			listener.onShow();
		}
	}

	public boolean isShow() {
		return getVisibility() == View.VISIBLE;
	}

	public void dismiss() {
		setVisibility(View.GONE);
		if (listener != null) {
			listener.onDismiss();
		}
	}
}
