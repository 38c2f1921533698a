/*
 * Shows the EMI schedule that Calculator passes in. onCreate binds the toolbar and the list, reads
 * the results, builds the adapter and attaches the back listener, in that order. readResults has
 * to come before setupRecyclerView, because the adapter receives the list reference when it is
 * constructed.
 */
package app.imps.activities;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.imps.adapters.CalculatorResultAdapter;
import app.imps.model.EmiResult;
import app.imps.unity.R;

import java.util.ArrayList;
import java.util.List;

public class CalculatorResult extends BankingBaseActivity {

    Context context;
    Toolbar toolbar;
    RecyclerView recyclerView;
    CalculatorResultAdapter emiAdapter;
    /**
     * Starts empty, so the adapter still gets a non-null list when the intent carries no results.
     */
    List<app.imps.model.CalculatorResult> emiResults = new ArrayList<>();

    public void setupToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
    }

    public void setBackListener() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    public void setupRecyclerView() {
        emiAdapter = new CalculatorResultAdapter(context, emiResults);
        recyclerView.setLayoutManager(new LinearLayoutManager(getBaseContext()));
        recyclerView.setAdapter(emiAdapter);
        emiAdapter.notifyDataSetChanged();
    }

    /**
     * Uses the same key Calculator.onResponse writes, EmiResult's simple class name. Without that
     * extra, the list stays empty.
     */
    public void readResults() {
        if (getIntent().hasExtra(EmiResult.class.getSimpleName())) {
            emiResults = (ArrayList) getIntent().getSerializableExtra(EmiResult.class.getSimpleName());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.calculator_result);
        context = this;
        setupToolbar();
        readResults();
        setupRecyclerView();
        setBackListener();
    }
}
