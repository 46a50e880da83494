/*
 * Reports whether the running Android SDK level is Honeycomb or newer.
 */
package com.d.a.a.b;

public class VersionUtil 
{
    public static boolean isHoneycombOrLater() 
	{
		return android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB;
	}
}
