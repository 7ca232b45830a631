/*
 * Checked exception for download failures that holds an error code and a message. The
 * three-argument form adds a response code and fixes code at 2.
 */
package com.us.imp.down.logic.net;

public final class DownloadException extends Exception {

	public int code;
	String message;
	public int resCode;

	/**
	 * resCode stays 0 in this form.
	 */
	public DownloadException(int errorCode, String message) {
		super(message);
		this.code = errorCode;
		this.message = message;
	}

	// Variant carrying a response code; the byte argument only selects this overload
	public DownloadException(int resCode, String message,
			byte marker) {
		super(message);
		this.code = 2;
		this.resCode = resCode;
		this.message = message;
	}

	@Override
	public final String toString() {
		return "DE [code=" + this.code + ", resCode=" + this.resCode + ", mMsg=" + this.message + "]";
	}
}
