package com.calnotra.colorthis;

import com.calnotra.colorthis.widgets.BackgroundTask;

/**
 * Class PrintTask is a subclass of BackgroundTask used to print the current image.
 *
 */
final class PrintTask extends BackgroundTask {

    /** The host of this print task. */
    private MainController owner;

    /**
     * Sole constructor. Creates a new background task used for the printing.
     */
    PrintTask(MainController owner) {
        super();
        this.owner = owner;
    }

    /**
     * Prints image.
     *
     * @return <code>null</code>; only errors are relevant as result of printing.
     */
    @Override
    protected final Object compute() {
        // The task is passed along to print. The result is always null, so only errors matter
        // in finish.
        owner.printRenderer.print(this);
        return null;
    }

    @Override
    protected final void finish(Object ignore, LocalizedException error, boolean canceled) {
        if (error != null) {
            ErrorDetailDialog.show("mwm.printFailed.title", error, owner.frame, owner);
        }
        // Busy is cleared on success, error and cancel alike, since canceled is not checked.
        owner.frame.setBusy(false);
    }
}
