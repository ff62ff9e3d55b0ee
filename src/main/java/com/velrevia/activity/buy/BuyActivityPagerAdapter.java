package com.velrevia.activity.buy;

import android.graphics.PorterDuff;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrevia.R;

/**
 * Buy etkinliğimizin ViewPager Adapter
 */
class BuyActivityPagerAdapter extends PagerAdapter
{
    /**
     * Değişkenler
     */
    private BuyActivity activity;

    /**
     * PagerAdapter
     * @param activity
     */
    BuyActivityPagerAdapter(BuyActivity activity) {
        this.activity = activity;
    }

    /**
     * PagerData 4 girdi olduğu için 4 sayfamız olacak
     * A,B,C,D
     * @return
     */
    @Override
    public int getCount() {
        // One page per PagerData constant, in declaration order; position indexes values()
        // directly.
        return PagerData.values().length;
    }

    /**
     * Sayfa Oluştur
     * @param container
     * @param position
     * @return
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position)
    {
        /**
         * O an ki sayfanın verisini al
         */
        PagerData pagerData = PagerData.values()[position];

        /**
         * Sayfa viewini al
         */
        View pageView = LayoutInflater.
                from(activity).
                inflate(R.layout.row_buy_activity_view_pager, container, false);

        /**
         * Buy Layout - Icon
         */
        ImageView iconImageView = pageView.findViewById(R.id.IconImageView);
        // The icon and title come from the constant at this position.
        iconImageView.setImageResource(pagerData.iconId);
        // SRC_ATOP paints white only over the icon's opaque pixels, so the icon keeps its shape.
        iconImageView.setColorFilter(activity.getResources().getColor(R.color.whiteColor), PorterDuff.Mode.SRC_ATOP);

        /**
         * Title
         */
        TextView titleTextView = pageView.findViewById(R.id.TitleTextView);
        titleTextView.setText(pagerData.titleResId);

        /**
         * Sayfa Ekleme
         */
        container.addView(pageView);

        // The page view itself is the key object, so isViewFromObject compares by identity and
        // destroyItem removes it directly. It was inflated without attaching and then added to the
        // container above.
        return pageView;
    }

    /**
     * Pager Item Destroy
     * @param container
     * @param position
     * @param object
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }


    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
