/*
 * Defines the pages of the purchase screen's pager, each pairing a description string with a
 * drawable icon. The order of the constants sets the page order, and their count sets how many
 * pages there are.
 */
package com.velrevia.activity.buy;

import com.velrevia.R;

public enum PagerData
{
    A(R.string.buy_desc_1, R.drawable.baseline_remove_red_eye_black_48),
    B(R.string.buy_desc_2, R.drawable.baseline_donut_large_black_48),
    C(R.string.buy_desc_3, R.drawable.baseline_favorite_black_48),
    D(R.string.buy_desc_4, R.drawable.baseline_person_add_black_48);

    public int titleResId;
    public int iconId;

    PagerData(int titleResId, int iconId)
    {
        this.titleResId = titleResId;
        this.iconId = iconId;
    }
}
