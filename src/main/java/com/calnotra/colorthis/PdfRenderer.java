/*
 * Saves the current rendering as a single-page A4 PDF. writePdf opens the file, has the inherited
 * renderer size itself to the page area, draws into a PDF template through Graphics2D, adds the
 * banner and small print, and centers the template on the page. Failures surface as
 * LocalizedException with a message key, and a render that returns null is treated as cancelled.
 */
package com.calnotra.colorthis;

import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.PageSize;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfTemplate;
import com.lowagie.text.pdf.PdfWriter;

import java.awt.Graphics2D;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Future;

/**
 * PDF renderer.
 */
public final class PdfRenderer extends BaseRenderer
{
    public PdfRenderer(MainFrame host, LicenseChecker checker, ImagePipeline pipeline)
    {
        super(host, checker, pipeline, Util.getMessage("savingPdf.title"));
    }

    public void writePdf(Future task, File file) throws LocalizedException
    {
        FileOutputStream fos = null;
        try
        {
            fos = new FileOutputStream(file);
        }
        catch (FileNotFoundException e)
        {
            LocalizedException lex = new LocalizedException(e);
            lex.setMessage("savingPdf.failToOpenFile", file.getAbsolutePath());
            throw lex;
        }

        Document pdf = null;
        try
        {
            pdf = new Document();
            PdfWriter writer = PdfWriter.getInstance(pdf, fos);

            pdf.open();

            Rectangle sizeA4 = PageSize.A4;
            // The usable area is the A4 page minus its border widths; updateSize receives this
            // area, and the renderer's resulting size is read back through getWidth and getHeight.
            int width = (int)(sizeA4.getWidth() - sizeA4.getBorderWidthLeft() - sizeA4.getBorderWidthRight());
            int height = (int) (sizeA4.getHeight() - sizeA4.getBorderWidthTop() - sizeA4.getBorderWidthBottom());
            updateSize(width, height);

            int width2 = getWidth();
            int height2 = getHeight();

            PdfContentByte cb = writer.getDirectContent();
            PdfTemplate tmp = cb.createTemplate(width2, height2);
            Graphics2D d2 = tmp.createGraphics(width2, height2);
            tmp.setWidth(width2);
            tmp.setHeight(height2);

            // A null result means the render was cancelled: the partly written file is closed and
            // deleted, and pdf is cleared so the finally block does not close the document.
            if (render(task, d2) == null)
            {
                d2.dispose();
                pdf = null;
                fos.close();
                file.delete();
                throw new CancellationException();
            }

            // The banner and small print go on top of the image, before the graphics are disposed.
            drawBanner(d2);
            drawSmallPrint(d2);
            d2.dispose();

            // Centers the template in the usable area: with a usable width of 500 and a rendered
            // width of 400, the x offset is the left border plus 50.
            cb.addTemplate(tmp, sizeA4.getBorderWidthLeft() + ((width - width2) / 2), sizeA4.getBorderWidthBottom() + ((height - height2) / 2));
        }
        catch (DocumentException e)
        {
            LocalizedException lex = new LocalizedException(e);
            lex.setMessage("savingPdf.failToCreatePdf");
            throw lex;
        }
        catch (Throwable e)
        {
            LocalizedException lex = new LocalizedException(e);
            lex.setMessage("savingPdf.unknownError", file.getAbsolutePath());
            throw lex;
        }
        finally
        {
            // Closing the document finishes the PDF; the stream is then closed on every path that
            // reached this block.
            if (pdf != null)
                pdf.close();

            try
            {
                fos.close();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
    }
}
