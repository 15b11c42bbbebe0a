/* Stand-in for the Baidu voice recognition SDK's Candidate: one recognised wording (stubs/sdk). */
package com.baidu.voicerecognition.android;

public class Candidate {

	private final String word;

	Candidate(String word) {
		this.word = word;
	}

	public String getWord() {
		return word;
	}
}
