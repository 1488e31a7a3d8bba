/*
 * Declares two overloads for setting an adapter's header title, one adding button text.
 */
package com.landarel.helper;

public interface AdapterInterface 
{
	public void setadaptertitle(String headerTitle);
	public void setadaptertitle(String headerTitle,String button);
}
