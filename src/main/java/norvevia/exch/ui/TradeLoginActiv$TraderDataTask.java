/*
 * Background task that sets up trader info with a new StockMerInfoLoader and saves the current
 * account if it appears among the stored accounts. It then loads merchant info for the session's
 * version and broker id.
 */
package norvevia.exch.ui;

import android.os.AsyncTask;

import com.cyvodor.stock.trade.StockMerInfoLoader;
import com.cyvodor.stock.trade.TradeSession;

import java.util.List;
import java.util.Map;

class TradeLoginActiv$TraderDataTask extends AsyncTask<StockMerInfoLoader, Void, Boolean> {
	final TradeLoginActiv activity;

	TradeLoginActiv$TraderDataTask(TradeLoginActiv activ) {
		activity = activ;
	}

	@Override
	protected Boolean doInBackground(StockMerInfoLoader... params) {
		StockMerInfoLoader stockMerInfo = new StockMerInfoLoader(
				TradeLoginActiv.instance);
		activity.initTraderInfo.setStockMerInfo(stockMerInfo);
		activity.initTraderInfo.showTraderInfo(TradeLoginActiv.instance);

		List<?> accountList = activity.accountStore.getAccounts();
		int size = accountList.size();
		for (int i = 0; i < size; i++) {
			// Each stored "accText" is compared from after its first colon: "A:123456" gives
			// "123456", and text without a colon is compared whole. Each match triggers one save.
			if (TradeSession.getInstance().loginAccount.equals(((String) ((Map<?, ?>) accountList.get(i))
					.get("accText")).substring(((String) ((Map<?, ?>) accountList.get(i))
							.get("accText")).indexOf(":") + 1))) {
				activity.initTraderInfo.saveCurrentAccount(TradeLoginActiv.instance);
			}
		}

		stockMerInfo.load(TradeSession.getInstance().merInfoVersion, TradeSession.getInstance().brokerId);
		// Always reports true; onPostExecute and onPreExecute add nothing beyond super.
		return true;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
}
