/*
 * Shows a two-level grid of story categories: top-level categories in categoryGrid and the
 * children of a chosen one in subCategoryGrid. onCreate starts a background CateRequestRunnable
 * when the network is up and otherwise shows the network-error view. Results reach this activity
 * through its handler and the static accessors at the end, which expose the private fields and
 * helpers to other classes. currentParentId tracks which level is showing. Both the back key and
 * refreshCategories reset it to "0" and bring back the top grid.
 */
package com.evmeria.android.istory;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.evmeria.android.common.bean.BaseBean;
import com.evmeria.android.common.util.NetworkUtils;
import com.evmeria.android.common.util.StringUtils;
import com.evmeria.android.core.MyAppliction;
import com.evmeria.android.ilisten.AppConfig;
import com.evmeria.android.ilisten.CategoryAdapter;
import com.evmeria.android.ilisten.CateHandler;
import com.evmeria.android.ilisten.CateItemClickListener;
import com.evmeria.android.ilisten.CateListItemClickListener;
import com.evmeria.android.ilisten.CateRequestRunnable;
import com.evmeria.android.ilisten.PlayLauncher;
import com.evmeria.android.ilisten.ShowNetErrorRunnable;

import java.util.ArrayList;
import java.util.Map;

public class CateActivity extends BaseActivity implements View.OnClickListener
{
    // 所有的分类内容
    private ArrayList<BaseBean> allCategories = null;

    // 所有的分类
    private GridView categoryGrid = null;

    // 所有的子分类
    private GridView subCategoryGrid = null;

    /**
     * Stored only through setCategoryAdapter; onActivityResult refreshes it when it is not null.
     */
    private CategoryAdapter categoryAdapter = null;

    private TextView tipView;

    /**
     * "0" means the top-level grid is showing. Any other value means a sub-category level is open,
     * and a back key release then returns to the top level instead of leaving the screen.
     */
    private String currentParentId = "0";
    
    /**
     * Unfiltered list stored through setSubCategories. refreshCategories filters it by the child's
     * age into allCategories, so allCategories can end up a subset of this list.
     */
    private ArrayList<BaseBean> subCategories = null;

    // 初始化处理
    private Handler handler = new CateHandler(this);

    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cate_layout);
        initViews();

        // 加载数据
        if (NetworkUtils.isNetworkAvailable(this))
        {
            loadCategories(getString(R.string.interface_getCatList), null);
        }
        else
        {
            // 网络连接错误
            findViewById(R.id.neterror_view).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.neterror_tip)).setText(getString(R.string.str_page_error_notconn));
        }
    }

    private void initViews()
    {
        findViewById(R.id.findStory_search_tv).setOnClickListener(this);

        // 返回
        findViewById(R.id.back_tv).setOnClickListener(this);

        // 网络错误
        findViewById(R.id.neterror_view).setOnClickListener(this);

        subCategoryGrid = (GridView) findViewById(R.id.cate_main_gv2);
        subCategoryGrid.setOnItemClickListener(new CateItemClickListener(this));

        categoryGrid = (GridView) findViewById(R.id.cate_main_gv);

        tipView = (TextView) findViewById(R.id.findstory_tip);

        // 一级分类点击事件
        categoryGrid.setOnItemClickListener(new CateListItemClickListener(this));
    }

    /**
     * 获取子类
     */
    private ArrayList<BaseBean> getChildCategories(String parentId)
    {
        // Always returns a list, which is empty when parentId is null or nothing matches.
        // allCategories must be set whenever parentId is non-null.
        ArrayList<BaseBean> results = new ArrayList<BaseBean>();
        if (parentId != null)
        {
            for (BaseBean category : allCategories)
            {
                // Calling equals on parentId, which is known to be non-null here, means a category
                // with no cat_parent value simply does not match.
                if (parentId.equals(category.getStr("cat_parent")))
                {
                    results.add(category);
                }
            }
        }
        return results;
    }

    /**
     * 过滤某个年龄段
     */
    private ArrayList<BaseBean> filterByAge(ArrayList<BaseBean> items, String ageGroup)
    {
        ArrayList<BaseBean> results;
        // A null list gives null. An empty age gives a shallow copy of the whole list. Otherwise
        // only items whose age scope matches the age are kept.
        if (items == null)
        {
            results = null;
        }
        else
        {
            results = new ArrayList<BaseBean>();
            if (StringUtils.isEmpty(ageGroup))
            {
                results = (ArrayList<BaseBean>) items.clone();
            }
            else
            {
                for (BaseBean item : items)
                {
                    String ageScope = item.getStr("cat_group_age_scope");
                    // Items with an empty cat_group_age_scope are always dropped when an age is
                    // given. An exact match or the scope "all" keeps the item without any parsing.
                    if (!StringUtils.isEmpty(ageScope))
                    {
                        if (ageGroup.equals(ageScope) || "all".equals(ageScope) || TextUtils.isEmpty(ageGroup))
                        {
                            results.add(item);
                        }
                        else
                        {
                            // An open-ended scope gets an upper bound, e.g. "6+" becomes "6~100".
                            // With age "5" it parses to 6..100 and is dropped because 6 > 5.
                            if (ageScope.endsWith("+"))
                            {
                                ageScope = ageScope.replace("+", "~100");
                            }
                            // A scope with no "~", such as "4", gives one part and is dropped. For
                            // "3~6" with age "5" both checks pass (5 <= 6 and 3 <= 5) and the item
                            // is kept. A non-numeric age or bound makes parseInt throw
                            // NumberFormatException.
                            String[] agesArr = ageScope.split("~");
                            if (agesArr.length >= 2)
                            {
                                if (!TextUtils.isEmpty(ageGroup) && Integer.parseInt(ageGroup) <= Integer.parseInt(agesArr[1]))
                                {
                                    if (Integer.parseInt(agesArr[0]) <= Integer.parseInt(ageGroup))
                                    {
                                        results.add(item);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return results;
    }

    /**
     * 调用接口获得所有分类
     */
    private void loadCategories(String url, Map<String, String> params)
    {
        // Does nothing when offline, so the caller must show the error state itself. Otherwise it
        // clears the inherited loadFinished flag and runs the request off the UI thread.
        if (NetworkUtils.isNetworkAvailable(this))
        {
            // Loading...
            showLoadingView();
            loadFinished = false;

            Thread thread = new Thread(new CateRequestRunnable(this, url, params));
            thread.start();
        }
    }

    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.back_tv:
                PlayLauncher.sendKeyEvent(KeyEvent.KEYCODE_BACK);
                break;
            case R.id.findStory_search_tv:
                // getParent().getParent() expects this activity to sit two group levels below a
                // MainActivity. The cast throws ClassCastException if it does not.
                MarketActivity.openRankTab = true;
                ((MainActivity) getParent().getParent()).selectMarketTab();
                break;
            case R.id.neterror_view:
                // While still offline, it hides the error tip and posts a runnable on the handler
                // 200 ms later. Once online, it reloads the full category list.
                if (!NetworkUtils.isNetworkAvailable(this))
                {
                    findViewById(R.id.neterror_tip).setVisibility(View.INVISIBLE);
                    handler.postDelayed(new ShowNetErrorRunnable(this), 200);
                }
                else
                {
                    loadCategories(getString(R.string.interface_getCatList), null);
                }
                break;
            default:
                break;
        }
    }

    protected void onResume()
    {
        super.onResume();
        // If both grids are visible, the sub grid ends up with focus because it is asked last.
        if (categoryGrid != null && categoryGrid.getVisibility() == View.VISIBLE)
        {
            categoryGrid.requestFocus();
        }
        if (subCategoryGrid != null && subCategoryGrid.getVisibility() == View.VISIBLE)
        {
            subCategoryGrid.requestFocus();
        }
        refreshCategories();
    }

    /**
     * 刷新分类
     */
    private void refreshCategories()
    {
        // The toast about age filtering appears only when all three flags are set. The refilter
        // below depends on autoPlay alone.
        if (AppConfig.networkReady && AppConfig.loggedIn && AppConfig.autoPlay)
        {
            MyAppliction.showToast("读读已根据年龄过滤故事", Toast.LENGTH_LONG);
        }
        if (AppConfig.autoPlay)
        {
            // autoPlay is cleared only inside this branch. If no sub-categories have arrived yet,
            // the flag stays set and the refilter is retried on the next resume.
            if (subCategories != null && subCategories.size() > 0)
            {
                if (!"0".equals(currentParentId))
                {
                    currentParentId = "0";
                    ((TextView) findViewById(R.id.showTitle)).setText("分类");
                    findViewById(R.id.back_tv).setVisibility(View.INVISIBLE);
                }
                AppConfig.autoPlay = false;
                subCategoryGrid.setVisibility(View.GONE);
                categoryGrid.setVisibility(View.VISIBLE);
                // Replaces allCategories with the age-filtered list, so later getChildCategories
                // calls, including the top-level one just below, see only the filtered items.
                allCategories = filterByAge(subCategories, MyAppliction.getInstance().getAgeYears());
                categoryGrid.setAdapter(new CategoryAdapter(LayoutInflater.from(this), getChildCategories("0"), categoryGrid));
            }
        }
    }

    protected void onPause()
    {
        super.onPause();
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (categoryAdapter != null)
        {
            categoryAdapter.notifyDataSetChanged();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    public boolean dispatchKeyEvent(KeyEvent event)
    {
        // Consumes both the down and up back events, so the superclass never handles back. Only
        // the release acts.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK)
        {
            if (event.getAction() == KeyEvent.ACTION_UP)
            {
                // 回到上一列表
                if (!"0".equals(currentParentId))
                {
                    currentParentId = "0";
                    ((TextView) findViewById(R.id.showTitle)).setText("分类");
                    findViewById(R.id.back_tv).setVisibility(View.INVISIBLE);
                    subCategoryGrid.setVisibility(View.GONE);
                    categoryGrid.setVisibility(View.VISIBLE);
                    return true;
                }
                else
                {
                    // At the top level, a release switches the outer MainActivity to its market
                    // tab instead of closing this screen.
                    Activity parent = getParent().getParent();
                    if (parent instanceof MainActivity)
                    {
                        ((MainActivity) parent).selectMarketTab();
                    }
                }
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Static accessors for private state. Each setter returns the value it stored.
     */
    public static CategoryAdapter setCategoryAdapter(CateActivity activity, CategoryAdapter adapter)
    {
        activity.categoryAdapter = adapter;
        return adapter;
    }

    public static ArrayList childCategoriesOf(CateActivity activity, String parentId)
    {
        return activity.getChildCategories(parentId);
    }

    public static ArrayList setAllCategories(CateActivity activity, ArrayList value)
    {
        activity.allCategories = value;
        return value;
    }

    public static ArrayList filterByAgeScope(CateActivity activity, ArrayList items, String ageGroup)
    {
        return activity.filterByAge(items, ageGroup);
    }

    public static CategoryAdapter getCategoryAdapter(CateActivity activity)
    {
        return activity.categoryAdapter;
    }

    public static String setCurrentParentId(CateActivity activity, String value)
    {
        activity.currentParentId = value;
        return value;
    }

    public static ArrayList setSubCategories(CateActivity activity, ArrayList value)
    {
        activity.subCategories = value;
        return value;
    }

    public static GridView getCategoryGrid(CateActivity activity)
    {
        return activity.categoryGrid;
    }

    public static TextView getTipView(CateActivity activity)
    {
        return activity.tipView;
    }

    public static ArrayList getSubCategories(CateActivity activity)
    {
        return activity.subCategories;
    }

    public static Handler getHandler(CateActivity activity)
    {
        return activity.handler;
    }

    public static GridView getSubCategoryGrid(CateActivity activity)
    {
        return activity.subCategoryGrid;
    }
}
