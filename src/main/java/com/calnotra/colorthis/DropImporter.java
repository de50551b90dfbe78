/*
 * Turns a dropped or pasted Transferable into input for MainController. A plain Image is handed
 * over directly; a file, URI or URL is resolved and passed to openUrl. importTransferable checks
 * flavors in a fixed order and acts only on the first one supported. Flavor, I/O and cast failures
 * are wrapped in a LocalizedException that carries the list of offered flavors, and it is thrown
 * through sneakyThrow.
 */
package com.calnotra.colorthis;

import java.awt.Image;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.List;
import java.util.ListIterator;
import java.util.StringTokenizer;

public final class DropImporter {
    private MainController app;

    /**
     * These flavors are built from MIME strings in the constructor; if class lookup fails, the
     * stack trace is printed and they stay null.
     */
    private DataFlavor pictFlavor, urlFlavor, uriListFlavor;

    public DropImporter(MainController app) {
        this.app = app;
        try {
            pictFlavor = new DataFlavor(
                    "image/x-pict; class=java.io.InputStream");
            urlFlavor = new DataFlavor("application/x-java-url; class=java.net.URL");
            uriListFlavor = new DataFlavor("text/uri-list; class=java.lang.String");
        } catch (ClassNotFoundException cnfe) {
            cnfe.printStackTrace();
        }
    }

    /**
     * Returns false only when no text flavor fits or its data is null. Flavor, I/O and cast
     * failures are thrown as LocalizedException listing every offered flavor.
     */
    public final boolean importTransferable(Transferable transferable,
            boolean lazyCopy) throws LocalizedException {
        boolean retVal = false;
        LocalizedException error = null;
        try {
            // The order of preference is an image, a file list, a URI list, a URL object, PICT on
            // Mac, and then any text flavor.
            if (transferable.isDataFlavorSupported(DataFlavor.imageFlavor)) {
                Image image = (Image) transferable
                        .getTransferData(DataFlavor.imageFlavor);
                app.setImage(image);
                retVal = true;
            } else if (transferable
                    .isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
                System.out.println("javaFileList is supported");
                List list = (List) transferable
                        .getTransferData(DataFlavor.javaFileListFlavor);
                ListIterator listIterator = list.listIterator();
                // Only the first file is opened; an empty list opens nothing but still returns
                // true.
                if (listIterator.hasNext()) {
                    File file = (File) listIterator.next();
                    URL url = file.toURL();
                    app.openUrl(url);
                }
                retVal = true;
            } else if (transferable.isDataFlavorSupported(uriListFlavor)) {
                System.out.println("uri-list flavor is supported");
                String data = (String) transferable
                        .getTransferData(uriListFlavor);
                // URI list lines end in CR LF, so splitting on both characters makes the first
                // token the first non-empty line; empty data opens nothing and still returns true.
                StringTokenizer tokenizer = new StringTokenizer(data, "\r\n");
                if (tokenizer.hasMoreTokens()) {
                    String realUrl = tokenizer.nextToken();
                    System.out.println(realUrl);
                    URL url = new URL(realUrl);
                    app.openUrl(url);
                }
                retVal = true;
            } else if (transferable.isDataFlavorSupported(urlFlavor)) {
                System.out.println("url flavor is supported");
                URL url = (URL) transferable.getTransferData(urlFlavor);
                System.out.println(url.toString());
                app.openUrl(url);
                retVal = true;
            } else if (Util.isMac()
                    && transferable.isDataFlavorSupported(pictFlavor)) {
                // With lazyCopy, the transferable is placed on the system clipboard before the
                // image is created; without it, the clipboard is left untouched.
                if (lazyCopy) {
                    Clipboard clipboard = Toolkit.getDefaultToolkit()
                            .getSystemClipboard();
                    clipboard.setContents(transferable, null);
                }
                Image image = XPictUtil.createImage();
                app.setImage(image);
                retVal = true;
            } else {
                // For the fallback, the best text flavor is read as a String and parsed as a URL.
                // A malformed URL is an IOException, and a flavor that delivers a Reader or stream
                // fails the cast, so both end in the error path.
                DataFlavor flavor = DataFlavor
                        .selectBestTextFlavor(transferable
                                .getTransferDataFlavors());
                if (flavor != null) {
                    String url = (String) (transferable
                            .getTransferData(flavor));
                    if (url != null) {
                        URL realUrl = new URL(url);
                        app.openUrl(realUrl);
                        retVal = true;
                    }
                }
            }
        } catch (UnsupportedFlavorException ex) {
            error = new LocalizedException(ex);
        } catch (IOException ioe) {
            error = new LocalizedException(ioe);
        } catch (ClassCastException ce) {
            error = new LocalizedException(ce);
        }
        if (error != null) {
            // A default message key is used when the wrapped exception supplied no message.
            if (error.getMessage() == null) {
                error.setMessage("transferable.failedToLoadImage.error");
            }
            // The details list each offered flavor on its own line, so the report shows what the
            // source could provide.
            StringBuilder builder = new StringBuilder();
            DataFlavor[] flavors = transferable.getTransferDataFlavors();
            for (int i = 0; i < flavors.length; i++) {
                builder.append(flavors[i].toString()).append('\n');
            }
            error.setDetails("!!All data flavors: {0}!!", builder.toString());
            // sneakyThrow never returns; the throw keyword only lets this statement end the
            // method.
            throw sneakyThrow(error);
        }
        return retVal;
    }

    // rethrows the exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(
            Throwable thrown) throws T {
        // T is erased at run time, so the cast has no effect and the original exception object
        // leaves unchanged.
        throw (T) thrown;
    }
}
