package com.calnotra.colorthis;

import java.awt.Frame;

import javax.swing.JFrame;

/**
 * Reports uncaught exception.
 *
 */
final class UncaughtExceptionReporter implements Runnable {

    /* Handler that received the exception. */
    private UncaughtHandler owner;

    /* Exception to be processed. */
    private Throwable throwable;

    /**
     * Sole constructor. Creates a new exception report runnable.
     *
     * @param owner The handler that received the exception.
     * @param throwable The exception to be reported.
     */
    UncaughtExceptionReporter(UncaughtHandler owner, Throwable throwable) {
        this.owner = owner;
        this.throwable = throwable;
    }

    /**
     * Shows the error dialog for the exception.
     */
    public final void run() {
        Frame owningWindow = owner.controller.frame;
        // The exception is wrapped and marked reported before the duplicate check, so the stored
        // entry is the one later reports are compared to.
        LocalizedException ex = new LocalizedException("mwm.uncaughtExcept.error", throwable);
        ex.markReported(true);

        /*
         * Suppress duplicate error dialogs.
         */
        if (!owner.controller.reportedErrors.contains(ex)) {
            owner.controller.reportedErrors.add(ex);
            // A hidden main frame is replaced by a new visible JFrame as owner, so the dialog has
            // a window on screen.
            if (!owningWindow.isVisible()) {
                owningWindow = new JFrame();
                owningWindow.setVisible(true);
            }
            ErrorDetailDialog.show("mwm.uncaughtExcept.title", ex, owningWindow, owner.controller);
        }
    }
}
