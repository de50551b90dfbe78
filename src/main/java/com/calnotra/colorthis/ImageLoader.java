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

/**
 * A background task that loads one image from a URL. Subclasses override the BufferedImage
 * handleImage, which the Object overload forwards to.
 */
public class ImageLoader extends BackgroundTask
{

    ImageLoader(URL url1)
    {
        url = url1;
    }

    protected void handleImage(BufferedImage bufferedimage, LocalizedException localizedexception, boolean flag)
    {
    }

    /**
     * Every failure ends as a LocalizedException with a message key and the URL.
     */
    public static BufferedImage load(URL url1) throws LocalizedException
    {
        try
        {
            // file: URLs are decoded directly first. An IOException there is final, but a null
            // result goes on to the connection path.
            if("file".equals(url1.getProtocol()))
            {
                BufferedImage bufferedimage2;
                try
                {
                    bufferedimage2 = ImageIO.read(url1);
                }
                catch(IOException ioexception3)
                {
                    LocalizedException localizedexception3 = new LocalizedException(ioexception3);
                    localizedexception3.setMessage("imageLoader.readError", new Object[] {
                        url1.toString()
                    });
                    throw localizedexception3;
                }
                // An undecodable local file is retried through a URL connection below
                if(bufferedimage2 != null)
                    return bufferedimage2;
            }
            URLConnection urlconnection;
            LocalizedException localizedexception;
            // Failures of openConnection and of connect both report connectError.
            try
            {
                urlconnection = url1.openConnection();
            }
            catch(IOException ioexception)
            {
                localizedexception = new LocalizedException(ioexception);
                localizedexception.setMessage("imageLoader.connectError", new Object[] {
                    url1.toString()
                });
                throw localizedexception;
            }
            File file1;
            try
            {
                urlconnection.connect();
                // file1 starts null so the cleanup below deletes only a file that was really
                // created.
                file1 = null;
            }
            catch(IOException ioexception1)
            {
                localizedexception = new LocalizedException(ioexception1);
                localizedexception.setMessage("imageLoader.connectError", new Object[] {
                    url1.toString()
                });
                throw localizedexception;
            }
            BufferedImage bufferedimage;
            try
            {
                try
                {
                    // The whole body is read into memory before the content type is checked.
                    byte abyte0[] = Util.readStream(urlconnection.getInputStream());
                    String s;
                    String s1;
                    if((s = urlconnection.getContentType()) == null)
                    {
                        localizedexception = new LocalizedException("imageLoader.noContentTypeError", null);
                        localizedexception.setDetails("imageLoader.noCententTypeDetails", new Object[] {
                            url1.toString()
                        });
                        throw localizedexception;
                    }
                    // This is checked before the image/ test, so a type such as text/html gets
                    // htmlContentError rather than notImageError.
                    if(-1 != s.indexOf("html"))
                    {
                        localizedexception = new LocalizedException("imageLoader.htmlContentError", null);
                        throw localizedexception;
                    }
                    // The subtype becomes the file suffix. Examples: image/png gives png,
                    // image/x-png gives png, and image/vnd.microsoft.icon gives icon. Only its last
                    // path part is kept, so the file stays in the temp dir.
                    if(s.startsWith("image/"))
                    {
                        s1 = new File(s.substring("image/".length())).getName();
                        if(s1.startsWith("x-"))
                            s1 = s1.substring("x-".length());
                        else
                        if(s1.startsWith("vnd."))
                            s1 = s1.substring(s1.lastIndexOf('.') + 1);
                    } else
                    {
                        // Any other type leaves no suffix and fails below with the content type in
                        // the details.
                        s1 = null;
                    }
                    if(s1 == null)
                    {
                        localizedexception = new LocalizedException();
                        localizedexception.setMessage("imageLoader.notImageError", new Object[] {
                            url1.toString()
                        });
                        localizedexception.setDetails("!!Content-type: {0}!!", new Object[] {
                            urlconnection.getContentType()
                        });
                        throw localizedexception;
                    }
                    // The name is the thread id plus the suffix, e.g. 42.jpeg in java.io.tmpdir,
                    // so loads on different threads write different files.
                    String s2 = String.format("%d.%s", new Object[] {
                        Long.valueOf(Thread.currentThread().getId()), s1
                    });
                    file1 = new File(System.getProperty("java.io.tmpdir"), s2);
                    try(OutputStream outputstream = new FileOutputStream(file1))
                    {
                        outputstream.write(abyte0, 0, abyte0.length);
                    }
                    // ImageIO returns null when no registered reader accepts the bytes; that case
                    // is reported as createError.
                    if((bufferedimage = ImageIO.read(file1)) == null)
                    {
                        LocalizedException localizedexception1 = new LocalizedException();
                        localizedexception1.setMessage("imageLoader.createError", new Object[] {
                            url1.toString()
                        });
                        localizedexception1.setDetails("!!image == null!!", new Object[0]);
                        throw localizedexception1;
                    }
                }
                catch(IOException ioexception2)
                {
                    // I/O errors while reading, writing or decoding all become connectError with a
                    // fixed detail text.
                    localizedexception = new LocalizedException(ioexception2);
                    localizedexception.setMessage("imageLoader.connectError", new Object[] {
                        url1.toString()
                    });
                    localizedexception.setDetails("!!During input stream!!", new Object[0]);
                    throw localizedexception;
                }
            }
            catch(Throwable exception)
            {
                // Any failure after the temp file is named deletes it before rethrowing.
                // LocalizedExceptions from the checks above pass through unchanged.
                if(file1 != null)
                    file1.delete();
                throw exception;
            }
            // On success the temp file is removed once the image is held in memory.
            file1.delete();
            return bufferedimage;
        }
        catch(Throwable throwable)
        {
            // The throwable is rethrown as it is; sneakyThrow only drops the checked-exception
            // declaration.
            throw sneakyThrow(throwable);
        }
    }

    /**
     * obj must be a BufferedImage or null, or the cast throws.
     */
    @Override
    protected void finish(Object obj, LocalizedException localizedexception, boolean flag)
    {
        handleImage((BufferedImage)obj, localizedexception, flag);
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
        // The cast to T is erased, so any Throwable leaves unchanged. The return type lets callers
        // write throw sneakyThrow(...).
        throw (T)throwable;
    }

    private URL url;
}
