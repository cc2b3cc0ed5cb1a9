package com.facebook;

/** Stand-in for the Facebook SDK 3 Response: the raw body of a Graph answer, null when it failed. */
public class Response {
	private final String rawResponse;

	Response(String rawResponse) {
		this.rawResponse = rawResponse;
	}

	public String getRawResponse() {
		return rawResponse;
	}
}
