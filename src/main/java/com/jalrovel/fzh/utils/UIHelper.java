/*
 * UI helpers used across screens. They finish every registered activity, read the package version,
 * keep one shared loading dialog at a time, show plain and icon toasts, decode a raw bitmap in a
 * compact pixel format, turn large amounts into strings with 万 (10^4) and 亿-based units, and strip
 * HTML tags. The dialog methods are synchronized and share mProgressDialog, and each show first
 * dismisses whatever that field holds. The number formatters follow one ladder: values above
 * 100,000,000 get a 亿-based unit, values above 100,000 a 万 unit, and smaller values a plain form
 * that differs by method.
 */
package com.jalrovel.fzh.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrovel.fzh.views.LoadingDialog;
import com.fenlelin.android.R;

import java.io.InputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 界面帮助类
 */
public class UIHelper {
	/**
	 * The loading dialog most recently shown by this class. dismissDialog closes it but leaves the
	 * reference in place.
	 */
	private static Dialog mProgressDialog;
	
	/**
	 * Public registry read by exitApp; null entries are skipped there.
	 */
	public static List<Activity> activities = new ArrayList<Activity>();
	
	/**
	 * Finishes each listed activity in order but does not clear the list. An
	 * IllegalArgumentException ends the loop silently, so activities after it stay open.
	 */
	public static void exitApp() {
		try {
			for (int i = 0; i < activities.size(); i++) {
				Activity activity = activities.get(i);
				if (activity != null) {
					activity.finish();
				}
			}
		} catch (IllegalArgumentException e) {
		}
	}
	    
    /**
     * Returns "" if the package manager cannot find this app's own package.
     */
    public static String getVersionName(Context context){
		try {
			PackageInfo pinfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			return pinfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}			

	/**
	 * Returns the integer version code as a string, for example "12", or "" if the lookup fails.
	 */
	public static String getVersionCode(Context context) {
		try {
			PackageInfo pinfo = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			return "" + pinfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}
	
	/**
	 * Only the latest dialog is kept. Showing a new one dismisses the previous dialog before
	 * replacing the reference, so dismissDialog closes the newest.
	 */
	public synchronized static void showDialog(Context context, int messageId) {
		try {
			dismissDialog();
			LoadingDialog dialog = new LoadingDialog(context, R.style.CustomProgressDialog);
			dialog.setMsg(messageId);
			mProgressDialog = dialog;
			mProgressDialog.show();
		} catch (IllegalArgumentException e) {
			Log.i("uihelper", e.toString());
		}

	}

	public synchronized static void showDialog(Context context, String message) {
		try {
			dismissDialog();
			LoadingDialog dialog = new LoadingDialog(context, R.style.CustomProgressDialog);
			dialog.setMsg(message);
			mProgressDialog =  dialog;
			if(mProgressDialog!=null){
				mProgressDialog.show();
			}
		} catch (IllegalArgumentException e) {
			Log.i("uihelper", e.toString());
		}

	}

	/**
	 * Shows the dialog with the default loading text R.string.com_loading.
	 */
	public synchronized static void showDialog(Context context) {
		try {
			dismissDialog();
			LoadingDialog dialog = new LoadingDialog(context, R.style.CustomProgressDialog);
			dialog.setMsg(R.string.com_loading);
			mProgressDialog = dialog;
			mProgressDialog.show();
		} catch (IllegalArgumentException e) {
			Log.i("uihelper", e.toString());
		}
	}

	/**
	 * Only a dialog that is showing gets dismissed. Because the field is not cleared, later calls
	 * do nothing until a new dialog replaces it.
	 */
	public synchronized static void dismissDialog() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			try {
				mProgressDialog.dismiss();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
		}
	}

	public static void showToast(Context context, int resId) {
		String text = context.getString(resId);
		showToast(context, text);
	}

	/**
	 * Any exception from building or showing the toast is logged at info level and swallowed.
	 */
	public static void showToast(Context context, String text) {
		try {
			Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
		} catch (Exception e) {
			Log.i("uihelper", e.toString());
		}
	}

	public static void showCustomToast(Context context, int resId) {
		showCustomToast(context, resId, R.drawable.jcl_icon_tips);
	}

	/**
	 * Inflates a fresh layout for each toast, unlike ToastUtil's shared view, so overlapping calls
	 * appear as separate Toasts.
	 */
	public static void showCustomToast(Context context, int resId, int iconId) {
		try {
			String text = context.getString(resId);
			LayoutInflater inflater = LayoutInflater.from(context);
			View view = inflater.inflate(R.layout.jcl_toast_frame, null);
			ImageView im = (ImageView) view.findViewById(R.id.icon);
			TextView tv = (TextView) view.findViewById(R.id.message);

			Toast toast = new Toast(context);
			toast.setView(view);
			im.setImageResource(iconId);
			tv.setText(text);
			toast.setDuration(Toast.LENGTH_SHORT);
			toast.show();
		} catch (Exception e) {
			Log.i("uihelper", e.toString());
		}
	}

	/**
	 * Uses the default tips icon R.drawable.jcl_icon_tips.
	 */
	public static void showCustomToast(Context context, String content) {
		showCustomToast(context, content, R.drawable.jcl_icon_tips);
	}

	public static void showCustomToast(Context context, String text, int iconId) {
		try {
			LayoutInflater inflater = LayoutInflater.from(context);
			View view = inflater.inflate(R.layout.jcl_toast_frame, null);
			ImageView im = (ImageView) view.findViewById(R.id.icon);
			TextView tv = (TextView) view.findViewById(R.id.message);

			Toast toast = new Toast(context);
			toast.setView(view);
			im.setImageResource(iconId);
			tv.setText(text);
			toast.setDuration(Toast.LENGTH_SHORT);
			toast.show();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * RGB_565 stores 2 bytes per pixel with no alpha channel, half the memory of ARGB_8888, so any
	 * transparency in the image is lost.
	 */
	public static Bitmap readBitMap(Context context, int resId) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        opt.inPurgeable = true;
        opt.inInputShareable = true;
        // 获取资源图片
       
        InputStream is = context.getResources().openRawResource(resId);
        return BitmapFactory.decodeStream(is, null, opt);
    }
	/**
	 * 是股价  单位除了 亿 万   
	 */
	public static String formatPrice(float cje) {
		DecimalFormat df = new DecimalFormat("#0.00");
		DecimalFormat dfint = new DecimalFormat("#");
		String str_price = cje + "";
		if (cje > 100000000) {
			if ((cje / 100000000) > 100) {
				str_price = dfint.format(cje / 100000000d) + "亿";
			} else {
				str_price = df.format(cje / 100000000d) + "亿";
			}
		} else if (cje > 100000) {
			str_price = df.format(cje / 10000d) + "万";
		}
		return str_price;
	}
	/**
	 * Above 10,000,000,000 the value is divided by 10^9 and shown in 十亿 with no decimals, so
	 * 30,000,000,000 gives "30十亿". At or below 100,000 it gets two decimals, so 500 gives
	 * "500.00".
	 */
	public static String formatPriceN(float cje) {
		DecimalFormat df = new DecimalFormat("#0.00");
		DecimalFormat dfint = new DecimalFormat("#");
		String str_price = cje + "";
		if (cje > 100000000) {
			if ((cje / 100000000) > 100) {
				str_price = dfint.format(cje / 1000000000d) + "十亿";
			} else {
				str_price = df.format(cje / 100000000d) + "亿";
			}
		} else if (cje > 100000) {
			str_price = df.format(cje / 10000d) + "万";
		}else{
			str_price = df.format(cje);
		}
		return str_price;
	}
	/**
	 * 是股价  单位除了 亿 万   
	 */
	public static String formatPrice(long cje) {
		DecimalFormat df = new DecimalFormat("#0.00");
		DecimalFormat dfint = new DecimalFormat("#");
		String str_price = cje + "";
		if (cje > 100000000) {
			if ((cje / 100000000) > 100) {
				str_price = dfint.format(cje / 100000000d) + "亿";
			} else {
				str_price = df.format(cje / 100000000d) + "亿";
			}
		} else if (cje > 100000) {
			str_price = df.format(cje / 10000d) + "万";
		}
		return str_price;
	}
	/**
	 * Same as the float version but with no branch for small values, so 500 comes back as "500"
	 * with no decimals.
	 */
	public static String formatPriceN(long cje) {
		DecimalFormat df = new DecimalFormat("#0.00");
		DecimalFormat dfint = new DecimalFormat("#");
		String str_price = cje + "";
		if (cje > 100000000) {
			if ((cje / 100000000) > 100) {
				str_price = dfint.format(cje / 1000000000d) + "十亿";
			} else {
				str_price = df.format(cje / 100000000d) + "亿";
			}
		} else if (cje > 100000) {
			str_price = df.format(cje / 10000d) + "万";
		}
		return str_price;
	}
	/**
	 * Small volumes use the whole-number pattern, so 500 gives "500". 123,456 gives "12.35万".
	 */
	public static String formatVolumn(long vol) {
		DecimalFormat df = new DecimalFormat("#0.00");
		DecimalFormat dfint = new DecimalFormat("#");
		String str_price = vol + "";
		if (vol > 100000000) {
			if ((vol / 100000000) > 100) {
				str_price = dfint.format(vol / 100000000d) + "亿";
			} else {
				str_price = df.format(vol / 100000000d) + "亿";
			}
		} else if (vol > 100000) {
			str_price = df.format(vol / 10000d) + "万";
		}else{
			str_price = dfint.format(vol);
		}
		return str_price;
	}
	
	/**
	 * Unlike formatVolumn(double), the 万 range drops decimals: 123,456 gives "12万", because
	 * DecimalFormat rounds 12.3456 half-even to 12.
	 */
	public static String formatTradeVolumn(double vol) {
		DecimalFormat df = new DecimalFormat("#0.00");
		DecimalFormat dfint = new DecimalFormat("#");
		String str_price = vol + "";
		if (vol > 100000000) {
			if ((vol / 100000000) > 100) {
				str_price = dfint.format(vol / 100000000) + "亿";
			} else {
				str_price = df.format(vol / 100000000d) + "亿";
			}
		} else if (vol > 100000) {
			str_price = dfint.format(vol / 10000d) + "万";
		}else{
			str_price = dfint.format(vol);
		}
		return str_price;
	}

	/**
	 * At or below 100,000 the value is rounded to a whole number, so 99.6 gives "100". The 万 range
	 * keeps two decimals.
	 */
	public static String formatVolumn(double vol) {
		DecimalFormat df = new DecimalFormat("#0.00");
		DecimalFormat dfint = new DecimalFormat("#");
		String str_price = vol + "";
		if (vol > 100000000) {
			if ((vol / 100000000) > 100) {
				str_price = dfint.format(vol / 100000000) + "亿";
			} else {
				str_price = df.format(vol / 100000000d) + "亿";
			}
		} else if (vol > 100000) {
			str_price = df.format(vol / 10000d) + "万";
		}else{
			str_price = dfint.format(vol);
		}
		return str_price;
	}
	//去掉html标签
	private final static String regxpForHtml = "<([^>]*)>";

	/**
	 * Deletes every span from "<" to the next ">", then "&nbsp;". Other entities stay, and a "<"
	 * with no closing ">" is kept. A null str throws.
	 */
	public static String filterHtml(String str) {
		Pattern pattern = Pattern.compile(regxpForHtml);
		Matcher matcher = pattern.matcher(str);
		StringBuffer sb = new StringBuffer();
		// Each find plus appendReplacement copies the text before a tag into sb and drops the tag
		// itself. appendTail then adds whatever follows the last tag.
		boolean result = matcher.find();
		while (result) {
			matcher.appendReplacement(sb, "");// 设置空字符串相当于删除处理
			result = matcher.find();
		}
		matcher.appendTail(sb);
		return sb.toString().replaceAll("&nbsp;", "");
		
	}
	

}
