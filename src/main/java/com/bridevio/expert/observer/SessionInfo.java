/*
 * An immutable message that wraps the int action code Session sends to its observers.
 */
package com.bridevio.expert.observer;

/**
 * What a Session notification asks its observers to do.
 */
public class SessionInfo {

	private final int action;

	public SessionInfo(int action) {
		this.action = action;
	}

	public int getAction() {
		return action;
	}
}
