/*
 * Lacks DELETE, which the SDK enum also has.
 */
package com.facebook;

/** Stand-in for the Facebook SDK 3 HttpMethod (the SDK is not served in a usable form). */
public enum HttpMethod {
	GET, POST
}
