/*
 * Checks that failures from the server reach the callers' failure callbacks: a privacy change for
 * an unknown uuid, and store details for a package the server does not know. Each test records the
 * outcome in an AtomicReference, set on the network thread and read on the test thread while
 * idleUntil polls.
 */
package com.soltador.friendsapp;

import static org.junit.Assert.assertEquals;

import com.soltador.friendsapp.api.ApiListener;
import com.soltador.friendsapp.api.FriendsApi;
import com.soltador.friendsapp.api.StatusCallback;
import com.soltador.friendsapp.api.StatusResponseParser;
import com.soltador.friendsapp.data.AppInfo;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class ErrorPathsTest extends AppTestBase {

	@Test
	public void unknownUserIsRefused() {
		AtomicReference<String> result = new AtomicReference<String>();
		new FriendsApi().setPrivacy("u-nobody", false, new StatusCallback() {

			@Override
			public void onSuccess(StatusResponseParser response) {
				result.set("success");
			}

			@Override
			public void onFailure(StatusResponseParser response) {
				result.set(response.message);
			}
		});
		idleUntil(() -> result.get() != null);
		// The failure message is the one the server sent back.
		assertEquals("Unknown user", result.get());
	}

	@Test
	public void packageNotInTheStoreReportsAnError() {
		AtomicReference<Integer> error = new AtomicReference<Integer>();
		new com.soltador.friendsapp.api.AppDetailsApi(RuntimeEnvironment.getApplication()).fetchAppDetails("com.example.unknown",
				new ApiListener() {

					@Override
					public void onLoaded() {
					}

					@Override
					public void onError(int errorResId, String info) {
						error.set(errorResId);
					}

					@Override
					public void onAppLoaded(AppInfo app) {
						// 0 marks an unexpected success, so the wait still ends and the assert
						// then fails.
						error.set(0);
					}
				});
		idleUntil(() -> error.get() != null);
		assertEquals(R.string.connection_error_message, error.get().intValue());
	}
}
