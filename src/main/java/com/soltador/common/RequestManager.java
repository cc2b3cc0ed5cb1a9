package com.soltador.common;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

/**
 * Implemented as singleton
 */
public class RequestManager {

	static final private String tag = RequestManager.class.getSimpleName();
	/** Only a single instance will live through out the lifecycle of this application */
	private static RequestManager instance;

	/** Only a single image loader will be created, lazily */
	private ImageLoader imageLoader;

	/** Only a single request queue will be initialized for all Bitmap and Json requests */
	private RequestQueue requestQueue;

	private Context context;

	public RequestManager(Context context) {
		this.context = context;
	}

	/**
	 * Synchronized so concurrent first calls create only one instance. The first caller's context
	 * is kept, and contexts passed later are ignored.
	 */
	public synchronized static RequestManager getInstance(Context context) {
		if (null == instance) {
			instance = new RequestManager(context);
		}
		return instance;
	}

	/**
	 * Use this method to get your requested queue
	 * 
	 * @return request queue
	 */
	public RequestQueue getRequestQueue() {
		// Built on first use from the context stored at construction.
		if (null == requestQueue) {
			requestQueue = Volley.newRequestQueue(context);
		}
		return requestQueue;
	}

	/**
	 * Use this method to add a request to the request queue
	 * 
	 * @param req volley request to add
	 */
	public <T> void addToRequestQueue(Request<T> req) {
		// Every request added here gets the class-name tag, so cancelAll with that tag cancels
		// them together.
		req.setTag(tag);
		getRequestQueue().add(req);
	}

	/**
	 * Use this method to add a request with some custom tag
	 * 
	 * @param req volley request to add
	 * @param tag custom tag, the default tag is used when empty
	 */
	public <T> void addToRequestQueue(Request<T> req, String tag) {
		req.setTag(TextUtils.isEmpty(tag) ? RequestManager.tag : tag);
		getRequestQueue().add(req);
	}

	/**
	 * Use this method to cancel all requests in progress Invoke in
	 * activity.onStop() (optionally on activity.onDestroy() too if desired)
	 */
	public void cancelAll(Object tag) {
		// Before the queue exists there is nothing to cancel, so no queue is created here.
		if (requestQueue != null) {
			requestQueue.cancelAll(tag);
		}
	}

	/**
	 * Use this method to get an image loader object
	 * 
	 * @return object to image loader
	 */
	public ImageLoader getImageLoader() {
		// Ensures requestQueue is non-null before the loader is given it.
		getRequestQueue();
		if (null == imageLoader) {
			// One BitmapCache, sized to 1/8 of the heap, backs every image this loader fetches.
			imageLoader = new ImageLoader(requestQueue, new BitmapCache());
		}
		return imageLoader;
	}

}
