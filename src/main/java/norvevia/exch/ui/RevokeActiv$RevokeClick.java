package norvevia.exch.ui;

import android.view.View;
import android.widget.AdapterView;

import com.cyvodor.stock.trade.TradeSession;

import java.util.HashMap;
import java.util.Map;

class RevokeActiv$RevokeClick implements AdapterView.OnItemClickListener
{
	RevokeActiv activity ;
	RevokeActiv$RevokeClick(RevokeActiv activity)
	{
		this.activity = activity;
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// Taps are ignored while the pull-down view reports a state of 10 or more.
		if(activity.pullDownView.getPullOffset()<10)
		{
			String []keys = {"名称代码:","委托方向:","委托价格:","委托数量:"};
			// position indexes revokeRecords directly. The selection is stored before the dialog
			// opens, so that confirmClick can read it.
			HashMap temp=(HashMap) activity.revokeRecords.get(position);
			Map values = new HashMap();
			values.put(keys[0], temp.get("StkName")+"  "+temp.get("StkCode"));
			values.put(keys[1], temp.get("EntDir"));
			values.put(keys[2], temp.get("EntPrice"));
			values.put(keys[3], temp.get("EntAmt"));
			activity.selectedEntNo = (String) temp.get("EntNo");
			activity.selectedStkCode = (String) temp.get("StkCode");
			
			TradeSession.getInstance().currentStockCode = activity.selectedStkCode;
			
			// The "撤单" button runs RevokeActiv$onClickLis, which sends the revoke.
			FrameActiv.instance.dialogTool.showListPopup("取消","撤单","委托撤单确认", values,keys,false, true, true,null,
					new RevokeActiv$onClickLis(activity),null);
		}
	}
}
