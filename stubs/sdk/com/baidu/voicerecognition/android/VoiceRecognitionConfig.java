/* Stand-in for the Baidu voice recognition SDK's VoiceRecognitionConfig: records the settings (stubs/sdk). */
package com.baidu.voicerecognition.android;

public class VoiceRecognitionConfig {

	private int prop;
	private String language;
	private int beginSound;
	private int endSound;
	private int sampleRate;

	public void setProp(int prop) {
		this.prop = prop;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public void enableBeginSoundEffect(int soundResId) {
		beginSound = soundResId;
	}

	public void enableEndSoundEffect(int soundResId) {
		endSound = soundResId;
	}

	public void setSampleRate(int sampleRate) {
		this.sampleRate = sampleRate;
	}
}
