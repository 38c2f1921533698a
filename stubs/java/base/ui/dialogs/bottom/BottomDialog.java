// Stand-in for the bottom dialog BeneficiaryList imports under this package: the same dialog as
// the BottomDialogs stand-in (com.github.javiersantos.bottomdialogs.BottomDialog), setMessage included.
package base.ui.dialogs.bottom;

import android.content.Context;

public class BottomDialog extends com.github.javiersantos.bottomdialogs.BottomDialog {
    BottomDialog(Context context) {
        super(context);
    }

    public static class Builder extends com.github.javiersantos.bottomdialogs.BottomDialog.Builder {
        public Builder(Context context) {
            super(new BottomDialog(context));
        }
    }
}
