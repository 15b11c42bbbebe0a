/* Stand-in for the Baidu speech SDK's SpeechError: an error code and its description (stubs/sdk). */
package com.baidu.speechsynthesizer.publicutility;

public class SpeechError {

	public int errorCode;
	public String errorDescription;

	public static String errorDescription(int errorCode) {
		switch (errorCode) {
		case 0:
			return "no error";
		case 1: // SpeechSynthesizer.speak with null or empty text
			return "text to speak is empty";
		default:
			return "speech error";
		}
	}
}
