package com.d.a.b.b;

import com.d.a.b.a.Response;

/**
 * Answers a request on the main thread.
 */
public interface b 
{
	/**
	 * The request succeeded.
	 */
	public void a(int requestId, Object result);
	
	/**
	 * The request failed; error holds the code and message.
	 */
	public void a(int requestId, Response error);
}
