package com.d.a.b.b;

import com.d.a.b.a.Response;

/**
 * Answers a request on the main thread.
 */
public interface RequestListener 
{
	/**
	 * The request succeeded.
	 */
	public void onSuccess(int requestId, Object result);
	
	/**
	 * The request failed; error holds the code and message.
	 */
	public void onError(int requestId, Response error);
}
