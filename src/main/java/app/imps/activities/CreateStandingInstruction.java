/*
 * Menu screen for creating standing instructions, offering a single option, Self Accounts.
 * onCreate sets the layout and then runs initViews, bindViews, setupOptionList and onPostSetup in
 * that order inside one try block. A failure at any step skips the later steps and is only
 * printed.
 */
package app.imps.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.imps.adapters.MenuAdapter;
import app.imps.model.DocumentSection;
import app.imps.unity.R;

import java.util.ArrayList;
import java.util.List;

public class CreateStandingInstruction extends BaseDrawerActivity {
    RecyclerView recyclerView;
    MenuAdapter optionAdapter;
    Context activityContext;
    TextView toolbarText;

    public void bindViews() {
        recyclerView = findViewById(R.id.recyclerView);
        toolbarText = findViewById(R.id.toolbar_text);
        toolbarText.setText(getString(R.string.create_standing_instruction));
    }

    /**
     * Empty hook, called after the option list has been built.
     */
    public void onPostSetup() {

    }

    public void setupOptionList() {
        List<DocumentSection> sections = new ArrayList<>();
        // Besides the Self_Accounts string, given twice, the entry carries the simple class name
        // of SelfAccounts for MenuAdapter.
        sections.add(new DocumentSection(getString(R.string.Self_Accounts), getString(R.string.Self_Accounts), SelfAccounts.class.getSimpleName()));
        optionAdapter = new MenuAdapter(activityContext, sections);
        RecyclerView.LayoutManager accountListManager = new LinearLayoutManager(getBaseContext());
        recyclerView.setLayoutManager(accountListManager);

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(activityContext, LinearLayoutManager.HORIZONTAL);
        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(activityContext, R.drawable.horizontal_divider));

        recyclerView.addItemDecoration(dividerItemDecoration);
        recyclerView.setAdapter(optionAdapter);
        optionAdapter.notifyDataSetChanged();
    }

    /**
     * Back goes to Dashboard with CLEAR_TOP rather than finishing this screen.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(activityContext, Dashboard.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_standing_instruction);
        activityContext = this;
        // bindViews must run before setupOptionList, because setupOptionList uses recyclerView,
        // and activityContext is assigned before the adapter and divider need it.
        try {
            initViews();
            bindViews();
            setupOptionList();
            onPostSetup();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
