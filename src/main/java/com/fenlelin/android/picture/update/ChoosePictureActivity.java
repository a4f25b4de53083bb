/*
 * Lists the device's image folders. onCreate reads the picking options from the intent,
 * loadBuckets queries MediaStore once and groups the images by folder name, and BucketAdapter
 * shows each folder with its image count and a cover picture. Tapping a folder passes that
 * folder's images and the unchanged options to the child picker screen. The receiver registered in
 * onCreate finishes this screen when the "action_choose_pictor_success" broadcast arrives, and
 * onDestroy unregisters it.
 */
package com.fenlelin.android.picture.update;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.fenlelin.android.R;
import com.fenlelin.android.activity.BaseActivity;
import com.fenlelin.android.model.update.S_JumpActivityUtil;
import com.fenlelin.android.util.ReceiverUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 相册列表: 按文件夹列出图片, 点击进入 ChoosePictureChildActivity
 */
public class ChoosePictureActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	private List<ImageBucket> buckets = new ArrayList<ImageBucket>();
	private int chosseType, maxCount;
	private List<ImageItem> dateImg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.s_activity_picture_main);
		Intent intent = getIntent();
		chosseType = intent.getIntExtra("chosseType", 0);
		maxCount = intent.getIntExtra("maxCount", 0);
		// dateImg is only passed on to the child screen, and it is null when the intent has no
		// such extra.
		dateImg = (List<ImageItem>) intent.getSerializableExtra("dateImg");
		findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		// Buckets are loaded before the adapter is set, because the adapter reads the list
		// directly and nothing notifies it of later changes.
		loadBuckets();
		ListView listView = (ListView) findViewById(R.id.listview);
		listView.setAdapter(new BucketAdapter());
		listView.setOnItemClickListener(this);
		ReceiverUtil.registerReceiver1(mContext, receiver, "action_choose_pictor_success");
	}

	private void loadBuckets() {
		// The LinkedHashMap keeps folders in the order the cursor first meets them. Images whose
		// folder names are equal go into one bucket, and a null name forms its own bucket.
		LinkedHashMap<String, ImageBucket> map = new LinkedHashMap<String, ImageBucket>();
		Cursor cur = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
						MediaStore.Images.Media.BUCKET_DISPLAY_NAME }, null, null, null);
		if (cur == null)
			return;
		while (cur.moveToNext()) {
			ImageItem item = new ImageItem();
			item.imageId = cur.getString(0);
			item.imagePath = cur.getString(1);
			// The original file also serves as the thumbnail, so no separate thumbnail query is
			// needed.
			item.thumbnailPath = item.imagePath;
			String name = cur.getString(2);
			ImageBucket bucket = map.get(name);
			if (bucket == null) {
				bucket = new ImageBucket();
				bucket.bucketName = name;
				bucket.imageList = new ArrayList<ImageItem>();
				map.put(name, bucket);
			}
			bucket.imageList.add(item);
			bucket.count++;
		}
		cur.close();
		// A bucket is only created when an image is added to it, so every bucket holds at least
		// one image, which getView needs when it reads imageList.get(0).
		buckets.addAll(map.values());
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		S_JumpActivityUtil.showChoosePictureChildActivity(mContext, ChoosePictureChildActivity.class,
				buckets.get(position).imageList, chosseType, maxCount, dateImg);
	}

	class BucketAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return buckets.size();
		}

		@Override
		public Object getItem(int position) {
			return buckets.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null)
				convertView = getLayoutInflater().inflate(R.layout.s_item_image_bucket, null);
			ImageBucket bucket = buckets.get(position);
			((TextView) convertView.findViewById(R.id.name)).setText(bucket.bucketName);
			((TextView) convertView.findViewById(R.id.count)).setText("" + bucket.count);
			// The cover is the folder's first image, loaded from its file path and centre-cropped
			// to 300×300.
			Picasso.with(ChoosePictureActivity.this).load("file://" + bucket.imageList.get(0).imagePath)
					.resize(300, 300).centerCrop().into((ImageView) convertView.findViewById(R.id.image));
			return convertView;
		}
	}

	BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}
}
