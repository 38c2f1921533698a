// Stand-in for BottomDialogs' BottomDialog (com.github.javiersantos:BottomDialogs, not served here):
// a bottom sheet showing a title, a message and the caller's view, built on Material's BottomSheetDialog.
package com.github.javiersantos.bottomdialogs;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialog;

public class BottomDialog {
    private final BottomSheetDialog sheet;
    private final LinearLayout layout;
    private final TextView title, content;

    protected BottomDialog(Context context) {
        sheet = new BottomSheetDialog(context);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(pad, pad, pad, pad);
        title = new TextView(context);
        title.setTextSize(20);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        content = new TextView(context);
        content.setPadding(0, pad / 2, 0, pad / 2);
        title.setVisibility(View.GONE);
        content.setVisibility(View.GONE);
        layout.addView(title);
        layout.addView(content);
        sheet.setContentView(layout);
    }

    public void dismiss() {
        sheet.dismiss();
    }

    /**
     * Only a title, a message and added views are shown. The library's builder also offers an icon
     * and positive and negative buttons, which this stub lacks.
     */
    public static class Builder {
        private final BottomDialog dialog;

        public Builder(Context context) {
            this(new BottomDialog(context));
        }

        protected Builder(BottomDialog dialog) {
            this.dialog = dialog;
        }

        public Builder setTitle(CharSequence title) {
            dialog.title.setText(title);
            dialog.title.setVisibility(View.VISIBLE);
            return this;
        }

        public Builder setContent(CharSequence content) {
            dialog.content.setText(content);
            dialog.content.setVisibility(View.VISIBLE);
            return this;
        }

        /** The name base.ui.dialogs.bottom.BottomDialog's callers use for setContent. */
        public Builder setMessage(CharSequence message) {
            return setContent(message);
        }

        public Builder setCustomView(View view) {
            dialog.layout.addView(view);
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            dialog.sheet.setCancelable(cancelable);
            return this;
        }

        /** Shows the dialog; typed as the caller's BottomDialog (this one or its base.ui subclass). */
        @SuppressWarnings("unchecked")
        public <D extends BottomDialog> D show() {
            dialog.sheet.show();
            return (D) dialog;
        }
    }
}
