/*
 * Printing renderer built on BaseRenderer with a localized title. showPrintDialog must run first:
 * it takes a PrinterJob and returns whether the user accepted the dialog. print then installs a
 * PagePrinter over the given future and prints with the requested resolution. It clears the job
 * whatever the outcome, so each print needs a fresh dialog call.
 */
package com.calnotra.colorthis;

import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.util.concurrent.Future;

import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.standard.PrinterResolution;

public final class PrintRenderer extends BaseRenderer
{

    public PrintRenderer(MainFrame host, LicenseChecker checker, ImagePipeline pipeline)
    {
        super(host, checker, pipeline, Util.getMessage("printing.title"));
    }

    public final boolean showPrintDialog()
    {
        // A new job is taken on each call and replaces any earlier one.
        printerJob = PrinterJob.getPrinterJob();
        return printerJob.printDialog();
    }

    public final void print(Future future)
    {
        try
        {
            printerJob.setPrintable(new PagePrinter(this, future));
            try
            {
                HashPrintRequestAttributeSet attributes = new HashPrintRequestAttributeSet();
                // Requests 600 by 600 dots per inch.
                attributes.add(new PrinterResolution(600, 600, PrinterResolution.DPI));
                printerJob.print(attributes);
            }
            catch(PrinterException ex)
            {
                // A PrinterException becomes a LocalizedException with printerError; sneakyThrow
                // then lets it leave print, which declares no checked exceptions.
                LocalizedException error = new LocalizedException(ex);
                error.setMessage("printerModel.printerError");
                throw error;
            }
            finally
            {
                printerJob = null;
            }
        }
        catch(Throwable throwable)
        {
            throw sneakyThrow(throwable);
        }
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T
    {
        throw (T)throwable;
    }

    private PrinterJob printerJob = null;
}
