package com.d.a.b.a;

import java.io.File;

/**
 * A file part of a multipart request.
 */
public class UploadFile 
{
	/**
	 * Name of the form field
	 */
	public String name;
	
	public File file;
	
	public UploadFile(String name, File file)
	{
		this.name = name;
		this.file = file;
	}
	
	public String getFileName()
	{
		return file.getName();
	}
}
