// Stand-in for android-pdf-viewer's PDFView (com.github.barteksc:android-pdf-viewer, not served here):
// renders each page of the PDF it is given with android.graphics.pdf.PdfRenderer, in a vertical scroll.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.github.barteksc.pdfviewer.scroll.ScrollHandle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class PDFView extends FrameLayout {
    private final ScrollView scrollView;
    private final LinearLayout pages;
    private ScrollHandle scrollHandle;

    public PDFView(Context context) {
        this(context, null);
    }

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scrollView = new ScrollView(context);
        pages = new LinearLayout(context);
        pages.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(pages);
        addView(scrollView);
        scrollView.getViewTreeObserver().addOnScrollChangedListener(this::showPageNum);
    }

    public Configurator fromStream(InputStream stream) {
        return new Configurator(stream);
    }

    /** Tells the scroll handle the number (from 1) of the page at the middle of the view. */
    private void showPageNum() {
        if (scrollHandle == null) return;
        int middle = scrollView.getScrollY() + scrollView.getHeight() / 2, page = 0;
        while (page < pages.getChildCount() - 1 && pages.getChildAt(page).getBottom() < middle) page++;
        scrollHandle.setPageNum(page + 1);
    }

    public class Configurator {
        private final InputStream stream;
        private int defaultPage;
        private ScrollHandle handle;

        Configurator(InputStream stream) {
            this.stream = stream;
        }

        /** The page (from 0) shown first. */
        public Configurator defaultPage(int page) {
            defaultPage = page;
            return this;
        }

        /** PdfRenderer draws a page's annotations with its content; it has no switch for them. */
        public Configurator enableAnnotationRendering(boolean enabled) {
            // The argument is ignored here; android-pdf-viewer draws annotations only when this is
            // set to true.
            return this;
        }

        public Configurator scrollHandle(ScrollHandle handle) {
            this.handle = handle;
            return this;
        }

        /** Copies the PDF to a cache file, renders its pages at the view's width and shows the default page. */
        public void load() {
            // Unlike android-pdf-viewer, which decodes the document on a background thread and
            // renders pages as they scroll into view, this load renders every page on the calling
            // thread before it returns.
            pages.removeAllViews();
            scrollHandle = handle;
            try {
                File file = File.createTempFile("pdfview", ".pdf", getContext().getCacheDir());
                ParcelFileDescriptor fd;
                try (InputStream in = stream; OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
                    fd = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
                } finally {
                    file.delete();
                }
                int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
                try (fd; PdfRenderer renderer = new PdfRenderer(fd)) {
                    for (int i = 0; i < renderer.getPageCount(); i++) {
                        try (PdfRenderer.Page page = renderer.openPage(i)) {
                            Bitmap bitmap = Bitmap.createBitmap(width, Math.max(1, width * page.getHeight() / page.getWidth()), Bitmap.Config.ARGB_8888);
                            bitmap.eraseColor(Color.WHITE);
                            page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                            ImageView view = new ImageView(getContext());
                            view.setAdjustViewBounds(true);
                            view.setImageBitmap(bitmap);
                            pages.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                        }
                    }
                }
            } catch (Exception | LinkageError e) { // LinkageError: a host without PdfRenderer's native side (Robolectric)
                Log.e("PDFView", "load failed", e);
                return;
            }
            if (handle != null) handle.setupLayout(PDFView.this);
            int page = Math.min(defaultPage, pages.getChildCount() - 1);
            scrollView.post(() -> {
                if (page >= 0) scrollView.scrollTo(0, pages.getChildAt(page).getTop());
                showPageNum();
            });
        }
    }
}
