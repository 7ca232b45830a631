package com.jalmelio.application.standard.network.error;

/**
 * The old API refused the request's credentials (HTTP 401 or 403).
 */
public class JalmelioCredentialsException extends JalmelioException {

	private static final long serialVersionUID = 1L;

	public JalmelioCredentialsException(String message) {
		super(message);
	}
}
