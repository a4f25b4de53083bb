/*
 * Starts a single-stock activity, passing the stock code and setcode as the "code" and "setcode"
 * extras. The String overload does nothing for a null code. It picks StockLandActivity when the
 * configuration orientation is undefined or landscape, and StockPortraitActivity otherwise. The
 * sim_codeinfo overload always opens the portrait activity.
 */
package libs.jincelue.util;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.jalrovel.stock.bean.sim_codeinfo;

import libs.jincelue.activity.StockLandActivity;
import libs.jincelue.activity.StockPortraitActivity;

public class IntentUtil {

    public static void toActivity(String code, String setcode,Context context){
        if (code != null){
            // Any orientation other than undefined or landscape, including portrait, reaches the
            // default branch.
            switch(context.getResources().getConfiguration().orientation){
            case Configuration.ORIENTATION_UNDEFINED:
                Intent intent = new Intent(context,StockLandActivity.class);
                intent.putExtra("code", code);
                intent.putExtra("setcode", setcode);
                context.startActivity(intent);
                break;

            case Configuration.ORIENTATION_LANDSCAPE:
                intent = new Intent(context,StockLandActivity.class);
                intent.putExtra("code", code);
                intent.putExtra("setcode", setcode);
                context.startActivity(intent);
                break;

            default:
                intent = new Intent(context,StockPortraitActivity.class);
                intent.putExtra("code", code);
                intent.putExtra("setcode", setcode);
                context.startActivity(intent);
                break;
            }
        }
    }
	
	//按代码信息打开竖屏个股界面
	public static void toActivity(sim_codeinfo m_sim_codeinfo,Context context) {
		Intent intent = new Intent(context, StockPortraitActivity.class);
		intent.putExtra("code", new String(m_sim_codeinfo.Code));
		// Here setcode is stored with the field's own type, whereas the other overload stores a
		// String, so receivers must read it with the matching getter.
		intent.putExtra("setcode", m_sim_codeinfo.setcode);
		context.startActivity(intent);
	}
}
