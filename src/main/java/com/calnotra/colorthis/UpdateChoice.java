/*
 * Three answers to an update offer; copyValues returns a fresh copy.
 */
package com.calnotra.colorthis;

public enum UpdateChoice
{
	    YES_DOWNLOAD,
	    NO,
	    DONT_ASKAGAIN;

    public static UpdateChoice[] copyValues()
    {
        return values().clone();
    }

}
