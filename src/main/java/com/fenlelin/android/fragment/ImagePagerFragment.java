/*
 * One full-screen picture page. newInstance stores the address and the isSdCard flag in the
 * arguments. onCreateView reads them back and has the Universal Image Loader show the picture in
 * fragment_image_pager.
 */
package com.fenlelin.android.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.fenlelin.android.R;

/**
 * One page of ImagePagerActivity: a picture from the web, or from the SD card when isSdCard.
 */
public class ImagePagerFragment extends Fragment {

	private String imageUrl;
	private boolean isSdCard;

	/**
	 * Build pages with this rather than the constructor, so the values survive the fragment being
	 * recreated.
	 */
	public static ImagePagerFragment newInstance(String imageUrl, boolean isSdCard) {
		ImagePagerFragment f = new ImagePagerFragment();
		Bundle args = new Bundle();
		args.putString("url", imageUrl);
		args.putBoolean("isSdCard", isSdCard);
		f.setArguments(args);
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		imageUrl = getArguments().getString("url");
		isSdCard = getArguments().getBoolean("isSdCard");
		View v = inflater.inflate(R.layout.fragment_image_pager, container, false);
		ImageView image = (ImageView) v.findViewById(R.id.image);
		ImageLoader.getInstance().displayImage(isSdCard ? "file://" + imageUrl : imageUrl, image);
		return v;
	}
}
