/*
 * Static helpers used across screens. They finish every activity in a shared list, read this
 * package's version name and code, and show or dismiss one loading dialog. They also show plain
 * toasts and icon toasts, decode a resource image with less memory, and format amounts as text
 * scaled to 万 or 亿 units. The loading dialog lives in one static field that the synchronized show
 * and dismiss methods replace and close under the UIHelper class lock, so each show first closes
 * the previous dialog. Most toast helpers catch the exceptions they raise and log or print them
 * rather than throwing.
 */
package libs.jincelue.util;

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

import com.fenlelin.android.R;

import java.io.InputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import libs.jincelue.views.LoadingDialog;

/**
 * 应用程序UI工具包：封装UI相关的一些操作
 */
public class UIHelper {

  /**
   * The one loading dialog currently tracked; the showDialog overloads replace it and
   * dismissDialog closes it, all synchronized on the class.
   */
  private static Dialog mProgressDialog;

  /**
   * 退出程序
   */
  static public void exitApp(){
	  // Walks the shared list by index and finishes every non-null activity; the list is not
	  // cleared here, so finished activities stay in it.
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
   * Shared, mutable list read by exitApp; nothing in this class adds or removes entries.
   */
  public static List<Activity> activities = new ArrayList<Activity>();
  public static String getVersionName(Context context) {
	  String versionName = "";
	  // Looks up this app's own package; if the lookup fails, the empty string set above is
	  // returned.
	  try {
		  PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		  versionName = pi.versionName;

	  } catch (PackageManager.NameNotFoundException e) {
	  }
	  return versionName;
  }
  public static String getVersionCode(Context context) {
	  String versionCode = "";
	  try {
		  PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		  // versionCode is an int, and concatenation turns it into its decimal text, so 12 becomes
		  // "12"; a failed lookup returns the empty string.
		  versionCode = pi.versionCode+"";
	  } catch (PackageManager.NameNotFoundException e) {
	  }
	  return versionCode;
  }
  
  /**
   * 显示加载对话框
   * 
   * @param s
   * @param i 消息的字符串资源ID
   */
  synchronized
  public static void showDialog(Context s,int i) {
	  try {
	  		// The new dialog is built before the old one is dismissed, so an
	  		// IllegalArgumentException from the constructor leaves the previous dialog showing.
	  		LoadingDialog dialog = new LoadingDialog(s,R.style.CustomProgressDialog);
	  		dialog.setMsg(i);
		  // Dismisses any earlier dialog that is still showing before its reference is replaced,
		  // so dismissDialog always closes the current one.
		  dismissDialog();
		  mProgressDialog = dialog;
		  mProgressDialog.show();
	  } catch (IllegalArgumentException e) {
		  Log.i("uihelper", e.toString());
	  }
  }

  synchronized 
  public static void showDialog(Context s,String m) {
	  try {
		  LoadingDialog dialog = new LoadingDialog(s, R.style.CustomProgressDialog);
		  dialog.setMsg(m);
		  dismissDialog();
		  mProgressDialog = dialog;
		  if (null != mProgressDialog) {
			  mProgressDialog.show();
		  }
	  } catch (IllegalArgumentException e) {
		  Log.i("uihelper", e.toString());
	  }
  }
  synchronized 
  public static void showDialog(Context s) {
	  try {
	  LoadingDialog dialog = new LoadingDialog(s,R.style.CustomProgressDialog);
	  // The default message is the com_loading string resource.
	  dialog.setMsg(R.string.com_loading);
	  dismissDialog();
	  mProgressDialog = dialog;
	  mProgressDialog.show();
	  } catch (IllegalArgumentException e) {
		  Log.i("uihelper", e.toString());
	  }
  }
  synchronized 
  public static void dismissDialog() {
	  // Only a dialog that is still showing is dismissed; the field keeps its reference
	  // afterwards, so later calls find it not showing and do nothing.
	  if ((null != mProgressDialog) && mProgressDialog.isShowing()) {
		  try {
			  mProgressDialog.dismiss();
		  } catch (IllegalArgumentException e) {
			  e.printStackTrace();
		  }
	  }
  }

  /**
   * 显示消息提示Toast
   * 
   * @param context
   * @param msg
   */
  public static void showToast(Context context, int msg) {
	  // The resource lookup sits outside the try of the String overload, so an unknown id throws
	  // to the caller instead of being logged.
	  String message = context.getString(msg);
	  showToast(context, message);
  }

  /**
   * 显示消息提示Toast
   * 
   * @param context
   * @param message
   */
  public static void showToast(Context context, String message) {
	  try {
		  Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	  } catch (Exception e) {
		  Log.i("uihelper", e.toString());
	  }

  }

  /**
   * 显示消息提示自定义Toast
   * 
   * @param context
   * @param resId
   */
  public static void showCustomToast(Context context, int resId) {
	  // Uses the icon_tips drawable as the default icon.
	  showCustomToast(context, resId, R.drawable.icon_tips);
  }

  public static void showCustomToast(Context context, int resId, int drawable) {
	  try {
	  // Here the string lookup is inside the try, so an unknown id is logged instead of thrown.
	  String msg = context.getString(resId);
	  // The toast view is inflated from stock_toast_frame, and its icon and message children are
	  // filled in before the toast is shown.
	  View toastRoot = (View) LayoutInflater.from(context).inflate(R.layout.stock_toast_frame, null);
	  ImageView im = (ImageView) toastRoot.findViewById(R.id.icon);
	  TextView tv = (TextView) toastRoot.findViewById(R.id.message);
	  Toast toast = new Toast(context);
	  toast.setView(toastRoot);
	  im.setImageResource(drawable);
	  tv.setText(msg);
	  toast.setDuration(Toast.LENGTH_SHORT);
	  toast.show();
	  } catch (Exception e) {
		  Log.i("uihelper", e.toString());
	  }
  }

  
  /**
   * 显示消息提示自定义Toast
   * 
   * @param context
   * @param content
   */
  public static void showCustomToast(Context context,String content) {
	  showCustomToast(context, content, R.drawable.icon_tips);
  }

  public static void showCustomToast(Context context,String content, int drawable) {
	  try {
		  View toastRoot = (View) LayoutInflater.from(context).inflate(R.layout.stock_toast_frame, null);
		  ImageView im = (ImageView) toastRoot.findViewById(R.id.icon);
		  TextView tv = (TextView) toastRoot.findViewById(R.id.message);
		  Toast toast = new Toast(context);
		  toast.setView(toastRoot);
		  im.setImageResource(drawable);
		  tv.setText(content);
		  toast.setDuration(Toast.LENGTH_SHORT);
		  toast.show();
	  } catch (Exception e) {
		  e.printStackTrace();
	  }
  }
  
  /**
   * RGB_565 stores 2 bytes per pixel with no alpha, half of ARGB_8888, so a 100x100 image takes
   * 20,000 bytes instead of 40,000.
   */
  public static Bitmap readBitMap(Context context, int resId){
	  BitmapFactory.Options opt = new BitmapFactory.Options();
	  opt.inPreferredConfig = Bitmap.Config.RGB_565;
	  opt.inPurgeable = true;
	  opt.inInputShareable = true;
	  //获取资源图片
	  InputStream is = context.getResources().openRawResource(resId);
	  // decodeStream returns null when the resource cannot be decoded.
	  return BitmapFactory.decodeStream(is,null,opt);
  }
  /**
   * Values above 100,000,000 are shown in 亿, with no decimals above 100 亿 and two decimals
   * otherwise. Values above 100,000 are shown in 万 with two decimals. Anything smaller keeps
   * Java's default float text, so 1234.5f stays "1234.5". Examples: 250000f gives 25.00万 and
   * 3.5E10f gives 350亿.
   */
  public static String formatPrice(float price) {
	  DecimalFormat df = new DecimalFormat("#0.00");
	  DecimalFormat dfint = new DecimalFormat("#");
	  String str_price = ""+price;
	  if (price > 100000000) {
		  if (price / 100000000f > 100) {
			  str_price = dfint.format(price / 1E08) + "亿";
		  } else {
			  str_price = df.format(price / 1E08) + "亿";
		  }
	  } else if (price > 10 * 10000) {
		  str_price = df.format(price / 10000.0) + "万";
	  }
	  return str_price;
  }
  /**
   * Uses the same bands, but amounts over 100 亿 are divided by 1E09 and shown in 十亿 units, and
   * small values get two decimals. Examples: 2E10f is 200 亿, so it becomes 20十亿, and 99.5f becomes
   * 99.50.
   */
  public static String formatPriceN(float price) {
	  DecimalFormat df = new DecimalFormat("#0.00");
	  DecimalFormat dfint = new DecimalFormat("#");
	  String str_price = ""+price;
	  if (price > 100000000) {
		  if (price / 100000000f > 100) {
			  str_price = dfint.format(price / 1E09) + "十亿";
		  } else {
			  str_price = df.format(price / 1E08) + "亿";
		  }
	  } else if (price > 10 * 10000) {
		  str_price = df.format(price / 10000.0) + "万";
	  } else {
		  str_price = df.format(price);
	  }
	  return str_price;
  }
  /**
   * Integer division decides the no-decimal case. So 10,099,999,999 divides to 100, takes the
   * two-decimal branch, and is shown as 101.00亿. Values of 100,000 or less keep their plain
   * digits.
   */
  public static String formatPrice(long price) {
	  DecimalFormat df = new DecimalFormat("#0.00");
	  DecimalFormat dfint = new DecimalFormat("#");
	  String str_price = ""+price;
	  if (price > 100000000) {
		  if (price / 100000000 > 100) {
			  str_price = dfint.format(price / 1E08) + "亿";
		  } else {
			  str_price = df.format(price / 1E08) + "亿";
		  }
	  } else if (price > 10 * 10000) {
		  str_price = df.format(price / 10000.0) + "万";
	  }
	  return str_price;
  }
  /**
   * Long version of the 十亿 banding; unlike the float overload, values of 100,000 or less come back
   * as plain digits, so 5000 stays "5000".
   */
  public static String formatPriceN(long price) {
	  DecimalFormat df = new DecimalFormat("#0.00");
	  DecimalFormat dfint = new DecimalFormat("#");
	  String str_price = ""+price;
	  if (price > 100000000) {
		  if (price / 100000000 > 100) {
			  str_price = dfint.format(price / 1E09) + "十亿";
		  } else {
			  str_price = df.format(price / 1E08) + "亿";
		  }
	  } else if (price > 10 * 10000) {
		  str_price = df.format(price / 10000.0) + "万";
	  }
	  return str_price;
  }
  /**
   * Uses the same bands as formatPrice(long), except that small volumes go through the integer
   * pattern; 99999 gives "99999".
   */
  public static String formatVolumn(long vol) {
	  DecimalFormat df = new DecimalFormat("#0.00");
	  DecimalFormat dfint = new DecimalFormat("#");
	  String str_price = ""+vol;
	  if (vol > 100000000) {
		  if (vol / 100000000 > 100) {
			  str_price = dfint.format(vol / 1E08) + "亿";
		  } else {
			  str_price = df.format(vol / 1E08) + "亿";
		  }
	  } else if (vol > 10 * 10000) {
		  str_price = df.format(vol / 10000.0) + "万";
	  } else {
		  str_price = dfint.format(vol);
	  }
	  return str_price;
  }
  /**
   * Double banding in which the 万 band drops decimals. 123456 gives 12万, because 12.3456 rounds
   * half-even to 12. Values up to 100,000 print with no decimals, so 1234.6 gives 1235.
   */
  public static String formatTradeVolumn(double vol) {
	  DecimalFormat df = new DecimalFormat("#0.00");
	  DecimalFormat dfint = new DecimalFormat("#");
	  String str_price = ""+vol;
	  if (vol > 100000000) {
		  if (vol / 100000000 > 100) {
			  str_price = dfint.format(vol / 100000000f) + "亿";
		  } else {
			  str_price = df.format(vol / 100000000f) + "亿";
		  }
	  } else if (vol > 10 * 10000) {
		  str_price = dfint.format(vol / 10000.0) + "万";
	  } else {
		  str_price = dfint.format(vol);
	  }
	  return str_price;
  }
  /**
   * Same as formatTradeVolumn except that the 万 band keeps two decimals, so 123456.0 gives 12.35万.
   */
  public static String formatVolumn(double vol) {
	  DecimalFormat df = new DecimalFormat("#0.00");
	  DecimalFormat dfint = new DecimalFormat("#");
	  String str_price = ""+vol;
	  if (vol > 100000000) {
		  if (vol / 100000000 > 100) {
			  str_price = dfint.format((double)vol / 100000000f) + "亿";
		  } else {
			  str_price = df.format((double)vol / 100000000f) + "亿";
		  }
	  } else if (vol > 10 * 10000) {
		  str_price = df.format((double)vol / 10000.0) + "万";
	  } else {
		  str_price = dfint.format(vol);
	  }
	  return str_price;
  }

}
