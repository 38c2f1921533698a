/*
 * Shows a two-entry menu for opening or closing an overdraft against a fixed deposit. onCreate
 * sets up the drawer views, sets the toolbar title and fills the list. setupList gives MenuAdapter
 * one DocumentSection per option, each built from a label string and the simple name of the target
 * activity. openCreateOD and openCloseOD start those activities directly.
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

public class ODAgianstFD extends BaseDrawerActivity {

    RecyclerView recyclerView;
    MenuAdapter adapter;
    Context context;
    TextView toolbarText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_odagianst_fd);
        context = ODAgianstFD.this;

        // If any step throws, it is caught without a message, and the later steps do not run.
        try {
            initViews();
            bindViews();
            setupList();

        } catch (Exception e) {
        }
    }

    private void bindViews() {
        toolbarText = (TextView) findViewById(R.id.toolbar_text);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        toolbarText.setText(getString(R.string.nav_OD_Against_FD));
    }

    public void setupList() {

        List<DocumentSection> adapterList = new ArrayList<>();
        // Each entry passes the same string twice, plus the target's simple class name, for
        // example "CreateOD".
        adapterList.add(new DocumentSection(getString(R.string.Create_OD), getString(R.string.Create_OD),
                CreateOD.class.getSimpleName()));

        adapterList.add(new DocumentSection(getString(R.string.Close_OD), getString(R.string.Close_OD),
                CloseOD.class.getSimpleName()));

        adapter = new MenuAdapter(context, adapterList);
        recyclerView.setLayoutManager(new LinearLayoutManager(getBaseContext()));
        DividerItemDecoration itemDecorator = new DividerItemDecoration(context, DividerItemDecoration.HORIZONTAL);
        itemDecorator.setDrawable(ContextCompat.getDrawable(context, R.drawable.horizontal_divider));
        recyclerView.addItemDecoration(itemDecorator);
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

    }

    public void openCreateOD() {
        startActivity(new Intent(context, CreateOD.class));
    }

    public void openCloseOD() {
        startActivity(new Intent(context, CloseOD.class));
    }
}
