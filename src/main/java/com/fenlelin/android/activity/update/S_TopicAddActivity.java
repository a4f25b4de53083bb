/*
 * Composes a text post with up to nine pictures for the bar passed in the intent, and sends it.
 * The shared list `date` holds the picked images (type 0), followed by a trailing "+" tile (type
 * 1) whenever fewer than nine are shown; the grid adapter renders and edits it, and the picker
 * result rebuilds it. On send, each image is uploaded to Qiniu with a cached or freshly fetched
 * token. Each returned key is appended to `uploadPath`; when all uploads have succeeded, the
 * joined keys go into the post JSON for the "MobileAddMoment" request.
 */
package com.fenlelin.android.activity.update;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fenrador.magicviews.views.MagicEditText;
import com.lidroid.xutils.exception.HttpException;
import com.garnorio.material.dialog.SimpleHUD;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.squareup.picasso.Picasso;
import com.fenlelin.android.Interface.ICallBack;
import com.fenlelin.android.R;
import com.fenlelin.android.activity.BaseActivity;
import com.fenlelin.android.constants.WebUrls;
import com.fenlelin.android.db.Configuration;
import com.fenlelin.android.db.ConfigurationWu;
import com.fenlelin.android.db.FenlelinApplication;
import com.fenlelin.android.json.JsonUtil;
import com.fenlelin.android.model.update.S_JumpActivityUtil;
import com.fenlelin.android.picture.update.ChoosePictureActivity;
import com.fenlelin.android.picture.update.ImageItem;
import com.fenlelin.android.pojo.update.S_BarPojo;
import com.fenlelin.android.util.PushServerUtilWu;
import com.fenlelin.android.util.ReceiverUtil;
import com.fenlelin.android.util.update.S_HttpUtils;
import com.fenlelin.android.util.update.S_StringUtils;
import com.fenlelin.android.util.update.S_ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**发表话题
 * 
 */
public class S_TopicAddActivity extends BaseActivity implements View.OnClickListener {
	private RecyclerView recyclerView;
	private Intent intent;
	/**
	 * Backing list of the grid: picked images in picker order, with the type-1 "+" tile, when
	 * present, kept as the last entry.
	 */
	private List<ImageItem> date;
	private MyAdapterTest adapter;
	/**
	 * Paths returned by the picker; null until the first pick, and kept index-aligned with the
	 * type-0 entries of `date`.
	 */
	ArrayList<String> mSelectPath;
	private MagicEditText content;
	private S_BarPojo bar;
	private UploadManager uploadManager;
	/**
	 * Files that have already had one token refresh after a 401, so a second 401 for the same file
	 * fails the send instead of looping; cleared on each send.
	 */
	private List<File> tokenRetried = new ArrayList<File>();
	


	/**
	 * findView must run before init, because init attaches the adapter to the RecyclerView that
	 * findView looks up.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.s_activity_topic_add);
		findView();
		init();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 2 is the only result handled; a cancelled pick leaves the current list
		// untouched.
		if (requestCode == 2 && resultCode == Activity.RESULT_OK) {// 选取图片且确定完成
			mSelectPath = data.getStringArrayListExtra("select_result");
			if (mSelectPath != null) {// 选的图片不为空
				List<ImageItem> dateChild = new ArrayList<>();
				for (int i = 0; i < mSelectPath.size(); i++) {
					ImageItem item = new ImageItem();
					item.imagePath = mSelectPath.get(i);
					dateChild.add(item);
				}
				// 得到选的图片后从新刷新列表
				date.clear();
				// The new selection replaces the old one entirely, e.g. picking 4 gives 4 images
				// plus the "+" tile (5 entries), while picking 9 gives no tile.
				date.addAll(dateChild);
				// 如果不足9张时最后改为显示 +
				if (date.size() < 9) {
					ImageItem img = new ImageItem();
					img.type = 1;
					date.add(img);
				}
				adapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Uploaded keys, each followed by "~", appended in upload completion order rather than
	 * selection order.
	 */
	private String uploadPath="";
	private int uploadSuccessCount=0;   //七牛上传成功的话题图片个数
	
	/**
	 * Reads the bar being posted to, which sendTopicInfo later needs for stockId and symbol, and
	 * lays the grid out in three columns.
	 */
	private void findView(){
		intent = getIntent();
		bar = (S_BarPojo)intent.getSerializableExtra("bar");
		
		uploadManager = new UploadManager();
		recyclerView = (RecyclerView) findViewById(R.id.recyclerview_horizontal);
		recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
		this.findViewById(R.id.addTopic).setOnClickListener(this);
		this.findViewById(R.id.back).setOnClickListener(this);
		content=(MagicEditText)findViewById(R.id.content);
	}

	/**
	 * The list starts with only the "+" tile, which is why a size of 1 later means no pictures
	 * were chosen.
	 */
	private void init() {
		date = new ArrayList<ImageItem>();
		ImageItem img = new ImageItem();
		img.type = 1;
		date.add(img);
		adapter = new MyAdapterTest();
		recyclerView.setAdapter(adapter);
		recyclerView.setFocusable(false);
		recyclerView.setFocusableInTouchMode(false);
		recyclerView.setClickable(false);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			onBackPressed();
			break;

		case R.id.addTopic:
			// Per-send state is reset here so a retried send after a failure starts counting keys
			// and retries from zero.
			uploadPath="";
			uploadSuccessCount = 0;
			tokenRetried.clear();
			if(S_StringUtils.isNil(content.getText().toString())){
				S_ToastUtils.toast("请输入内容!", mContext);
			}else {
				SimpleHUD.showLoadingMessage(mContext, "Loading...", true);
				if(date.size()==1){   //用户没有选择话题图片
					sendTopicInfo("");
				}else {//用户选择了话题图片上传到七牛
					// Only type-0 entries are uploaded; the "+" tile is skipped, and
					// tempDate.size() is the number of successes that triggers the final post.
					List<ImageItem> tempDate = new ArrayList<>();
					for (int i = 0; i < date.size(); i++) {
						ImageItem item = date.get(i);
						if(item.type==0)tempDate.add(item);
					}
					// Uploads are started together and finish asynchronously; the completion
					// handler, not this loop, decides when the post is sent.
					for (int i = 0; i < tempDate.size(); i++) {
						ImageItem item = tempDate.get(i);
						uploadVoice(new File(item.imagePath), tempDate);
					}
				}
			}

			break;

		}
	}

	
	/**
	 * Uses the token cached under slot 3 when present; otherwise it fetches one first, and the
	 * upload continues from the callback.
	 */
	public void uploadVoice(File file, List<ImageItem> tempDate) {
		String qiniuToken=ConfigurationWu.getInstance(mContext).getQiNiuToken(3);
		if(qiniuToken==null){
			getAndSaveToekn(file, tempDate);
		}else {
			voiceSetting(file,qiniuToken,tempDate);
		}
	}
	
	/**
	 * Stores the new token in slot 3 before uploading, so later uploads in the same send can reuse
	 * it without another request.
	 */
	private void getAndSaveToekn(final File file, final List<ImageItem> tempDate) {
		PushServerUtilWu.getQiNiuToken(new ICallBack() {
			@Override
			public void result(Object object, int resultType) {
				// If the token request returns null the send fails with a message and the loading
				// dialog is closed.
				if (object != null) {
					String token=object.toString();
					ConfigurationWu.getInstance(mContext).setQiNiuToken(token, 3);
					voiceSetting(file,token,tempDate);
				}else {
					S_ToastUtils.toast("发送失败，请重试!", mContext);
					SimpleHUD.dismiss();
				}
			}
		}, 3);	
	}

	private void voiceSetting(final File file, String qiniuToken, final List<ImageItem> tempDate) {
		String data = file.getAbsolutePath();
		// The key combines the server type, user id, current millis and a random number, so images
		// uploaded in the same millisecond still get different keys.
		String key = "Android_" + WebUrls.IP_Type + "_" + Configuration.getInstance(mContext).getUserId() + "_qiniu_" + System.currentTimeMillis() + S_StringUtils.getRandomNumber() + ".png";
		
		String myToken = Configuration.getInstance(mContext).getUserToken();
		
		Map<String, String> params = new HashMap<String, String>();
		params.put("x:p1", "");
		// x:p2 carries the user's own session token alongside the upload; x:p1 is sent empty.
		params.put("x:p2", myToken);
		
		UploadOptions options = new UploadOptions(params,"image/png", false, null,null);
		uploadManager.put(data, key, qiniuToken,new UpCompletionHandler() {
			@Override
			public void complete(String key, ResponseInfo info,JSONObject response) {
				
				// On 401 a new token is fetched and the same file is uploaded again, once per
				// picture; the counter is not touched, so the retry still counts once. A further
				// 401 fails the send.
				if (info.statusCode == 401 && !tokenRetried.contains(file)) {
					tokenRetried.add(file);
					getAndSaveToekn(file, tempDate);
				} else if(info.statusCode == 200){
					System.out.println("SUCCESS-" + key); 
					// Example: keys "a" and "b" give "a~b~", and the last "~" is cut before
					// sending, giving "a~b".
					uploadPath += key + "~";
					uploadSuccessCount += 1;
					// If any upload ends in the failure branch, the count never reaches the total,
					// so no post is sent for that attempt.
					if (uploadSuccessCount == tempDate.size()) {
						sendTopicInfo(uploadPath.substring(0, uploadPath.length() - 1));
					}
				}else{
					S_ToastUtils.toast("发送失败，请重试!", mContext);
					SimpleHUD.dismiss();
				}
			}
		}, options);
	}
	
	/**
	 * Builds the post from the bar and the text box; urls is "" for a text-only post or "~"-joined
	 * Qiniu keys. A JSON error is only printed, which leaves the loading dialog showing.
	 */
	private void sendTopicInfo(String urls) {
		try {
			JSONObject obj = new JSONObject();
			obj.put("stockId", bar.stockId);
			obj.put("momentType", 2);
			obj.put("sourceType", 0);
			obj.put("showType", 1);
			obj.put("momentTitle", "");  //帖子标题
			obj.put("momentDetail", content.getText().toString());  //帖子内容
			System.out.println("content=="+content.getText().toString());
			obj.put("momentImage", urls);  //存放图片 七牛返回的地址 多张时 以~分隔 
			obj.put("voiceUrl", ""); //不需要 留空
			obj.put("videoUrl", ""); //不需要 留空
			obj.put("symbol", bar.symbol);  //股票代码
			System.out.println("obj=="+obj);
			
			String token = Configuration.getInstance(FenlelinApplication.getContext()).getUserToken();
			S_HttpUtils.httpGetInfo("MobileAddMoment",obj.toString(), token, new S_HttpUtils.OnHttpResult() {
				
				@Override
				public void httpOnSuccess(com.lidroid.xutils.http.ResponseInfo<String> result) {
					System.out.println("result----" + result.result);
					// The callback can arrive after the screen is gone, so the UI is touched only
					// while the context is still valid.
					if (S_TopicAddActivity.isContextValid(mContext)) {
						SimpleHUD.dismiss();
						if (result.result!=null) {
							// On success, the broadcast lets the topic list refresh before this
							// screen closes; otherwise the server's return code is shown.
							if (JsonUtil.getReturnType(result.result).equals("SUCCESS")) {
							S_ToastUtils.toast("发帖成功!", mContext);
							ReceiverUtil.sendBroadcast(mContext, "action_topic_list_refelsh");
							onBackPressed();
							}else {
								S_ToastUtils.toast(JsonUtil.getReturnCode(result.result) + "", mContext);
							}
						}else {
							S_ToastUtils.toast("服务器连接失败,请重试!!!", mContext);
						}
					}
				}
				
				@Override
				public void httpOnStart() {
				}
				
				@Override
				public void httpOnLoading(long total, long current, boolean isUploading) {
				}
				
				@Override
				public void httpOnFailure(HttpException error, String msg) {
					SimpleHUD.dismiss();
					S_ToastUtils.toast("服务器连接失败,请重试!!!", mContext);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Renders `date` as image tiles or one "+" tile, using the item's type as the view type.
	 */
	class MyAdapterTest extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

		public MyAdapterTest() {

		}

		// 创建View
		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			// Both view types inflate the same layout and differ only in holder class and binding.
			View view = null;
			RecyclerView.ViewHolder holer = null;
			switch (viewType) {
			case 0: // 图片
				view = LayoutInflater.from(parent.getContext()).inflate(R.layout.s_item_image_topic_add, parent, false);
				holer = new ViewHolderImg(view);
				break;
			case 1: // 添加按钮
				view = LayoutInflater.from(parent.getContext()).inflate(R.layout.s_item_image_topic_add, parent, false);
				holer = new ViewHolderAdd(view);
				break;
			}
			return holer;
		}

		// 设置Views的值
		@Override
		public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int i) {
				final int type = getItemViewType(i);
				final ImageItem img = date.get(i);
				switch (type) {
				case 0:
					final ViewHolderImg holerImg = (ViewHolderImg) viewHolder;
					Picasso.with(mContext).load("file://"+img.imagePath).placeholder(R.drawable.s_image_loder_choose_child).resize(300, 300).centerCrop().into(holerImg.img);
					viewHolder.itemView.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// Tapping an image removes it: the first entry with the same path is
							// dropped, along with the same index in mSelectPath, which works
							// because both lists share order up to the tile.
							for (int j = 0; j < date.size(); j++) {
								if (date.get(j).imagePath.equals(img.imagePath)) {
									date.remove(j);
									mSelectPath.remove(j);
									if (!isHasAdd()) {// 如果这时没有添加按钮.则加上
										// After removing one of nine images, no "+" tile exists
										// yet, so one is appended to allow picking again.
										ImageItem img = new ImageItem();
										img.type = 1;
										date.add(img);
									}
									adapter.notifyDataSetChanged();// 删除后刷新
									break;
								}
							}
						}
					});
					break;
				case 1:
					final ViewHolderAdd holerAdd = (ViewHolderAdd) viewHolder;
					holerAdd.img.setBackgroundResource(R.drawable.btn_add_pic_unpress);
					viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							List<ImageItem> list=new ArrayList<>();
							for (int j = 0; j < date.size(); j++) {
								if(date.get(j).type==0){
								list.add(date.get(j));
								}
							}
							// The current selection is passed to the picker; its result returns
							// through onActivityResult, which replaces the whole list.
							S_JumpActivityUtil.showChoosePictureActivity(mContext, ChoosePictureActivity.class,1, 9, mSelectPath);
						}
					});
					break;
				}
			}
		
		
		/**
		 * Linear scan for a type-1 entry; at most nine or ten entries are checked.
		 */
		private boolean isHasAdd() {
			boolean hasAdd = false;
			for (int k = 0; k < date.size(); k++) {
				ImageItem temp = date.get(k);
				if (temp.type == 1) {
					hasAdd = true;
					break;
				}
			}
			return hasAdd;
		}

		// 返回View的种类，根据种类创建不同的View
		@Override
		public int getItemViewType(int position) {
			// The type field doubles as the view type, so only 0 and 1 produce a holder.
			return date.get(position).type;
		}

		// 返回Item的总数
		@Override
		public int getItemCount() {
			// Shows at most nine cells, although onActivityResult never adds the "+" tile to a
			// list of nine or more images.
			return date.size()<9?date.size():9;
		}

		public class ViewHolderImg extends RecyclerView.ViewHolder {
			public ImageView img;

			public ViewHolderImg(View itemView) {
				super(itemView);
				img = (ImageView) itemView.findViewById(R.id.image);
			}
		}

		public class ViewHolderAdd extends RecyclerView.ViewHolder {
			public ImageView img;

			public ViewHolderAdd(View itemView) {
				super(itemView);
				img = (ImageView) itemView.findViewById(R.id.image);
			}
		}
	}
}
