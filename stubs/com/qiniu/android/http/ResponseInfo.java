// Stand-in for the Qiniu upload SDK: the status of one upload (200 stored; negative codes are client-side errors).
package com.qiniu.android.http;

public final class ResponseInfo {
	public static final int InvalidToken = -5;
	public static final int InvalidFile = -3;

	public final int statusCode;
	public final String error;

	public ResponseInfo(int statusCode, String error) {
		this.statusCode = statusCode;
		this.error = error;
	}

	public boolean isOK() {
		return statusCode == 200;
	}

	@Override
	public String toString() {
		return "{ResponseInfo: status:" + statusCode + ", error:" + error + "}";
	}
}
