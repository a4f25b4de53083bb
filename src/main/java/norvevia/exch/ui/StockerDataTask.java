/*
 * Turns a broker-list response into the activity's grouped list off the UI thread. It receives the
 * one-entry map built by startDataTask, which maps the record count to the record list. It copies
 * each record's "value" string into traderInfos, rebuilds the groups and caches the list through
 * TradeSession. onPostExecute then attaches the adapter and expands the sections.
 */
package norvevia.exch.ui;

import android.os.AsyncTask;

import com.cyvodor.stock.trade.TradeLog;
import com.cyvodor.stock.trade.TradeSession;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class StockerDataTask extends AsyncTask<Map, Void, ArrayList>
{
	final TraderSelectActiv activity;

	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	protected ArrayList doInBackground(Map... params)
	{
		List vecData = new ArrayList();
		int recordNum = -1;
		if (params[0] != null)
		{
			// Only the first key is read; startDataTask always puts exactly one.
			recordNum = (Integer) params[0].keySet().iterator().next();
			vecData = (List) params[0].get(recordNum);
			if (vecData == null)
			{
				TradeLog.log("后台线程执行数据vecData为null");
				return null;
			}
		} else
		{
			TradeLog.log("后台线程执行数据params[0]为null");
		}
		// A null map leaves recordNum at -1, so this check also ends the params[0] null case.
		if (recordNum == -1)
		{
			TradeLog.log("后台线程执行数据recordNum为-1");
			return null;
		}
		// An empty list leaves traderInfos and the groups as they were but still reaches the cache
		// save below.
		if (vecData != null && vecData.size() > 0)
		{
			int length = vecData.size();
			activity.traderInfos = new String[length];
			for (int i = 0; i < length; i++)
			{
				activity.traderInfos[i] = (String) ((Map) vecData.get(i)).get("value");// 根据key返回value值
			}
			activity.buildGroups();
		}
		TradeSession session =TradeSession.getInstance();
		session.saveTraders(activity, vecData, session.cacheKey);// 将证券商列表存入缓存
		return (ArrayList) activity.traderLs;
	}

	@Override
	protected void onPostExecute(ArrayList result)
	{
		// The result is not read, so this runs the same after a null return and attaches whatever
		// adapter buildGroups last produced.
		activity.traderListView.setAdapter(activity.adapter);
		activity.initList();
	}

	@Override
	protected void onPreExecute()
	{
		super.onPreExecute();
	}

	StockerDataTask(TraderSelectActiv activ)
	{
		activity = activ;
	}
}
