/*
 * Computes a SHA-1 digest of a string's UTF-8 bytes and renders it as uppercase hexadecimal, two
 * characters per byte; sha1 hands the digest to toHex.
 */
package com.d.a.a.b;

import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HashUtil 
{
	private static String tag = "Sha1";
	
	public static String sha1(String string)
	{
		byte[] bytes = null;
		try 
		{
			MessageDigest sha = MessageDigest.getInstance("SHA-1");
			sha.reset();
			bytes = sha.digest(string.getBytes("UTF-8"));
		}
		catch (NoSuchAlgorithmException ex) 
		{
			Log.e(tag, "Unable to create SHA1 generator.", ex);
		}
		catch (UnsupportedEncodingException ex) 
		{
			Log.e(tag, "Unable get UTF-8 decoder.", ex);
		}
		
		return toHex(bytes);
	}

	public static String toHex(byte[] b) 
	{ 
        char hexDigit[] = {
                '0', '1', '2', '3', '4', '5', '6', '7',
                '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'
        };
         
        StringBuffer buf = new StringBuffer(); 
        for (int j = 0; j < b.length; j++) { 
            // High nibble first: byte 0x3C gives (0x3C >> 4) & 0x0f = 3, then 0x3C & 0x0f = 12, so
            // "3C"; the mask also strips the sign bits of negative bytes.
            buf.append(hexDigit[(b[j] >> 4) & 0x0f]); 
            buf.append(hexDigit[b[j] & 0x0f]); 
        } 
         
        return buf.toString(); 
    } 
}
