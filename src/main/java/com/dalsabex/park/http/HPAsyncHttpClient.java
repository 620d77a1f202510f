package com.dalsabex.park.http;

import com.dalsabex.park.util.LogUtil;
import com.loopj.android.http.AsyncHttpClient;

import java.security.KeyStore;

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
			KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
			trustStore.load(null, null);
			setSSLSocketFactory(new SSLSocketFactoryEx(trustStore));
		}
		catch (Exception e)
		{
			logger.error(LogUtil.stackTraceToString(e));
		}
	}
}
