/*
 * Shows a grid of local images passed in the "imagelist" extra and lets the user pick one image to
 * crop (chosseType 0) or toggle up to nine (chosseType 1). Items found in the optional "dateImg"
 * extra start out selected. onItemClick keeps two pieces of shared state in step: each item's
 * isSelected flag, which the adapter draws, and selectList, which the OK button broadcasts. The
 * screen closes when an "action_choose_pictor_success" broadcast arrives, whether it comes from
 * its own OK button or from the cropper after a save.
 */
package com.fenlelin.android.picture.update;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.garnorio.material.widget.LButton;
import com.squareup.picasso.Picasso;
import com.fenlelin.android.R;
import com.fenlelin.android.activity.BaseActivity;
import com.fenlelin.android.model.update.S_JumpActivityUtil;
import com.fenlelin.android.util.ReceiverUtil;
import com.fenlelin.android.view.ToastInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ChoosePictureChildActivity extends BaseActivity implements AdapterView.OnItemClickListener,View.OnClickListener{

	private int maxCount,chosseType;
	private List<ImageItem> dataList,selectList;
	private GridView gridView;
	private Intent intent;
	private MySimpleAdapter adapter;
	private LayoutInflater mInflater;
	private LButton okBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.s_activity_picture_child);
		mInflater = LayoutInflater.from(this);
		findViewById(R.id.back_btn).setOnClickListener(this);
		okBtn = (LButton) findViewById(R.id.ok_btn);
		intent = getIntent();
		// dataList must be present, since the loop below and the adapter use it without a null
		// check.
		dataList = (List<ImageItem>) intent.getSerializableExtra("imagelist");
		selectList = new ArrayList<ImageItem>();
		// The preselection is copied into the new selectList, so later add and remove calls leave
		// the extra's list object untouched.
		Serializable dateImg = intent.getSerializableExtra("dateImg");
		if(dateImg != null) {
			List<ImageItem> childList = (List<ImageItem>) dateImg;
			selectList.addAll(childList);
		}
		chosseType = intent.getIntExtra("chosseType", 0);
		maxCount = intent.getIntExtra("maxCount", 0);
		// Only multi-select mode shows the OK button, and its label gives the count out of nine:
		// with two preselected images it reads "(2/9)确定".
		if(chosseType == 1) {
			okBtn.setOnClickListener(this);
			okBtn.setVisibility(View.VISIBLE);
			okBtn.setText("("+selectList.size()+"/"+9+")确定");
		}
		
		gridView = (GridView)findViewById(R.id.gridview);
		gridView.setOnItemClickListener(this);
		
		// Each isSelected flag is rebuilt from selectList by path, so a flag left on a
		// deserialized item never shows unless that path is in the preselection.
		for (int i=0;i<dataList.size();i++){
			ImageItem info = dataList.get(i);
			info.type = 0;
			if (isIn(info.imagePath)){
				info.isSelected = true;
			}else{
				info.isSelected = false;
			}
		}
		adapter = new MySimpleAdapter();
		gridView.setAdapter(adapter);
		
		/** 接收图片选择成功的广播  **/
		ReceiverUtil.registerReceiver1(mContext, receiver, "action_choose_pictor_success");
	}
	/**
	 * Linear scan that matches on imagePath rather than object identity, because extras deliver
	 * separate deserialized copies.
	 */
	public boolean isIn(String url){
		for (int i=0;i<selectList.size();i++){
			if(selectList.get(i).imagePath.equals(url)){
				return true;
			}
		}
		return false;
	}

	class MySimpleAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			return dataList.size();
		}
	
		@Override
		public Object getItem(int position) {
			return null;
		}
	
		@Override
		public long getItemId(int position) {
			return 0;
		}
	
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A recycled cell reuses the Holder stored in its tag, which avoids repeated
			// findViewById calls.
			Holder holder = null;
			final ImageItem imageItem = dataList.get(position);
			if(convertView == null) {
				holder = new Holder();
				convertView = mInflater.inflate(R.layout.s_item_child_image_bucket, null);
				holder.img = (ImageView) convertView.findViewById(R.id.image);
				holder.isselected = (ImageView) convertView.findViewById(R.id.isselected);
				convertView.setTag(holder);
			}else {
				holder = (Holder) convertView.getTag();
			}
			Picasso.with(ChoosePictureChildActivity.this)
	        .load("file://"+imageItem.imagePath)    
	        .placeholder(R.drawable.s_image_loder_choose_child)
	        .resize(300, 300)
	        .centerCrop()
	        .into(holder.img);
			// INVISIBLE rather than GONE keeps the cell's layout the same when the mark is hidden.
			if (dataList.get(position).isSelected){
				holder.isselected.setVisibility(View.VISIBLE);
			}else{
				holder.isselected.setVisibility(View.INVISIBLE);
			}
			return convertView;
		}
	}
	static class Holder
	{
		ImageView isselected;
		ImageView img;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ImageItem item = dataList.get(position);
		// Single mode clears every other flag so only the tapped cell shows the mark, then opens
		// the cropper with that path.
		if(chosseType == 0) {
			for(int i=0; i<dataList.size(); i++) {
				if(i==position) {
					dataList.get(i).isSelected = true;
				}else {
					dataList.get(i).isSelected = false;
				}
			}
			adapter.notifyDataSetChanged();
			S_JumpActivityUtil.showImageCropperActivity(mContext,ImageCropperActivity.class, item.imagePath);
		}else if(chosseType == 1) {
			// Deselecting is always allowed, and selecting only while fewer than nine are counted.
			// With nine chosen, tapping an unselected cell shows the toast and changes nothing.
			if(item.isSelected||getCount() != 9) {
				item.isSelected = !item.isSelected;
			}else {
				ToastInfo.toastInfo("最多选择9张!!!", 1, mContext);
				return;
			}
			// selectList follows the new flag: the item is appended when selected, and every entry
			// with the same path is removed when deselected.
			if(item.isSelected) {
				selectList.add(item);
			}else {
				for(int i=0; i<selectList.size(); i++) {
					if(selectList.get(i).imagePath.equals(item.imagePath)) {
						selectList.remove(i);
					}
				}
			}
			adapter.notifyDataSetChanged();
			okBtn.setText("("+selectList.size()+"/"+9+")确定");
		}
	}
	
	/**
	 * Counts selectList entries whose flag is set; onItemClick adds the same objects whose flag it
	 * has just turned on.
	 */
	private int getCount() {
		int count = 0;
		for(int i=0; i<selectList.size(); i++) {
			if(selectList.get(i).isSelected) {
				count++;
			}
		}
		return count;
	}
	
	/**
	 * Finishing here returns from both the picker and the cropper flow to whatever screen launched
	 * the picker.
	 */
	BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals("action_choose_pictor_success")) {
				String data = intent.getStringExtra("data01");
				System.out.println("ChoosePictureChildActivity========"+data);
				finish();
			}
		} 
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			onBackPressed();
			break;
		case R.id.ok_btn:
			// This sends the action this activity also listens for, so the same broadcast hands
			// back the list and closes the screen.
			ReceiverUtil.sendBroadcastByImg(mContext, selectList, "action_choose_pictor_success");
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}
	
}
