package com.jalmelio.application.standard.network.error;

/**
 * The old API's answer could not be read.
 */
public class JalmeLioParseException extends JalmelioException {

	private static final long serialVersionUID = 1L;

	public JalmeLioParseException(String message) {
		super(message);
	}
}
