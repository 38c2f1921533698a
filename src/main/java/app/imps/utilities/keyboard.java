/*
 * An on-screen numeric keypad view. It inflates keyboard_layout and registers itself as the click
 * listener of ten digit buttons, a delete button and an enter button. Each click is applied to the
 * InputConnection given through setInputConnection. Digit and enter keys commit their mapped text.
 * Delete removes the selection, or one character before the cursor. Clicks do nothing until a
 * non-null connection has been set.
 */
package app.imps.utilities;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputConnection;
import android.widget.Button;
import android.widget.LinearLayout;

import app.imps.unity.R;

public class keyboard extends LinearLayout implements View.OnClickListener {

    private Button button1;
    private Button button2;
    private Button button3;
    private Button button4;
    private Button button5;
    private Button button6;
    private Button button7;
    private Button button8;
    private Button button9;
    private Button button0;
    private Button enterButton;
    private Button deleteButton;

    /**
     * Maps button view IDs to the text each commits. Delete has no entry because onClick handles
     * it before the lookup.
     */
    private SparseArray<String> keyValues = new SparseArray<>();

    private InputConnection inputConnection;

    public keyboard(Context context, AttributeSet attrs) {
        // Used when the view is inflated from XML, and delegates with a default style attribute of
        // 0.
        this(context, attrs, 0);
    }

    public keyboard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context, attrs);
    }

    private void initViews(Context context, AttributeSet attrs) {
        // With attachToRoot set to true, the inflated buttons become children of this layout,
        // which is what lets the findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.keyboard_layout, this, true);
        button1 = findViewById(R.id.button_1);
        button1.setOnClickListener(this);
        button2 = findViewById(R.id.button_2);
        button2.setOnClickListener(this);
        button3 = findViewById(R.id.button_3);
        button3.setOnClickListener(this);
        button4 = findViewById(R.id.button_4);
        button4.setOnClickListener(this);
        button5 = findViewById(R.id.button_5);
        button5.setOnClickListener(this);
        button6 = findViewById(R.id.button_6);
        button6.setOnClickListener(this);
        button7 = findViewById(R.id.button_7);
        button7.setOnClickListener(this);
        button8 = findViewById(R.id.button_8);
        button8.setOnClickListener(this);
        button9 = findViewById(R.id.button_9);
        button9.setOnClickListener(this);
        button0 = findViewById(R.id.button_0);
        button0.setOnClickListener(this);
        deleteButton = findViewById(R.id.button_delete);
        deleteButton.setOnClickListener(this);
        enterButton = findViewById(R.id.button_enter);
        enterButton.setOnClickListener(this);

        keyValues.put(R.id.button_1, "1");
        keyValues.put(R.id.button_2, "2");
        keyValues.put(R.id.button_3, "3");
        keyValues.put(R.id.button_4, "4");
        keyValues.put(R.id.button_5, "5");
        keyValues.put(R.id.button_6, "6");
        keyValues.put(R.id.button_7, "7");
        keyValues.put(R.id.button_8, "8");
        keyValues.put(R.id.button_9, "9");
        keyValues.put(R.id.button_0, "0");
        // Enter commits a newline character as text rather than sending an editor action.
        keyValues.put(R.id.button_enter, "\n");
    }

    @Override
    public void onClick(View v) {
        if (inputConnection == null) {
            return;
        }

        if (v.getId() == R.id.button_delete) {
            // Flags 0 return the selected text without styling; an empty or null result means
            // there is no selection.
            CharSequence selectedText = inputConnection.getSelectedText(0);
            if (TextUtils.isEmpty(selectedText)) {
                // no selection, so delete previous character
                inputConnection.deleteSurroundingText(1, 0);
            } else {
                // delete the selection
                inputConnection.commitText("", 1);
            }
        } else {
            String value = keyValues.get(v.getId());
            // A cursor position of 1 leaves the cursor just after the inserted text. Example: with
            // "12" and the cursor at the end, tapping 3 gives "123", with the cursor after the 3.
            inputConnection.commitText(value, 1);
        }
    }

    /**
     * Each call replaces the previous connection; passing null makes every key a no-op.
     */
    public void setInputConnection(InputConnection ic) {
        this.inputConnection = ic;
    }

}
