package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Stand-in for the Facebook SDK 3 Session: a session opens as if the user approved the asked
 * permissions, and publish permissions are granted when asked. Callbacks run on the main thread.
 */
public class Session {

	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	public static class NewPermissionsRequest {
		final List<String> permissions;

		public NewPermissionsRequest(Activity activity, List<String> permissions) {
			this.permissions = permissions;
		}
	}

	private static Session activeSession;

	private final List<String> permissions = new ArrayList<String>();
	private final List<StatusCallback> callbacks = new ArrayList<StatusCallback>();
	/**
	 * The token is a random UUID made per session; the SDK's token comes from the Facebook login.
	 */
	private final String accessToken = UUID.randomUUID().toString();
	private SessionState state = SessionState.CREATED;

	public static Session openActiveSession(Activity activity, boolean allowLoginUI, List<String> permissions,
			StatusCallback callback) {
		// allowLoginUI is ignored, so the session opens even with no cached token, which the SDK
		// would not do.
		Session session = new Session();
		session.permissions.addAll(permissions);
		session.callbacks.add(callback);
		activeSession = session;
		session.setState(SessionState.OPENED);
		return session;
	}

	public static Session openActiveSession(Context context, Fragment fragment, boolean allowLoginUI,
			List<String> permissions, StatusCallback callback) {
		// The fragment is ignored and the context is cast to Activity, which throws for any other
		// Context.
		return openActiveSession((Activity) context, allowLoginUI, permissions, callback);
	}

	public static Session getActiveSession() {
		return activeSession;
	}

	public boolean isOpened() {
		return state == SessionState.OPENED || state == SessionState.OPENED_TOKEN_UPDATED;
	}

	public SessionState getState() {
		return state;
	}

	public List<String> getPermissions() {
		return new ArrayList<String>(permissions);
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void requestNewPublishPermissions(NewPermissionsRequest request) {
		permissions.addAll(request.permissions);
		setState(SessionState.OPENED_TOKEN_UPDATED);
	}

	/** No login screen is shown, so no result is pending. */
	public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		return false;
	}

	private void setState(final SessionState newState) {
		state = newState;
		new Handler(Looper.getMainLooper()).post(new Runnable() {

			@Override
			public void run() {
				for (StatusCallback callback : new ArrayList<StatusCallback>(callbacks)) {
					callback.call(Session.this, newState, null);
				}
			}
		});
	}
}
