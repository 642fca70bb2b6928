/*
 * Selects girl as the baby's gender. It stores gender code 2 on the activity and flips the two
 * radio images so the girl option shows checked and the boy option normal.
 */
package com.evmeria.android.ilisten;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evmeria.android.istory.BabyRegisterActivity;
import com.evmeria.android.istory.R;

public class GenderGirlClickListener implements View.OnClickListener {
    final BabyRegisterActivity activity;
    public GenderGirlClickListener(BabyRegisterActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        // Assumes each option is a LinearLayout whose child at index 1 is its ImageView; any other
        // layout makes these casts fail.
        BabyRegisterActivity.setGender(activity, 2);
        ((ImageView) ((LinearLayout) v).getChildAt(1)).setImageResource(R.drawable.rb_checked);
        ((ImageView) ((LinearLayout) activity.findViewById(R.id.babyreg_check_boy)).getChildAt(1)).setImageResource(R.drawable.rb_normal);
    }
}
