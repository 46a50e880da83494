/*
 * Abstract HTTP client on HttpURLConnection that turns a Request into a Response. execute runs
 * preprocess, buildUrl and prepareRequest, then opens and configures a connection and writes a
 * multipart, raw or form-encoded body. It then reads the status and, only on 200, parses the JSON
 * body with Gson into request.responseType after the subclass wraps the stream. Failures come back
 * as Responses with synthetic codes and messages rather than as exceptions. The constructor
 * creates Gson and, when both cache arguments are given, installs an HTTP response cache.
 */
package com.d.a.b;

import com.d.a.a.a.AppLog;
import com.d.a.b.a.Request;
import com.d.a.b.a.Response;
import com.d.a.b.a.UploadFile;
import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.integralblue.httpresponsecache.HttpResponseCache;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.lang.reflect.Method;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;

public abstract class BaseConnection 
{
	public static final String TAG = BaseConnection.class.getSimpleName();
	
	/**
	 * Used both in the Content-Type header set by openConnection and in every part delimiter in
	 * writeMultipartBody, so the two must stay identical.
	 */
	private final static String MULTIPART_BOUNDARY = "triple_framework_3dd7f5a4f7e1665fe366";
	
	/**
	 * The Http URL
	 */
	protected String httpBaseUrl;
	
	/**
	 * The Https url
	 */
	protected String httpsBaseUrl;
		
    /**
     * Created by initGson in the constructor; parseResponse uses it to deserialize response
     * bodies.
     */
    protected Gson gson;
    
	/**
	 * Opens a HttpURLConnection and setup headers
	 * @param path
	 * @return
	 * @throws IOException
	 */
	protected HttpURLConnection openConnection(String path, Request request) throws IOException
    {
	    URL url = new URL(path);
          
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();    
        conn.setRequestMethod(request.method);
        // POST bodies are form-encoded by default; when files are present the multipart branch
        // below replaces Content-Type, because setRequestProperty overwrites the earlier value.
        if(request.method.equals("POST"))
        {
            conn.setDoOutput(true);
            conn.setRequestProperty("Accept-Charset", "UTF-8");
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
        }
        
        if(request.files!=null && request.files.size()>0)
        {
            conn.setDoOutput(true);
            // Chunked streaming sends the upload in 8192-byte chunks, so the body length need not
            // be known up front.
            conn.setChunkedStreamingMode(8192);
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + MULTIPART_BOUNDARY);
        }
        
        if(request.noCache)
        {
            conn.addRequestProperty("Cache-Control", "no-cache");
        }
        
        conn.setReadTimeout(request.readTimeout);
        conn.setConnectTimeout(5000);
 		conn.setRequestProperty("User-Agent", "TripleIT/AndroidFramework");        		
		
        // Custom headers are applied last, so they replace any same-named header set above, such
        // as Content-Type or User-Agent.
        if (request.headers != null)
        {
            // Add additional headers
            for (NameValuePair header:request.headers)
            {
                conn.setRequestProperty(header.getName(), header.getValue());
            }
        }
        
    	return conn;
	}
	
	/**
	 * Called by execute with the final URL, after buildUrl and before the connection is opened.
	 */
	protected abstract void prepareRequest(String path, Request request);
	
	/**
	 * Lets subclasses wrap the body stream of a 200 response before JSON parsing; parseResponse
	 * closes whatever stream is returned.
	 */
	protected abstract InputStream wrapInputStream(InputStream inputStream);

	/**
	 * Called from the BaseConnection constructor, so an override runs before the subclass's own
	 * field initializers and constructor body.
	 */
	protected void initGson()
	{
	    gson = new Gson();
	}
	
	
	/**
	 * Creates a new connection
	 * @param httpBaseUrl
	 * @param httpsBaseUrl
	 * @param cacheSize
	 * @param cacheDir
	 */
	protected BaseConnection(String httpBaseUrl, String httpsBaseUrl, Long cacheSize, File cacheDir)
	{
		initGson();
		
		// The system property turns keep-alive off for the whole process, not only for this
		// connection.
		System.setProperty("http.keepAlive", "false");
		
		this.httpBaseUrl = httpBaseUrl;
		this.httpsBaseUrl = httpsBaseUrl;
	    
		if(cacheSize!=null && cacheDir!=null)
		{
	        installResponseCache(cacheSize, cacheDir);
		}
		
	}
	
	/**
	 * Tries the platform android.net.http.HttpResponseCache through reflection, so the code still
	 * runs where that class is absent. Any failure falls back to the imported HttpResponseCache,
	 * and if that also fails the error is only logged.
	 */
	private void installResponseCache(long cacheSize, File cacheDir)
	{
        Class<?> httpResponseCacheClass;
        
        // Try to install android official http response cache
        try 
        {
            httpResponseCacheClass = Class.forName("android.net.http.HttpResponseCache");
            Method method = httpResponseCacheClass.getMethod("install", File.class, long.class);
            method.invoke(null, cacheDir, cacheSize);
        }
        catch(Exception e)
        {
            try
            {
                HttpResponseCache.install(cacheDir, cacheSize);
            }
            catch(Exception e1)
            {
                AppLog.logErrorWithCause(TAG, "Failed to set up com.integralblue.httpresponsecache.HttpResponseCache", e1);
            }
        }
	}

	/**
	 * preprocess runs before buildUrl, so parameters it adds end up in GET query strings. Errors
	 * are returned as a Response rather than thrown.
	 */
	public Response execute(Request request) 
	{
		preprocess(request);

		String path = buildUrl(request);

		prepareRequest(path, request);
 
		HttpURLConnection conn;
		try
		{
		    conn = openConnection(path, request);
		}
		catch (Exception e)
		{
		    AppLog.logErrorWithCause(TAG, "Error while opening connection", e);
		    // No connection exists yet, so nothing is disconnected; the caller gets
		    // 1500/connection_error.
		    return createResponse(1500, "connection_error");
		}

		Response response;
		OutputStream os = null;

		try 
		{
			// connect and the body write share one try block. The catches go from specific to
			// general: ConnectException and SocketTimeoutException extend IOException and would
			// otherwise be swallowed by its catch.
			conn.connect();

	    	// Files take priority over the method: any request with files gets a multipart body,
	    	// and openConnection already enabled output for this case.
	    	if(request.files!=null && request.files.size()>0)
	    	{
	    		os = conn.getOutputStream();
	    		writeMultipartBody(os, request);
	    	}
	    	else if(request.method.equals("POST"))
	    	{
	    		os = conn.getOutputStream();
                // A raw body takes precedence over params; with neither, the POST is sent with an
                // empty body.
                if(request.body != null)
                {
                    os.write(request.body.getBytes());
                }
	    		else if(request.params != null)
	    		{
                    String body = URLEncodedUtils.format(request.params, "UTF-8");
	    			os.write(body.getBytes("UTF-8"));
	    		}
	    	}
		}
		catch (ConnectException e)
		{
			AppLog.logWarningWithCause(TAG, "Connect timeout: " + request.path, e);
			conn.disconnect();
			return createResponse(1504, "connection_timeout");
		}
		catch (SocketTimeoutException e) 
		{
			AppLog.logWarningWithCause(TAG, "Socket timeout: " + request.path, e);
			conn.disconnect();
			return createResponse(1408, "socket_timeout");
		}
	 	catch(IOException e)
		{
	 		AppLog.logWarningWithCause(TAG, "IO Exception: " + request.path, e);
	 		conn.disconnect();
	 		return createResponse(1408, "io_exception");
	    }
		catch (Exception e)
		{
			AppLog.logErrorWithCause(TAG, "Unable to execute webrequest " + request.path, e);
			conn.disconnect();
			return createResponse(1500, "execute_error");
		}
		finally
		{
			// finally runs before each early return in the catches, so the body stream is closed
			// on every path; close errors are ignored.
			if(os!=null)
			{
				try
				{
					os.close();
				} 
				catch (IOException e)
				{
				}
			}
		}

		// Only a 200 status, including a rewritten -1, leads to reading and parsing the body; any
		// other status is only logged.
		response = buildResponse(conn);

		if (response.code == 200)
		{
			InputStream is = null;
			try 
			{
			    is = new BufferedInputStream(conn.getInputStream());
			}
			catch (Exception e)
			{
				AppLog.logErrorWithCause(TAG, "cannot get content", e);
				// The status Response is reused and rewritten to 1500/internal_error when the body
				// stream cannot be opened.
				response.code = 1500;
				response.message = "internal_error";
				conn.disconnect();
				return response;
			}

			response = parseResponse(is, response, request);
		}
		else
		{
			AppLog.logError(TAG, "Received response code " + response.code + " on " + request.path);
		}

		conn.disconnect();

		return response;
	}

	/**
	 * Deserializes the whole body into request.responseType and stores it in response.data,
	 * keeping the 200 status. Gson syntax errors, Gson I/O errors and any other exception each set
	 * code 1500 with a distinct message, and data is then not assigned.
	 */
	protected Response parseResponse(InputStream is, Response response, Request request)
	{
	    InputStream wrappedInputStream = wrapInputStream(is);
	    
		BufferedReader r = new BufferedReader(new InputStreamReader(wrappedInputStream), 8192);
		try 
		{
			// Set response data
			response.data = gson.fromJson(r, request.responseType);
		}
		catch(JsonSyntaxException syntaxException)
		{
			AppLog.logWarning(TAG, "Error: " + syntaxException.getMessage() + " for URL " + request.path);
			response.code = 1500;
			response.message = "json_syntax_error";
		}
		catch(JsonIOException ioException)
		{
			AppLog.logWarning(TAG, "Error: " + ioException.getMessage() + " for URL " + request.path);
			response.code = 1500;
			response.message = "json_io_error";
		}
		catch (Exception e)
		{
			AppLog.logErrorWithCause(TAG, "Error while parsing JSON for url" + request.path, e);
			response.code = 1500;
			response.message = "json_error";
		}
		finally
		{
			if(r!=null)
			{
				try 
				{
					r.close();
				}
				catch (IOException e) 
				{
				}
			}
			
			if(wrappedInputStream!=null)
			{
				try
                {
                    wrappedInputStream.close();
                } 
				catch (IOException e)
                {
                }
			}
		}

		return response;
	}

	protected Response createResponse(int code,	String message)
	{
	    return new Response(code, message, null);
	}
	
	/**
	 * resp starts at 1000, so if getResponseCode throws, the result is 1000 with http_error.
	 * getResponseCode returns -1 when no valid HTTP status can be read, and that value is
	 * rewritten to 200 so the body is still parsed.
	 */
	protected Response buildResponse(HttpURLConnection conn)
	{
		int resp = 1000;
		String respMsg;
		
		try 
		{
			resp = conn.getResponseCode();
			
			// A response code of -1 is treated as success
            if(resp==-1)
            {
                AppLog.logWarning(TAG, "Overriden httpResponseCode");
                resp = 200;
            }
		}
		catch (IOException e) 
		{
			AppLog.logErrorWithCause(TAG, "Error while processing headers", e);
		}
 
		if (resp == 200)
		{
			respMsg = "ok";
		}
		else
		{
			respMsg= "http_error";
		}
		
		return new Response(resp, respMsg, null);	
	}

	/**
	 * Runs first in execute; SignedConnection uses it to add its signing parameters.
	 */
	protected abstract void preprocess(Request request);

	/**
	 * Signed requests use the https base URL and others the http base URL, unless baseUrlOverride
	 * is set. GET params are form-encoded onto the URL: base B, path /items and param q="a b" give
	 * B/items?q=a+b, or &q=a+b if the path already contains a ?.
	 */
	protected String buildUrl(Request request)
	{
		String path;
		if(request.baseUrlOverride==null)
		{
			path = (request.signed ? httpsBaseUrl : httpBaseUrl) + request.path;
		}
		else
		{
			path = request.baseUrlOverride + request.path;
		}
		
		if(request.method.equals("GET") && request.params!=null && request.params.size()>0)
		{
		    if (path.contains("?"))
		    {
		        path += "&" + URLEncodedUtils.format(request.params, "utf-8");
		    }
		    else
		    {
                path += "?" + URLEncodedUtils.format(request.params, "utf-8");
		    }
		}
		
	    return path;
	}


    /**
     * Writes each param as a text/plain part, then each file as a binary part, then the closing
     * boundary followed by --. Headers go through the writer and file bytes go straight to os, so
     * the writer is flushed before every raw write to keep the bytes in order.
     */
    private void writeMultipartBody(OutputStream os, Request request) throws IOException
	{
		PrintWriter writer = null;
		try
		{
			// Captured once at the start, so a listener cleared during the upload is detected and
			// stops copying the current file.
			boolean progressListenerSet = request.progressListener!=null;
			
			// Auto-flush applies only to println, printf and format, not to append, hence the
			// explicit flush calls.
			writer = new PrintWriter(new OutputStreamWriter(os, "UTF-8"), true);

			// Add text part
			if(request.params!=null)
			{
				for(NameValuePair pair : request.params)
				{
					writer.append("--" + MULTIPART_BOUNDARY).append("\r\n");
		            writer.append("Content-Disposition: form-data; name=\"" + pair.getName() + "\"").append("\r\n");
		            writer.append("Content-Type: text/plain; charset=UTF-8").append("\r\n");
		            writer.append("\r\n");
		            writer.append(pair.getValue()).append("\r\n").flush();
				}
			}

			// Add file part
			for(UploadFile file : request.files)
			{
				writer.append("--" + MULTIPART_BOUNDARY).append("\r\n");
	            writer.append("Content-Disposition: form-data; name=\"" + file.name + "\"; filename=\"" + file.getFileName() + "\"").append("\r\n");
	            String mediaType = URLConnection.guessContentTypeFromName(file.getFileName());
	            writer.append("Content-Type: " + (mediaType != null ? mediaType : "application/octet-stream")).append("\r\n");
	            if(mediaType==null)
	            {
	            	AppLog.logVerbose("ServerConnection", "Content-Type not found for: " + file.getFileName());
	            }
	            
	            writer.append("Content-Transfer-Encoding: binary").append("\r\n");
	            writer.append("\r\n");
	            writer.flush();
	            
	            FileInputStream fis = null;
	            try
	            {
	            	fis = new FileInputStream(file.file);
	            	
	            	// Write file to output stream
	            	long fileLength = (int) file.file.length();
	            	long totalBytesRead = 0;
	                byte[] buffer = new byte[1024];
	                int bytesRead = -1;
	                int percent;
	                while ((bytesRead = fis.read(buffer)) > 0) 
	                {
	                	totalBytesRead += bytesRead;
	                    os.write(buffer, 0, bytesRead);
	                    
	                    // Percent is cumulative per file and restarts for each one: after 1024 of
	                    // 4096 bytes it is 25.
	                    percent = (int) ((totalBytesRead * 100 ) / fileLength);
	                    // Inform upload listener
	                    if(request.progressListener!=null)
	                    {
	                    	request.progressListener.onProgress(percent);
	                    }
	                    else if(progressListenerSet)
	                    {
	                    	AppLog.logWarning(TAG, "UploadListener has been removed, stopping upload");
	                    	break;
	                    }
	                }
	                // onComplete fires once per file, so a multi-file upload reports several
	                // completions.
	                if(request.progressListener!=null)
	                {
	                	request.progressListener.onComplete();
	                }
	                os.flush();
	            }
	            catch(FileNotFoundException e)
	            {
	            	AppLog.logErrorWithCause(TAG, "Cannot find file: " + file.file.getAbsolutePath(), e);
	            	// The exception is rethrown, so execute reports it as an IOException response,
	            	// 1408/io_exception.
	            	throw e;
	            }
	            catch (IOException e) 
	            {
					AppLog.logErrorWithCause(TAG, "Error while uploading fle: " + file.file.getAbsolutePath(), e);
					throw e;
				}
	            // Always close the file input stream
	            finally 
	            {
	                if (fis != null) 
	                {
	                    try 
	                    {
	                    	fis.close();
	                    } 
	                    catch (IOException ignore) 
	                    {
	                    	// Ignore this
	                    }
	                }
	            }
	            writer.append("\r\n").flush();
			}

			// End of multipart/form-data.
			writer.append("--" + MULTIPART_BOUNDARY + "--").append("\r\n");		
		} 
		finally
		{
			if(writer!=null)
			{
				// Closing the writer also closes the wrapped output stream os.
				writer.close();	
			}
		}
	}    
    
    
	 @Override
	 public Object clone() throws CloneNotSupportedException 
	 {
		 throw new CloneNotSupportedException("Cloning of this singleton is not supported."); 
	 }    
}
