/*
 * Prefixes a relative path with the pickup base address and returns the raw body of a GET made
 * through JSONParser.request, without parsing it.
 */
package com.seldevia.mobile.server;

import com.seldevia.mobile.JSONParser;

/**
 * Reads the pickup requests part of the agency's web API.
 */
public class ServerRequestJZ {

	private static final String SERVER_URL = "https://api.example/apiv1a/pickup/";

	/**
	 * Returns the body of SERVER_URL + relative, or null when the request fails.
	 */
	public String sendGetRequest(String relative) {
		return JSONParser.request(SERVER_URL + relative, "GET", null);
	}
}
