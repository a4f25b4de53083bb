/*
 * Key listener attached to the notice dialog in TradeLoginActiv.showNotice; it consumes the search
 * key by returning true and lets every other key through by returning false.
 */
package norvevia.exch.ui;

import android.content.DialogInterface;
import android.view.KeyEvent;

class TradeLoginActiv$alertKeyListener implements DialogInterface.OnKeyListener {

	final TradeLoginActiv activity;

	TradeLoginActiv$alertKeyListener(TradeLoginActiv activ) {
		activity = activ;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		// 响应事件
		if (keyCode == KeyEvent.KEYCODE_SEARCH)// 拦截搜索键不处理
			return true;
		else
			return false;// 默认返回 false
	}
}
