/*
 * Menu screen for standing instructions: it builds a fixed three-entry list and shows it in a
 * RecyclerView through AccountSettingAdapter. onCreate runs the setup in order: views must be
 * found before populateMenu uses recyclerView. Any setup exception is printed and the screen stays
 * partly built.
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

import app.imps.adapters.AccountSettingAdapter;
import app.imps.model.MenuItem2;
import app.imps.unity.R;

import java.util.ArrayList;
import java.util.List;

public class StandingInstruction extends BaseDrawerActivity {

    RecyclerView recyclerView;
    AccountSettingAdapter adapter;
    TextView toolbarText;

    Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_standing_instruction);
        context = this;
        try {
            initViews();
            findViews();
            populateMenu();
            onLoadComplete();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds the list and toolbar and sets the toolbar title. This must run before populateMenu,
     * which needs recyclerView.
     */
    public void findViews() {
        recyclerView = findViewById(R.id.recyclerView);
        toolbarText = findViewById(R.id.toolbar_text);
        toolbarText.setText(getString(R.string.nav_si));
    }

    /**
     * Opens the create flow, the same screen named by the first menu entry.
     */
    public void openSelfAccounts() {
        Intent in = new Intent(context, SelfAccounts.class);
        startActivity(in);
    }

    public void openCancelSIList() {
        Intent in = new Intent(context, ViewCancelSIList.class);
        startActivity(in);
    }

    /**
     * Empty hook called last in onCreate, after the menu is populated.
     */
    public void onLoadComplete() {
    }

    /**
     * Each entry holds a title, a description, the simple class name of a target screen and an
     * icon. The History entry uses the History string as both title and description and names
     * CreateStandingInstruction. The list gets a linear layout manager, a divider drawn from
     * horizontal_divider and the adapter.
     */
    public void populateMenu() {
        List<MenuItem2> menuList = new ArrayList<MenuItem2>();
        menuList.add(new MenuItem2(getString(R.string.create_standing_instruction), getString(R.string.create_standing_instruction_desc), SelfAccounts.class.getSimpleName(), getResources().getDrawable(R.drawable.ic_create_st_inst)));
        menuList.add(new MenuItem2(getString(R.string.View_cancel_standing_instruction), getString(R.string.View_cancel_standing_instruction_desc), ViewCancelSIList.class.getSimpleName(),getResources().getDrawable(R.drawable.ic_view_st_inst)));
        menuList.add(new MenuItem2(getString(R.string.History), getString(R.string.History), CreateStandingInstruction.class.getSimpleName(), getResources().getDrawable(R.drawable.ic_history)));
        adapter = new AccountSettingAdapter(context, menuList);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getBaseContext());
        recyclerView.setLayoutManager(linearLayoutManager);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(context, LinearLayoutManager.HORIZONTAL);
        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(context, R.drawable.horizontal_divider));
        recyclerView.addItemDecoration(dividerItemDecoration);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

}
