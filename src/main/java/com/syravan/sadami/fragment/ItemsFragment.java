/*
 * Item listing screen with a horizontal strip of item categories above two item lists, hot and
 * newbie. The two lists sit behind a pair of tab-like headers. Unlike the home screen, RPC
 * callbacks here write straight into the adapters without notifications. refresh sends three
 * independent requests, and only the categories request closes the pull-to-refresh indicator.
 * doActivityCreated creates the adapters before it calls refresh, so refresh must not run earlier.
 */
package com.syravan.sadami.fragment;

import android.graphics.Typeface;
import android.util.Pair;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.syravan.sadami.FragmentFactory;
import com.syravan.sadami.PageFactory;
import com.syravan.sadami.R;
import com.syravan.sadami.SIP;
import com.syravan.sadami.fragment.adapter.ItemCategoryAdapter;
import com.syravan.sadami.fragment.adapter.ItemsLargeAdapter;
import com.syravan.sadami.provider.network.whp.ItemServiceTasks;
import com.syravan.sadami.provider.network.whp.RPC;
import com.meetme.android.horizontallistview.HorizontalListView;

import java.util.ArrayList;
import java.util.List;

import org.prinelix.relativity.app.Page;
import org.prinelix.relativity.app.PageSwitcher;
import org.prinelix.relativity.app.RFragment;
import org.prinelix.relativity.task.TaskFailMessage;

public class ItemsFragment extends RFragment {

    private PullToRefreshScrollView mScrollView;

    private HorizontalListView mItemCategoriesListView;  //项目fragement  加载项目分类列表

    private ListView mHotItemsListView;

    private ListView mNewbieItemsListView;

    private ItemCategoryAdapter mItemCategoryAdapter;

    private ItemsLargeAdapter mHotItemsLargeAdapter;

    private ItemsLargeAdapter mNewbieItemsLargeAdapter;

    private View mHotItemLayout;

    private TextView mHotItemText;

    private View mNewbieItemLayout;

    private TextView mNewbieItemText;

    public ItemsFragment(Page page) {
        super(page);
    }

    @Override
    public int getResource() {
        return R.layout.items;
    }

    @Override
    protected void doCreateView() {

        mScrollView = (PullToRefreshScrollView) findViewById(R.id.refresh_scroll_view);
        mItemCategoriesListView = (HorizontalListView) findViewById(R.id.horizontal_list_view);
        mHotItemsListView = (ListView) findViewById(R.id.hot_items_list_view);
        mNewbieItemsListView = (ListView) findViewById(R.id.newbie_items_list_view);
        mHotItemLayout = findViewById(R.id.items_hot_item_layout);
        mHotItemText = findTextViewById(R.id.items_hot_item_text);
        mNewbieItemLayout = findViewById(R.id.items_newbie_item_layout);
        mNewbieItemText = findTextViewById(R.id.items_newbie_item_text);
    }

    @Override
    protected void doActivityCreated() {
        // Only a pull down from the top starts a refresh.
        mScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                refresh();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // The pull-up callback loads nothing; it only closes the indicator.
                mScrollView.onRefreshComplete();
            }
        });

        mItemCategoryAdapter = new ItemCategoryAdapter(getActivity());
        mItemCategoriesListView.setAdapter(mItemCategoryAdapter);
        mItemCategoriesListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter item is the full category object, and it is passed on whole to build
                // the category page.
                SIP.ItemCategory category = (SIP.ItemCategory) mItemCategoryAdapter.getItem(position);
                PageSwitcher.toPage(PageFactory.getItemsCategoryPage(category));
            }
        });

        //精选项目
        mHotItemsLargeAdapter = new ItemsLargeAdapter(getActivity());
        // The hot and newbie lists each have their own adapter, and a tap turns the row position
        // into an item id through that adapter's getItemId.
        mHotItemsListView.setAdapter(mHotItemsLargeAdapter);
        mHotItemsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PageSwitcher.toPage(PageFactory.getItemPage(mHotItemsLargeAdapter.getItemId(position)));
            }
        });

        mNewbieItemsLargeAdapter = new ItemsLargeAdapter(getActivity());
        mNewbieItemsListView.setAdapter(mNewbieItemsLargeAdapter);
        mNewbieItemsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PageSwitcher.toPage(PageFactory.getItemPage(mNewbieItemsLargeAdapter.getItemId(position)));
            }
        });
        // Selecting the hot tab gives it the highlight color and bold text and shows the hot list.
        // It also resets the newbie tab to a clear background, black normal text and a GONE list.
        // The newbie handler does the reverse, so after any tap exactly one list is visible.
        mHotItemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same opaque ARGB value is used for both the tab background and its text.
                mHotItemLayout.setBackgroundColor(0xffccb27a);
                mHotItemText.setTextColor(0xffccb27a);
                mHotItemText.setTypeface(null, Typeface.BOLD);
                mHotItemsListView.setVisibility(View.VISIBLE);

                // An alpha of 0x00 makes the background fully transparent; 0xff000000 is opaque
                // black text.
                mNewbieItemLayout.setBackgroundColor(0x00ffffff);
                mNewbieItemText.setTextColor(0xff000000);
                mNewbieItemText.setTypeface(null, Typeface.NORMAL);
                mNewbieItemsListView.setVisibility(View.GONE);
            }
        });
        // Mirror of the hot tab handler, with the roles swapped.
        mNewbieItemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mNewbieItemLayout.setBackgroundColor(0xffccb27a);
                mNewbieItemText.setTextColor(0xffccb27a);
                mNewbieItemText.setTypeface(null, Typeface.BOLD);
                mNewbieItemsListView.setVisibility(View.VISIBLE);

                mHotItemLayout.setBackgroundColor(0x00ffffff);
                mHotItemText.setTextColor(0xff000000);
                mHotItemText.setTypeface(null, Typeface.NORMAL);
                mHotItemsListView.setVisibility(View.GONE);
            }
        });

        // The first load uses the same path as a pull-down.
        refresh();
    }

    /**
     * Sends the categories, hot items and newbie items requests without waiting on one another;
     * each result updates only its own adapter, in whatever order they arrive. The indicator
     * closes when the categories request succeeds or fails, whatever happens to the other two. The
     * hot and newbie callbacks override only doSuccess, so on failure those lists keep their
     * previous data.
     */
    private void refresh() {
        RPC.getItemCategories(new ItemServiceTasks.GetItemCategoriesTask.GetItemCategoriesCallback() {
            @Override
            public void doSuccess(SIP.ItemCategories result) {
                mItemCategoryAdapter.setData(result.getCategoriesList());
                mScrollView.onRefreshComplete();
            }

            @Override
            public void doException(TaskFailMessage message) {
                super.doException(message);
                mScrollView.onRefreshComplete();
            }
        });

        //刷新精选
        RPC.getHotItems(new ItemServiceTasks.GetHotItemsTask.GetHotItemsCallback() {
            @Override
            public void doSuccess(SIP.Items result) {
                mHotItemsLargeAdapter.setData(result.getItemsList());
            }
        });

        //刷新新手
        RPC.getNewbieItems(new ItemServiceTasks.GetNewbieItemsTask.GetNewbieItemsCallback() {
            @Override
            public void doSuccess(SIP.Items result) {
                mNewbieItemsLargeAdapter.setData(result.getItemsList());
            }
        });

    }

    @Override
    public List<Pair<Integer, RFragment>> getSubFragments() {
        List<Pair<Integer, RFragment>> fragments = new ArrayList<Pair<Integer, RFragment>>();
        // Places a title header labelled "项目" into the layout's R.id.header container.
        fragments.add(new Pair<Integer, RFragment>(R.id.header, FragmentFactory.getTitleHeaderFragment(getPage(), "项目")));
        return fragments;
    }
}
