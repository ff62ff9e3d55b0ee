/*
 * Compound view that inflates view_product_plan and fills it from BabyApplication's client info in
 * refreshUi. refreshUi runs once on construction, and since the view keeps no copy of the info it
 * has to be called again to show a newer plan.
 */
package com.velrevia.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrevia.BabyApplication;
import com.velrevia.R;
import com.velrevia.api.model.ClientInfoModel;
import com.squareup.picasso.Picasso;

/**
 * Shows this device's current plan (name, icon, expiry) from the application's client info; it
 * stays hidden while the client info is unknown.
 */
public class ProductPlanView extends LinearLayout {

    public ProductPlanView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ProductPlanView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        inflate(context, R.layout.view_product_plan, this);
        refreshUi();
    }

    public void refreshUi() {
        // This cast only works when the application context is the BabyApplication.
        ClientInfoModel clientInfo = ((BabyApplication) getContext().getApplicationContext()).getClientInfo();
        // No client info exists until refreshClientInfo has stored a reply with code 200, so until
        // then the view hides itself entirely.
        if (clientInfo == null) {
            setVisibility(GONE);
            return;
        }
        // An earlier call may have hidden the view, so it is shown again here.
        setVisibility(VISIBLE);
        ((TextView) findViewById(R.id.PlanNameTextView)).setText(clientInfo.product_name);
        ((TextView) findViewById(R.id.PlanExpireTextView)).setText(clientInfo.product_expire == null
                ? "" : getContext().getString(R.string.plan_expires, clientInfo.product_expire));
        Picasso.get().load(clientInfo.product_icon_url).into((ImageView) findViewById(R.id.PlanIconImageView));
    }
}
