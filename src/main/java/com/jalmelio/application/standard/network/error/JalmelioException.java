package com.jalmelio.application.standard.network.error;

/**
 * A request of the old API failed (the server answered with an error).
 */
public class JalmelioException extends Exception {

	private static final long serialVersionUID = 1L;

	public JalmelioException(String message) {
		super(message);
	}
}
