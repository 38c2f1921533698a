/*
 * Lets PdfDocument run end to end under Robolectric. nativeCreateDocument hands out a nonzero
 * handle, and startPage builds a page over a bitmap canvas and records it as current.
 * nativeWriteTo then serialises the page sizes PdfDocument collected as a catalog, a page tree,
 * page objects, a cross-reference table and a trailer.
 */
package app.imps;

import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.pdf.PdfDocument;
import android.graphics.pdf.PdfDocument.Page;
import android.graphics.pdf.PdfDocument.PageInfo;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

/**
 * Test-only stand-in for the device's native PDF writer behind android.graphics.pdf.PdfDocument,
 * which Robolectric lacks (its native create returns 0, so every call fails "document is closed").
 * Only the native parts are replaced, in small form: the document gets a handle, a page started with
 * its PageInfo size draws on a Canvas backed by a Bitmap of that size, and the pages PdfDocument keeps
 * are written as a minimal valid PDF, one page object each with the page size as its MediaBox (the
 * drawing is not embedded). finishPage and close are PdfDocument's own.
 */
@Implements(PdfDocument.class)
public class ShadowPdfDocument {
    @RealObject private PdfDocument real;

    @Implementation
    protected long nativeCreateDocument() {
        return 1;
    }

    @Implementation
    protected Page startPage(PageInfo info) {
        Canvas canvas = new Canvas(Bitmap.createBitmap(info.getPageWidth(), info.getPageHeight(), Bitmap.Config.ARGB_8888));
        // Page has no public constructor, so it is built by reflection from the canvas and the
        // PageInfo.
        Page page = ReflectionHelpers.callConstructor(Page.class, from(Canvas.class, canvas), from(PageInfo.class, info));
        // Recording the page as mCurrentPage lets PdfDocument's own finishPage accept it and add
        // its PageInfo to getPages.
        ReflectionHelpers.setField(real, "mCurrentPage", page);
        return page;
    }

    @Implementation
    protected void nativeWriteTo(long document, OutputStream out, byte[] chunk) throws IOException {
        List<PageInfo> pages = real.getPages();
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        StringBuilder kids = new StringBuilder();
        for (int i = 0; i < pages.size(); i++) {
            // Objects are numbered from 1: catalog 1, page tree 2, and page n (counted from 0) is
            // object n+3; two pages give kids "3 0 R 4 0 R ".
            kids.append(i + 3).append(" 0 R ");
        }
        List<String> objects = new ArrayList<>();
        objects.add("<< /Type /Catalog /Pages 2 0 R >>");
        objects.add("<< /Type /Pages /Kids [ " + kids + "] /Count " + pages.size() + " >>");
        for (PageInfo page : pages) {
            objects.add("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 " + page.getPageWidth() + " " + page.getPageHeight() + "] >>");
        }
        List<Integer> offsets = new ArrayList<>();
        for (int i = 0; i < objects.size(); i++) {
            // Each offset is the object's start in the builder. Every character is ASCII, so char
            // counts equal the byte offsets the xref table needs; the first object starts at 9,
            // after the 9-byte header.
            offsets.add(pdf.length());
            pdf.append(i + 1).append(" 0 obj\n").append(objects.get(i)).append("\nendobj\n");
        }
        int xref = pdf.length();
        // The table covers object 0, the free head entry, plus every object, so two pages give "0
        // 5".
        pdf.append("xref\n0 ").append(objects.size() + 1).append("\n0000000000 65535 f \n");
        for (int offset : offsets) {
            // Each entry is padded to ten digits and ends in a space and a newline, making it the
            // fixed 20 bytes the PDF format requires.
            pdf.append(String.format("%010d 00000 n \n", offset));
        }
        pdf.append("trailer\n<< /Size ").append(objects.size() + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(xref).append("\n%%EOF\n");
        out.write(pdf.toString().getBytes(StandardCharsets.US_ASCII));
    }
}
