/*
 * Checked exception from BootStrap.download and its path checks, naming what failed.
 */
package com.calnotra.bootstrap;

public class DownloadException extends Exception {

    public DownloadException(String message) {
        super(message);
    }

}
