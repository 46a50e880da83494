/*
 * Starts an AsyncTask with the given params, using the shared THREAD_POOL_EXECUTOR on Honeycomb
 * and later and the plain execute call on older releases.
 */
package com.d.a.b;

import android.annotation.TargetApi;
import android.os.AsyncTask;
import android.os.Build;

import com.d.a.a.b.VersionUtil;

public class TaskExecutor
{
	/**
	 * Execute an AsyncTask on the thread pool executor when available
	 */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public static <T> void execute(AsyncTask<T, ?, ?> asyncTask, T... params)
	{
        if(VersionUtil.isHoneycombOrLater())
        {
            asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
        }
        else
        {
            asyncTask.execute(params);
        }
	
	}
	
    /**
     * Cloning is refused by throwing CloneNotSupportedException.
     */
    @Override
    public Object clone() throws CloneNotSupportedException 
    {
        throw new CloneNotSupportedException("Cloning of this singleton is not supported."); 
    }		
}
