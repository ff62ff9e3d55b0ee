/*
 * A compound view for one product button. It inflates view_buy_button into itself, and its setters
 * write the product name, price and icon and toggle the selected and best markers.
 */
package com.velrevia.activity.buy;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrevia.R;
import com.squareup.picasso.Picasso;

public class BuyButton extends LinearLayout {

    private View wrapper;

    public BuyButton(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BuyButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context)
    {
        // With this as the root, View.inflate attaches the layout and returns the root, so wrapper
        // refers to this view itself.
        wrapper = inflate(context, R.layout.view_buy_button, this);
    }

    public void setProductName(String name)
    {
        ((TextView)wrapper.findViewById(R.id.ProductNameTextView)).setText(name);
    }

    public void setProductPrice(String price)
    {
        ((TextView)wrapper.findViewById(R.id.ProductPriceTextView)).setText(price);
    }

    public void setIcon(String iconUrl)
    {
        // Picasso loads the icon URL asynchronously into the Icon view.
        Picasso.get().load(iconUrl).into((ImageView) findViewById(R.id.Icon));
    }

    @Override
    public void setSelected(boolean selected) {
        if(selected) {
            findViewById(R.id.SelectedTextView).setVisibility(VISIBLE);
        }
        else
        {
            findViewById(R.id.SelectedTextView).setVisibility(GONE);
        }
    }

    /**
     * Only shows the marker; nothing in this class hides it again.
     */
    public void showBestIcon() {
        findViewById(R.id.BestIcon).setVisibility(VISIBLE);
    }
}
