/*
 * Lists the most popular public users and opens a user's apps when tapped. onCreate sets up the
 * adapter and the ListView, then loadUsers posts a getpopularusers request carrying the user's
 * UUID. UserXmlHandler parses the XML reply, and its users replace the adapter's contents. As on
 * the friend list, the chosen user is handed to the next screen through AppManager.
 */
package com.soltador.friendsapp;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SaxAsyncHttpResponseHandler;
import com.soltador.friendsapp.adapters.PopularUserAdapter;
import com.soltador.friendsapp.database.CommonDetailsStore;
import com.soltador.logging.Logger;

import cz.msebera.android.httpclient.Header;

/**
 * The public users, most popular first; a tap shows that user's apps.
 */
public class PopularListActivity extends ActionBarActivity {
	PopularUserAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		adapter = new PopularUserAdapter(this);
		ListView listView = new ListView(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				AppManager.setCurrentFriend(adapter.getFriend(position));
				startActivity(new Intent(PopularListActivity.this, PopularAppListActivity.class));
			}
		});
		setContentView(listView);
		loadUsers();
	}

	private void loadUsers() {
		AsyncHttpClient client = new AsyncHttpClient();
		// 30000 ms, that is 30 seconds.
		client.setTimeout(30000);
		RequestParams params = new RequestParams();
		params.put("method", "getpopularusers");
		params.put("UUID", CommonDetailsStore.getInstance(this).getDetails().uuid);
		client.post(AppConfig.restUrl, params, new SaxAsyncHttpResponseHandler<UserXmlHandler>(new UserXmlHandler()) {

			@Override
			public void onSuccess(int statusCode, Header[] headers, UserXmlHandler response) {
				// setFriends only swaps the adapter's backing list, so notifyDataSetChanged is
				// needed for the ListView to redraw.
				adapter.setFriends(response.users);
				adapter.notifyDataSetChanged();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, UserXmlHandler response) {
				// On failure the list keeps what it showed before, which on the first load is
				// nothing.
				Logger.info("Failed to get the popular users");
			}
		});
	}
}
