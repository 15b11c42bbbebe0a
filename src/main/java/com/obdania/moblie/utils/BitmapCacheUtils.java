/*
 * Shows a network image in an ImageView, trying an in-memory LRU cache keyed by url, then a JPEG
 * file on external storage named by the url's MD5 hex, then a download through GetIconTask. A
 * downloaded bitmap is cached in memory and, when an SD card is present, on disk as well. Each
 * view is sized to the device width and half that height. A missing bitmap is replaced by the
 * drawable id last passed to displayImage.
 */
package com.obdania.moblie.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.util.LruCache;
import android.widget.ImageView;

import com.obdania.moblie.task.Callback;
import com.obdania.moblie.task.GetIconTask;

import java.io.File;
import java.io.FileOutputStream;
import java.security.MessageDigest;

public class BitmapCacheUtils {

	// LruCache当图片超过内存多少的时候会把图片自动回收
	private LruCache<String, Bitmap> lruCache;
	/**
	 * Set on every displayImage call and read whenever a bitmap is missing, including in download
	 * callbacks that finish after a later call has changed it.
	 */
	private int mSourceId;
	
	private String CACHE_DIR = ConfigManager.EDK_FILE_STORAGE + "imagecache/";

	public BitmapCacheUtils() {
		// 获取最大运行内存
		long maxMemory = Runtime.getRuntime().maxMemory();
		// A 256 MB heap limit gives a 33,554,432-byte budget; sizeOf also counts bytes, so a
		// 1080x540 ARGB_8888 bitmap uses 4320 * 540 = 2,332,800 of it.
		int size = (int) (maxMemory / 8);
		// 初始化LruCache对象
		lruCache = new LruCache<String, Bitmap>(size) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				// 返回value所占用的内存字节数
				return value.getRowBytes() * value.getHeight();
			}
		};
	}

	public void displayImage(Context context, String url, ImageView imageView, int sourceId) {
		mSourceId =sourceId;
		Bitmap bitmap = getMemoryBitMap(url);
		if (bitmap != null) {
			System.out.println("从内存中获取");
			autoSetImageViewHeightDouble(context, imageView, bitmap);
		} else {
			if (CommonUtil.existSDcard() == true) {
				bitmap = getLocalBitmap(url);
				if (bitmap != null) {
					System.out.println("从本地获取");
					autoSetImageViewHeightDouble(context, imageView, bitmap);
					return;
				}
			}
			// An empty url that missed both caches shows the fallback drawable without sending any
			// request.
			if (StringHelper.isEmpty(url)) {
				autoSetImageViewHeightDouble(context, imageView, null);
			} else {
				getImageFromServer(context, url, imageView);
			}

		}
	}

	private void getImageFromServer(final Context context, final String url, final ImageView imageView) {
		new GetIconTask(new Callback<Bitmap>() {

			@Override
			public void onFinish(Bitmap t) {
				// onFinish may receive null, which shows the fallback drawable and caches nothing.
				autoSetImageViewHeightDouble(context, imageView, t);
				// 加入缓存内存中
				if (t != null) {
					addMemoryBitMap(url, t);
					if (CommonUtil.existSDcard() == true) {
						// 存入本地
						saveLocalBitmap(url, t);
					}
				}
			}
		}).execute("http://www.image-server.example:9123" + url);
	}

	private Bitmap getMemoryBitMap(String url) {
		// The key is the url string as passed; only the disk file name is hashed.
		// LruCache takes no null key, and a null url is never cached.
		if (url == null) {
			return null;
		}
		return lruCache.get(url);
	}

	private void addMemoryBitMap(String url, Bitmap bitmap) {
		lruCache.put(url, bitmap);
	}

	private Bitmap getLocalBitmap(String url) {
		Bitmap bm = null;
		try {
			String fileName = encode(url);

			File file = new File(CACHE_DIR, fileName);
			if (file.exists()) {
				// A disk hit is also put in the memory cache; any exception here is swallowed and
				// null returned, which sends the caller on to the network.
				bm = BitmapFactory.decodeFile(file.getAbsolutePath());
				//加载到内存中
				addMemoryBitMap(url, bm);
			}

		} catch (Exception e) {
		}
		return bm;
	}

	private void saveLocalBitmap(String url, Bitmap bitmap) {
		try {
			String fileName = encode(url);

			File file = new File(CACHE_DIR, fileName);
			// Missing folders are created before writing; any failure is ignored, which leaves
			// only the memory copy.
			File bitmapGrandfatherPath = file.getParentFile()
					.getParentFile();
			if (!bitmapGrandfatherPath.exists()) {
				bitmapGrandfatherPath.mkdirs();
			}
			File bitmapFatherPath = file.getParentFile();
			if (!bitmapFatherPath.exists()) {
				bitmapFatherPath.mkdirs();
			}

			FileOutputStream fos = new FileOutputStream(file);
			try {
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			} finally {
				fos.close();
			}
		} catch (Exception e) {
		}
	}
	
	private String encode(String imageUrl) throws Exception {
        MessageDigest digest = MessageDigest.getInstance("MD5");
        byte[] result = digest.digest(imageUrl.getBytes("UTF-8"));
        StringBuilder sb = new StringBuilder(result.length * 2);
        for (byte b : result) {
            // Masking maps a signed byte to 0..255, e.g. -1 becomes 255 and gives "ff"; values
            // below 16 get a leading zero, so every name is 32 hex characters.
            int digit = b & 0xFF;
            if (digit < 0x10) {
                sb.append("0");
            }
            sb.append(Integer.toHexString(digit));
        }
        return sb.toString();
    }
	
	private void autoSetImageViewHeight(Context context, ImageView logoImg, Bitmap bitmap) {
		int imgWidth;
		int imgHeight;

		if (bitmap != null) {
			imgWidth = bitmap.getWidth();
			imgHeight = bitmap.getHeight();
		} else {
			bitmap = BitmapFactory.decodeResource(context.getResources(), mSourceId);
			imgWidth = bitmap.getWidth();
			imgHeight = bitmap.getHeight();
			logoImg.setOnClickListener(null);
		}

		// e.g. an 800x400 bitmap gives a ratio of 2.0, so on a 1080-pixel-wide device the view
		// becomes 1080x540.
		float imgRatio = (imgWidth + 0.0f) / (imgHeight + 0.0f);
		int[] deviceWH = CommonUtil.getDeviceWH(context);
		int deviceWidth = deviceWH[0];

		logoImg.getLayoutParams().width = deviceWidth;
		logoImg.getLayoutParams().height = (int)(deviceWidth / imgRatio);
		logoImg.setImageBitmap(bitmap);
	}

	private void autoSetImageViewHeightDouble(Context context, ImageView logoImg, Bitmap bitmap) {
		if (bitmap == null) {
			bitmap = BitmapFactory.decodeResource(context.getResources(), mSourceId);
			logoImg.setOnClickListener(null);
		}
		int[] deviceWH = CommonUtil.getDeviceWH(context);
		int deviceWidth = deviceWH[0];
		logoImg.getLayoutParams().width = deviceWidth;
		// The height is half the device width whatever the bitmap's shape, e.g. a width of 1080
		// gives 540.
		logoImg.getLayoutParams().height = deviceWidth/2;
		logoImg.setImageBitmap(bitmap);
	}

}
