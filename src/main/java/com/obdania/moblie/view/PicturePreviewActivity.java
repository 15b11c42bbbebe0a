/*
 * Shows one picture full screen, loaded through the shared ImageLoader from the "url" extra. It
 * also offers two static helpers: one maps an image URL to a file under the app's storage
 * directory, and one writes a Bitmap to a path as PNG. The two helpers do not call each other; a
 * caller combines them to keep a local copy.
 */
package com.obdania.moblie.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obdania.moblie.utils.ConfigManager;
import com.obdania.moblie.utils.ImageLoaderOptions;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片预览
 */
public class PicturePreviewActivity extends Activity {

	/**
	 * 网络图片在本地保存的路径：存储目录下的images/加上图片的文件名
	 */
	public static String getLocalPath(String url) {
		// Takes the text after the last '/'. For example, "a/b/c.png" gives "c.png", and a URL
		// with no '/' is used whole, because lastIndexOf returns -1 and substring(0) follows.
		String name = url == null ? "" : url.substring(url.lastIndexOf('/') + 1);
		return ConfigManager.EDK_FILE_STORAGE + "images/" + name;
	}

	/**
	 * 把图片以PNG保存到path
	 */
	public static void savePhotoToSDCard(Bitmap bitmap, String path) {
		File file = new File(path);
		// Creates any missing directories first, so that opening the output stream does not fail
		// on a new storage tree.
		file.getParentFile().mkdirs();
		try {
			FileOutputStream out = new FileOutputStream(file);
			try {
				// PNG is lossless, so the quality value of 100 has no effect on the output.
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			} finally {
				// The stream is closed even if compress throws.
				out.close();
			}
		} catch (IOException e) {
			// Errors are only printed. The caller gets no signal that the file was not written.
			e.printStackTrace();
		}
	}

	/**
	 * 显示extra "url"（完整地址）的图片
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ImageView image = new ImageView(this);
		// A bare ImageView built in code is the whole content view. No layout resource is used.
		setContentView(image);
		ImageLoader.getInstance().displayImage(getIntent().getStringExtra("url"), image, ImageLoaderOptions.options);
	}
}
