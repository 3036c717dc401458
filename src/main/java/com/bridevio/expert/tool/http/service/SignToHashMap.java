/*
 * A null-safe pass-through for request parameters: a given set is returned unchanged, and null
 * becomes a new empty RequestParams; the context is not used.
 */
package com.bridevio.expert.tool.http.service;

import android.content.Context;

import com.ta.util.http.RequestParams;

/**
 * Prepares a request's parameters for sending; a request without parameters sends an empty set.
 */
public class SignToHashMap {

	public static RequestParams map2Rp(RequestParams params, Context context) {
		return params == null ? new RequestParams() : params;
	}
}
