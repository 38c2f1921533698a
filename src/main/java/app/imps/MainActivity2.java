/*
 * Shows "Hello World" one character at a time in a TextView. animateText resets the index and
 * schedules typeRunnable, which shows a growing prefix and reschedules itself every delay
 * milliseconds until the whole text is visible.
 */
package app.imps;

import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.imps.unity.R;

public class MainActivity2 extends AppCompatActivity {
    TextView textView;
    Handler handler = new Handler();
    long delay = 200; // 1000 ms = 1 sec
    int index;
    CharSequence text;
    Runnable typeRunnable = new Runnable() {
        @Override
        public void run() {
            // index++ runs after subSequence, so the first run shows nothing; for 11 characters it
            // runs 12 times (index 0 to 11), about 2.4 seconds at 200 ms.
            textView.setText(text.subSequence(0,index++));
            if (index <= text.length()) {
                handler.postDelayed(typeRunnable, delay);
            }
        }
    };


    private void animateText(CharSequence text) {
        this.text = text;
        index = 0;
        textView.setText("");
        // Cancelling first keeps a restart from leaving two chains that both advance index.
        handler.removeCallbacks(typeRunnable);
        handler.postDelayed(typeRunnable, delay);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);
        textView = (TextView) findViewById(R.id.tv_text);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_BLUR_BEHIND,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        animateText("Hello World");
    }

}
