package com.jalmelio.application.standard.utils;

/**
 * Hands a list's or gallery's action (a new position or a state) back to its screen.
 */
public interface DefaultActionBack {

	void actionBack(int state);
}
