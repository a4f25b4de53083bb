/*
 * Renames its extras for ImagePagerActivity: the "date" string list becomes the "image_urls" array
 * and "index" becomes "image_index", all before super.onCreate runs.
 */
package com.fenlelin.android.activity.update;

import android.content.Intent;
import android.os.Bundle;

import com.fenlelin.android.activity.ImagePagerActivity;

import java.util.List;

/**
 * 查看大图: 图片列表 "date" 从第 "index" 张起, 由 ImagePagerActivity 翻页显示
 */
public class S_PublicViewImgActivity extends ImagePagerActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Intent it = getIntent();
		List<String> date = (List<String>) it.getSerializableExtra("date");
		it.putExtra("image_urls", date.toArray(new String[date.size()]));
		// A missing "index" starts at the first image.
		it.putExtra("image_index", it.getIntExtra("index", 0));
		super.onCreate(savedInstanceState);
	}
}
