package com.facebook.model;

/** Stand-in for the Facebook SDK 3 GraphUser: the fields of a Graph "me" answer. */
public interface GraphUser {
	/**
	 * The SDK's interface also has setters and more fields.
	 */
	String getId();

	String getName();

	String getFirstName();

	String getLastName();
}
