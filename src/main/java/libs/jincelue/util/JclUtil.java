/*
 * Launches the stock screens and starts two background services. Both launchers return silently
 * when an argument is null, add FLAG_ACTIVITY_CLEAR_TOP, and ignore any exception thrown while
 * starting the activity.
 */
package libs.jincelue.util;

import android.app.Activity;
import android.content.Intent;

import com.jalrovel.service.CommonService;
import com.jalrovel.service.StockService;

import libs.jincelue.activity.StockMainActivity;
import libs.jincelue.activity.StockPortraitActivity;

public class JclUtil {

    public static void showStockActivity(Activity context,String code){
        if(code!=null&&context!=null){
            try{
                String sSymbol=code;
        		int setcode=0;
        		// A symbol containing "sh" anywhere gets setcode 1, others 0; a symbol longer than
        		// six characters loses its first two, e.g. "sh600000" gives setcode 1 and code
        		// "600000".
        		if(sSymbol.contains("sh"))
        			setcode=1;
        		if(sSymbol.length()>6){
        			sSymbol=sSymbol.substring(2);
        		}
                Intent StockPortraintItn=new Intent(context,StockPortraitActivity.class);
                StockPortraintItn.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // Stored as an int extra.
                StockPortraintItn.putExtra("setcode",setcode);
                StockPortraintItn.putExtra("code", sSymbol);               
                context.startActivity(StockPortraintItn);
            }catch(Exception e){
                //do nothing
            }
        }
    }
    
    public static void showStockMainActivity(Activity context){
        if(context!=null){
            try{
                Intent StockMainItn=new Intent(context,StockMainActivity.class);
                StockMainItn.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(StockMainItn);
            }catch(Exception e){
                //do nothing
            }
        }
    }
    
    public static void initJCL(Activity context){
        // Unlike the launchers, this method does not null-check context, so callers must pass a
        // live Activity.
        context.startService(new Intent(context,StockService.class));
        context.startService(new Intent(context, CommonService.class));
    }
}
