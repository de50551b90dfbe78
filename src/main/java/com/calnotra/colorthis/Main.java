/*
 * main enables the macOS screen menu bar before any Swing work and queues an ArgsRunner on the
 * event thread. start takes an optional file name and, when "clear" is the second argument, clears
 * the settings and exits.
 */
package com.calnotra.colorthis;

import javax.swing.SwingUtilities;

public class Main {
    public static void main(String[] args) {
	    System.setProperty("apple.laf.useScreenMenuBar", "true");

	    Runnable r = new ArgsRunner(args);
	    SwingUtilities.invokeLater(r);
    }

    static void start(String[] args) {
        AppModel settings = new AppModel();
        String fileName = "";
        if (args.length > 0) {
            fileName = args[0];
        }
        // a second argument "clear" clears the settings and exits
        if (args.length > 1 && "clear".equals(args[1])) {
            settings.clearAll();
            System.exit(0);
        }
        new MainController(settings, fileName);
    }
}
