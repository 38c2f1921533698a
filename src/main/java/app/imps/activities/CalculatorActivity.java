/*
 * Shows a menu of calculators in a RecyclerView backed by OptionListAdapter. Each entry is a
 * MenuItem2 carrying a title, a second text, the simple name of the target activity class and an
 * icon. The FD and RD entries are always added. The loan entry is added first, and only when the
 * launching intent's "ACTIVITY" extra equals "LOGIN_OTHER". onCreate runs initViews,
 * setupCalculatorList and setBackListener inside one try block, so an exception is logged and
 * leaves the screen partly set up. Back goes to Dashboard instead of finishing.
 */
package app.imps.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.imps.adapters.OptionListAdapter;
import app.imps.model.MenuItem2;
import app.imps.unity.R;

import java.util.ArrayList;
import java.util.List;

public class CalculatorActivity extends AppCompatActivity {


    RecyclerView recyclerView;
    Context context;
    ImageView backIcon;
    OptionListAdapter calculatorAdapter;

    String activityName;

    TextView toolbarText;

    /**
     * Binds the list, the back icon and the toolbar title. It must run before setupCalculatorList
     * and setBackListener, which use these views.
     */
    public void initViews() {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        backIcon = (ImageView) findViewById(R.id.img_left_icon);
        toolbarText = (TextView) findViewById(R.id.toolbar_text);
        toolbarText.setText(getString(R.string.calculator));

    }

    /**
     * Each of the three open methods starts one calculator activity from the `context` set in
     * onCreate.
     */
    public void openFdCalculator() {
        startActivity(new Intent(context, FDCalculator.class));
    }

    public void openLoanCalculator() {
        startActivity(new Intent(context, LoanCalculator.class));
    }

    public void openRdCalculator() {
        startActivity(new Intent(context, RDcalculator.class));
    }

    /**
     * Routes the back icon through onBackPressed, so the icon and the system back button both go
     * to Dashboard.
     */
    public void setBackListener() {
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @SuppressLint("ResourceType")
    public void setupCalculatorList() {
        List<MenuItem2> data = new ArrayList<>();
        {
            // The extra is compared ignoring case, so "login_other" also adds the loan entry.
            // Without the extra, the list holds only the FD and RD entries.
            if (getIntent().hasExtra("ACTIVITY")) {
                activityName = getIntent().getStringExtra("ACTIVITY");
                if (activityName.equalsIgnoreCase("LOGIN_OTHER")) {
                    data.add(new MenuItem2(getString(R.string.Loan_calculator), getString(R.string.Loan_calculator), LoanCalculator.class.getSimpleName(), getResources().getDrawable(R.drawable.rate_us)));
                }
            }

            {
                // Each entry's third argument is the simple class name of the activity it stands
                // for.
                data.add(new MenuItem2(getString(R.string.FD_calculator), getString(R.string.FD_calculator), FDCalculator.class.getSimpleName(), getResources().getDrawable(R.drawable.ic_fd_calculator)));
                data.add(new MenuItem2(getString(R.string.RD_calculator), getString(R.string.RD_calculator), RDcalculator.class.getSimpleName(), getResources().getDrawable(R.drawable.ic_rd_calculator)));
            }
        }

        // The list is built before the adapter is created, so notifyDataSetChanged below has no
        // later change to report.
        calculatorAdapter = new OptionListAdapter(context, data);

        recyclerView.setLayoutManager(new LinearLayoutManager(getBaseContext()));
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(context, DividerItemDecoration.HORIZONTAL);
        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(context, R.drawable.horizontal_divider));
        recyclerView.addItemDecoration(dividerItemDecoration);
        recyclerView.setAdapter(calculatorAdapter);
        calculatorAdapter.notifyDataSetChanged();
    }

    /**
     * Does not call super, so this activity is not finished directly. FLAG_ACTIVITY_CLEAR_TOP
     * clears the activities above Dashboard, this one included, when a Dashboard already exists in
     * the task.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(context, Dashboard.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calculator);
        context = this;

        // If setup fails, the exception is printed and the activity stays open with whatever views
        // were set up before the failure.
        try {
            initViews();
            setupCalculatorList();
            setBackListener();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
