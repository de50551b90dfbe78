/*
 * Checked exception from BootStrap.poll when no URL yields a version file.
 */
package com.calnotra.bootstrap;

public class PollException extends Exception {

    public PollException(String s) {
        super(s);
    }

}
