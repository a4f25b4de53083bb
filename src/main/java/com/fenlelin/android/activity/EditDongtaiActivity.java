/*
 * Lets the user write a text post with up to three pictures and submit it through
 * UserHomeUtil.addDongtai. onCreate runs getViews and then init, and onClick sends each tap to
 * send, back or one of three picture slots. A tap on an empty slot records its number in
 * clickIndex and opens a picker; onActivityResult decodes the picked file into that slot's bitmap.
 * All three slots share one scratch file, tempPath, so clickIndex must be set before each pick.
 * putDongtai sends the trimmed text with the three bitmaps, and on success broadcasts an update
 * and closes the screen.
 */
package com.fenlelin.android.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import java.util.ArrayList;
import java.util.Arrays;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenlelin.android.Interface.ICallBack;
import com.fenlelin.android.R;
import com.fenlelin.android.model.UserHomeUtil;
import com.fenlelin.android.util.AsynTaskUtil;
import com.fenlelin.android.util.Logg;
import com.fenlelin.android.util.ReceiverUtil;
import com.fenlelin.android.util.ResourceUtil;
import com.fenlelin.android.util.StakerUtil;
import com.fenlelin.android.view.LoadingDialog;
import com.fenlelin.android.view.ToastInfo;

import java.io.File;

public class EditDongtaiActivity extends BaseActivity implements View.OnClickListener{

	private TextView txtTitle;
	private EditText edtContent;
	private ImageView imgContent01,imgContent02,imgContent03;
	private LoadingDialog loadingDialog;
	
	/**
	 * Set while an upload is running, so that repeated taps on send start only one request. The
	 * callback clears it whatever the result.
	 */
	private boolean isRequesting=false;
	/**
	 * Request code that links the picker launched in doPickPictrue to its handling in
	 * onActivityResult.
	 */
	private final int Pick_Pictrue=2;
	/**
	 * One scratch file serves all three slots and is deleted and rewritten on each pick, so after
	 * decoding only the slot's bitmap holds the image.
	 */
	private String tempPath=Environment.getExternalStorageDirectory().getPath()+"/fenlelin_win/fenlelin_default_topic.jpg";
	
	/**
	 * Decoded images for slots 1 to 3. Null means the slot is empty, and onClick uses that to
	 * choose between clearing the slot and picking a picture.
	 */
	public Bitmap bmpContent01,bmpContent02,bmpContent03;
	/**
	 * onActivityResult reads this to route the result; values other than 1, 2 or 3 drop the picked
	 * image.
	 */
	private int clickIndex=1;//点击哪个插入图片按钮
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_topic);
		
		// getViews and init both run in over(), on the UI thread, with getViews first. init uses
		// the views that getViews assigns, so this order must be kept.
		new AsynTaskUtil().startTaskOnThread(new AsynTaskUtil.IAsynTask() {
			
			@Override
			public Object run() {
				return null;
			}
			
			@Override
			public void over(Object object) {
				getViews();
				init();
			}
		});
	}
	
	protected void getViews() {
		
		findViewById(R.id.img_back).setOnClickListener(this);
		findViewById(R.id.txt_send).setOnClickListener(this);
		
		edtContent=(EditText) findViewById(R.id.edt_content);
		txtTitle=(TextView) findViewById(R.id.txt_title);
		
		imgContent01= (ImageView) findViewById(R.id.img_content01);
		imgContent02= (ImageView) findViewById(R.id.img_content02);
		imgContent03= (ImageView) findViewById(R.id.img_content03);
		
		imgContent01.setOnClickListener(this);
		imgContent02.setOnClickListener(this);
		imgContent03.setOnClickListener(this);
		
	}
	protected void init() {
		
		// The keyboard opens at once so the user can start typing.
		StakerUtil.showKeyBoard(mContext, edtContent);
		
		loadingDialog=LoadingDialog.getInstance();
		
		txtTitle.setText("发表动态");
		edtContent.setHint("动态内容...");
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_back:
			StakerUtil.hidenKeyboard(mContext, edtContent);
			onBackPressed();
			break;
		case R.id.txt_send:
			putDongtai();
			break;
			
		case R.id.img_content01:
			//已有图片
			if(bmpContent01!=null){
				// A tap on a filled slot empties it: the picture goes, the add-picture drawable
				// comes back and the bitmap is dropped, so the next tap opens the picker again.
				imgContent01.setImageDrawable(null);
				imgContent01.setImageResource(R.drawable.selector_add_pic);
				bmpContent01=null;
			}
			//选择图片
			else{
				
				// The slot is recorded before the picker opens because the result arrives later,
				// in onActivityResult, which has no other way to know the target.
				clickIndex=1;
				StakerUtil.hidenKeyboard(mContext, edtContent);
				doPickPictrue();
			}
			
			break;
			
		case R.id.img_content02:
			
			if(bmpContent02!=null){
				imgContent02.setImageDrawable(null);
				imgContent02.setBackgroundResource(R.drawable.selector_add_pic);
				bmpContent02=null;
			}else{
				
				clickIndex=2;
				StakerUtil.hidenKeyboard(mContext, edtContent);
				doPickPictrue();
			}
			
			break;
			
		case R.id.img_content03:
			if(bmpContent03!=null){
				imgContent03.setImageDrawable(null);
				imgContent03.setBackgroundResource(R.drawable.selector_add_pic);
				bmpContent03=null;
			}else{
				
				clickIndex=3;
				StakerUtil.hidenKeyboard(mContext, edtContent);
				doPickPictrue();
			}
			
			break;

		default:
			break;
		}
	}
	

	//上传信息
	private void putDongtai(){
		
		// The text is trimmed, so text made only of spaces counts as empty, and pictures cannot be
		// posted without text.
		String content=edtContent.getText().toString().trim();
		if(content.equals("")){
			ToastInfo.toastInfo("内容不能为空", 0, mContext);
		}else if(isRequesting!=true){
			isRequesting=true;
			StakerUtil.hidenKeyboard(mContext, edtContent);
			loadingDialog.showDialogLoading(true, mContext, null);
			// Arrays.asList keeps all three positions, so the list always has three entries with
			// null for empty slots; with only slot 2 filled it is [null, bmp, null].
			UserHomeUtil.addDongtai(content, new ArrayList<Bitmap>(Arrays.asList(bmpContent01, bmpContent02, bmpContent03)), new ICallBack() {
				
				@Override
				public void result(Object object, int resultType) {
					// Clearing the flag and closing the dialog on every outcome lets the user
					// retry after a failure.
					isRequesting=false;
					loadingDialog.showDialogLoading(false, mContext, null);
					// The result object is shown whatever happened; only a success sends the
					// broadcast and leaves the screen, so a failed post keeps its text and
					// pictures.
					ToastInfo.toastInfo(""+object, 0, mContext);
					if(resultType==ICallBack.Get_Data_Success){
						ReceiverUtil.sendBroadcast(mContext, "action_update_new_dongtai");
						onBackPressed();
					}
				}
			});
		}
	}
	
	
	//插入照片
	protected void doPickPictrue() {
		try {
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
			intent.setType("image/*");
			intent.putExtra("crop", "true");
			intent.putExtra("scale", true);
			intent.putExtra("noFaceDetection", true);
			// The picked image is written to tempPath through EXTRA_OUTPUT instead of being
			// returned in the intent; a picker that ignores it returns a content address, which
			// onActivityResult copies to tempPath (deleted here so an old image is not reused).
			intent.putExtra("return-data", false);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(tempPath)));
			new File(tempPath).delete();
			startActivityForResult(intent, Pick_Pictrue);
		} catch (ActivityNotFoundException e) {
			Logg.e("选择相片出异常",e);
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Cancelled picks are ignored, so the slot keeps its earlier state.
		if(resultCode==RESULT_OK){
			switch (requestCode) {
			case Pick_Pictrue:
				if (data != null && data.getData() != null
						&& !new File(tempPath).exists())
					ChatActivity.copyPickedImage(this, data.getData(), tempPath);
				switch (clickIndex) {
				case 1:
					// The field is assigned even when decoding gives null, so the slot still
					// counts as empty and keeps its placeholder; 160 and 160 are the size
					// arguments.
					bmpContent01=ResourceUtil.readBmpFromPath(tempPath,160,160);
					if(bmpContent01!=null){
						imgContent01.setImageBitmap(bmpContent01);
					}
					break;
					
				case 2:
					bmpContent02=ResourceUtil.readBmpFromPath(tempPath,160,160);
					if(bmpContent02!=null){
						imgContent02.setImageBitmap(bmpContent02);
					}
					break;
					
				case 3:
					bmpContent03=ResourceUtil.readBmpFromPath(tempPath,160,160);
					if(bmpContent03!=null){
						imgContent03.setImageBitmap(bmpContent03);
					}
					break;

				default:
					break;
				}
			
				
				break;

			default:
				break;
			}
		}
		
	}
	
	@Override
	protected void onDestroy() {
		// Releases the bitmaps still held in the three slots before the activity goes away.
		StakerUtil.recycleBitmap(bmpContent01);
		StakerUtil.recycleBitmap(bmpContent02);
		StakerUtil.recycleBitmap(bmpContent03);
		super.onDestroy();
	}
	
	
	
}
