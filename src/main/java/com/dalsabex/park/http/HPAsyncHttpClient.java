/*
 * AsyncHttpClient subclass that installs an SSLSocketFactoryEx at construction and gives every
 * request its own HttpContext layered over the client's shared one.
 */
package com.dalsabex.park.http;

import android.content.Context;

import com.dalsabex.park.util.LogUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpRequest;
import com.loopj.android.http.ResponseHandlerInterface;

import java.security.KeyStore;

import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.log4j.Logger;

/**
 * The one client of the app: https goes through SSLSocketFactoryEx (system trust store).
 */
public class HPAsyncHttpClient extends AsyncHttpClient
{
	private static final Logger logger = Logger.getLogger(HPAsyncHttpClient.class);

	public HPAsyncHttpClient()
	{
		super();
		try
		{
			// A new keystore of the platform default type, loaded with a null stream and null
			// password, so it starts empty before it is passed to SSLSocketFactoryEx.
			KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
			trustStore.load(null, null);
			setSSLSocketFactory(new SSLSocketFactoryEx(trustStore));
		}
		catch (Exception e)
		{
			// If any step fails, the error is only logged and the client keeps the socket factory
			// set up by the superclass constructor.
			logger.error(LogUtil.stackTraceToString(e));
		}
	}

	/**
	 * Each request gets its own context over the shared one (cookies stay shared), so that requests
	 * running at the same time don't read each other's connection.
	 */
	@Override
	protected AsyncHttpRequest newAsyncHttpRequest(DefaultHttpClient client, HttpContext httpContext,
			HttpUriRequest uriRequest, String contentType, ResponseHandlerInterface responseHandler, Context context)
	{
		return super.newAsyncHttpRequest(client, new BasicHttpContext(httpContext), uriRequest, contentType,
				responseHandler, context);
	}
}
