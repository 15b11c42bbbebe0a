/*
 * Downloads an image with HTTP GET and decodes it into a bitmap, through one eagerly created
 * shared instance. Each call builds its own client with five-second connect and read timeouts and
 * shuts its connection manager down afterwards. It returns null on a non-200 status, an I/O or
 * protocol error, or undecodable data.
 */
package com.obdania.moblie.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class IconNetManager {
	private static IconNetManager instance = new IconNetManager();

	public static IconNetManager getInstance() {
		return instance;
	}

	private IconNetManager() {
	}

	public Bitmap getData(String url) {
		Bitmap tmpBitmap = null;
		HttpParams httpParameters = new BasicHttpParams();
		// 请求超时
		HttpConnectionParams.setConnectionTimeout(httpParameters, 5 * 1000);
		// 读取超时
		HttpConnectionParams.setSoTimeout(httpParameters, 5 * 1000);

		DefaultHttpClient httpClient = new DefaultHttpClient(httpParameters);
		try {
			HttpGet request = new HttpGet(url);
			HttpResponse response = httpClient.execute(request);

			if (response != null) {
				StatusLine status = response.getStatusLine();

				if (status != null && status.getStatusCode() == 200) {
					InputStream input = response.getEntity().getContent();
					BitmapFactory.Options options = new BitmapFactory.Options();
					// A 102,400-byte scratch buffer for the decoder.
					options.inTempStorage = new byte[100 * 1024];
					// RGB_565 uses two bytes per pixel and drops alpha, e.g. a 1080x540 image
					// takes 1,166,400 bytes.
					options.inPreferredConfig = Bitmap.Config.RGB_565;
					options.inPurgeable = true;
					options.inSampleSize = 1;
					options.inInputShareable = true;
					tmpBitmap = BitmapFactory.decodeStream(input, null, options);
				}
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Shutting the manager down closes the client's connections whether or not the request
			// succeeded.
			if (httpClient != null) {
				ClientConnectionManager manager = httpClient
						.getConnectionManager();
				if (manager != null) {
					manager.shutdown();
				}
			}
		}

		return tmpBitmap;
	}

}
