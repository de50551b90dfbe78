package com.calnotra.colorthis;

import com.calnotra.colorthis.widgets.BackgroundTask;

import java.io.File;

/**
 * Saves the current image to a PDF file.
 *
 */
final class PdfExportTask extends BackgroundTask {
    /** The PDF file to be written to. */
    private File file;

    /** The owner of this export task. */
    private MainController owner;

    /**
     * Sole constructor.
     *
     * @param owner The owner.
     * @param file The PDF file to be written to.
     */
    PdfExportTask(MainController owner, File file) {
        super();
        this.owner = owner;
        this.file = file;
    }

    @Override
    protected final Object compute() throws LocalizedException {
        owner.pdfRenderer.writePdf(this, file);
        return null;
    }

    /**
     * Reports the result and offers to open the PDF file.
     */
    @Override
    protected final void finish(Object ignore, LocalizedException error, boolean canceled) {
        // Every exit path clears the busy flag, including cancel and error.
        if (canceled) {
            owner.frame.setBusy(false);
            return;
        } else if (error != null) {
            ErrorDetailDialog.show("mwm.pdfFailed.title", error, owner.frame, owner);
            owner.frame.setBusy(false);
            return;
        }
        // The file is opened only on YES. The frame stays busy until the question is answered.
        if (ConfirmChoice.YES ==
                owner.askConfirmation(Util.getMessage("mwm.pdfReady.title"),
                                      Util.getMessage("mwm.pdfReady.text"))) {
            owner.openInBrowser(file.getAbsolutePath());
        }
        owner.frame.setBusy(false);
    }
}
