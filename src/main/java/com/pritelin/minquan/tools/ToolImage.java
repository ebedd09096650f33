package com.pritelin.minquan.tools;

import android.content.Context;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.IOException;
import java.io.InputStream;

/**
 * 图片加载
 */
public class ToolImage {

	public static ImageLoader initImageLoader(Context context) {
		ImageLoader imageLoader = ImageLoader.getInstance();
		if (!imageLoader.isInited()) {
			final Context app = context.getApplicationContext();
			imageLoader.init(new ImageLoaderConfiguration.Builder(app)
					.imageDownloader(new BaseImageDownloader(app) {
						@Override
						protected InputStream getStreamFromNetwork(String imageUri, Object extra) throws IOException {
							return super.getStreamFromNetwork(ToolHTTP.resolve(imageUri), extra);
						}
					}).build());
		}
		return imageLoader;
	}

	public static DisplayImageOptions getFadeOptions(int loadingRes, int emptyRes, int failRes) {
		return new DisplayImageOptions.Builder().showImageOnLoading(loadingRes)
				.showImageForEmptyUri(emptyRes).showImageOnFail(failRes)
				.cacheInMemory(true).displayer(new FadeInBitmapDisplayer(300)).build();
	}
}
