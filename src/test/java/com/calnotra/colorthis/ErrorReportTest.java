/*
 * Checks how the program reports unexpected errors through its Swing windows. An exception left
 * uncaught on a plain thread must raise a single "Unexpected error" dialog whose details include a
 * version string, the system properties and the exception, and whose "Send report" button posts
 * the report over HTTP. A local HttpServer is set as the HTTP proxy through the http.proxyHost and
 * http.proxyPort properties, so the posted request reaches it with the full target address in its
 * request line. A second test feeds the preview an image it cannot render and expects a "Preview
 * failed" dialog that offers "Send report".
 */
package com.calnotra.colorthis;

import static com.calnotra.colorthis.Gui.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Transparency;
import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.ComponentColorModel;
import java.awt.image.DataBuffer;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;

import com.sun.net.httpserver.HttpServer;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class ErrorReportTest {
    @AfterEach
    void close() throws Exception {
        // The proxy properties are cleared after each test so that later tests don't send HTTP
        // through a server that has already stopped.
        closeAll();
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    /**
     * The error escapes the new thread with no caller to catch it, and join makes this method
     * return only after that thread has ended.
     */
    static void throwOnThread(RuntimeException error) throws InterruptedException {
        Thread thread = new Thread(() -> {
            throw error;
        });
        thread.start();
        thread.join();
    }

    @Test
    void uncaughtErrorShowsDetailsOnceAndSendsTheReport() throws Exception {
        MainController controller = start("");
        // A preview image being set is taken as the sign that the controller has finished
        // starting.
        waitFor("program icon", () -> controller.previewImage != null);
        // Port 0 lets the system pick a free port, which is read back below for the proxy setting.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        BlockingQueue<String> reports = new ArrayBlockingQueue<>(5);
        // Each request is queued as its method, URI and UTF-8 body, ready for the test to poll
        // below.
        server.createContext("/", exchange -> {
            reports.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + "\n"
                    + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            // A length of -1 sends the 200 status with no response body.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        try {
            IllegalStateException error = new IllegalStateException("boom");
            // Throwing the same exception object twice checks that a repeated error does not open
            // a second dialog.
            throwOnThread(error);
            throwOnThread(error);
            JDialog dialog = dialog("Unexpected error");
            // The pause gives a wrongly opened second dialog time to appear before the count is
            // taken.
            Thread.sleep(500);
            assertEquals(1, showingDialogs("Unexpected error"), "one dialog per distinct error");

            click(dialog, "Show details");
            // The predicate accepts any pane, so this reads the first editor pane found in the
            // dialog.
            String details = onEdt(() -> find(dialog, JEditorPane.class, p -> true).getText());
            assertTrue(details.contains("1.4.391"), "version");
            assertTrue(details.contains("java.version"), "system properties");
            assertTrue(details.contains("IllegalStateException") && details.contains("boom"), "the error");

            click(dialog, "Send report");
            // Waits up to 20 seconds for the server to receive the report; null means it never
            // arrived.
            String report = reports.poll(20, TimeUnit.SECONDS);
            assertNotNull(report, "report received");
            assertTrue(report.startsWith("POST http://reports.example/uncaughtexception/drop"), report);
            assertTrue(report.contains("IllegalStateException"));
            dialog("Report sent");
        } finally {
            server.stop(0);
        }
    }

    @Test
    void failedBackgroundTaskShowsTheErrorDialogWithSendReport() throws Exception {
        MainController controller = start("");
        showPhoto(controller);
        // An enabled save-PDF action is taken as the sign that the preview has been laid out.
        waitFor("preview laid out", () -> controller.frame.savePdfAction.isEnabled());
        // an image type the preview cannot copy: the render fails with an IllegalArgumentException
        ComponentColorModel model = new ComponentColorModel(ColorSpace.getInstance(ColorSpace.CS_sRGB), false, false,
                Transparency.OPAQUE, DataBuffer.TYPE_FLOAT);
        BufferedImage custom = new BufferedImage(model, model.createCompatibleWritableRaster(30, 40), false, null);
        ImagePipeline pipeline = pipeline(controller);
        // setSource runs on the event thread; the failure appears later from the render rather
        // than from this call.
        onEdt(() -> {
            pipeline.setSource(custom);
            return null;
        });
        JDialog dialog = dialog("Preview failed");
        assertNotNull(onEdt(() -> find(dialog, JButton.class, b -> "Send report".equals(b.getText()))));
    }
}
