/*
 * Moves focus between EditText fields as the user types. When an edit leaves this field with
 * exactly one character, focus goes to the field passed first to the constructor. When an edit
 * empties it, focus goes to the field passed second. The other two callbacks only log.
 */
package app.imps.utilities;

import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.widget.EditText;

public class AutoFocusWatcher implements TextWatcher {

    private EditText nextField;
    private EditText previousField;

    public AutoFocusWatcher(EditText currentField, EditText previousField) {
        this.previousField = previousField;
        this.nextField = currentField;
    }

    @Override
    public void afterTextChanged(Editable s) {
        String str = s.toString();
        // Lengths above one move focus nowhere, so pasting two or more characters keeps focus in
        // this field.
        if (str.length() == 1) {
            nextField.requestFocus();
        }else if (str.length() == 0){
            previousField.requestFocus();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        Log.i("beforeTextChanged", "beforeTextChanged");
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        Log.i("onTextChanged", "onTextChanged");
    }

}
