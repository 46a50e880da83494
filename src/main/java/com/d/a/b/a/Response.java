package com.d.a.b.a;

/**
 * The outcome of a request: an http code or one of BaseConnection's own codes, a message, and the
 * parsed data.
 */
public class Response 
{
	public int code;
	
	public String message;
	
	public Object data;
	
	public Response(int code, String message, Object data)
	{
		this.code = code;
		this.message = message;
		this.data = data;
	}
}
