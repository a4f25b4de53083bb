/*
 * Shows a set of images passed in by intent as a swipeable pager with an "n/total" indicator, and
 * saves the current image to shared storage when the download icon is tapped. onCreate wires the
 * views, then init reads the extras "image_index", "image_urls" and "isSdCard" and fills the pager
 * with one ImagePagerFragment per entry. A page listener keeps pagerPosition on the visible page,
 * and onClick uses it to pick which URL to download.
 */
package com.fenlelin.android.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.garnorio.material.photoview.HackyViewPager;
import com.fenlelin.android.R;
import com.fenlelin.android.fragment.ImagePagerFragment;
import com.fenlelin.android.view.ToastInfo;

import java.io.File;
import java.io.FileNotFoundException;

public class ImagePagerActivity extends BaseActivity implements View.OnClickListener {

	private HackyViewPager mPager;
	/**
	 * Index of the visible page: -1 when the intent has no "image_index", kept current by the page
	 * listener, and read by onClick to choose the URL.
	 */
	private int pagerPosition;
	private TextView txtIndicator;
	/**
	 * Stays 0 when no URLs were passed; used only for the indicator text.
	 */
	private int pagerCount = 0;
	private String[] urls;
	private HttpUtils http;
	private ImageView downloadIcon;
	/**
	 * Passed unchanged to every fragment so it knows whether its entry is a network URL or a local
	 * path.
	 */
	private boolean isSdCard = false;

	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putInt("state_position", mPager.getCurrentItem());
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_pager);

		if (savedInstanceState != null) {
			pagerPosition = savedInstanceState.getInt("state_position");
		}
		getViews();
		init();
	}

	private void getViews() {
		http = new HttpUtils();
		mPager = (HackyViewPager) findViewById(R.id.view_pager);
		txtIndicator = (TextView) findViewById(R.id.txt_indicator);
		downloadIcon = (ImageView) findViewById(R.id.download_icon);
		downloadIcon.setOnClickListener(this);
	}

	private void init() {
		pagerPosition = getIntent().getIntExtra("image_index", -1);
		urls = getIntent().getStringArrayExtra("image_urls");
		// 用来区分图片是从网络还是sd卡加载,因此需要在 ImagePagerFragment 中作区分
		isSdCard = getIntent().getBooleanExtra("isSdCard", false);
		// The indicator is shown only when a start index was given, e.g. index 2 with 5 URLs shows
		// "3/5".
		if (pagerPosition >= 0) {
			txtIndicator.setVisibility(View.VISIBLE);
			if (urls != null) {
				pagerCount = urls.length;
			}
			txtIndicator.setText((pagerPosition + 1) + "/" + pagerCount);
			mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

				@Override
				public void onPageSelected(int position) {
					txtIndicator.setText((position + 1) + "/" + pagerCount);
					pagerPosition = position;
				}

				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {

				}

				@Override
				public void onPageScrollStateChanged(int arg0) {

				}
			});
		}
		ImagePagerAdapter mAdapter = new ImagePagerAdapter(getSupportFragmentManager(), urls);
		mPager.setAdapter(mAdapter);
		mPager.setCurrentItem(pagerPosition);
	}

	@Override
	public void onBackPressed() {
		this.finish();
	}

	/**
	 * Builds a new ImagePagerFragment for each position from the URL array; a null array gives a
	 * count of 0 and an empty pager.
	 */
	private class ImagePagerAdapter extends FragmentStatePagerAdapter {

		public String[] fileList;

		public ImagePagerAdapter(FragmentManager fm, String[] fileList) {
			super(fm);
			this.fileList = fileList;
		}

		@Override
		public int getCount() {
			return fileList == null ? 0 : fileList.length;
		}

		@Override
		public Fragment getItem(int position) {
			String url = fileList[position];
			return ImagePagerFragment.newInstance(url, isSdCard);
		}

	}

	@Override
	public void onClick(View v) {
		// nanoTime is the file name, so repeated saves of the same image get distinct files such
		// as ".../123456789.png".
		long time = System.nanoTime();
		String SD_PATH = "/sdcard/fenlelin_win_images";
		final String path = SD_PATH + "/" + time + ".png";
		final File file = new File(path);
		// With no start index and no swipe yet, the first image is the one saved.
		if (pagerPosition == -1) {
			pagerPosition = 0;
		}
		if (urls == null) {
			return;
		}
		// Progress is reported only through toasts at start, failure and success.
		http.download(urls[pagerPosition], path, true, true, new RequestCallBack<File>() {

			@Override
			public void onStart() {
				ToastInfo.toastInfo("正在下载...", 1, mContext);
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				ToastInfo.toastInfo("下载失败!", 1, mContext);
			}

			@Override
			public void onSuccess(ResponseInfo<File> responseInfo) {
				ToastInfo.toastInfo("下载成功!" + "文件保存路径~" + path, 1, mContext);
				try {
					// On success the file is also inserted into MediaStore and a media scan is
					// requested so gallery apps list it; a FileNotFoundException from the insert
					// is only printed.
					MediaStore.Images.Media.insertImage(mContext.getContentResolver(), file.getAbsolutePath(), time + ".png", null);
					sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(path))));
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
			}
		});
	}
}
