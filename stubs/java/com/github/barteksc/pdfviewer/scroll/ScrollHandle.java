// Stand-in for android-pdf-viewer's ScrollHandle (com.github.barteksc:android-pdf-viewer, not served
// here): a view that a PDFView shows over its pages and tells which page is on screen.
package com.github.barteksc.pdfviewer.scroll;

import com.github.barteksc.pdfviewer.PDFView;

/**
 * The library's ScrollHandle also declares setScroll, hide and show.
 */
public interface ScrollHandle {
    void setupLayout(PDFView pdfView);

    void setPageNum(int pageNum);
}
