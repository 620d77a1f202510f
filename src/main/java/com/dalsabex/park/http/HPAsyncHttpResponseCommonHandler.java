/*
 * Adapts AsyncHttpResponseHandler so that each completion also receives a caller-supplied object.
 * That object is given to the constructor and passed unchanged to the four-argument onSuccess or
 * the five-argument onFailure. Unlike the fragment variant, it never checks any UI lifecycle
 * before delivering.
 */
package com.dalsabex.park.http;

import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;

/**
 * Http返回结果回调接口类
 */
public abstract class HPAsyncHttpResponseCommonHandler extends AsyncHttpResponseHandler
{
	/**
	 * Opaque value given back on every callback; it is never read or changed here.
	 */
	private Object mLoopBack;
	
	public HPAsyncHttpResponseCommonHandler(Object callBack)
	{
		this.mLoopBack = callBack;
	}
	
	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable e)
	{
		// Routes the library callback to the overload that carries the stored object.
		onFailure(statusCode, headers, responseBody, e, mLoopBack);
	}

	@Override
	public void onSuccess(int statucCode, Header[] headers, byte[] responseBody)
	{
		onSuccess(statucCode, headers, responseBody, mLoopBack);
		
	}
	
	/**
	 * Http请求成功回调接口
	 * @param statusCode
	 * @param headers
	 * @param responseBody
	 * @param callBack
	 */
    public abstract void onSuccess(int statusCode, Header[] headers, byte[] responseBody, Object callBack);
    
    /**
     * Http请求失败回调接口
     * @param statusCode
     * @param headers
     * @param responseBody
     * @param error
     * @param callBack
     */
    public abstract void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error, Object callBack);
}
