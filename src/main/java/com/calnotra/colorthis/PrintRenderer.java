package com.calnotra.colorthis;

import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.util.concurrent.Future;

import javax.print.attribute.HashPrintRequestAttributeSet;
import javax.print.attribute.standard.PrinterResolution;

public final class PrintRenderer extends BaseRenderer
{

    public PrintRenderer(MainFrame mainframe, LicenseChecker licensechecker, ImagePipeline imagepipeline)
    {
        super(mainframe, licensechecker, imagepipeline, Util.getMessage("printing.title", new Object[0]));
    }

    /**
     * This must run before print, because it creates the job that print uses. It returns false if
     * the user cancels.
     */
    public final boolean showPrintDialog()
    {
        printerJob = PrinterJob.getPrinterJob();
        return printerJob.printDialog();
    }

    /**
     * Each job prints once. The finally clears printerJob, so showPrintDialog is needed again
     * before the next print.
     */
    public final void print(Future future)
    {
        try
        {
            printerJob.setPrintable(new PagePrinter(this, future));
            try
            {
                HashPrintRequestAttributeSet hashprintrequestattributeset = new HashPrintRequestAttributeSet();
                // Requests 600 by 600 dots per inch; 100 is PrinterResolution.DPI.
                hashprintrequestattributeset.add(new PrinterResolution(600, 600, 100));
                printerJob.print(hashprintrequestattributeset);
            }
            catch(PrinterException printerexception)
            {
                // Printer failures become a LocalizedException with a localized message and are
                // thrown unchecked.
                LocalizedException localizedexception = new LocalizedException(printerexception);
                localizedexception.setMessage("printerModel.printerError", new Object[0]);
                throw localizedexception;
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
