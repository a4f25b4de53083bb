/*
 * Shows a page whose button saves an image bundled as a drawable resource into the device's media
 * store. Toasts report the start and the end of the save. The title bar is skinned from the
 * current skin context when TradeSession.skinMode is "1", otherwise from the context passed to
 * updateUI.
 */
package norvevia.exch.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvodor.stock.trade.TradeSession;

import norvevia.myview.MTTitleRLayout;
import norvevia.skin.MainActivity;
import norvevia.skin.SkinManagerObservable;

public class MicroChannel extends MainActivity implements View.OnClickListener{
	private MTTitleRLayout titleLayout; // 标题布局

    private Button saveButton;
    private TextView tipText;
    
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Views are looked up only after the layout is set; the title must exist before updateUI
        // skins it.
        setContentView(getElementID("xct_lthj_microchannel_portrait", "layout"));
        saveButton = (Button) findViewById(getElementID("xct_lthj_more_saveweixinlogo", "id"));
        saveButton.setOnClickListener(this);
        tipText = (TextView) findViewById(getElementID("xct_lthj_microchannel_tip", "id"));
        
        titleLayout = (MTTitleRLayout)findViewById(getElementID("xct_lthj_mt_id_title_rlayout", "id")); // 取得标题布局
        titleLayout.setMainTitleText("微信关注"); 
       
        
		updateUI(SkinManagerObservable.getInstance().getCurrentContext());
		
    }

	@Override
	public void onClick(View view) {
		// Only the save button is handled. The drawable is decoded and inserted under the title
		// "weixin_scanning.png", and the end toast follows right after.
		if (view == saveButton) {
			Toast.makeText(this, "正在保存...", Toast.LENGTH_LONG).show();
			Bitmap bitmap = BitmapFactory.decodeResource(getResources(),
					getElementID("xct_lthj_weixin_scanning", "drawable"));
			MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, "weixin_scanning.png", "this is a microcheannel image!");
			// Media-scanner broadcast meant to get the gallery to rescan external storage so the
			// saved image appears.
			this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
			Toast.makeText(this, "已经保存到相册", Toast.LENGTH_LONG).show();
			// The button text is set after the save.
			saveButton.setText("保存二维码到手机");
		}
	}
	
	
	 /**
	  * {@inheritDoc}
	  */
	 @Override
	 public void updateUI(Context context) {
	  	//设置标题的皮肤
	  	setElementSkin(
	  				"1".equals(TradeSession.getInstance().skinMode)?SkinManagerObservable.getInstance().getCurrentContext():context, 
						titleLayout,"xct_lthj_skin_draw_title_back", "drawable",0); 
	 }
}
