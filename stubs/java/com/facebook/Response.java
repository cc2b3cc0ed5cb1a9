package com.facebook;

import org.json.JSONObject;

/** Stand-in for the Facebook SDK 3 Response: the raw body of a Graph answer, null when it failed. */
public class Response {
	private final String rawResponse;

	Response(String rawResponse) {
		this.rawResponse = rawResponse;
	}

	public String getRawResponse() {
		return rawResponse;
	}

	/** The Graph's "error" object, or the failure when no readable answer came; null on success. */
	public FacebookRequestError getError() {
		try {
			JSONObject error = new JSONObject(rawResponse).optJSONObject("error");
			// Only the message is passed on; the SDK's error also keeps its error code.
			return error == null ? null : new FacebookRequestError(error.optString("message"));
		} catch (Exception e) {
			return new FacebookRequestError(String.valueOf(e));
		}
	}
}
