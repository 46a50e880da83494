/*
 * Thin static wrappers over android.util.Log that forward a tag and message, optionally with a
 * Throwable, at error, warning or verbose level.
 */
package com.d.a.a.a;

import android.util.Log;

public class AppLog 
{
	public static void logError(String tag, String msg) 
	{
        Log.e(tag, msg);
	}

    public static void logErrorWithCause(String tag, String msg, Throwable t) 
    {
        Log.e(tag, msg, t);
    }
    
    public static void logWarning(String tag, String msg) 
    {
        Log.w(tag, msg);
    }

    public static void logWarningWithCause(String tag, String msg, Throwable t) 
    {
        Log.w(tag, msg, t);
    }

    public static void logVerbose(String tag, String msg)
    {
        Log.v(tag, msg);
    }
}
