/*
 * Reads the broker-details JSON reply and either marks the command as failed or puts each matching
 * broker's details into use through StockMerInfoLoader.apply.
 */
package com.cyvodor.stock.trade;

import norvevia.exch.protocol.CmdStockMerInfo;

import org.json.JSONArray;
import org.json.JSONObject;

/** Reads the broker-details reply (ProtocalType 672) and keeps the details of the broker asked for. */
public class ResponseParser {

	public void parse(String reply, CmdStockMerInfo cmd) throws Exception {
		JSONObject json = new JSONObject(reply);
		// Any ResponseCode other than "0", a missing one included, sets resCode 1 and takes
		// ErrorDesc, or a fixed message when ErrorDesc is absent.
		if (!"0".equals(json.optString("ResponseCode"))) {
			cmd.resCode = 1;
			cmd.m_strErrMsg = json.optString("ErrorDesc", "券商信息获取失败");
			return;
		}
		JSONArray brokers = json.getJSONArray("QsInfos");
		for (int i = 0; i < brokers.length(); i++) {
			JSONObject broker = brokers.getJSONObject(i);
			// A null merId applies every broker in QsInfos in turn, so the last one stays current.
			if (cmd.merId == null || cmd.merId.equals(broker.optString("QsID")))
				StockMerInfoLoader.apply(broker);
		}
	}
}
