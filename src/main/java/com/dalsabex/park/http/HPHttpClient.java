/*
 * Routes every GET and POST through a single static client instance shared by the whole process.
 */
package com.dalsabex.park.http;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

public class HPHttpClient
{
	/**
	 * Created when the class loads, so all requests share one client and its settings.
	 */
	private static AsyncHttpClient client = new HPAsyncHttpClient();

	public static void get(String url, RequestParams params, AsyncHttpResponseHandler responseHandler)
	{
		client.get(url, params, responseHandler);
	}
	
	public static void post(String url, RequestParams params, AsyncHttpResponseHandler responseHandler)
	{
		client.post(url, params, responseHandler);
	}
}
