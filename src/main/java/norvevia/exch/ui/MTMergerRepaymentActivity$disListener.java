package norvevia.exch.ui;

import android.text.TextUtils;
import android.widget.EditText;
import android.widget.PopupWindow;

/**
 * This runs when the amount input popup closes. It normalizes the entered amount, then warns if it
 * exceeds available cash or shows the remaining unpaid amount.
 */
class MTMergerRepaymentActivity$disListener implements PopupWindow.OnDismissListener{
	
	final MTMergerRepaymentActivity activity;
	private EditText editText;
	
	public MTMergerRepaymentActivity$disListener(MTMergerRepaymentActivity activity, EditText editText){
		this.activity = activity;
		this.editText = editText;
	}
	
	@Override
	public void onDismiss() {
		String moneyStr = activity.repayAmountEdit.getText().toString();
		String canUseStr = activity.availableText.getText().toString();
		// 去掉￥字符和逗号
		moneyStr = moneyStr.replaceAll("￥", "").replaceAll(",", "");
		canUseStr = canUseStr.replaceAll("￥", "").replaceAll(",", "");
		// 去掉负号
		moneyStr = moneyStr.replaceAll("-", "");
		canUseStr = canUseStr.replaceAll("-", "");
		
		// This check needs text in both fields. Text that is no number, such as a lone ".", is
		// left as it is.
		if(moneyStr != null && !"".equals(moneyStr) && canUseStr != null && !"".equals(canUseStr)){
			
			double canUse;
			double repay;
			try{
				canUse = Double.parseDouble(canUseStr);
				repay = Double.parseDouble(moneyStr);
			}catch(NumberFormatException e){
				return;
			}
			
			// A zero amount clears the field. A leading zero is normalized through the double, so
			// "0050" becomes "50.0".
			if(repay == 0){
				activity.repayAmountEdit.getText().clear();
			}else if(moneyStr.startsWith("0")){
				activity.repayAmountEdit.setText(repay + "");
			}
			
			int[] location = new int[2];
			activity.repayAmountEdit.getLocationOnScreen(location);
			
			if(repay > canUse){
				activity.dialogTool.showToastAt(activity, "超出最大可买数量", location[0], location[1]);
			}else{
				CharSequence resultText = activity.valueText.getText();
				if(resultText != null){
					String nextWantRepayStr = resultText.toString().replaceAll("￥", "").replaceAll(",", "");
					if(!TextUtils.isEmpty(moneyStr) && !TextUtils.isEmpty(nextWantRepayStr)){
						double nextWantRepay;
						try{
							nextWantRepay = Double.parseDouble(nextWantRepayStr);
						}catch(NumberFormatException e){
							// Placeholder text, no amount to show
							return;
						}
						// The remaining amount is clamped at 0. For example, a debt of 500 and a
						// repayment of 800 show 0.
						double stillReamin = nextWantRepay - Double.parseDouble(moneyStr);
						stillReamin = stillReamin < 0 ? 0 : stillReamin;
						activity.dialogTool.showToastAt(activity, "剩余未还金额" + stillReamin, location[0], location[1]);
					}
				}
			}
		}
	}
}
