/*
 * Tests the output paths: saving a PDF, opening it and a buy page through the system command, and
 * printing. The system command is observed through a log file named by the CMD_EXE_LOG environment
 * variable, which the tests poll for the expected path or page name. Printing is redirected by
 * replacing PrintRenderer's private printerJob with a job bound to a PostScript stream service
 * that writes to a byte array, so the page count and size can be read from the text. Most tests
 * start through withImage, which shows the test photo in a new controller.
 */
package com.calnotra.colorthis;

import static com.calnotra.colorthis.Gui.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.FileDialog;
import java.awt.print.PrinterJob;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;

import javax.print.DocFlavor;
import javax.print.StreamPrintService;
import javax.print.StreamPrintServiceFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;

import com.lowagie.text.PageSize;
import com.lowagie.text.pdf.PdfReader;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class OutputTest {
    /**
     * The log path is read once, when the class loads.
     */
    static final Path CMD_LOG = Paths.get(System.getenv("CMD_EXE_LOG"));

    @TempDir
    Path dir;

    @AfterEach
    void close() throws Exception {
        closeAll();
    }

    static MainController withImage() throws Exception {
        MainController controller = start("");
        showPhoto(controller);
        return controller;
    }

    @Test
    void savePdfWritesAnA4PageAndOpensItThroughTheSystemCommand() throws Exception {
        MainController controller = withImage();
        // Stores the directory in which the save dialog is expected to start.
        new AppModel().setLastSavePdfDir(dir.toString());
        later(controller::showSaveDialog);
        FileDialog dialog = ImagesInTest.fileDialog();
        onEdt(() -> {
            // The name has no extension; the test then expects page.pdf in that directory.
            dialog.setFile("page");
            dialog.setVisible(false);
            return null;
        });
        JDialog ready = dialog("PDF ready");
        File pdf = dir.resolve("page.pdf").toFile();
        PdfReader reader = new PdfReader(pdf.getPath());
        assertEquals(1, reader.getNumberOfPages());
        // Width and height must match A4 to within one point.
        assertEquals(PageSize.A4.getWidth(), reader.getPageSize(1).getWidth(), 1);
        assertEquals(PageSize.A4.getHeight(), reader.getPageSize(1).getHeight(), 1);
        String page = new String(reader.getPageContent(1), StandardCharsets.ISO_8859_1);
        // "Do" is the PDF operator that paints an XObject, so the page content draws a template
        // rather than being empty.
        assertTrue(page.contains("Do"), "the page draws its template");
        reader.close();

        // "Yes" in the ready dialog asks for the PDF to be opened.
        click(ready, "Yes");
        waitFor("PDF opened", () -> {
            try {
                return readLog(CMD_LOG).contains(pdf.getAbsolutePath());
            } catch (Exception e) {
                return false;
            }
        });
        // After the save and open, the frame must be enabled again.
        assertTrue(onEdt(controller.frame::isEnabled));
    }

    @Test
    void unwritablePdfGivesTheErrorDialog() throws Exception {
        MainController controller = withImage();
        // The parent directory "missing" does not exist, so the write must fail.
        File target = dir.resolve("missing/page.pdf").toFile();
        // Runs the task directly on the test thread and expects it to report the failure through a
        // dialog.
        new PdfExportTask(controller, target).run();
        JDialog error = dialog("Could not save the PDF");
        assertNotNull(onEdt(() -> find(error, JLabel.class, l -> l.getText().contains(target.getAbsolutePath()))));
    }

    @Test
    void buyOpensTheBuyPageThroughTheSystemCommand() throws Exception {
        MainController controller = start("");
        // The "Buy" item is looked for in the popup of menu 2.
        click(controller.frame.getJMenuBar().getMenu(2).getPopupMenu(), "Buy");
        waitFor("buy page opened", () -> {
            try {
                return readLog(CMD_LOG).contains("buy_from_program.html");
            } catch (Exception e) {
                return false;
            }
        });
    }

    static ByteArrayOutputStream printTo(MainController controller) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Takes the first stream factory that turns a Printable into PostScript and binds its
        // service to the byte array.
        StreamPrintService service = StreamPrintServiceFactory.lookupStreamPrintServiceFactories(
                DocFlavor.SERVICE_FORMATTED.PRINTABLE, "application/postscript")[0].getPrintService(out);
        PrinterJob job = PrinterJob.getPrinterJob();
        job.setPrintService(service);
        // The private printerJob is replaced by reflection so that printing goes to the stream and
        // no printer is needed.
        java.lang.reflect.Field field = PrintRenderer.class.getDeclaredField("printerJob");
        field.setAccessible(true);
        field.set(controller.printRenderer, job);
        return out;
    }

    @Test
    void printPrintsOnePageOnTheChosenPrinter() throws Exception {
        MainController controller = withImage();
        ByteArrayOutputStream out = printTo(controller);
        new PrintTask(controller).run();
        String postscript = out.toString(StandardCharsets.ISO_8859_1);
        // Splitting on the page marker gives one more piece than markers, so a result of two
        // pieces means one page.
        assertEquals(1, postscript.split("%%Page: ").length - 1, "one page");
        // More than 10000 characters of PostScript is taken as a sign that the image was drawn.
        assertTrue(postscript.length() > 10000, "the page is drawn");
        assertEquals(0, showingDialogs("Could not print"));
    }

    @Test
    void cancelInThePrintDialogPrintsNothing() throws Exception {
        MainController controller = withImage();
        later(controller::print);
        java.util.concurrent.atomic.AtomicReference<JDialog> shown = new java.util.concurrent.atomic.AtomicReference<>();
        // Whatever JDialog shows first after print is taken to be the print dialog.
        waitFor("print dialog", () -> {
            for (java.awt.Window w : java.awt.Window.getWindows())
                if (w instanceof JDialog && w.isShowing())
                    shown.set((JDialog) w);
            return shown.get() != null;
        });
        // without any printer the system's dialog only says so, and printing is off as well
        boolean hasCancel = onEdt(() -> find(shown.get(), javax.swing.AbstractButton.class, b -> "Cancel".equals(b.getText())) != null);
        click(shown.get(), hasCancel ? "Cancel" : "OK");
        waitFor("dialog closed", () -> !shown.get().isShowing());
        // The pause gives any progress or error dialog time to appear before counting zero of
        // them.
        Thread.sleep(500);
        assertTrue(onEdt(controller.frame::isEnabled));
        assertEquals(0, showingDialogs("Printing"));
        assertEquals(0, showingDialogs("Could not print"));
    }

    @Test
    void cancelInTheProgressDialogStopsThePrint() throws Exception {
        MainController controller = start("");
        onEdt(() -> {
            // A 4000 by 3000 copy of the photo, twelve million pixels, for the print to work
            // through while its progress dialog shows.
            java.awt.image.BufferedImage large = new java.awt.image.BufferedImage(4000, 3000, java.awt.image.BufferedImage.TYPE_INT_RGB);
            large.getGraphics().drawImage(photo(), 0, 0, 4000, 3000, null);
            controller.setImage(large);
            return null;
        });
        ByteArrayOutputStream out = printTo(controller);
        PrintTask task = new PrintTask(controller);
        // The task runs on its own thread so that the test thread stays free to find and click the
        // progress dialog.
        Thread printing = new Thread(task);
        printing.start();
        JDialog progress = dialog("Printing");
        click(progress, "Cancel");
        // Waits up to 20 seconds for the print to stop; the next line fails if it is still
        // running.
        printing.join(20000);
        assertFalse(printing.isAlive());
        waitFor("progress closed", () -> !progress.isShowing());
        // No page marker in the output means no page was sent.
        assertFalse(out.toString(StandardCharsets.ISO_8859_1).contains("%%Page:"), "no page printed");
        assertEquals(0, showingDialogs("Could not print"));
    }
}
