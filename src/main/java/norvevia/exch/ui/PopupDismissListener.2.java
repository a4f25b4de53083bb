package norvevia.exch.ui;

import android.widget.EditText;
import android.widget.PopupWindow.OnDismissListener;

/**
 * 弹出框消失监听类
 */
class PopupDismissListener implements  OnDismissListener{
	final MTSellCoupon2RepayActivity owner;
	private EditText editText;
	public PopupDismissListener(MTSellCoupon2RepayActivity owner, EditText editText) {
		this.owner = owner;
		this.editText = editText;
	}

	@Override
	public void onDismiss() {
		// Restarts the auto refresh that onEditTouched paused. A price edit only marks the data as
		// user-changed. A quantity is checked against the maximum sellable amount, with commas and
		// minus signs removed.
		owner.autoRefresh.setEnabled(true);
		owner.autoRefresh.scheduleRefresh();
		// 如果是数量则做筛选
		if(editText==owner.priceEdit){
			owner.setUserChangeData(true);				
		}else if(editText==owner.buyCountEdit){
			final String result = owner.buyCountEdit.getText().toString();
			String vol = owner.maxBuyView.getText().toString();
			vol = vol.replaceAll(",", "");
			String result2 = result.replaceAll(",", "");
			result2 = result2.replaceAll("-", "");
			vol = vol.replaceAll("-", "");
			if(result2!=null&&!"".equals(result2)&&vol!=null&&!"".equals(vol)){
				double ii=Double.parseDouble(vol);
				double jj=Double.parseDouble(result2);

				if (jj==0f) {
					owner.buyCountEdit.getText().clear();
				}
				else if(result2.startsWith("0")){
					// A leading zero is removed by reformatting as a double. For example, "0100"
					// becomes "100.0".
					owner.buyCountEdit.setText(jj+"");
				}


				final int[] location = new int[2];
				owner.buyCountEdit.getLocationOnScreen(location);

				if(jj>ii) {
					owner.dialogTool.showToastAt(owner, "超出最大可卖数量", location[0], location[1]);
				}else{
					//市值计算
					String priceStr=owner.priceEdit.getText().toString();
					String costFive="0.00";
					if(!"".equals(priceStr.trim())){
						costFive=String.valueOf(Double.valueOf(Double.parseDouble(priceStr))*jj);
						//截取小数点位数
						if(costFive.contains(".") && costFive.substring(costFive.indexOf(".")+1,costFive.length()).length()>3) {
							costFive=costFive.substring(0,costFive.indexOf(".")+3);
						}
					}
					owner.dialogTool.showToastAt(owner, costFive, location[0], location[1]);
				}
			}else{
				owner.setUserChangeData(true);
			}
		}
	}
}
