// Stand-in for the iFlytek speech SDK, which can't be had: the error that ends a recognition.
package com.iflytek.speech;

public class SpeechError extends Exception {
	public SpeechError(String description) {
		super(description);
	}
}
