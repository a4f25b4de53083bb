/*
 * Caches bitmaps by URL in a static map of soft references and loads them into ImageViews.
 * getBitmap returns the cached bitmap or fetches one through ImageCacheUtil and stores it.
 * setBitmap shows a cached bitmap at once. Otherwise it shows the default resource while getBitmap
 * runs through AsynTaskUtil. The view is tagged with the URL, so a late result is dropped.
 */
package com.fenlelin.android.util;

import android.graphics.Bitmap;
import android.widget.ImageView;

import java.lang.ref.SoftReference;
import java.util.HashMap;

/**
 * 缓存图片,只保存软引用
 */
public class SingleBitmapCache {
	private static HashMap<String, SoftReference<Bitmap>> secondLevelCache = new HashMap<String, SoftReference<Bitmap>>();

	
	public static Bitmap getBitmap(String url){
		if(secondLevelCache == null){
			secondLevelCache = new HashMap<String,SoftReference<Bitmap>>();
		}
		
		SoftReference<Bitmap> reference = null;
		Bitmap bitmap=null;
		// Any exception during lookup or fetch is swallowed, and the bitmap found so far, possibly
		// null, is returned.
		try {
			reference = secondLevelCache.get(url);
			if (reference != null) {
				bitmap = reference.get();
				if (bitmap != null) {
					Logg.e("-----缓存-----------------------------已经存在图片");
				      
		            }else{
		            	Logg.e("----------被回收了--------------重新下载图片");
		            	
		            	// A cleared soft reference means the bitmap was reclaimed by the garbage
		            	// collector, so it is fetched again and the entry replaced. A null fetch
		            	// result is wrapped and stored too.
		            	bitmap = ImageCacheUtil.getImageBitmap(url, 3);
		            	SoftReference<Bitmap> cacheSoftBitmap = new SoftReference<Bitmap>(bitmap);
			           secondLevelCache.put(url, cacheSoftBitmap);
		            }
			}else{
				Logg.e("----------第一次--------------开始下载图片");
				bitmap = ImageCacheUtil.getImageBitmap(url, 3);
				SoftReference<Bitmap> cacheSoftBitmap = new SoftReference<Bitmap>(bitmap);
				secondLevelCache.put(url, cacheSoftBitmap);
			}
        } catch (Exception e) {
        }
		return bitmap;
	}

	public static void setBitmap(final String url, final ImageView img,final int defaultResId){
		if(url==null){
			if(defaultResId>0){
			img.setImageResource(defaultResId);
			}
			return;
		}
		
		if(secondLevelCache == null){
			secondLevelCache = new HashMap<String,SoftReference<Bitmap>>();
		}
		Bitmap bitmap=null;
		SoftReference<Bitmap> reference = null;
		reference = secondLevelCache.get(url);
		if (reference != null) {
			bitmap = reference.get();
			if (bitmap != null) {
				bitmap = ImageHandleUtil.scaleBitmap(bitmap, 120,
						120);
				// Clearing the tag tells any pending background load for this view that its result
				// is no longer wanted.
				img.setTag(null);
				img.setImageBitmap(bitmap);
				return;
			}else{
				if(defaultResId>0){
			img.setImageResource(defaultResId);
				}
			}
		}else{
			if(defaultResId>0){
			img.setImageResource(defaultResId);
			}
		}
		
		Logg.e("内存里面没有图片，则到下面来");
		img.setTag(url);
		AsynTaskUtil asynTaskUtil=new AsynTaskUtil();
		asynTaskUtil.startTaskOnThread(new AsynTaskUtil.IAsynTask() {

			@Override
			public Object run() {
				return getBitmap(url);
			}

			@Override
			public void over(Object object) {
				
				// A later setBitmap call changes or clears the tag, so this result is discarded
				// once the view has moved on to another URL.
				if(!url.equals(img.getTag())){
					//看看描记是否一样，不一样的图片不需要了
					return;
				}
				
				Bitmap bitmap=(Bitmap)object;
				if(bitmap!=null){
					bitmap = ImageHandleUtil.scaleBitmap(bitmap, 120,
							120);
					img.setImageBitmap(bitmap);
				}else{
					Logg.e("没有获取到图片");
					if(defaultResId>0){
					img.setImageResource(defaultResId);
					}
				}
				img.setTag(null);
			}
		});
	
	}
}
