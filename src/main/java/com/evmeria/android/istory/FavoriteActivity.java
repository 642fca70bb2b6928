/*
 * Shows the saved favorites from CollectDbHelper in a list and lets the user switch the list into
 * an edit mode for removing entries. loadFavorites reads the records, keeps their number in count
 * and sends FavoriteHandler a message: 222 when there are none, 111 otherwise. The handler,
 * FavoriteRefreshTask and the adapter reach this activity's fields through the static accessors.
 * An UPDATE_FAVORITE event from AppEventBus triggers a reload on the UI thread, and the
 * subscription lasts from onCreate to onDestroy. Each removal the adapter reports lowers count and
 * rewrites the title.
 */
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
    /**
     * Replaced as a whole by loadFavorites with the list read from the database, which may be
     * null.
     */
    private List<BaseBean> items = new ArrayList<>();
    private FavoriteListAdapter adapter;
    /**
     * Number of favorites at the last load, lowered by one on each removal so the title can show
     * it without a new query.
     */
    private int count;
    private ListView recordList;
    private LinearLayout noDataView;
    private LinearLayout overLayout;
    private TextView overText;
    /**
     * Mirrors the edit mode last pushed to the adapter; the edit button, the done/edit toggle and
     * the removal path all flip it.
     */
    private boolean editing = false;
    /**
     * Built with this activity and receives the result messages that loadFavorites sends.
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
        // Registered here and unregistered in onDestroy, so events reach this screen only between
        // those two calls.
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
        this.backText = (TextView) findViewById(R.id.back_tv);
        this.backText.setOnClickListener(this);
        this.overLayout.setOnClickListener(this);
        ((TextView) findViewById(R.id.showTitle)).setText("收藏夹");
        // The adapter is built with the parent activity as context and with the list held at this
        // moment, and it reports removals back through setCallback.
        this.adapter = new FavoriteListAdapter(getParent(), this.items, this.recordList, 1);
        this.adapter.setCallback(this);
        this.recordList.setAdapter(this.adapter);
    }

    private void loadFavorites() {
        // The loading view goes up before the database read, which runs on the calling thread.
        showLoadingView();
        this.items = new CollectDbHelper(this).getAllCollects();
        if (this.items != null) {
            this.count = this.items.size();
        }
        // A null result and an empty list both lead to message 222; on a null result count keeps
        // its previous value, because it is only updated when the list exists.
        if (this.items == null || this.items.size() <= 0) {
            Message msg = this.handler.obtainMessage();
            msg.what = 222;
            this.handler.sendMessage(msg);
            return;
        }
        Message msg = this.handler.obtainMessage();
        msg.what = 111;
        this.handler.sendMessage(msg);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The cast on the grandparent requires this screen to sit two levels below a
            // MainActivity in the activity hierarchy.
            case R.id.pockget_tip_go_img:
                ((MainActivity) getParent().getParent()).selectCateTab();
                return;
            // Flips editing, then sets the adapter again so the rows redraw in the new mode. It
            // also hides this button and shows the back text.
            case R.id.packget_edit_tv_layout:
                if (this.adapter != null) {
                    this.editing = !this.editing;
                    this.adapter.setEditMode(this.editing);
                    this.recordList.setAdapter(this.adapter);
                    view.setVisibility(View.GONE);
                    this.backText.setVisibility(View.VISIBLE);
                    this.overText.setText("编辑");
                    return;
                }
                return;
            // In edit mode the edit button comes back and the back text hides; leaving edit mode
            // reverses both, and the label follows editing.
            case R.id.packget_over_tv_layout:
                if (this.adapter != null) {
                    this.editing = !this.editing;
                    this.adapter.setEditMode(this.editing);
                    this.recordList.setAdapter(this.adapter);
                    this.overText.setText(this.editing ? "完成" : "编辑");
                    if (this.editing) {
                        findViewById(R.id.packget_edit_tv_layout).setVisibility(View.VISIBLE);
                        this.backText.setVisibility(View.GONE);
                        return;
                    }
                    findViewById(R.id.packget_edit_tv_layout).setVisibility(View.GONE);
                    this.backText.setVisibility(View.VISIBLE);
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
        // Back is consumed on release only, and every other event goes to the default dispatch.
        if (event.getKeyCode() != KeyEvent.KEYCODE_BACK || event.getAction() != KeyEvent.ACTION_UP) {
            return super.dispatchKeyEvent(event);
        }
        goBack();
        return true;
    }

    /**
     * With no parent the activity finishes, and inside a BaseGroupActivity the group shows its
     * previous screen. Any other parent leaves the back press with no effect.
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

    @Override
    public void onItemRemoved() {
        // With count 3 and one removal the title becomes 收藏夹(2). Once count reaches zero the empty
        // view appears, the edit button hides and the back text returns.
        this.count--;
        TextView title = (TextView) findViewById(R.id.showTitle);
        title.setText("收藏夹(" + this.count + ")");
        if (this.count <= 0) {
            this.noDataView.setVisibility(View.VISIBLE);
            findViewById(R.id.packget_edit_tv_layout).setVisibility(View.GONE);
            this.backText.setVisibility(View.VISIBLE);
            this.editing = !this.editing;
            this.overText.setText(this.editing ? "完成" : "编辑");
        }
    }

    @Override
    public boolean onEvent(Object bus, EventPayload payload) {
        // runOnUiThread runs the refresh at once when already on the UI thread and posts it
        // otherwise, so the reload touches views only from that thread. Other event types are
        // ignored, and the method returns false in every case.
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
        // Undoes the registration made in onCreate.
        AppEventBus.getInstance().unregister(this);
    }
}
