/*
 * Lets the user pick a price filter and an age filter, each marked with a check, and returns both
 * choices to the caller. Starting values come from the app settings preferences and fall back to
 * "all". Age rows come from the sift_age metadata table, or from four built-in options when that
 * table yields nothing. Price rows are handled in onClick, while each age row gets its own
 * listener object, which reaches selectedIndex and ageCode through the static accessors. Save
 * writes both codes back to the preferences and returns them with result code 121; close leaves
 * without saving.
 */
package com.evmeria.android.istory;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evmeria.android.common.bean.BaseBean;
import com.evmeria.android.ilisten.SiftTabClickListener;
import com.evmeria.android.ilisten.SiftClickListener;
import com.evmeria.android.ilisten.MetadataDatabaseHelper;

import java.util.ArrayList;
import java.util.List;

public class ListSiftActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Holds one inflated row per age option, in list order.
     */
    private LinearLayout ageContainer;
    /**
     * Codes of the current age and price choice; save stores and returns exactly these.
     */
    private String ageCode = "all";
    private String priceCode = "all";
    private SharedPreferences prefs;
    /**
     * View id of the price row that is checked now, so a click on another row can clear its mark.
     */
    private int selectedId;
    /**
     * Index of the checked age row, set while the rows are built and reachable by the age
     * listeners through the accessors.
     */
    private int selectedIndex;

    // Accessors used by the age item click listeners
    public static int getSelectedIndex(ListSiftActivity activity) {
        return activity.selectedIndex;
    }

    /**
     * Returns the stored value, as setAgeCode does too.
     */
    public static int setSelectedIndex(ListSiftActivity activity, int selectedIndex) {
        activity.selectedIndex = selectedIndex;
        return selectedIndex;
    }

    public static String setAgeCode(ListSiftActivity activity, String ageCode) {
        activity.ageCode = ageCode;
        return ageCode;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.listsift_layout);
        // The same preference file and keys are read at startup and written on save, so a saved
        // choice is preselected on the next visit.
        this.prefs = getSharedPreferences(getString(R.string.key_pre_APP_SETTING), MODE_PRIVATE);
        initViews();
    }

    private void initViews() {
        findViewById(R.id.sift_save_tv).setOnClickListener(this);
        findViewById(R.id.sift_close_tv).setOnClickListener(this);
        findViewById(R.id.sift_price_all_rl).setOnClickListener(this);
        findViewById(R.id.sift_price_free_rl).setOnClickListener(this);
        findViewById(R.id.sift_price_charge_rl).setOnClickListener(this);
        this.ageContainer = (LinearLayout) findViewById(R.id.listsift_age_view);
        // Default before the stored price code is read; the branches below overwrite it.
        this.selectedId = R.id.sift_price_all_rl;
        this.priceCode = this.prefs.getString(getString(R.string.key_SIFT_PRICE), "all");
        // Any stored code other than all or free, including an unknown one, selects the charge
        // row.
        if ("all".equals(this.priceCode)) {
            findViewById(R.id.sift_price_all_img).setBackgroundResource(R.drawable.rig);
            this.selectedId = R.id.sift_price_all_rl;
        } else if ("free".equals(this.priceCode)) {
            findViewById(R.id.sift_price_free_img).setBackgroundResource(R.drawable.rig);
            this.selectedId = R.id.sift_price_free_rl;
        } else {
            findViewById(R.id.sift_price_charge_img).setBackgroundResource(R.drawable.rig);
            this.selectedId = R.id.sift_price_charge_rl;
        }
        // The stored age code is assigned to ageCode and passed on in one step, so the row marked
        // here matches what save would store if nothing changes.
        addAgeOptions(loadAgeOptions(), this.ageCode = this.prefs.getString(getString(R.string.key_SIFT_AGE), "all"));
    }

    private List<BaseBean> loadAgeOptions() {
        // A null or empty table result falls back to four fixed options, whole range, 0-3, 3-6 and
        // over six, with codes all, b1, b2 and b3.
        List<BaseBean> list = new MetadataDatabaseHelper(this).queryTable("sift_age");
        if (list == null || list.isEmpty()) {
            if (list == null) {
                list = new ArrayList<>();
            }
            BaseBean bean1 = new BaseBean();
            bean1.set("id", 1);
            bean1.set("des", "全部");
            bean1.set("code", "all");
            BaseBean bean2 = new BaseBean();
            bean2.set("id", 2);
            bean2.set("des", "0-3岁");
            bean2.set("code", "b1");
            BaseBean bean3 = new BaseBean();
            bean3.set("id", 2);
            bean3.set("des", "3-6岁");
            bean3.set("code", "b2");
            BaseBean bean4 = new BaseBean();
            bean4.set("id", 3);
            bean4.set("des", "六岁以上");
            bean4.set("code", "b3");
            list.add(bean1);
            list.add(bean2);
            list.add(bean3);
            list.add(bean4);
        }
        return list;
    }

    private void addAgeOptions(List<BaseBean> ageOptions, String selectedCode) {
        if (ageOptions != null) {
            LayoutInflater inflater = LayoutInflater.from(this);
            // On this device model the rows get no per-position backgrounds and use
            // SiftClickListener instead of SiftTabClickListener.
            if ("Kindle Fire".equals(Build.MODEL)) {
                int i = 0;
                while (i < ageOptions.size()) {
                    BaseBean bean = ageOptions.get(i);
                    LinearLayout itemView = (LinearLayout) inflater.inflate(R.layout.listsift_item, null);
                    RelativeLayout rlTextContainer = (RelativeLayout) itemView.getChildAt(0);
                    ((TextView) rlTextContainer.getChildAt(0)).setText(bean.getStr("rulename"));
                    // A row whose code equals the selected code shows its check child and records
                    // its index; with no match selectedIndex keeps its previous value, initially
                    // 0.
                    if (selectedCode.equals(bean.getStr("code"))) {
                        rlTextContainer.getChildAt(1).setVisibility(View.VISIBLE);
                        this.selectedIndex = i;
                    }
                    ((TextView) rlTextContainer.getChildAt(0)).setText(bean.getStr("des"));
                    // The tag carries the option code and the id carries the row's position, so a
                    // shared listener type can tell rows apart.
                    rlTextContainer.setTag(bean.getStr("code"));
                    rlTextContainer.setId(i);
                    rlTextContainer.setOnClickListener(new SiftClickListener(this));
                    this.ageContainer.addView(itemView);
                    i++;
                }
            } else if (ageOptions.size() == 1) {
                LinearLayout singleView = (LinearLayout) inflater.inflate(R.layout.listsift_item, null);
                ((RelativeLayout) singleView.getChildAt(0)).setBackgroundResource(R.drawable.more_item_middle_num);
                this.ageContainer.addView(singleView);
            } else {
                for (int i = 0; i < ageOptions.size(); i++) {
                    BaseBean bean = ageOptions.get(i);
                    LinearLayout itemView = (LinearLayout) inflater.inflate(R.layout.listsift_item, null);
                    RelativeLayout rlTextContainer = (RelativeLayout) itemView.getChildAt(0);
                    // The background depends on position: with four options, row 0 gets the top
                    // shape, rows 1 and 2 the middle one and row 3 the bottom one.
                    if (i == 0) {
                        rlTextContainer.setBackgroundResource(R.anim.more_toptext_background);
                    } else if (i == ageOptions.size() - 1) {
                        rlTextContainer.setBackgroundResource(R.anim.more_bottomtext_background);
                    } else {
                        rlTextContainer.setBackgroundResource(R.anim.more_middletext_background);
                    }
                    ((TextView) rlTextContainer.getChildAt(0)).setText(bean.getStr("rulename"));
                    // For example, stored code b2 with the built-in options marks row 2 and sets
                    // selectedIndex to 2.
                    if (selectedCode.equals(bean.getStr("code"))) {
                        rlTextContainer.getChildAt(1).setVisibility(View.VISIBLE);
                        this.selectedIndex = i;
                    }
                    ((TextView) rlTextContainer.getChildAt(0)).setText(bean.getStr("des"));
                    rlTextContainer.setTag(bean.getStr("code"));
                    rlTextContainer.setId(i);
                    rlTextContainer.setOnClickListener(new SiftTabClickListener(this));
                    this.ageContainer.addView(itemView);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sift_close_tv:
                finish();
                return;
            case R.id.sift_save_tv:
                // commit writes synchronously, so the preferences already hold the new codes when
                // the result is delivered.
                this.prefs.edit().putString(getString(R.string.key_SIFT_AGE), this.ageCode).putString(getString(R.string.key_SIFT_PRICE), this.priceCode).commit();
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("age", this.ageCode);
                bundle.putString("price", this.priceCode);
                intent.putExtras(bundle);
                // The caller receives result code 121 with the two codes as the extras age and
                // price.
                setResult(121, intent);
                finish();
                return;
            case R.id.sift_price_all_rl:
                // A click on the row that is already checked does nothing. Otherwise the old row's
                // second child loses its mark and the new row's image gets it, so each price row
                // must keep its image as child 1. The price code is read from the clicked row's
                // tag.
                if (this.selectedId != v.getId()) {
                    ((RelativeLayout) findViewById(this.selectedId)).getChildAt(1).setBackgroundDrawable(null);
                    findViewById(R.id.sift_price_all_img).setBackgroundResource(R.drawable.rig);
                    this.priceCode = v.getTag().toString();
                    this.selectedId = v.getId();
                    return;
                }
                return;
            case R.id.sift_price_free_rl:
                if (this.selectedId != v.getId()) {
                    ((RelativeLayout) findViewById(this.selectedId)).getChildAt(1).setBackgroundDrawable(null);
                    findViewById(R.id.sift_price_free_img).setBackgroundResource(R.drawable.rig);
                    this.priceCode = v.getTag().toString();
                    this.selectedId = v.getId();
                    return;
                }
                return;
            case R.id.sift_price_charge_rl:
                if (this.selectedId != v.getId()) {
                    ((RelativeLayout) findViewById(this.selectedId)).getChildAt(1).setBackgroundDrawable(null);
                    findViewById(R.id.sift_price_charge_img).setBackgroundResource(R.drawable.rig);
                    this.selectedId = v.getId();
                    this.priceCode = v.getTag().toString();
                    return;
                }
                return;
            default:
                return;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
