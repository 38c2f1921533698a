/*
 * Shows a two-entry menu, one entry for submitting Form 15G/H and one for reviewing and
 * downloading it, in a RecyclerView with dividers between rows. Each entry carries the simple name
 * of the activity it stands for. Any exception thrown during setup in onCreate is printed rather
 * than closing the screen. Back returns to Dashboard instead of simply closing this screen.
 */
package app.imps.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.imps.adapters.MenuAdapter2;
import app.imps.model.DocumentSection;
import app.imps.unity.R;

import java.util.ArrayList;
import java.util.List;

public class Form15GH extends BaseDrawerActivity {


    MenuAdapter2 adapter;
    RecyclerView recyclerView;
    Context context;

    TextView toolbarTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_form15_gh);
        context = this;
        // Views are bound before setupList so that recyclerView is assigned when the adapter is
        // attached.
        try {
            initViews();
            bindViews();
            setupList();
            initExtras();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void initExtras() {
    }

    public void bindViews() {
        recyclerView = findViewById(R.id.recyclerView);
        toolbarTitle = findViewById(R.id.toolbar_text);
        toolbarTitle.setText(getString(R.string.Form_15GH));
    }

    /**
     * The two DocumentSection entries get the same string as their first two arguments plus a
     * target class name. Their order in the list sets the order shown on screen.
     */
    public void setupList() {
        List<DocumentSection> menuList;
        menuList = new ArrayList<DocumentSection>();
        menuList.add(new DocumentSection(getString(R.string.Submit_form_15GH), getString(R.string.Submit_form_15GH), SubmitForm15GH.class.getSimpleName()));
        menuList.add(new DocumentSection(getString(R.string.Review_and_Download_form15gh), getString(R.string.Review_and_Download_form15gh), Form15GHEnquiry.class.getSimpleName()));
        adapter = new MenuAdapter2(context, menuList);
        recyclerView.setLayoutManager(new LinearLayoutManager(getBaseContext()));
        // The decoration draws the horizontal_divider drawable between rows.
        DividerItemDecoration d = new DividerItemDecoration(context, DividerItemDecoration.HORIZONTAL);
        Drawable horizontalDivider = ContextCompat.getDrawable(context, R.drawable.horizontal_divider);
        d.setDrawable(horizontalDivider);
        recyclerView.addItemDecoration(d);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * Opens the submit screen directly; openEnquiry does the same for the enquiry screen.
     */
    public void openSubmitForm() {
        Intent intent = new Intent(context, SubmitForm15GH.class);
        startActivity(intent);
    }

    public void openEnquiry() {
        Intent intent = new Intent(context, Form15GHEnquiry.class);
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        Intent intent2 = new Intent(context, Dashboard.class);
        // CLEAR_TOP removes any activities above an existing Dashboard in the task instead of
        // stacking a new copy on top of them.
        intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent2);

    }
}
