/* Stand-in for the Baidu speech SDK's SpeechLogger: log level setting, recorded only (stubs/sdk). */
package com.baidu.speechsynthesizer.publicutility;

public class SpeechLogger {

	private static int logLevel;

	private SpeechLogger() {
	}

	public static void setLogLevel(int level) {
		logLevel = level;
	}
}
