/*
 * Crops a local image from the "imgUrl" extra with a square aspect ratio. On OK it saves the crop
 * as a PNG and broadcasts its path with "action_choose_pictor_success", which closes the picker,
 * then goes back. S_FerrisTask runs the save in runing() and passes its return value to result(),
 * where an Exception means the save failed. isCanClick blocks another save until the current one
 * fails or the screen leaves.
 */
package com.fenlelin.android.picture.update;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;

import com.garnorio.material.dialog.SimpleHUD;
import com.garnorio.material.widget.LButton;
import com.fenlelin.android.R;
import com.fenlelin.android.activity.BaseActivity;
import com.fenlelin.android.constants.WebUrls;
import com.fenlelin.android.constants.update.IConstantUtil;
import com.fenlelin.android.db.Configuration;
import com.fenlelin.android.util.ReceiverUtil;
import com.fenlelin.android.util.update.S_FerrisTask;
import com.fenlelin.android.util.update.S_StringUtils;
import com.fenlelin.android.util.update.S_ToastUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

import libs.images.cropper.update.CropImageView;

public class ImageCropperActivity extends BaseActivity implements View.OnClickListener{

	private CropImageView civ;
	private Bitmap croppedImage;
	/**
	 * Equal values of 10 give a 1:1 ratio; both values are kept across instance-state saves.
	 */
	private int mAspectRatioX = DEFAULT_ASPECT_RATIO_VALUES;
	private  int mAspectRatioY = DEFAULT_ASPECT_RATIO_VALUES;
	private LButton okBtn;
	private String fileName;
	private boolean isCanClick = true;
	private static final String ASPECT_RATIO_X = "ASPECT_RATIO_X";
	private static final String ASPECT_RATIO_Y = "ASPECT_RATIO_Y";

	private static final int DEFAULT_ASPECT_RATIO_VALUES = 10;

	@Override
	protected void onSaveInstanceState(Bundle bundle) {
	    super.onSaveInstanceState(bundle);
	    bundle.putInt(ASPECT_RATIO_X, mAspectRatioX);
	    bundle.putInt(ASPECT_RATIO_Y, mAspectRatioY);
	}
	@Override
	protected void onRestoreInstanceState(Bundle bundle) {
	    super.onRestoreInstanceState(bundle);
	    mAspectRatioX = bundle.getInt(ASPECT_RATIO_X);
	    mAspectRatioY = bundle.getInt(ASPECT_RATIO_Y);
	}

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.s_activity_crop_image);
		String imgUrl = getIntent().getStringExtra("imgUrl");
		civ = (CropImageView) findViewById(R.id.civ);
		okBtn = (LButton) findViewById(R.id.ok_btn);
		okBtn.setOnClickListener(this);
		findViewById(R.id.back_btn).setOnClickListener(this);
		civ.setAspectRatio(DEFAULT_ASPECT_RATIO_VALUES, DEFAULT_ASPECT_RATIO_VALUES);
		// croppedImage keeps the full source bitmap so that onDestroy can recycle it.
		croppedImage = getLoacalBitmap(imgUrl);
		civ.setImageBitmap(croppedImage);
	}
	
	/**
	 * Returns null when the file is missing, so the crop view then gets a null bitmap.
	 */
	public static Bitmap getLoacalBitmap(String url) {
	     try {
	          FileInputStream fis = new FileInputStream(url);
	          return BitmapFactory.decodeStream(fis);  ///把流转化为Bitmap图片        
	     } catch (FileNotFoundException e) {
	          e.printStackTrace();
	          return null;
	     }
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			onBackPressed();
			break;
		case R.id.ok_btn:
			// While a save is running, a second tap only shows a toast instead of starting another
			// write.
			if(!isCanClick) {
				S_ToastUtils.toast("正在生成图片...", mContext);
				break;
			}
			Bitmap loadedImage = civ.getCroppedImage();
			saveBitmap(loadedImage);
			break;
		}
	}
	
	@SuppressLint({ "SimpleDateFormat", "SdCardPath" })
	public void saveBitmap(final Bitmap loadedImage) {
		// The loading HUD and the click lock are set before the task starts, and the HUD is
		// dismissed in result().
		SimpleHUD.showLoadingMessage(ImageCropperActivity.this, "Loading...", true);
		isCanClick = false;
		S_FerrisTask ferrisTask = new S_FerrisTask(new IConstantUtil.FerrisTaskListem() {
			@Override
			public Object runing() {
				 // The random part makes each saved name unique; the rest is built from IP_Type
				 // and the user id.
				 String date = S_StringUtils.getRandomNumber();
		          File f;
		          try {
		        	  fileName = "/sdcard/fenlelin_win_images/" + "android_"+WebUrls.IP_Type+"_"+Configuration.getInstance(mContext).getUserId() + "_qiniu_"+ date + ".png";
		        	  f = new File("/sdcard/fenlelin_win_images/","android_"+WebUrls.IP_Type+"_"+Configuration.getInstance(mContext).getUserId() + "_qiniu_"+ date + ".png");
		        	  // Parent directories are created before the file, because createNewFile
		        	  // fails when its directory is missing.
		        	  if (!f.exists()) { 
		        		  f.getParentFile().mkdirs(); 
		        		  f.createNewFile();
		        	  }
		        	  FileOutputStream out = new FileOutputStream(f);
		        	  // PNG is lossless, so Bitmap.compress ignores the quality value of 50.
		        	  loadedImage.compress(Bitmap.CompressFormat.PNG, 50, out);  
		        	  out.flush();
		        	  out.close();
		        	  System.out.println("mContext---"+mContext);
		        	  // The broadcast carries the saved path as fileName, and the picker finishes
		        	  // itself when it receives it.
		        	  ReceiverUtil.sendBroadcast1(mContext, fileName, "action_choose_pictor_success");
		          }catch (Exception e) {
		        	  e.printStackTrace();
		        	  // The lock is lifted only on failure so the user can retry; after a success
		        	  // the screen goes back instead.
		        	  isCanClick = true;
		        	  return e;
		          }finally {
		        	 try {
		        		 // The cropped bitmap is recycled whether the write succeeded or threw, so
		        		 // it cannot be saved twice.
		        		 if(loadedImage != null && !loadedImage.isRecycled()) {
		        			 loadedImage.recycle();
		        		 }
		        	 }catch (Exception e) {}
		          }
				return null;
			}
			@Override
			public void result(Object result) {
				SimpleHUD.dismiss();
				// A failed save shows a toast and keeps the user on the crop screen.
				if (result instanceof Exception) {
					S_ToastUtils.toast("图片保存失败", mContext);
					return;
				}
				onBackPressed();
			}
		 });
		 ferrisTask.Execute();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(croppedImage != null && !croppedImage.isRecycled()) {
			croppedImage.recycle();
		}
	}
	
}
