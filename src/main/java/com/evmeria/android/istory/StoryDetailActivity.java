/*
 * Shows one story's detail screen: it loads the story on a background thread and fills the info
 * panel from it, and it shows up to three comment previews and a row of related stories. The
 * activity passes itself to many helper tasks, listeners and a handler, and the static accessors
 * below give those helpers read and write access to its private fields and rendering methods. Taps
 * and the back key switch between the info panel and the comments panel, tracked by isInfoShowing.
 * Reading goes through readStory, which picks one of several paths: open a stored or free story,
 * ask for login, show the payment prompt, or start an order task. Opening the reader goes through
 * openReader, which records the story locally and starts ReadActivity.
 */
package com.evmeria.android.istory;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.evmeria.android.common.bean.BaseBean;
import com.evmeria.android.common.bean.stat.AppAgent;
import com.evmeria.android.common.util.NetworkUtils;
import com.evmeria.android.common.util.StringUtils;
import com.evmeria.android.core.MyAppliction;
import com.evmeria.android.istory.read.ReadActivity;
import com.evmeria.android.ilisten.AppEventBus;
import com.evmeria.android.ilisten.EventPayload;
import com.evmeria.android.ilisten.EventKind;
import com.evmeria.android.ilisten.NextCommentPageTask;
import com.evmeria.android.ilisten.TagClickListener;
import com.evmeria.android.ilisten.CloseClickListener;
import com.evmeria.android.ilisten.StoryLoadTask;
import com.evmeria.android.ilisten.StoryActionTask;
import com.evmeria.android.ilisten.StoryOrderTask;
import com.evmeria.android.ilisten.CommentsLoadTask;
import com.evmeria.android.ilisten.DetailIconLoadCallback;
import com.evmeria.android.ilisten.StoryDetailDismissListener;
import com.evmeria.android.ilisten.LoginRedirectListener;
import com.evmeria.android.ilisten.CancelDialogListener;
import com.evmeria.android.ilisten.RichActivityRedirectListener;
import com.evmeria.android.ilisten.StoryIconLoadCallback;
import com.evmeria.android.ilisten.CommentLoadMoreClickListener;
import com.evmeria.android.ilisten.DetailScrollTouchListener;
import com.evmeria.android.ilisten.HideBarRunnable;
import com.evmeria.android.ilisten.ShowBarRunnable;
import com.evmeria.android.ilisten.RecommendIconLoadCallback;
import com.evmeria.android.ilisten.RecommendItemClickListener;
import com.evmeria.android.ilisten.DetailMessageHandler;
import com.evmeria.android.ilisten.TaggedIconLoadCallback;
import com.evmeria.android.ilisten.CommentAdapter;
import com.evmeria.android.ilisten.TagGridAdapter;
import com.evmeria.android.ilisten.AppConfig;
import com.evmeria.android.ilisten.CollectDbHelper;
import com.evmeria.android.ilisten.PocketDbHelper;
import com.evmeria.android.ilisten.ShareUtils;
import com.evmeria.android.ilisten.BackgroundTaskStarter;
import com.evmeria.android.ilisten.PlayLauncher;
import com.evmeria.android.ilisten.ImageLoader;
import com.evmeria.android.ilisten.StorageUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class StoryDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Shows whether the story is collected. It is assigned only in bindStoryViews, so it is null
     * until a story has been bound.
     */
    private ImageView collectionImage;
    /**
     * Assigned from outside through setStory. It stays null until then, and finish sets it back to
     * null. onClick and onKeyDown check it before touching story data.
     */
    private BaseBean story = null;
    private LinearLayout commentContainer;
    public LinearLayout sameStoryLayout;
    /**
     * comments is kept newest first: onActivityResult inserts a new local comment at index 0. The
     * same list is given to CommentAdapter, so both see the same entries.
     */
    private ArrayList<BaseBean> comments, sameStories;
    private ListView commentListView;
    private CommentAdapter commentAdapter;
    private TextView loadMoreText;
    private ProgressBar loadMoreProgress;

    private SharedPreferences preferences;
    /**
     * Current comment page. loadComments resets it to 0 and asks for page commentPage + 1, so the
     * first request is for page 1.
     */
    private int commentPage = 0;
    /**
     * Both flags start false; the initializer applies only to isCommentLoading, and isLoading gets
     * the default. They change only through the static setters below.
     */
    private boolean isLoading, isCommentLoading = false;
    private ScrollView infoScroll;
    /**
     * True while the info panel is shown and false while the comments panel is shown. onClick and
     * onKeyDown switch between the two states.
     */
    private boolean isInfoShowing = true;
    private View controlView;

    /**
     * The runnables and the handler each hold this activity, so they can reach its state through
     * the static accessors.
     */
    private Runnable showRunnable = new ShowBarRunnable(this);
    private Runnable hideRunnable = new HideBarRunnable(this);
    private Handler handler = new DetailMessageHandler(this);
    private boolean iconCached = false;

    /**
     * Static accessors for the helper classes that receive this activity. They read or assign a
     * single field, or call one private rendering method, and add no checks.
     */
    public static int getCommentPage(StoryDetailActivity activity) {
        return activity.commentPage;
    }

    public static BaseBean setStory(StoryDetailActivity activity, BaseBean story) {
        activity.story = story;
        return story;
    }

    public static CommentAdapter setCommentAdapter(StoryDetailActivity activity, CommentAdapter adapter) {
        activity.commentAdapter = adapter;
        return adapter;
    }

    public static ArrayList<BaseBean> setSameStories(StoryDetailActivity activity, ArrayList<BaseBean> list) {
        activity.sameStories = list;
        return list;
    }

    /**
     * Calls loadCommentPage directly, so the network check and request building there also apply
     * to pages asked for from outside.
     */
    public static void requestCommentPage(StoryDetailActivity activity, int page) {
        activity.loadCommentPage(page);
    }

    public static boolean setIconCached(StoryDetailActivity activity, boolean cached) {
        activity.iconCached = cached;
        return cached;
    }

    public static ArrayList<BaseBean> setComments(StoryDetailActivity activity, ArrayList<BaseBean> list) {
        activity.comments = list;
        return list;
    }

    public static void startReader(StoryDetailActivity activity, BaseBean bean) {
        activity.openReader(bean);
    }

    public static boolean isLoading(StoryDetailActivity activity) {
        return activity.isLoading;
    }

    public static boolean setLoading(StoryDetailActivity activity, boolean loading) {
        activity.isLoading = loading;
        return loading;
    }

    public static ScrollView getInfoScroll(StoryDetailActivity activity) {
        return activity.infoScroll;
    }

    public static boolean setCommentLoading(StoryDetailActivity activity, boolean loading) {
        activity.isCommentLoading = loading;
        return loading;
    }

    public static boolean isInfoShowing(StoryDetailActivity activity) {
        return activity.isInfoShowing;
    }

    public static View getControlView(StoryDetailActivity activity) {
        return activity.controlView;
    }

    public static Runnable getShowRunnable(StoryDetailActivity activity) {
        return activity.showRunnable;
    }

    public static Handler getHandler(StoryDetailActivity activity) {
        return activity.handler;
    }

    public static Runnable getHideRunnable(StoryDetailActivity activity) {
        return activity.hideRunnable;
    }

    public static ArrayList<BaseBean> getSameStories(StoryDetailActivity activity) {
        return activity.sameStories;
    }

    public static BaseBean getStory(StoryDetailActivity activity) {
        return activity.story;
    }

    public static void bindStory(StoryDetailActivity activity) {
        activity.bindStoryViews();
    }

    public static void showSameStories(StoryDetailActivity activity) {
        activity.renderSameStories();
    }

    public static void showOffShelf(StoryDetailActivity activity) {
        activity.showOffShelfDialog();
    }

    public static ArrayList<BaseBean> getComments(StoryDetailActivity activity) {
        return activity.comments;
    }

    public static void addFooter(StoryDetailActivity activity) {
        activity.addLoadMoreFooter();
    }

    public static CommentAdapter getCommentAdapter(StoryDetailActivity activity) {
        return activity.commentAdapter;
    }

    public static ListView getCommentListView(StoryDetailActivity activity) {
        return activity.commentListView;
    }

    public static void showComments(StoryDetailActivity activity) {
        activity.renderComments();
    }

    public static ProgressBar getLoadMoreProgress(StoryDetailActivity activity) {
        return activity.loadMoreProgress;
    }

    public static TextView getLoadMoreText(StoryDetailActivity activity) {
        return activity.loadMoreText;
    }

    /**
     * This is a post-increment, so it returns the old value. With commentPage at 1, the caller
     * gets 1 and the field becomes 2.
     */
    public static int incrementCommentPage(StoryDetailActivity activity) {
        return activity.commentPage++;
    }

    public static SharedPreferences getPreferences(StoryDetailActivity activity) {
        return activity.preferences;
    }

    public static void showPayment(StoryDetailActivity activity) {
        activity.showPaymentDialog();
    }

    public static LinearLayout getCommentContainer(StoryDetailActivity activity) {
        return activity.commentContainer;
    }

    public static boolean isCommentLoading(StoryDetailActivity activity) {
        return activity.isCommentLoading;
    }

    /**
     * setContentView must run first, because every findViewById below depends on the inflated
     * layout.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // While story is null, onClick ignores every view except back and the retry.
        story = null;
        this.setContentView(R.layout.detail_layout);
        // The retry view gets its listener before the network check, so it is wired up on both
        // paths.
        findViewById(R.id.neterror_view).setOnClickListener(this);
        // Offline, the screen shows the error view and then finishes. No story is requested, so
        // story stays null.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            showNetError();
            this.finish();
        } else if (getIntent().getExtras() != null && getIntent().getExtras().getString("story_id") != null) {
            this.findViewById(R.id.back_tv).setOnClickListener(this);
            // readStory later reads the key_EXT_3 value from these preferences to decide whether
            // to show the payment dialog.
            preferences = this.getSharedPreferences(this.getString(R.string.key_pre_USERINFO), Context.MODE_PRIVATE);
            Map<String, String> params = new HashMap<String, String>();
            params.put("story_id", this.getIntent().getStringExtra("story_id"));
            this.fetchStory(this.getString(R.string.interface_getStoryinfo), params);
            // NextCommentPageTask runs on the UI handler 200 ms after the story request starts.
            handler.postDelayed(new NextCommentPageTask(this), 200);
            // Posted runnables run only after onCreate returns, so these two views are already
            // assigned by the time NextCommentPageTask runs.
            commentListView = (ListView) this.findViewById(R.id.user_comments_list);
            commentContainer = (LinearLayout) this.findViewById(R.id.detail_comment_ll);
        }
    }

    /**
     * Removes queued handler messages whose what code is 333, so they are not handled while the
     * activity is stopped. Runnables posted through postDelayed carry a different what code and
     * stay queued.
     */
    @Override
    protected void onStop() {
        super.onStop();
        handler.removeMessages(333);
    }

    /**
     * Requires story to be non-null. It fills every info view from story fields, registers the
     * click listeners for the detail controls, and sets the collect and audio controls from the
     * local database and from audio_id.
     */
    private void bindStoryViews() {
        // An empty editor comment hides its whole section instead of showing an empty block. The
        // description below works the same way.
        if (StringUtils.isEmpty(story.getStr("editor_comment"))) {
            findViewById(R.id.two_view).setVisibility(View.GONE);
        } else {
            findViewById(R.id.two_view).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.detail_editor_comment_tv)).setText(story.getStr("editor_comment"));
        }
        if (StringUtils.isEmpty(story.getStr("description"))) {
            findViewById(R.id.three_view).setVisibility(View.GONE);
        } else {
            findViewById(R.id.three_view).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.detail_des_tv)).setText(story.getStr("description"));
        }
        // The badge is shown only when is_yuanchuang is exactly the string "1". Any other value,
        // including null, hides it.
        findViewById(R.id.detail_isYuanChuang_img).setVisibility("1".equals(story.getStr("is_yuanchuang")) ? View.VISIBLE : View.GONE);
        ((TextView) findViewById(R.id.detail_author_tv)).setText(StringUtils.isEmpty(story.getStr("author_name")) ? "未知" : story.getStr("author_name"));
        ((TextView) findViewById(R.id.detail_StoryName)).setText(story.getStr("name"));
        findViewById(R.id.detail_age_tv).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.detail_age_tv)).setText(story.getStr("age_label"));
        ((RatingBar) findViewById(R.id.detail_StoryRated)).setRating(Float.valueOf(story.getStr("rated")));
        // ratedTimes feeds both rating counters and decides at the end whether the all-comments
        // button is enabled.
        int ratedTimes = story.getInt("rated_times");
        TextView allCommentBtn = (TextView) findViewById(R.id.detail_commnet_all_btn);
        allCommentBtn.setText("全部评论(" + ratedTimes + ")");
        ((TextView) findViewById(R.id.detail_rateCont_tv)).setText("(" + ratedTimes + ")");
        ((TextView) findViewById(R.id.detail_cat_tv)).setText(StringUtils.isEmpty(story.getStr("taxonomys")) ? "未知" : story.getStr("taxonomys"));
        ((TextView) findViewById(R.id.detail_good_tv)).setText("(" + story.getStr("diggup_times") + ")");
        ((TextView) findViewById(R.id.detail_user_ding_tv)).setText(story.getStr("diggup_times") + " 位家长赞过");
        // onStoryBound has an empty body, so this call and the one in onActivityResult have no
        // effect.
        onStoryBound();
        ImageView dimg = (ImageView) this.findViewById(R.id.detail_icon_img);
        String url = story.getStr("icon_url");
        // Relative icon paths get serverFileHost prefixed, so "/img/a.png" becomes serverFileHost +
        // "/img/a.png". icon_url must not be null here.
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            url = MyAppliction.serverFileHost + url;
        }
        // A non-null return is an immediately available drawable. Otherwise StoryIconLoadCallback
        // gets the icon later, and iconCached stays false here.
        Drawable d = ImageLoader.getInstance().loadDrawableByHash(url, new StoryIconLoadCallback(this), null);
        if (d != null) {
            dimg.setImageDrawable(d);
            iconCached = true;
        }
        // These listeners are registered only here, so the controls do nothing until a story has
        // been bound.
        collectionImage = (ImageView) this.findViewById(R.id.detail_control_collection_img);
        this.findViewById(R.id.detail_share_btn).setOnClickListener(this);
        collectionImage.setOnClickListener(this);
        this.findViewById(R.id.detail_user_comment_btn).setOnClickListener(this);
        this.findViewById(R.id.detail_control_read_img).setOnClickListener(this);
        this.findViewById(R.id.detail_ding_btn).setOnClickListener(this);
        this.findViewById(R.id.detail_comment_layout).setOnClickListener(this);
        // The collect icon starts from the state in the local collect database, looked up by story
        // id.
        boolean isCollect = new CollectDbHelper(this).isCollected(story.getStr("id"));
        if (isCollect)
            collectionImage.setImageResource(R.drawable.detail_collect_btn_sel);
        else
            collectionImage.setImageResource(R.drawable.detail_collect_btn_num);
        controlView = findViewById(R.id.detail_control_view);
        controlView.setVisibility(View.VISIBLE);
        infoScroll = ((ScrollView) findViewById(R.id.detail_info_content));
        // DetailScrollTouchListener gets this activity and works on the control bar through the
        // show and hide runnables exposed above.
        infoScroll.setOnTouchListener(new DetailScrollTouchListener(this));
        // With zero ratings the button is greyed and gets no listener. onActivityResult gives it
        // the listener and normal colors once the first comment is posted.
        if (ratedTimes == 0) {
            allCommentBtn.setBackgroundResource(R.color.hit_color);
            allCommentBtn.setTextColor(0xff666666);
        } else
            allCommentBtn.setOnClickListener(this);
        renderTags();

        // Any audio_id other than the string "0", including null, shows the audio badge and the
        // play control. A "0" shows an empty placeholder instead.
        if ((!"0".equals(story.getStr("audio_id")))) {
            this.findViewById(R.id.detail_isHasAudio_img).setVisibility(View.VISIBLE);
            this.findViewById(R.id.detail_control_play_img).setVisibility(View.VISIBLE);
            this.findViewById(R.id.detail_control_play_img).setOnClickListener(this);
        } else {
            this.findViewById(R.id.detail_isHasAudio_img).setVisibility(View.GONE);
            this.findViewById(R.id.detail_control_play_img).setVisibility(View.GONE);
            this.findViewById(R.id.detail_control_empty_img).setVisibility(View.VISIBLE);
        }
    }//end of bind view

    /**
     * Does nothing while sameStories is null. Otherwise it clears the row and inflates one icon
     * view per related story, in list order.
     */
    private void renderSameStories() {
        if (sameStories != null) {
            ImageLoader loader = ImageLoader.getInstance();
            this.findViewById(R.id.detail_same_view).setVisibility(View.VISIBLE);
            sameStoryLayout = (LinearLayout) this.findViewById(R.id.detail_same_view_rl);
            sameStoryLayout.removeAllViewsInLayout();
            int size = sameStories.size();
            for (int i = 0; i < size; i++) {
                BaseBean bean = sameStories.get(i);
                View itemView = LayoutInflater.from(this).inflate(R.layout.story_icon_view, null);
                ImageView dimg = (ImageView) itemView.findViewById(R.id.story_icon_view_img);
                TextView name = (TextView) itemView.findViewById(R.id.story_icon_view_name);
                name.setText(bean.getStr("name"));
                // The item's list index is stored as the image tag, and the same index goes to the
                // loader as a string key. Index 2, for example, is tagged 2 and keyed "2".
                dimg.setTag(i);
                sameStoryLayout.addView(itemView);

                String url = bean.getStr("icon_url");
                // An empty icon URL skips loading, and that item keeps the layout's default image.
                // Its click listener is still attached.
                if (!StringUtils.isEmpty(url)) {
                    if (!url.startsWith("http://") && !url.startsWith("https://")) {
                        url = MyAppliction.serverFileHost + url;
                    }
                    Drawable d = loader.loadDrawableByHash(url, new RecommendIconLoadCallback(this), String.valueOf(i));
                    if (d != null) {
                        dimg.setImageDrawable(d);
                    }
                }
                dimg.setOnClickListener(new RecommendItemClickListener(this));
            }
            ((ScrollView) findViewById(R.id.detail_info_content)).scrollTo(0, 0);
        }
    }

    /**
     * Shows at most three comment previews in commentContainer. It does nothing while comments is
     * null. An empty list hides the loading view and shows the no-data tip.
     */
    private void renderComments() {
        int size = 0;
        if (comments != null) {
            if (comments.size() == 0) {
                this.findViewById(R.id.detail_comment_loading_view).setVisibility(View.GONE);
                this.findViewById(R.id.detail_comment_tip_nodata).setVisibility(View.VISIBLE);
            } else {
                this.findViewById(R.id.detail_comment_loading_view).setVisibility(View.GONE);
                this.findViewById(R.id.detail_comment_tip_nodata).setVisibility(View.GONE);
            }
            // Previews from the last call are hidden and lose their tags, but they stay in the
            // container. Because the tags are cleared, findViewWithTag will not find them on the
            // next call.
            for (int i = 0; i < 3; i++) {
                View v = commentContainer.findViewWithTag("detail_comment_" + i);
                if (v != null) {
                    v.setVisibility(View.GONE);
                    v.setTag(null);
                }
                v = commentContainer.findViewWithTag("detail_commnet_lint_" + i);
                if (v != null) {
                    v.setVisibility(View.GONE);
                    v.setTag(null);
                }
            }
            LayoutInflater li = LayoutInflater.from(this);
            ImageLoader loader = ImageLoader.getInstance();
            // With 5 comments size is 3, and with 2 comments size is 2.
            if (comments.size() >= 3) {
                size = 3;
            } else {
                size = comments.size();
            }
            for (int i = 0; i < size; i++) {
                BaseBean bean = comments.get(i);
                View itemView = li.inflate(R.layout.comment_story_item, null);
                TextView cont = (TextView) itemView.findViewById(R.id.comment_item_content_tv);
                // Each "#@#@" sequence in the stored text is shown as a semicolon.
                cont.setText(bean.getStr("comment_content").replaceAll("#@#@", ";"));
                try {
                    ((RatingBar) itemView.findViewById(R.id.comment_item_rate_rb)).setProgress((int) (Float.parseFloat(bean.getStr("rate")) * 10));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ((TextView) itemView.findViewById(R.id.comment_item_others_tv)).setText(
                        "by " + bean.getStr("member_name") + "  " + bean.getStr("create_ts").replaceFirst(" .*", ""));
                ImageView dimg = (ImageView) itemView.findViewById(R.id.comment_item_header_img);
                String url = bean.getStr("header_small");
                if (!StringUtils.isEmpty(url)) {
                    if (!url.startsWith("http://")) {
                        url = MyAppliction.serverFileHost + url;
                    }
                    // The tag joins the URL and the row index, so two rows with the same avatar
                    // URL still get different tags.
                    dimg.setTag(url + i);
                    Drawable d = loader.loadDrawableByHash(url, new TaggedIconLoadCallback(this), "" + i);
                    if (d != null) {
                        dimg.setImageDrawable(d);
                    } else {
                        dimg.setImageResource(R.drawable.persion_head_def);
                    }
                } else {
                    dimg.setImageResource(R.drawable.persion_head_def);
                }
                itemView.setTag("detail_comment_" + i);
                commentContainer.addView(itemView);
                // A separator goes after every row but the last. Two comments give row 0,
                // separator 0 and row 1.
                if (i != size - 1) {
                    itemView = li.inflate(R.layout.line_view, null);
                    itemView.setTag("detail_commnet_lint_" + i);
                    commentContainer.addView(itemView);
                }
            }
        }
    }

    /**
     * Hides the tag section when the story has no tags. Otherwise each comma-separated tag becomes
     * one grid cell.
     */
    private void renderTags() {
        if (StringUtils.isEmpty(story.getStr("tags"))) {
            this.findViewById(R.id.detail_tag_view).setVisibility(View.GONE);
        } else {
            String tagStr = story.getStr("tags");
            // Full-width commas are turned into ASCII commas first, so "a，b,c" splits into three
            // tags: a, b and c.
            tagStr = tagStr.replaceAll("，", ",");
            String[] tags = tagStr.split(",");
            ArrayList<String> list = new ArrayList();
            for (String tag : tags) {
                list.add(tag);
            }
            GridView gv = (GridView) this.findViewById(R.id.detail_tag_content_gv);
            gv.setAdapter(new TagGridAdapter(LayoutInflater.from(this), list));
            gv.setOnItemClickListener(new TagClickListener(this));
        }
    }

    /**
     * The dialog cannot be dismissed with back or an outside tap. Its only button runs
     * CloseClickListener.
     */
    private void showOffShelfDialog() {
        new AlertDialog.Builder(this).setMessage("该故事已下架").setCancelable(false).setPositiveButton("知道了", new CloseClickListener(this)).setCancelable(false).show();
    }

    private void onStoryBound() {

    }

    /**
     * Shows the loading view, then runs StoryLoadTask on a new thread so the request stays off the
     * UI thread.
     */
    private void fetchStory(String url, Map<String, String> params) {
        this.showLoadingView();
        new Thread(new StoryLoadTask(this, url, params)).start();
    }

    @Override
    public void onClick(View view) {
        // Back and the retry are handled before the story null check, so they work while the
        // story is still loading, after a failed load or after finish cleared it.
        if (view.getId() == R.id.back_tv) {
            PlayLauncher.sendKeyEvent(KeyEvent.KEYCODE_BACK);
        } else if (story != null || view.getId() == R.id.neterror_view) {
            // The retry hides the error view and requests the story again with the same story_id
            // from the launching intent.
            switch (view.getId()) {
                case R.id.back_tv:
                    PlayLauncher.sendKeyEvent(KeyEvent.KEYCODE_BACK);
                    break;
                case R.id.neterror_view:
                    this.findViewById(R.id.neterror_view).setVisibility(View.GONE);
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("story_id", getIntent().getStringExtra("story_id"));
                    this.fetchStory(getString(R.string.interface_getStoryinfo), params);
                    break;
                // Each read tap is logged as a "click_read" event from the detail screen before
                // readStory decides how to open the story.
                case R.id.detail_control_read_img:
                    AppAgent.onEvent(this, "click_read", "detail");
                    readStory();
                    break;
                case R.id.detail_control_play_img:
                    playAudio();
                    break;
                case R.id.detail_share_btn:
                    shareStory();
                    break;
                case R.id.detail_comment_layout:
                case R.id.detail_user_comment_btn:
                    // Writing a comment needs a session key. Without one, a login prompt is shown
                    // and CommentActivity is not started.
                    if (!StringUtils.isEmpty(((MyAppliction) this.getApplication()).getSessionKey())) {
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putString("story_id", story.getStr("id"));
                        bundle.putString("name", story.getStr("name"));
                        intent.putExtras(bundle);
                        intent.setClass(this, CommentActivity.class);
                        // The request code 1211 is the one onActivityResult checks for, together
                        // with result code 1212, to add the new comment.
                        startActivityForResult(intent, 1211);
                    } else {
                        PlayLauncher.showLoginDialog(this, "请登录后点评");
                    }
                    break;
                // Opening the comments panel hides the info panel and the share button. It also
                // sets isInfoShowing to false, which onKeyDown uses to return to the info panel on
                // back.
                case R.id.detail_commnet_all_btn:
                    if (story.getInt("rated_times") == 0) {
                        MyAppliction.showToast("暂无更多点评", Toast.LENGTH_SHORT);
                    } else if (isInfoShowing) {
                        ((TextView) this.findViewById(R.id.showTitle)).setText(story.getStr("name"));
                        this.findViewById(R.id.detail_info_content).setVisibility(View.INVISIBLE);
                        this.findViewById(R.id.detail_comment_content).setVisibility(View.VISIBLE);
                        this.findViewById(R.id.detail_share_btn).setVisibility(View.INVISIBLE);
                        this.findViewById(R.id.detail_comment_layout).setVisibility(View.VISIBLE);
                        controlView.setVisibility(View.GONE);
                        isInfoShowing = false;
                        // loadComments fetches only when no comments are held yet, so opening the
                        // panel again does not fetch again.
                        loadComments();
                    }
                    break;
                case R.id.detail_control_collection_img:
                    AppAgent.onEvent(this, "joinpocket");
                    toggleCollection();
                    break;
                // A digg also needs a session key, and is sent through requestStoryAction with the
                // diggobj method.
                case R.id.detail_ding_btn: {
                    if (!StringUtils.isEmpty(((MyAppliction) this.getApplication()).getSessionKey())) {
                        this.requestStoryAction(this.getString(R.string.interface_diggobj));
                    } else {
                        PlayLauncher.showLoginDialog(this, "请登录后再赞");
                    }
                }
                break;
            }
        }
    }

    private void playAudio() {
        // The story's audio_id is passed to PlayLauncher together with the fixed string "3".
        PlayLauncher.playAudio(this, story.getStr("audio_id"), String.valueOf(3));
    }

    /**
     * Reads the current collected state from the database, flips it, and updates the icon to
     * match. Every toggle then posts an UPDATE_FAVORITE event on the app event bus.
     */
    private void toggleCollection() {
        CollectDbHelper db = new CollectDbHelper(this);
        boolean collected = db.isCollected(story.getStr("id"));
        if (collected) {
            db.removeCollect(story.getStr("id"));
            collectionImage.setImageResource(R.drawable.detail_collect_btn_num);
        } else {
            db.saveCollect(story);
            collectionImage.setImageResource(R.drawable.detail_collect_btn_sel);
        }
        EventPayload ep = new EventPayload(EventKind.UPDATE_FAVORITE);
        AppEventBus.getInstance().post(ep);
    }

    /**
     * Builds the request for a story action and runs StoryActionTask on a new thread. The digg
     * method sends obj_id, obj_type "story" and diggvalue "1". Any other method sends only
     * story_id beside token and method.
     */
    private void requestStoryAction(String url) {
        Map params = new HashMap();
        params.put("token", MyAppliction.getInstance().getSessionId());
        params.put("method", url);
        if (this.getString(R.string.interface_diggobj).equals(url)) {
            params.put("obj_id", story.getStr("id"));
            params.put("obj_type", "story");
            params.put("diggvalue", "1");
        } else {
            params.put("story_id", story.getStr("id"));
        }
        this.showLoadingView();
        new Thread(new StoryActionTask(this, url, params)).start();
    }

    /**
     * Fetches only when there are no comments yet. It resets commentPage to 0 and requests page 1,
     * but leaves the field itself at 0.
     */
    private void loadComments() {
        if (comments == null || comments.isEmpty()) {
            commentPage = 0;
            loadCommentPage(commentPage + 1);
        }
    }

    /**
     * Does nothing when offline. The story_id comes from the launching intent, not from story, so
     * the intent extras must be present.
     */
    private void loadCommentPage(int page) {
        if (NetworkUtils.isNetworkAvailable(this)) {
            Map params = new HashMap();
            params.put("token", ((MyAppliction) this.getApplication()).getSessionId());
            params.put("story_id", this.getIntent().getExtras().getString("story_id"));
            // The page size comes from the cfg_data_pagesize integer resource and is sent as a
            // string along with the page number.
            params.put("pagesize", String.valueOf(this.getResources().getInteger(R.integer.cfg_data_pagesize)));
            params.put("page", String.valueOf(page));
            try {
                new Thread(new CommentsLoadTask(this, params)).start();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * When iconCached is true, the icon currently shown is saved as a bitmap into
     * AppConfig.imageDir, unless a file with that name already exists. The story is then saved to
     * the pocket database, UPDATE_READ is posted, and ReadActivity starts with the story's id,
     * audio_id and name.
     */
    private void openReader(BaseBean bean) {
        if (iconCached) {
            String url = story.getStr("icon_url");
            // This null check lets a missing icon_url skip the host prefix instead of throwing.
            if (url != null && !url.startsWith("http://") && !url.startsWith("https://")) {
                url = MyAppliction.serverFileHost + url;
            }
            String path = AppConfig.imageDir;
            String cachePath = path + StorageUtils.getFileName(url);
            File cacheFile = new File(cachePath);
            if (!cacheFile.exists()) {
                ImageView dimg = (ImageView) findViewById(R.id.detail_icon_img);
                Drawable d = dimg.getDrawable();
                Bitmap bmp = StorageUtils.drawableToBitmap(d);
                StorageUtils.saveBitmap(bmp, AppConfig.imageDir, StorageUtils.getFileName(cachePath));
            }
        }
        new PocketDbHelper(this).savePocket(story);
        AppEventBus.getInstance().post(new EventPayload(EventKind.UPDATE_READ));
        Intent intent = new Intent();
        intent.setClass(this, ReadActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("id", story.getStr("id"));
        bundle.putString("audio_id", story.getStr("audio_id"));
        bundle.putString("name", story.getStr("name"));
        intent.putExtras(bundle);

        this.startActivityForResult(intent, 47);
        // The detail screen closes once the reader opens, but only when a network is available.
        // Offline it stays open.
        if (NetworkUtils.isNetworkAvailable(this))
            this.finish();
    }

    /**
     * Looks up the locally stored copy of a story by id. readStory treats a null result as "not
     * stored".
     */
    private BaseBean findStoredStory(String id) {
        PocketDbHelper db = new PocketDbHelper(this);
        return db.getPocket(id);
    }

    /**
     * Requires story to be non-null, since the icon reload at the end reads icon_url for every
     * result.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only the result of the CommentActivity started from onClick. Other request codes
        // skip straight to the icon reload.
        if (requestCode == 1211 && resultCode == 1212) {
            Bundle bundle = data.getExtras();
            String comment = bundle.getString("commentContent");
            // The returned rate is halved, so a commentRate of 8 gives 4.0. That value is stored
            // on the new comment and becomes progress 40 below.
            float ratelevel = bundle.getFloat("commentRate") / 2;
            if (comments == null) {
                comments = new ArrayList<BaseBean>();
            }
            BaseBean commentBean = new BaseBean();
            commentBean.set("comment_content", comment);
            commentBean.set("comment_from", "android");
            commentBean.set("rate", ratelevel);
            commentBean.set("member_name", ((MyAppliction) this.getApplication()).getUserName());
            commentBean.set("member_id", ((MyAppliction) this.getApplication()).getSessionKey());
            Date d = new Date();
            commentBean.set("create_ts", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(d));
            commentBean.set("obj_id", story.getStr("id"));
            // The new comment is added locally, without reloading from the server. Inserting at
            // index 0 puts it first among the previews.
            comments.add(0, commentBean);
            if (commentAdapter == null) {
                commentAdapter = new CommentAdapter(this, comments, commentListView, true);
            }
            commentListView.setAdapter(commentAdapter);
            story.set("commenttimes", story.getInt("commenttimes") + 1);//comment times
            this.onStoryBound();
            renderComments();
            // rated_times is increased here, after renderComments, and the result is written back
            // to story so onKeyDown returns the new count.
            int ratedTimes = (story.getInt("rated_times") + 1);
            story.set("rated_times", ratedTimes);
            TextView allCommentBtn = ((TextView) this.findViewById(R.id.detail_commnet_all_btn));
            // These calls undo the greyed-out state bindStoryViews gives the button when there are
            // no ratings.
            allCommentBtn.setBackgroundResource(R.anim.listitem_selector);
            allCommentBtn.setTextColor(0xff00549a);
            allCommentBtn.setOnClickListener(this);
            allCommentBtn.setText("全部评论(" + ratedTimes + ")");
            ((TextView) this.findViewById(R.id.detail_rateCont_tv)).setText("(" + ratedTimes + ")");
            // A count of 1 after the increment means this is the story's first rating, so the
            // story's overall rating becomes this comment's rate.
            if (story.getInt("rated_times") == 1) {
                ((RatingBar) this.findViewById(R.id.detail_StoryRated)).setProgress(Math.round(ratelevel * 10));
                story.set("rated", ratelevel);
            }
        }
        // Runs after every activity result, whatever the request code. icon_url must not be null
        // here.
        ImageView dimg = (ImageView) this.findViewById(R.id.detail_icon_img);
        String url = story.getStr("icon_url");
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            url = MyAppliction.serverFileHost + url;
        }
        Drawable d = ImageLoader.getInstance().loadDrawableByHash(url, new DetailIconLoadCallback(this), null);
        if (d != null) {
            dimg.setImageDrawable(d);
        }
    }

    /**
     * When online, the checks go in this order: a stored copy opens directly, then a price of 0
     * opens. Next, a missing session key asks for login, and a key_EXT_3 preference below zero
     * shows the payment dialog. Only if all of these fail does StoryOrderTask start on a new
     * thread.
     */
    private void readStory() {
        BackgroundTaskStarter.runInBackground("", "click_read", "detail", story.getStr("id"));
        BaseBean bean = this.findStoredStory(story.getStr("id"));

        if (NetworkUtils.isNetworkAvailable(this)) {
            if (bean != null) {
                this.openReader(bean);
            } else if (story.getInt("price") == 0) {
                this.openReader(bean);
            } else if (StringUtils.isEmpty(((MyAppliction) this.getApplication()).getSessionKey()) && bean == null) {
                AlertDialog ad = new AlertDialog.Builder(this).setMessage("阅读此故事需要消费财富值，登录继续此操作？").setPositiveButton("确认",
                        new LoginRedirectListener(this)).setNegativeButton("取消", new StoryDetailDismissListener(this)).show();
            } else if (preferences.getInt(this.getString(R.string.key_EXT_3), -1) < 0) {
                showPaymentDialog();
            } else {
                // The order request sends the session token, the user key, the story id and the
                // story's price as text.
                Map<String, String> params = new HashMap<String, String>();
                params.put("token", MyAppliction.getInstance().getSessionId());
                params.put("user_id", MyAppliction.getInstance().getSessionKey());
                params.put("story_id", story.getStr("id"));
                params.put("order_price", story.getStr("price"));
                this.showLoadingView();
                new Thread(new StoryOrderTask(this, params)).start();
            }
        } else {
            if (bean != null) {
                this.openReader(bean);
            } else {
                showNetError();
            }
        }
    }

    /**
     * Not being able to read is answered with this dialog. Yes runs RichActivityRedirectListener
     * and no runs CancelDialogListener.
     */
    private void showPaymentDialog() {
        AlertDialog ad = new AlertDialog.Builder(this)
                .setMessage("您的财富值不足，赶快看看如何获取财富吧。").setPositiveButton("是", new RichActivityRedirectListener(this)).setNegativeButton("否", new CancelDialogListener(this)).show();
    }

    /**
     * The share text includes the story name in book-title marks. The list of target apps comes
     * from the share_packagenames string array.
     */
    private void shareStory() {
        BackgroundTaskStarter.runInBackground("", "click_sahre", "detail", story.getStr("id"));
        ShareUtils.shareViaApps(this, "我正在用“故事口袋读读”给孩子读《" + story.getStr("name") + "》，你也可以下载：http://www.storyapp.example/product.html#storyread", this.getResources().getStringArray(R.array.share_packagenames));
    }

    /**
     * Requires commentListView to be set, which happens in onCreate. Taps on the footer row go to
     * CommentLoadMoreClickListener, and the progress and text views are kept for the helpers
     * through the accessors.
     */
    private void addLoadMoreFooter() {
        View loadView = getLayoutInflater().inflate(R.layout.listfooter_view, null);
        loadMoreProgress = (ProgressBar) loadView.findViewById(R.id.loadMore_pb);
        loadMoreText = (TextView) loadView.findViewById(R.id.loadMore_tv);
        loadView.findViewById(R.id.loadMore_ll).setOnClickListener(new CommentLoadMoreClickListener(this));
        // 评论列表底部添加"加载更多"行
        commentListView.addFooterView(loadView);
    }//end addLoadMoreFooter

    /**
     * Back on the comments panel returns to the info panel and consumes the event with true, so
     * the activity stays open.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && !isInfoShowing) {
            isInfoShowing = true;
            ((TextView) this.findViewById(R.id.showTitle)).setText("详细信息");
            this.findViewById(R.id.detail_comment_content).setVisibility(View.INVISIBLE);
            this.findViewById(R.id.detail_info_content).setVisibility(View.VISIBLE);
            this.findViewById(R.id.detail_share_btn).setVisibility(View.VISIBLE);
            this.findViewById(R.id.detail_comment_layout).setVisibility(View.INVISIBLE);
            controlView.setVisibility(View.VISIBLE);
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK && story != null) {
            Intent intent = new Intent();
            intent.putExtra("position", getIntent().getExtras().getInt("position"));
            intent.putExtra("rated", story.getInt("rated"));
            intent.putExtra("rated_times", story.getInt("rated_times"));
            intent.putExtra("commenttimes", story.getInt("commenttimes"));
            intent.putExtra("diggup_times", story.getInt("diggup_times"));
            setResult(122, intent);
        }
        return super.onKeyDown(keyCode, event);
    }//end onKeyDown

    /**
     * Clearing story makes onClick ignore every control except back and retry from here on.
     * System.gc only requests a collection before the normal finish.
     */
    @Override
    public void finish() {
        story = null;
        sameStories = null;
        System.gc();
        super.finish();
    }

    /**
     * Only calls the superclass; there is no work on resume here.
     */
    @Override
    protected void onResume() {
        super.onResume();
    }

}
