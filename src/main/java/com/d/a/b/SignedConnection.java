/*
 * Extends BaseConnection by signing any request marked signed before it is sent. preprocess
 * appends auth, API key and time parameters, sorts all params by name and hashes them together
 * with the path and the secret, then appends the result as sig. Subclasses supply the auth hash,
 * and timeOffset is added to the signing time.
 */
package com.d.a.b;

import com.d.a.a.b.HashUtil;
import com.d.a.b.a.Request;

import java.io.File;
import java.util.Calendar;
import java.util.Collections;
import java.util.Locale;
import java.util.TimeZone;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public abstract class SignedConnection extends BaseConnection
{
	// Security
	protected long timeOffset;
	/**
	 * When true, the hex signature is lowercased with an English locale; otherwise HashUtil's
	 * uppercase hex is sent.
	 */
	private boolean lowercaseSignature = false;
	private String apiKey;	
	private String secret;

	protected abstract String getAuthHash();
	
	/**
	 * Creates a new connection
	 * @param httpBaseUrl
	 * @param httpsBaseUrl
	 * @param cacheSize
	 * @param cacheDir
	 * @param apiKey
	 * @param secret
	 */
	protected SignedConnection(String httpBaseUrl, String httpsBaseUrl, Long cacheSize, File cacheDir, String apiKey, String secret, boolean lowercaseSignature)
	{
	    super(httpBaseUrl, httpsBaseUrl, cacheSize, cacheDir);

	    this.apiKey = apiKey;
		this.secret = secret;
		this.lowercaseSignature = lowercaseSignature;
	}
	
	@Override
	protected void preprocess(Request request)
	{
		// Signed requests need a non-null, mutable params list, because parameters are added to it
		// in place.
		if(request.signed)
		{
	           // Security, authhash
	            String authhash = getAuthHash();
	            if(authhash!=null)
	            {
	                request.params.add(new BasicNameValuePair("authhash", authhash));
	            }
	            
	            // Security, ApiKey
	            request.params.add(new BasicNameValuePair("api_key", apiKey));
	            
	 			// Security, SignTime
				Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
				// Seconds since the epoch plus timeOffset: 1000 s with an offset of -5 gives
				// sig_time 995.
				long signTime = calendar.getTime().getTime()/1000;
				signTime += timeOffset ;
				request.params.add(new BasicNameValuePair("sig_time", String.valueOf(signTime)));
				
				// Security, Sign
				// Sort params
				Collections.sort(request.params, new ParamComparator(this));
 
				// Create String out of params
				StringBuffer valuesBuffer = new StringBuffer();
				// Builds name=value& for each sorted pair, for example a=1&b=2&. The trailing & is
				// then removed and &path plus the secret appended, giving a=1&b=2&/path followed
				// by the secret.
				for(NameValuePair pair:request.params)
				{
					valuesBuffer.append(pair.getName()).append("=").append(pair.getValue()).append("&");
				}
				
				// remove last &
				valuesBuffer.deleteCharAt(valuesBuffer.length() - 1);
						
				// String to sign
				String valuesString = valuesBuffer.append("&" + request.path).append(secret).toString();
				
				// Sign & add sig param
				String sig = HashUtil.sha1(valuesString);
				// sig is added after hashing, so it is not part of the signed string.
				request.params.add(new BasicNameValuePair("sig", lowercaseSignature ? sig.toLowerCase(Locale.ENGLISH) : sig));
		}
    }    
          
}
