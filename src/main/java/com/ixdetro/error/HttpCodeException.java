package com.ixdetro.error;

/**
 * A server answer whose code is not 0; the message is the server's msg.
 */
public class HttpCodeException extends Exception {

	private static final long serialVersionUID = 1L;

	public HttpCodeException(String msg) {
		super(msg);
	}
}
