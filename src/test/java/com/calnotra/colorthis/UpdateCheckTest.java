/*
 * Checks the update flow against a local HTTP server: before each test, Releases.release builds an
 * offered 1.5.0 release that the server hands out file by file and an installed 1.4.391 release
 * pointing at the same server. Starting a controller with the installed path makes it fetch
 * version.json and show the New version dialog. One test checks that only the newer release notes
 * are shown and that Download writes the release under DOWNLOADS. The other checks that Remind me
 * later keeps polling enabled while Do not check again turns it off in AppModel and stops further
 * requests.
 */
package com.calnotra.colorthis;

import static com.calnotra.bootstrap.Releases.*;
import static com.calnotra.colorthis.Gui.*;
import static org.junit.jupiter.api.Assertions.*;

import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JDialog;
import javax.swing.JEditorPane;

import com.sun.net.httpserver.HttpServer;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class UpdateCheckTest {
    /**
     * Download folder built from the appdata environment variable; it is emptied before each test
     * so that existence checks only see this run's files.
     */
    static final Path DOWNLOADS = Paths.get(System.getenv("appdata"), "ColorizeYourPhotos");

    @TempDir
    Path dir;

    HttpServer server;
    /**
     * Counts only requests for version.json, so the file downloads do not change it.
     */
    AtomicInteger polls = new AtomicInteger();
    Path installed;

    /** An installed 1.4.391 that polls a server on 127.0.0.1 offering 1.5.0. */
    @BeforeEach
    void serve() throws Exception {
        // Port 0 lets the system pick a free port, and the base URL below is built from the port
        // actually bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        Path offered = release(dir.resolve("server"), "1.5.0", base, base + "version.json",
                "--jar", specParser() + "=com.calnotra.colorthis.Main", "--new", "Sharper outlines", "--fix", "Printing no longer hangs");
        server.createContext("/", exchange -> {
            // Strips the leading slash from the request path and resolves the remainder inside the
            // offered release folder.
            Path file = offered.resolve(exchange.getRequestURI().getPath().substring(1));
            if (file.endsWith("version.json"))
                polls.incrementAndGet();
            byte[] body = Files.readAllBytes(file);
            // The body length is known up front, so the response is sent with a fixed length.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        // Started before the installed release is built and before any controller can poll it.
        server.start();
        installed = release(dir.resolve("installed"), "1.4.391", base, base + "version.json",
                "--jar", specParser() + "=com.calnotra.colorthis.Main", "--new", "Older feature");
        if (Files.exists(DOWNLOADS))
            try (var files = Files.walk(DOWNLOADS)) {
                // Reverse order deletes files before the directories that hold them, since a
                // non-empty directory cannot be deleted.
                files.sorted(java.util.Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
            }
    }

    @AfterEach
    void close() throws Exception {
        server.stop(0);
        closeAll();
    }

    @Test
    void newerVersionIsOfferedAndDownloaded() throws Exception {
        start(installed.toString());
        JDialog dialog = dialog("New version");
        String notes = onEdt(() -> find(dialog, JEditorPane.class, p -> true).getText());
        assertTrue(notes.contains("Sharper outlines") && notes.contains("Printing no longer hangs"), notes);
        // Notes of the installed release itself must not be repeated in the offer.
        assertFalse(notes.contains("Older feature"), notes);

        click(dialog, "Download");
        JDialog question = dialog("Update downloaded");
        Path version = DOWNLOADS.resolve("1.5.0.");
        assertTrue(Files.exists(version.resolve("version.json")));
        assertTrue(Files.exists(version.resolve(specParser().getFileName())));
        click(question, "Yes");
        waitFor("question closed", () -> !question.isShowing());
    }

    @Test
    void remindMeClosesAndDontCheckAgainStopsLaterPolls() throws Exception {
        start(installed.toString());
        click(dialog("New version"), "Remind me later");
        waitFor("closed", () -> showingDialogs("New version") == 0);
        // Remind me later leaves polling enabled in the stored settings.
        assertTrue(new AppModel().isPollForUpdates());

        closeAll();
        // A new controller polls again, so the offer appears a second time.
        onEdt(() -> new MainController(new AppModel(), installed.toString()));
        click(dialog("New version"), "Do not check again");
        waitFor("closed", () -> showingDialogs("New version") == 0);
        assertFalse(new AppModel().isPollForUpdates());

        // The count is taken before the third controller starts; the 1.5 second sleep gives it
        // time to poll, and an unchanged count shows it did not.
        int before = polls.get();
        closeAll();
        onEdt(() -> new MainController(new AppModel(), installed.toString()));
        Thread.sleep(1500);
        assertEquals(before, polls.get());
    }
}
