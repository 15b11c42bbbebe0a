/*
 * Stand-in for the Baidu speech SDK's SpeechSynthesizer (stubs/sdk): a device with no sound.
 * speak(text) returns 0 and reports onStartWorking, onSpeechStart, onSpeechProgressChanged(100)
 * and onSpeechFinish on the main thread; cancel() drops the callbacks not yet delivered.
 * Settings are only recorded.
 */
package com.baidu.speechsynthesizer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class SpeechSynthesizer {

	private static final int ERROR_EMPTY_TEXT = 1;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Map<String, String> params = new HashMap<String, String>();
	private final SpeechSynthesizerListener listener;
	private String apiKey;
	private String secretKey;

	public SpeechSynthesizer(Context context, String license, SpeechSynthesizerListener listener) {
		this.listener = listener;
	}

	public void setApiKey(String apiKey, String secretKey) {
		this.apiKey = apiKey;
		this.secretKey = secretKey;
	}

	/** Records the value; returns 0. */
	public int setParam(String key, String value) {
		params.put(key, value);
		return 0;
	}

	/** Returns 0 when speaking starts, 1 for null or empty text. */
	public int speak(String text) {
		if (text == null || text.length() == 0) {
			return ERROR_EMPTY_TEXT;
		}
		final SpeechSynthesizer self = this;
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.onStartWorking(self);
			}
		});
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.onSpeechStart(self);
			}
		});
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.onSpeechProgressChanged(self, 100);
			}
		});
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.onSpeechFinish(self);
			}
		});
		return 0;
	}

	public void cancel() {
		handler.removeCallbacksAndMessages(null);
	}
}
