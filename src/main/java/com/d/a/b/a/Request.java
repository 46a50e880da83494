package com.d.a.b.a;

import com.d.a.a.b.Lists;
import com.d.a.b.ProgressListener;

import java.lang.reflect.Type;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * One web request as BaseConnection executes it.
 */
public class Request 
{
	/**
	 * "GET" or "POST"
	 */
	public String method;
	
	/**
	 * Path after the base url
	 */
	public String path;
	
	public List<NameValuePair> params = Lists.newArrayList();
	
	public List<NameValuePair> headers;
	
	/**
	 * Posted as it is, in place of the params
	 */
	public String body;
	
	/**
	 * Files to post as multipart/form-data
	 */
	public List<UploadFile> files;
	
	public ProgressListener progressListener;
	
	public boolean signed;
	
	public boolean noCache;
	
	public int readTimeout = 15000;
	
	/**
	 * Used in place of the connection's base url when set
	 */
	public String baseUrlOverride;
	
	/**
	 * The type that the JSON response is parsed to
	 */
	public Type responseType;
	
	public Request(String method, String path, Type responseType)
	{
		this.method = method;
		this.path = path;
		this.responseType = responseType;
	}
}
