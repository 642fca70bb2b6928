package com.evmeria.android.istory;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evmeria.android.common.bean.BaseBean;
import com.evmeria.android.ilisten.AppEventBus;
import com.evmeria.android.ilisten.EventPayload;
import com.evmeria.android.ilisten.EventSubscriber;
import com.evmeria.android.ilisten.FavoriteHandler;
import com.evmeria.android.ilisten.FavoriteRefreshTask;
import com.evmeria.android.ilisten.FavoriteListAdapter;
import com.evmeria.android.ilisten.CollectDbHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Favorites screen. It refreshes when an UPDATE_FAVORITE event arrives on AppEventBus, and it tracks
 * removals through the adapter callback to keep the title count and the empty view current.
 */
public class FavoriteActivity extends BaseActivity implements EventSubscriber, FavoriteListAdapter.Callback {
    private List<BaseBean> items = new ArrayList<>();
    private FavoriteListAdapter adapter;
    private int count;
    private ListView recordList;
    private LinearLayout noDataView;
    private LinearLayout overLayout;
    private TextView overText;
    private boolean editing = false;
    /**
     * Receives what = 222 from loadFavorites when there is nothing to show, and what = 111
     * otherwise.
     */
    private Handler handler = new FavoriteHandler(this);
    private TextView backText;

    // Accessors used by the handler and refresh task classes
    public static LinearLayout getNoDataView(FavoriteActivity activity) {
        return activity.noDataView;
    }

    public static List getItems(FavoriteActivity activity) {
        return activity.items;
    }

    public static FavoriteListAdapter getAdapter(FavoriteActivity activity) {
        return activity.adapter;
    }

    public static TextView getBackText(FavoriteActivity activity) {
        return activity.backText;
    }

    public static void reloadFavorites(FavoriteActivity activity) {
        activity.loadFavorites();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.read_favorite_layout);
        AppEventBus.getInstance().register(this);
        initViews();
        loadFavorites();
    }

    private void initViews() {
        findViewById(R.id.pockget_tip_go_img).setOnClickListener(this);
        findViewById(R.id.packget_edit_tv_layout).setOnClickListener(this);
        this.recordList = (ListView) findViewById(R.id.packget_record_list);
        this.noDataView = (LinearLayout) findViewById(R.id.pockget_nodata_view);
        this.overText = (TextView) findViewById(R.id.packget_over_tv);
        this.overLayout = (LinearLayout) findViewById(R.id.packget_over_tv_layout);
        this.overLayout = (LinearLayout) findViewById(R.id.packget_over_tv_layout);
        this.backText = (TextView) findViewById(R.id.back_tv);
        this.backText.setOnClickListener(this);
        this.overLayout.setOnClickListener(this);
        ((TextView) findViewById(R.id.showTitle)).setText("收藏夹");
        Activity activity = getParent();
        List<BaseBean> list = this.items;
        ListView listView = this.recordList;
        FavoriteListAdapter previousAdapter = this.adapter;
        // The adapter gets the items list as it is now. loadFavorites later assigns a different
        // list object to items, which the handler and refresh task reach through getItems.
        this.adapter = new FavoriteListAdapter(activity, list, listView, 1);
        this.adapter.setCallback(this);
        this.recordList.setAdapter(this.adapter);
    }

    /**
     * Reads every collect from the database on the calling thread. View changes are left to the
     * handler by posting a message.
     */
    private void loadFavorites() {
        showLoadingView();
        this.items = new CollectDbHelper(this).getAllCollects();
        // When the helper returns null, count keeps whatever value it had before.
        if (this.items != null) {
            this.count = this.items.size();
        }
        // A null result and an empty result are treated the same and both post 222.
        if (this.items == null || this.items.size() <= 0) {
            Message msg = this.handler.obtainMessage();
            msg.what = 222;
            this.handler.sendMessage(msg);
            return;
        }
        Message msg2 = this.handler.obtainMessage();
        msg2.what = 111;
        this.handler.sendMessage(msg2);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.pockget_tip_go_img:
                ((MainActivity) getParent().getParent()).selectCateTab();
                return;
            case R.id.packget_edit_tv_layout:
                if (this.adapter != null) {
                    boolean z = !this.editing;
                    this.editing = z;
                    this.adapter.setEditMode(z);
                    // Setting the same adapter again makes the list rebuild its rows in the new
                    // mode.
                    this.recordList.setAdapter(this.adapter);
                    // 8 is View.GONE and 0 is View.VISIBLE.
                    view.setVisibility(8);
                    this.backText.setVisibility(0);
                    this.overText.setText("编辑");
                    return;
                }
                return;
            case R.id.packget_over_tv_layout:
                if (this.adapter != null) {
                    boolean z2 = !this.editing;
                    this.editing = z2;
                    this.adapter.setEditMode(z2);
                    this.recordList.setAdapter(this.adapter);
                    this.overText.setText(this.editing ? "完成" : "编辑");
                    if (this.editing) {
                        findViewById(R.id.packget_edit_tv_layout).setVisibility(0);
                        this.backText.setVisibility(8);
                        return;
                    }
                    findViewById(R.id.packget_edit_tv_layout).setVisibility(8);
                    this.backText.setVisibility(0);
                    return;
                }
                return;
            case R.id.back_tv:
                goBack();
                return;
            default:
                return;
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Key code 4 is KEYCODE_BACK and action 1 is ACTION_UP. Back is consumed on release only,
        // and every other event goes to the default dispatch.
        if (event.getKeyCode() != 4 || event.getAction() != 1) {
            return super.dispatchKeyEvent(event);
        }
        goBack();
        return true;
    }

    /**
     * With no parent the activity finishes. Under a BaseGroupActivity it steps back inside the
     * group. Under any other parent nothing happens.
     */
    private void goBack() {
        Activity parent = getParent();
        if (parent == null) {
            finish();
        } else if (parent instanceof BaseGroupActivity) {
            ((BaseGroupActivity) getParent()).showPreviousActivity();
        }
    }

    @Override
    public void onDataReady() {
    }

    @Override
    public void onEditStateChanged() {
    }

    /**
     * Called by the adapter once per removed row. Removing 3 of 3 items drops count to 0, shows
     * the empty view and flips editing back.
     */
    @Override
    public void onItemRemoved() {
        this.count--;
        TextView title = (TextView) findViewById(R.id.showTitle);
        title.setText("收藏夹(" + this.count + ")");
        if (this.count <= 0) {
            this.noDataView.setVisibility(0);
            findViewById(R.id.packget_edit_tv_layout).setVisibility(8);
            this.backText.setVisibility(0);
            // This toggles editing rather than setting it to false, so it returns to normal mode
            // only if editing was on.
            this.editing = !this.editing;
            this.overText.setText(this.editing ? "完成" : "编辑");
        }
    }

    @Override
    public boolean matches(Object sender, EventPayload payload) {
        switch (payload.getType()) {
            case UPDATE_FAVORITE:
                runOnUiThread(new FavoriteRefreshTask(this));
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppEventBus.getInstance().unregister(this);
    }
}
