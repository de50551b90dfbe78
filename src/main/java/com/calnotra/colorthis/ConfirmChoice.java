/*
 * Three answers to a confirm prompt; copyValues returns a fresh array.
 */
package com.calnotra.colorthis;

public enum ConfirmChoice
{
	    YES,
	    NO, 
	    CANCEL;

	    public static ConfirmChoice[] copyValues()
	    {
	        return values().clone();
	}
}
