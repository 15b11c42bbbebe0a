/*
 * Stand-in for the Baidu voice recognition SDK's VoiceRecognitionClient (stubs/sdk): a device.
 * startVoiceRecognition returns 0 and reports, on the main thread, client status 0 (start
 * working), 1 (speech start), 2 (speech end) and 5 (finish) with a List<List<Candidate>> holding
 * the text of system property voice.recognition.text. Without that property it reports status
 * 0, 1 and then onError(131072, 131074) (no speech heard); when it is empty, status 5 comes with
 * an empty list (speech heard, no words made out). stopVoiceRecognition and
 * releaseInstance drop the callbacks not yet delivered.
 */
package com.baidu.voicerecognition.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class VoiceRecognitionClient {

	public interface VoiceClientStatusChangeListener {

		void onClientStatusChange(int status, Object obj);

		void onError(int errorType, int errorCode);

		void onNetworkStatusChange(int status, Object obj);
	}

	private static final int STATUS_START_WORKING = 0;
	private static final int STATUS_SPEECH_START = 1;
	private static final int STATUS_SPEECH_END = 2;
	private static final int STATUS_FINISH = 5;
	private static final int ERROR_TYPE_SPEECH = 131072;
	private static final int ERROR_NO_SPEECH = 131074;

	private static VoiceRecognitionClient instance;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private String apiKey;
	private String secretKey;

	private VoiceRecognitionClient() {
	}

	public static synchronized VoiceRecognitionClient getInstance(Context context) {
		if (instance == null) {
			instance = new VoiceRecognitionClient();
		}
		return instance;
	}

	public static synchronized void releaseInstance() {
		if (instance != null) {
			instance.handler.removeCallbacksAndMessages(null);
			instance = null;
		}
	}

	public void setTokenApis(String apiKey, String secretKey) {
		this.apiKey = apiKey;
		this.secretKey = secretKey;
	}

	/** Returns 0 when recognition starts, -1 without a listener. */
	public int startVoiceRecognition(final VoiceClientStatusChangeListener listener, VoiceRecognitionConfig config) {
		if (listener == null) {
			return -1;
		}
		handler.removeCallbacksAndMessages(null);
		final String text = System.getProperty("voice.recognition.text");
		postStatus(listener, STATUS_START_WORKING, null);
		postStatus(listener, STATUS_SPEECH_START, null);
		if (text == null) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					listener.onError(ERROR_TYPE_SPEECH, ERROR_NO_SPEECH);
				}
			});
			return 0;
		}
		List<Candidate> candidates = new ArrayList<Candidate>();
		candidates.add(new Candidate(text));
		List<List<Candidate>> sentences = new ArrayList<List<Candidate>>();
		if (text.length() > 0) {
			sentences.add(candidates);
		}
		postStatus(listener, STATUS_SPEECH_END, null);
		postStatus(listener, STATUS_FINISH, sentences);
		return 0;
	}

	/** The user stopped talking; the pending callbacks still arrive. */
	public void speakFinish() {
	}

	public void stopVoiceRecognition() {
		handler.removeCallbacksAndMessages(null);
	}

	private void postStatus(final VoiceClientStatusChangeListener listener, final int status, final Object obj) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.onClientStatusChange(status, obj);
			}
		});
	}
}
