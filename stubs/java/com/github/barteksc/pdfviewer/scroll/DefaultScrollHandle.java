// Stand-in for android-pdf-viewer's DefaultScrollHandle (com.github.barteksc:android-pdf-viewer, not
// served here): a label at the PDFView's right edge with the number of the page on screen.
package com.github.barteksc.pdfviewer.scroll;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.github.barteksc.pdfviewer.PDFView;

public class DefaultScrollHandle extends TextView implements ScrollHandle {
    public DefaultScrollHandle(Context context) {
        super(context);
        int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
        setPadding(pad, pad / 2, pad, pad / 2);
        setBackgroundColor(Color.LTGRAY);
        setTextColor(Color.BLACK);
    }

    @Override
    public void setupLayout(PDFView pdfView) {
        // The label is placed once at the top right and never dragged, unlike the library's
        // handle, which the user drags to scroll through pages.
        if (getParent() == null) pdfView.addView(this, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
    }

    @Override
    public void setPageNum(int pageNum) {
        setText(String.valueOf(pageNum));
    }
}
