/*
 * Handles exceptions that escape a thread: it prints the throwable to standard output, then queues
 * an UncaughtExceptionReporter built with this handler onto the Swing event thread.
 */
package com.calnotra.colorthis;

import javax.swing.SwingUtilities;

public class UncaughtHandler
    implements java.lang.Thread.UncaughtExceptionHandler
{
	
    public UncaughtHandler(MainController controller)
    {
        this.controller = controller;
    }

    public void uncaughtException(Thread thread, final Throwable thrown)
    {
        System.out.printf("Got exception = %s\n", thrown);
        SwingUtilities.invokeLater(new UncaughtExceptionReporter(this, thrown));
    }

    final MainController controller;
}
