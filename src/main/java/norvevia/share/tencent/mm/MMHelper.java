/*
 * Shares text or a bitmap to WeChat through one shared helper that holds a single SDK API handle.
 * getHelper lazily creates the instance, and initWXAPI must run before either send method, because
 * both call api.sendReq and api stays null until then. Each send wraps its content in a media
 * message, stamps it with a transaction string and sends it to either the timeline or a chat
 * session.
 */
package norvevia.share.tencent.mm;

import android.content.Context;
import android.graphics.Bitmap;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXImageObject;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXTextObject;

public class MMHelper {

	public static final String APP_ID = "YOUR_WECHAT_APP_ID";

	private IWXAPI api;
	private Context context;
	/**
	 * Lazily created by getHelper; the synchronized getter keeps two threads from each building
	 * one.
	 */
	private static MMHelper helper;

	private static final int THUMB_SIZE = 200;
	
	private MMHelper(){}
	
	/**
	 * Appends the current millisecond count to the type, so "img" gives "img" followed by digits;
	 * two sends of one type in the same millisecond get equal strings.
	 */
	private String buildTransaction(final String type) {  
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();  
    }
	
	public static synchronized MMHelper getHelper(){
		if (helper == null) helper = new MMHelper();
		return helper;
	}
	
	public void initWXAPI(Context context){
		this.context = context;
		api = WXAPIFactory.createWXAPI(context, APP_ID);
		api.registerApp(APP_ID);
	}

	public void sendBmpToWX(Bitmap bmp, boolean isSceneTimeline, boolean recycle) {
		WXImageObject imgObj = new WXImageObject(bmp);
		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = imgObj;
		
		// The thumbnail is scaled before the optional recycle, because a recycled bitmap can no
		// longer be read.
		Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);
		if (recycle) bmp.recycle();
		msg.thumbData = Util.bmpToByteArray(thumbBmp, true);
		
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("img");
		req.message = msg;
		// true sends to the timeline, false to a one-to-one chat session.
		req.scene = isSceneTimeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
		api.sendReq(req);
	}
	
	public void sendTextToWX(String text, boolean isSceneTimeline) {
		WXTextObject textObj = new WXTextObject();
		textObj.text = text;

		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = textObj;
		// The text doubles as the description shown for the message.
		msg.description = text;

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("text");
		req.message = msg;
		req.scene = isSceneTimeline ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
		api.sendReq(req);
	}

}
