/*
 * Fetches an image from a URL into a BufferedImage, either through a direct call to load or as a
 * BackgroundTask. A file URL is first decoded straight through ImageIO. Any other URL, or a file
 * URL that decodes to nothing, is read in full through a URLConnection, checked by its content
 * type, written to a temp file and decoded from there. As a task, compute calls load on the stored
 * URL, and finish casts the result and passes it, with the error and cancel flag, to handleImage,
 * which is empty here.
 */
package com.calnotra.colorthis;

import com.calnotra.colorthis.widgets.BackgroundTask;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

import javax.imageio.ImageIO;

public class ImageLoader extends BackgroundTask
{

    /**
     * The URL is kept for compute; load calls getProtocol on it first, so a null URL fails there.
     */
    ImageLoader(URL url)
    {
        this.url = url;
    }

    /**
     * Empty here; a subclass receives the image, error and cancel flag through this after finish.
     */
    protected void handleImage(BufferedImage image, LocalizedException error, boolean canceled)
    {
    }

    /**
     * Every failure ends as a LocalizedException with a message key and the URL.
     */
    public static BufferedImage load(URL url) throws LocalizedException
    {
        // The outer catch passes every throwable through sneakyThrow, so load declares only
        // LocalizedException yet lets any exception out unwrapped.
        try
        {
            if("file".equals(url.getProtocol()))
            {
                BufferedImage image;
                try
                {
                    // ImageIO.read returns null rather than throwing when no installed reader
                    // recognizes the data.
                    image = ImageIO.read(url);
                }
                catch(IOException ex)
                {
                    LocalizedException error = new LocalizedException(ex);
                    error.setMessage("imageLoader.readError", new Object[] {
                        url.toString()
                    });
                    throw error;
                }
                // An undecodable local file is retried through a URL connection below
                if(image != null)
                    return image;
            }
            URLConnection connection;
            LocalizedException error;
            try
            {
                // openConnection only creates the connection object and connect opens it; both
                // failures report connectError with the URL.
                connection = url.openConnection();
            }
            catch(IOException ex)
            {
                error = new LocalizedException(ex);
                error.setMessage("imageLoader.connectError", new Object[] {
                    url.toString()
                });
                throw error;
            }
            File tempFile;
            try
            {
                connection.connect();
                // tempFile starts null so the cleanup below deletes only a file that was really
                // created.
                tempFile = null;
            }
            catch(IOException ex)
            {
                error = new LocalizedException(ex);
                error.setMessage("imageLoader.connectError", new Object[] {
                    url.toString()
                });
                throw error;
            }
            BufferedImage image;
            try
            {
                try
                {
                    // The whole body is read into memory before the content type is checked.
                    byte data[] = Util.readStream(connection.getInputStream());
                    String contentType;
                    String suffix;
                    // A response with no content type fails with a message key and the URL in the
                    // details.
                    if((contentType = connection.getContentType()) == null)
                    {
                        error = new LocalizedException("imageLoader.noContentTypeError", null);
                        error.setDetails("imageLoader.noCententTypeDetails", new Object[] {
                            url.toString()
                        });
                        throw error;
                    }
                    // Any type containing html, such as text/html, fails here before the image
                    // check, and the message does not include the URL.
                    if(-1 != contentType.indexOf("html"))
                    {
                        error = new LocalizedException("imageLoader.htmlContentError", null);
                        throw error;
                    }
                    // The subtype becomes the file suffix. Examples: image/png gives png,
                    // image/x-png gives png, and image/vnd.microsoft.icon gives icon. Only its last
                    // path part is kept, so the file stays in the temp dir.
                    if(contentType.startsWith("image/"))
                    {
                        suffix = new File(contentType.substring("image/".length())).getName();
                        if(suffix.startsWith("x-"))
                            suffix = suffix.substring("x-".length());
                        else
                        if(suffix.startsWith("vnd."))
                            suffix = suffix.substring(suffix.lastIndexOf('.') + 1);
                    } else
                    {
                        // Non-image types leave the suffix null, which the next check turns into
                        // notImageError.
                        suffix = null;
                    }
                    if(suffix == null)
                    {
                        error = new LocalizedException();
                        error.setMessage("imageLoader.notImageError", new Object[] {
                            url.toString()
                        });
                        error.setDetails("!!Content-type: {0}!!", new Object[] {
                            connection.getContentType()
                        });
                        throw error;
                    }
                    // Example: thread id 12 and suffix png give 12.png in java.io.tmpdir, so loads
                    // on different threads write different files.
                    String fileName = String.format("%d.%s", new Object[] {
                        Long.valueOf(Thread.currentThread().getId()), suffix
                    });
                    tempFile = new File(System.getProperty("java.io.tmpdir"), fileName);
                    // Try-with-resources closes the stream before ImageIO reads the file back.
                    try(OutputStream out = new FileOutputStream(tempFile))
                    {
                        out.write(data, 0, data.length);
                    }
                    // ImageIO picks its reader from the file's bytes; null means no reader could
                    // decode them, which is reported as createError.
                    if((image = ImageIO.read(tempFile)) == null)
                    {
                        LocalizedException readError = new LocalizedException();
                        readError.setMessage("imageLoader.createError", new Object[] {
                            url.toString()
                        });
                        readError.setDetails("!!image == null!!", new Object[0]);
                        throw readError;
                    }
                }
                catch(IOException ex)
                {
                    // LocalizedExceptions thrown above are not IOExceptions, so they skip this
                    // handler and reach the cleanup catch unchanged; only reading, writing or
                    // decoding failures land here.
                    error = new LocalizedException(ex);
                    error.setMessage("imageLoader.connectError", new Object[] {
                        url.toString()
                    });
                    error.setDetails("!!During input stream!!", new Object[0]);
                    throw error;
                }
            }
            catch(Throwable exception)
            {
                if(tempFile != null)
                    tempFile.delete();
                throw exception;
            }
            // On success the temp file is removed once the image has been decoded from it.
            tempFile.delete();
            return image;
        }
        catch(Throwable throwable)
        {
            throw sneakyThrow(throwable);
        }
    }

    @Override
    protected void finish(Object result, LocalizedException error, boolean canceled)
    {
        // The cast assumes the result is what compute returned from load.
        handleImage((BufferedImage)result, error, canceled);
    }

    /**
     * Failures come out of load as exceptions rather than being returned.
     */
    protected final Object compute() throws LocalizedException
    {
        return load(url);
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T
    {
        // Generics are erased, so the unchecked cast does nothing at run time and the original
        // throwable leaves as it is.
        throw (T)throwable;
    }

    private URL url;
}
