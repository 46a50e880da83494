/*
 * Orders NameValuePair parameters by name using the case-sensitive, lexicographic
 * String.compareTo; SignedConnection sorts request params with it before building the signature
 * string.
 */
package com.d.a.b;

import org.apache.http.NameValuePair;

/**
 * Compare / sort params before signing them
 */
class ParamComparator implements java.util.Comparator
{
	final private SignedConnection owner;
	
	ParamComparator(SignedConnection controller)
	{
		this.owner=controller;
	}
	
	public int compareByName(NameValuePair a, NameValuePair b)
	{	
		return a.getName().compareTo(b.getName());
	}  
	
	@Override
	public int compare(Object a, Object b)
	{
		return compareByName(
				(NameValuePair) a, 
				(NameValuePair) b
		);
	}
}
