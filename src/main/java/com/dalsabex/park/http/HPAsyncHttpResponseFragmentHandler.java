/*
 * Adapts AsyncHttpResponseHandler for callbacks that touch a fragment. Each library success or
 * failure first asks isFragmentAdded. Only when that returns true is onRequestSuccess or
 * onRequestFailure called, with the object given to the constructor. When it returns false the
 * result is dropped without notice, so subclasses must not rely on a callback always arriving.
 */
package com.dalsabex.park.http;

import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;

/**
 * Http返回结果回调接口类
 */
public abstract class HPAsyncHttpResponseFragmentHandler extends AsyncHttpResponseHandler
{
	/**
	 * Opaque value passed back unchanged to the request callbacks.
	 */
	private Object mLoopBack;
	
	public HPAsyncHttpResponseFragmentHandler(Object callBack)
	{
		this.mLoopBack = callBack;
	}
	
	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable e)
	{
		// Skips delivery once the fragment is detached, when its getActivity() returns null and
		// view updates would fail.
		if(isFragmentAdded())
		{
			onRequestFailure(statusCode, headers, responseBody, e, mLoopBack);
		}
	}

	@Override
	public void onSuccess(int statucCode, Header[] headers, byte[] responseBody)
	{
		if(isFragmentAdded())
		{
			onRequestSuccess(statucCode, headers, responseBody, mLoopBack);
		}
	}
	
	/**
	 * Http请求成功回调接口
	 * @param statusCode
	 * @param headers
	 * @param responseBody
	 * @param callBack
	 */
    public abstract void onRequestSuccess(int statusCode, Header[] headers, byte[] responseBody, Object callBack);
    
    /**
     * Http请求失败回调接口
     * @param statusCode
     * @param headers
     * @param responseBody
     * @param error
     * @param callBack
     */
    public abstract void onRequestFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error, Object callBack);
    
    /**
     * 判断Frament当前是否处于Added状态，如果不是，则不进行异步回调
     * @return
     */
    public abstract boolean isFragmentAdded();
}
