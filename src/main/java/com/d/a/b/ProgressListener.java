/*
 * Upload callback: cumulative percent after each chunk, then completion per file.
 */
package com.d.a.b;

public interface ProgressListener 
{
	public void onProgress(int percent);
	public void onComplete();
	
}
