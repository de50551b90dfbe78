package com.calnotra.colorthis;

import com.calnotra.colorthis.widgets.BackgroundTask;

import java.io.IOException;

/**
 * Runs an external command and reports a failure to start it.
 *
 */
final class StartCommandTask extends BackgroundTask {

    /** The command to be executed. */
    private String[] command;

    /** The owner of this task. */
    private MainController owner;

    /**
     * Sole constructor.
     *
     * @param owner The owner.
     * @param command The command to be launched.
     */
    StartCommandTask(MainController owner, String[] command) {
        super();
        this.owner = owner;
        this.command = command;
    }

    @Override
    protected final Object compute() throws LocalizedException {
        LocalizedException exception = null;
        try {
            // exec only starts the process and does not wait for it. Only failures to launch are
            // reported, never the command's exit status.
            Runtime.getRuntime().exec(command);
        } catch (IOException ex) {
            exception = new LocalizedException(ex);
            exception.setMessage("mwm.startCommand.error");
            throw exception;
        }
        return null;
    }

    @Override
    protected final void finish(Object ignore, LocalizedException error, boolean canceled) {
        // The canceled flag is not checked and the busy flag is not touched here.
        if (error != null) {
            ErrorDetailDialog.show("mwm.startCommand.title", error, owner.frame, owner);
        }
    }
}
