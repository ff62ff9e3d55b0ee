/*
 * Generic list screen: it inflates a layout with a header title, a list and an empty-list text,
 * and subclasses fill it through getData. getAccountId reads the id from the launching intent.
 * When client info changes, the product plan view is redrawn.
 */
package com.velrevia.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.ListView;
import android.widget.TextView;

import com.velrevia.R;
import com.velrevia.view.ProductPlanView;

import java.util.ArrayList;

public class BaseDataListActivity<T> extends BaseActivity {
    protected ListView mListView;
    protected TextView mEmptyListTextView;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_base_data_list);
        this.mListView = findViewById(R.id.ListView);
        this.mEmptyListTextView = findViewById(R.id.EmptyListTextView);
    }


    public void setHeaderTitle(int titleStringRes) {
        TextView titleTextView = findViewById(R.id.HeaderTitleTextView);
        titleTextView.setText(titleStringRes);
    }


    /**
     * Assumes the intent has extras; Bundle.getInt returns 0 when the "accountId" key is absent.
     */
    public int getAccountId() {
        Bundle extras = getIntent().getExtras();
        return extras.getInt("accountId");
    }


    @Override
    protected void onClientInfoUpdate() {
        super.onClientInfoUpdate();
        ProductPlanView planView = findViewById(R.id.ProductPlanView);
        planView.refreshUi();
    }


    /**
     * The base returns null, so every concrete list screen has to override this to supply its
     * rows.
     */
    public ArrayList<T> getData() {
        return null;
    }
}
