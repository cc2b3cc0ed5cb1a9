package com.facebook;

import android.net.Uri;
import android.os.Bundle;

import com.facebook.model.GraphUser;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * Stand-in for the Facebook SDK 3 Request: a Graph API call over HTTP to graphUrl with the
 * session's access token.
 */
public class Request {
	/** The Graph API address; runs and tests point it at this machine. */
	public static String graphUrl = "https://graph.facebook.com/";

	public interface Callback {
		void onCompleted(Response response);
	}

	public interface GraphUserCallback {
		void onCompleted(GraphUser user, Response response);
	}

	final Session session;
	final String graphPath;
	final Bundle parameters;
	final HttpMethod httpMethod;
	final Callback callback;

	public Request(Session session, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
		this.session = session;
		this.graphPath = graphPath;
		this.parameters = parameters == null ? new Bundle() : parameters;
		this.httpMethod = httpMethod;
		this.callback = callback;
	}

	public static Request newMeRequest(Session session, final GraphUserCallback callback) {
		return new Request(session, "me", null, HttpMethod.GET, new Callback() {

			@Override
			public void onCompleted(Response response) {
				GraphUser user = null;
				try {
					final JSONObject json = new JSONObject(response.getRawResponse());
					// The user built here answers only id, name, first and last name, unlike the
					// SDK's GraphUser, which also has link, birthday and location.
					user = new GraphUser() {
						public String getId() { return json.optString("id"); }
						public String getName() { return json.optString("name"); }
						public String getFirstName() { return json.optString("first_name"); }
						public String getLastName() { return json.optString("last_name"); }
					};
				} catch (Exception e) {
					e.printStackTrace();
				}
				callback.onCompleted(user, response);
			}
		});
	}

	public RequestAsyncTask executeAsync() {
		RequestAsyncTask task = new RequestAsyncTask(this);
		task.execute();
		return task;
	}

	Response executeAndWait() {
		Uri.Builder query = new Uri.Builder().appendQueryParameter("access_token", session.getAccessToken());
		for (String key : parameters.keySet()) {
			query.appendQueryParameter(key, String.valueOf(parameters.get(key)));
		}
		String form = query.build().getEncodedQuery();
		String path = graphPath.startsWith("/") ? graphPath.substring(1) : graphPath;
		try {
			boolean post = httpMethod == HttpMethod.POST;
			HttpURLConnection connection = (HttpURLConnection) new URL(graphUrl + path + (post ? "" : "?" + form))
					.openConnection();
			if (post) {
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				OutputStream out = connection.getOutputStream();
				out.write(form.getBytes("UTF-8"));
				out.close();
			}
			// a refused call answers with its error in the body
			InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) > 0;) {
				body.write(buffer, 0, n);
			}
			in.close();
			return new Response(body.toString("UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
			// On failure this gives a Response with a null raw body, where the SDK puts a
			// FacebookRequestError into the response.
			return new Response(null);
		}
	}
}
