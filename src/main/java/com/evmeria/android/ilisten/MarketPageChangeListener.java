/*
 * Keeps the market tab bar in step with the ViewPager. On page selection it hides the keyboard if
 * the search view holds focus, dims the old tab label, moves the cursor and stores the new tab,
 * and highlights the new label. It builds the search view on its first visit to tab 4 and starts a
 * first-page load for tab 1 or 2 when that tab's list is empty. Tabs are numbered from 1 and pager
 * positions from 0, hence position + 1 throughout.
 */
package com.evmeria.android.ilisten;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.evmeria.android.common.util.NetworkUtils;
import com.evmeria.android.istory.MarketActivity;
import com.evmeria.android.istory.R;

public class MarketPageChangeListener implements ViewPager.OnPageChangeListener {
    final MarketActivity activity;

    public MarketPageChangeListener(MarketActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // findFocus is checked for null before its window token is used to hide the soft keyboard.
        if (MarketActivity.getSearchView(activity).findFocus() != null)
            ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(MarketActivity.getSearchView(activity).findFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);

        // getCurrentTab still returns the previous tab here because saveCurrentTab runs only
        // afterwards, so this switch dims the label being left.
        switch (MarketActivity.getCurrentTab(activity)) {
            case 1:
                ((TextView) activity.findViewById(R.id.market_tab4_view_1)).setTextColor(0xffbadbf0);
                break;
            case 2:
                ((TextView) activity.findViewById(R.id.market_tab4_view_2)).setTextColor(0xffbadbf0);
                break;
            case 3:
                ((TextView) activity.findViewById(R.id.market_tab4_view_3)).setTextColor(0xffbadbf0);
                break;
            case 4:
                ((TextView) activity.findViewById(R.id.market_tab4_view_4)).setTextColor(0xffbadbf0);
                break;
        }

        // For example, pager position 2 moves the cursor to tab 3 and saves 3; the byte cast holds
        // tabs 1 to 4.
        MarketActivity.animateCursorTo(activity, position + 1);
        MarketActivity.saveCurrentTab(activity, (byte) (position + 1));
        // getCurrentTab now returns the tab just saved, so this switch highlights the new label.
        switch (MarketActivity.getCurrentTab(activity)) {
            case 1:
                ((TextView) activity.findViewById(R.id.market_tab4_view_1)).setTextColor(0xffffffff);
                break;
            case 2:
                ((TextView) activity.findViewById(R.id.market_tab4_view_2)).setTextColor(0xffffffff);
                break;
            case 3:
                ((TextView) activity.findViewById(R.id.market_tab4_view_3)).setTextColor(0xffffffff);
                break;
            case 4:
                ((TextView) activity.findViewById(R.id.market_tab4_view_4)).setTextColor(0xffffffff);
                // The search view is initialized only the first time tab 4 is shown.
                if (!MarketActivity.getSearchView(activity).isInitialized()) {
                    MarketActivity.getSearchView(activity).init(activity);
                }
                break;
        }
        // Only tabs 1 and 2 load data on selection, and only when their list is empty or missing.
        switch (position + 1) {
            case 1:
                if (MarketActivity.getRecommendList(activity) == null || MarketActivity.getRecommendList(activity).isEmpty()) {
                    // When offline, the error view is shown and no request is made.
                    if (!NetworkUtils.isNetworkAvailable(activity))
                        MarketActivity.getRecommendView(activity).findViewById(R.id.neterror_view).setVisibility(View.VISIBLE);
                    else {
                        // The page counter is reset to 0 and page 1 is requested; the current tab
                        // passed here equals position + 1 because it was saved above.
                        MarketActivity.setRecommendPage(activity, 0);
                        MarketActivity.requestPage(activity, MarketActivity.getRecommendPage(activity) + 1, MarketActivity.getCurrentTab(activity));
                    }
                }
                break;
            case 2:
                if (MarketActivity.getNewestList(activity) == null || MarketActivity.getNewestList(activity).size() <= 0) {
                    if (!NetworkUtils.isNetworkAvailable(activity))
                        MarketActivity.getNewestView(activity).findViewById(R.id.neterror_view).setVisibility(View.VISIBLE);
                    else {
                        // Same flow as tab 1: reset the counter to 0, then request page 1 for the
                        // newest tab.
                        MarketActivity.setNewestPage(activity, 0);
                        MarketActivity.requestPage(activity, MarketActivity.getNewestPage(activity) + 1, MarketActivity.getCurrentTab(activity));
                    }
                }
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
