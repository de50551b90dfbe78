/*
 * Tests each way an image enters the program (the open dialog, recent files, dropped files and
 * URLs, and the clipboard) along with the error dialogs for content that can't be read. An image
 * counts as shown when the save-PDF action is enabled and the preview panel holds an image. URL
 * drops are served by a local HttpServer with a PNG, an HTML page and a text file under their own
 * content types. Files and clipboard content are passed as hand-built Transferables, and stored
 * settings are read back through fresh AppModel instances to check what persists.
 */
package com.calnotra.colorthis;

import static com.calnotra.colorthis.Gui.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.FileDialog;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.atomic.AtomicReference;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.net.InetSocketAddress;

import com.sun.net.httpserver.HttpServer;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ImagesInTest {
    @TempDir
    Path dir;

    @AfterEach
    void close() throws Exception {
        closeAll();
    }

    /**
     * Polls for any showing AWT FileDialog; if several show, the last one found wins.
     */
    static FileDialog fileDialog() throws Exception {
        AtomicReference<FileDialog> found = new AtomicReference<>();
        waitFor("file dialog", () -> {
            for (Window w : Window.getWindows())
                if (w instanceof FileDialog && w.isShowing())
                    found.set((FileDialog) w);
            return found.get() != null;
        });
        return found.get();
    }

    /**
     * Both parts must hold: the save action is enabled and the panel behind the slider model's
     * view has an image.
     */
    static boolean imageShown(MainController controller) {
        return controller.frame.savePdfAction.isEnabled()
                && ((ImagePanel) pipeline(controller).getSliderModel().getImageView()).getImage() != null;
    }

    @Test
    void openShowsImageAddsRecentFileAndReopensItNextStart() throws Exception {
        File photo = photoFile(dir, "photo.png");
        MainController controller = start("");
        // The load directory is stored after the controller starts but before the dialog opens,
        // which the assertion below expects it to use.
        new AppModel().setLastLoadDir(dir.toString());
        later(controller::showOpenDialog);
        FileDialog dialog = fileDialog();
        // Both sides go through File so that the directory strings compare in the same normalised
        // form.
        assertEquals(dir.toString(), new File(dialog.getDirectory()).toString());
        // The filter accepts the upper-case ".PNG" extension and refuses a text file.
        assertTrue(dialog.getFilenameFilter().accept(dir.toFile(), "photo.PNG"));
        assertFalse(dialog.getFilenameFilter().accept(dir.toFile(), "notes.txt"));
        onEdt(() -> {
            // Setting the file and hiding the dialog ends its modal show as a user's choice would.
            dialog.setFile(photo.getName());
            dialog.setVisible(false);
            return null;
        });
        waitFor("image shown", () -> imageShown(controller));
        JMenu file = controller.frame.getJMenuBar().getMenu(0);
        // Menu 0 is expected to list the opened file by its name.
        waitFor("recent entry", () -> find(file.getPopupMenu(), JMenuItem.class, i -> "photo.png".equals(i.getText())) != null);
        // The recent list is stored with the file's absolute path.
        assertArrayEquals(new String[] { photo.getAbsolutePath() }, new AppModel().getRecentFiles());
        assertEquals(dir.toString(), new AppModel().getLastLoadDir());

        closeAll();
        // A controller built over the stored settings, without clearing them, is expected to
        // reopen the last file.
        MainController next = onEdt(() -> new MainController(new AppModel(), ""));
        waitFor("reopened", () -> imageShown(next));
    }

    @Test
    void unreadableFilesGiveTheLoadErrorDialog() throws Exception {
        MainController controller = start("");
        // The file does not exist, so opening it must give the load error.
        later(() -> controller.openFile(dir.resolve("missing.png").toString()));
        JDialog error = dialog("Could not open the image");
        click(error, "OK");
        byte[] png = Files.readAllBytes(photoFile(dir, "whole.png").toPath());
        Path broken = dir.resolve("broken.png");
        // Only the first 60 bytes of a valid PNG are kept, giving a truncated file.
        Files.write(broken, java.util.Arrays.copyOf(png, 60));
        later(() -> controller.openFile(broken.toString()));
        dialog("Could not open the image");
        // This controller never showed an image, so both failures must leave the view empty.
        assertFalse(imageShown(controller));
    }

    @Test
    void aPhotoOfTheSameSizeReplacesTheLastOneInItsClearPartsToo() throws Exception {
        MainController controller = start("");
        showPhoto(controller);
        waitFor("preview", () -> PreviewTest.preview(controller) != null);
        onEdt(() -> {
            // A fully transparent ARGB image with the same 400 by 300 size as the photo.
            controller.setImage(new java.awt.image.BufferedImage(400, 300, java.awt.image.BufferedImage.TYPE_INT_ARGB));
            return null;
        });
        ImagePanel shown = (ImagePanel) field(field(controller.frame, "view"), "imagePanel");
        // Shifting right by 24 leaves the alpha byte, so 0 means the pixel is fully transparent
        // and none of the last photo shows through.
        assertEquals(0, onEdt(() -> shown.getImage().getRGB(10, 10)) >>> 24, "nothing of the last photo shows");
        waitFor("a preview of one colour", () -> {
            java.awt.image.BufferedImage page = PreviewTest.preview(controller);
            // Every pixel must equal the one at (0, 0), meaning the preview is a single colour.
            return PreviewTest.count(page, page.getRGB(0, 0)) == page.getWidth() * page.getHeight();
        });
    }

    @Test
    void recentFilesKeepTheNewestFirstUpToTheCap() throws Exception {
        AppModel settings = new AppModel();
        settings.clearAll();
        RecentFiles recent = new RecentFiles(settings);
        // After 0.png to 6.png the cap of five keeps 6, 5, 4, 3, 2; adding 4.png again moves it to
        // the front without a duplicate, giving 4, 6, 5, 3, 2.
        for (int i = 0; i < 7; i++)
            recent.add(new File("/photos/" + i + ".png"));
        recent.add(new File("/photos/4.png"));
        assertArrayEquals(new String[] { "4.png", "6.png", "5.png", "3.png", "2.png" }, recent.getNames());
        // A RecentFiles built over fresh settings reads the stored list, with its paths made
        // absolute.
        RecentFiles reread = new RecentFiles(new AppModel());
        assertEquals(new File("/photos/4.png").getAbsolutePath(), reread.getPaths()[0]);
        assertEquals(5, reread.getPaths().length);
        // Index 5 lies past the end of the five entries and gives null.
        assertNull(reread.getFile(5));
    }

    /** Serves a PNG, an HTML page and a text file on 127.0.0.1. */
    static HttpServer server() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        // The test photo is encoded as PNG in memory to serve as a response body.
        javax.imageio.ImageIO.write(photo(), "png", png);
        serve(server, "/photo.png", "image/png", png.toByteArray());
        serve(server, "/page.html", "text/html", "<html><body>hi</body></html>".getBytes());
        serve(server, "/notes.txt", "text/plain", "hello".getBytes());
        server.start();
        return server;
    }

    static void serve(HttpServer server, String path, String type, byte[] body) {
        server.createContext(path, exchange -> {
            exchange.getResponseHeaders().set("Content-Type", type);
            // The body length is sent with the headers before the body is written.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
    }

    static Transferable files(File file) {
        // Offers only the file list flavour, as a file drop does; getTransferData returns the
        // one-file list whatever flavour is asked for.
        return new Transferable() {
            public DataFlavor[] getTransferDataFlavors() {
                return new DataFlavor[] { DataFlavor.javaFileListFlavor };
            }

            public boolean isDataFlavorSupported(DataFlavor flavor) {
                return DataFlavor.javaFileListFlavor.equals(flavor);
            }

            public Object getTransferData(DataFlavor flavor) {
                return java.util.List.of(file);
            }
        };
    }

    @Test
    void droppedFileAndUrlsOpenAndBadContentGivesErrors() throws Exception {
        MainController controller = start("");
        // The drop handler must report the transfer as accepted.
        assertTrue(onEdt(() -> controller.frame.dropHandler.importTransferable(files(photoFile(dir, "drop.png")), true)));
        waitFor("dropped file shown", () -> imageShown(controller));

        HttpServer server = server();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        try {
            // A fresh controller keeps the already shown file from satisfying the URL check.
            MainController fresh = start("");
            onEdt(() -> fresh.frame.dropHandler.importTransferable(new StringSelection(base + "/photo.png"), true));
            waitFor("dropped URL shown", () -> imageShown(fresh));

            onEdt(() -> fresh.frame.dropHandler.importTransferable(new StringSelection(base + "/page.html"), true));
            // The HTML page and the text file are expected to give different messages under the
            // same dialog title.
            JDialog html = dialog("Could not open the dropped image");
            assertTrue(onEdt(() -> find(html, JLabel.class, l -> l.getText().contains("a web page")) != null));
            click(html, "OK");
            onEdt(() -> fresh.frame.dropHandler.importTransferable(new StringSelection(base + "/notes.txt"), true));
            JDialog text = dialog("Could not open the dropped image");
            assertTrue(onEdt(() -> find(text, JLabel.class, l -> l.getText().contains("is not an image")) != null));
        } finally {
            server.stop(0);
        }
    }

    @Test
    void pasteOpensImagesAndRefusesTextThatIsNoUrl() throws Exception {
        MainController controller = start("");
        Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
        onEdt(() -> {
            // Plain text that is neither an image, a file nor a web address.
            clipboard.setContents(new StringSelection("no address at all"), null);
            return null;
        });
        // The PASTE action is taken from the root pane's action map and run later, because it may
        // open a modal dialog.
        later(() -> controller.frame.getRootPane().getActionMap().get("PASTE").actionPerformed(null));
        JDialog error = dialog("Could not import");
        assertTrue(onEdt(() -> find(error, JLabel.class, l -> l.getText().contains("not an image, file or web address")) != null));
        click(error, "OK");

        onEdt(() -> {
            // The photo goes on the clipboard as an image, not as a file or text.
            clipboard.setContents(new ImageSelection(photo()), null);
            return null;
        });
        later(() -> controller.frame.getRootPane().getActionMap().get("PASTE").actionPerformed(null));
        waitFor("pasted image shown", () -> imageShown(controller));
    }

    /**
     * A clipboard transfer that offers one image under imageFlavor only and returns it for any
     * flavour asked.
     */
    static final class ImageSelection implements Transferable {
        private final java.awt.Image image;

        ImageSelection(java.awt.Image image) {
            this.image = image;
        }

        public DataFlavor[] getTransferDataFlavors() {
            return new DataFlavor[] { DataFlavor.imageFlavor };
        }

        public boolean isDataFlavorSupported(DataFlavor flavor) {
            return DataFlavor.imageFlavor.equals(flavor);
        }

        public Object getTransferData(DataFlavor flavor) {
            return image;
        }
    }
}
