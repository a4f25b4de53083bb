// Stand-in for xUtils 2 (not served by any registry): an HTTP failure, with the status code (0 for an I/O error).
package com.lidroid.xutils.exception;

public class HttpException extends Exception {
	private static final long serialVersionUID = 1L;
	private int exceptionCode;

	public HttpException(int exceptionCode, String detailMessage) {
		super(detailMessage);
		this.exceptionCode = exceptionCode;
	}

	public HttpException(Throwable throwable) {
		super(throwable.getMessage(), throwable);
	}

	public int getExceptionCode() {
		return exceptionCode;
	}
}
