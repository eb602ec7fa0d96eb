/*
 * Builds the home screen: a banner carousel of focus images, a list of panel templates and a list
 * of recommended items, all inside a pull-to-refresh scroll view. Network results do not go
 * straight to the views. Each RPC callback posts a notification through NotificationCenter, and
 * the receivers registered in doActivityCreated push the payload into the carousel or an adapter.
 * Focuses are fetched once, when the activity is created. refresh reloads panels and
 * recommendations and restarts a timer that advances the carousel by posting index notifications.
 * doCreateView must run before doActivityCreated, because the latter uses the views and adapters
 * it creates.
 */
package com.syravan.sadami.fragment;

import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;

import com.allthelucky.common.view.ImageIndicatorView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.syravan.sadami.FragmentFactory;
import com.syravan.sadami.PageFactory;
import com.syravan.sadami.R;
import com.syravan.sadami.SIP;
import com.syravan.sadami.fragment.adapter.PanelTemplatesAdapter;
import com.syravan.sadami.fragment.adapter.SimpleItemsAdapter;
import com.syravan.sadami.message.FocusesNotification;
import com.syravan.sadami.message.GetRecommendItemsNotification;
import com.syravan.sadami.message.IndicatorChangedNotification;
import com.syravan.sadami.message.NotificationType;
import com.syravan.sadami.message.PanelsNotification;
import com.syravan.sadami.provider.network.whp.FocusServiceTasks;
import com.syravan.sadami.provider.network.whp.ItemServiceTasks;
import com.syravan.sadami.provider.network.whp.PanelServiceTasks;
import com.syravan.sadami.provider.network.whp.RPC;
import com.syravan.sadami.widget.PanelTitle;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.prinelix.relativity.app.Page;
import org.prinelix.relativity.app.PageSwitcher;
import org.prinelix.relativity.app.RFragment;
import org.prinelix.relativity.message.Notification;
import org.prinelix.relativity.message.NotificationCenter;
import org.prinelix.relativity.message.Receiver;
import org.prinelix.relativity.task.TaskFailMessage;
import org.prinelix.relativity.util.DensityUtil;

public class HomeFragment extends RFragment {

    private PullToRefreshScrollView mScrollView;

    private ImageIndicatorView mImageIndicatorView;

    private ListView mTemplateListView;

    private PanelTitle mRecommendTitleTextView;

    private ListView mItemsListView;

    private PanelTemplatesAdapter mTemplateAdapter;

    private SimpleItemsAdapter mRecommendItemsAdapter;

    public HomeFragment(Page page) {
        super(page);
    }

    @Override
    public int getResource() {
        return R.layout.home;
    }

    @Override
    protected void doCreateView() {
        mScrollView = (PullToRefreshScrollView) findViewById(R.id.refresh_scroll_view);

        mImageIndicatorView = (ImageIndicatorView) findViewById(R.id.indicate_view);

        mTemplateListView = (ListView) findViewById(R.id.template_list_view);

        mRecommendTitleTextView = (PanelTitle) findViewById(R.id.recommend_title);

        mItemsListView = (ListView) findViewById(R.id.recommend_items_view);

        // The adapters are built here, before doActivityCreated attaches them to their lists and
        // registers the receivers that fill them.
        mTemplateAdapter = new PanelTemplatesAdapter(getActivity());
        mRecommendItemsAdapter = new SimpleItemsAdapter(getActivity());
    }

    @Override
    protected void doActivityCreated() {
        // PULL_FROM_START lets only a pull down from the top start a refresh, so the pull-up
        // callback below is left empty.
        mScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                refresh();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
            }
        });

        mRecommendTitleTextView.getTitleText().setText("推荐项目");

        // The banner height keeps a 750:450 ratio to the screen width; on a 1080 px wide screen,
        // 1080 * 450 / 750 gives 648 px. The int cast applies to the width before the
        // multiplication.
        ViewGroup.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) DensityUtil.getScreenWidthPX(getActivity()) * 450 / 750);
        mImageIndicatorView.setLayoutParams(layoutParams);
        mImageIndicatorView.setIndicateStyle(1);
        // Rebuilds the carousel from each FOCUSES_CHANGED notification; the URL list is cleared
        // first so a repeated notification replaces the images instead of appending to them.
        addReceiver(new Receiver() {
            @Override
            public int getNotificationType() {
                return NotificationType.FOCUSES_CHANGED;
            }

            @Override
            public void handler(final Notification message) {
                // focusUrls is also read by the timer task in refresh, which uses its size to know
                // where to wrap the carousel index.
                focusUrls.clear();
                final FocusesNotification n = (FocusesNotification) message;
                for(SIP.Focus focus : n.getFocuses()) {
                    focusUrls.add(focus.getImageUrl());
                }

                mImageIndicatorView.setupLayoutByUrls(focusUrls);
                mImageIndicatorView.show();

                // The click position indexes the same focus list the URLs were built from, in the
                // same order, so position k maps to focus k.
                mImageIndicatorView.setOnItemClickListener(new ImageIndicatorView.OnItemClickListener() {
                    @Override
                    public void OnItemClick(View view, int position) {
                        SIP.Focus focus = n.getFocuses().get(position);
                        SIP.Focus.FocusType focusType = focus.getFocusType();
                        String target = focus.getTargetValue();

                        // ITEM and PARLOR targets are parsed as numeric ids, WEBPAGE uses the
                        // target string as the page address, and any other type does nothing on
                        // click.
                        if (SIP.Focus.FocusType.ITEM.equals(focusType)) {
                            PageSwitcher.toPage(PageFactory.getItemPage(Long.parseLong(target)));
                        } else if (SIP.Focus.FocusType.PARLOR.equals(focusType)) {
                            PageSwitcher.toPage(PageFactory.getParlorPage(Long.parseLong(target)));
                        } else if (SIP.Focus.FocusType.WEBPAGE.equals(focusType)) {
                            PageSwitcher.toPage(PageFactory.getWebViewPage("详情", target));
                        }

                    }
                });
            }
        });

        // The panel and recommendation receivers only swap adapter data; the lists are bound to
        // those adapters in this method, so a notification arriving later repaints them.
        addReceiver(new Receiver() {
            @Override
            public int getNotificationType() {
                return NotificationType.PANELS_CHANGED;
            }

            @Override
            public void handler(Notification message) {
                PanelsNotification n = (PanelsNotification) message;
                mTemplateAdapter.setData(n.getPanels());
            }
        });
        mTemplateListView.setAdapter(mTemplateAdapter);

        mItemsListView.setAdapter(mRecommendItemsAdapter);
        mItemsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                long itemId = mRecommendItemsAdapter.getItemId(position);
                PageSwitcher.toPage(PageFactory.getItemPage(itemId));
            }
        });
        addReceiver(new Receiver() {
            @Override
            public int getNotificationType() {
                return NotificationType.GET_RECOMMEND_CHANGED;
            }

            @Override
            public void handler(Notification message) {
                GetRecommendItemsNotification n = (GetRecommendItemsNotification) message;
                mRecommendItemsAdapter.setData(n.getItems());
            }
        });

        // The timer task only posts the next index; this receiver is what actually moves the
        // carousel.
        addReceiver(new Receiver() {
            @Override
            public int getNotificationType() {
                return NotificationType.INDICATOR_CHANGED;
            }

            @Override
            public void handler(Notification message) {
                IndicatorChangedNotification n = (IndicatorChangedNotification) message;

                mImageIndicatorView.setCurrentItem(n.getCurrentIndex());
            }
        });

        // Focuses are requested only here and not in refresh, so a pull-down does not reload the
        // banner; a failure is ignored and leaves the carousel as it was.
        RPC.getFocuses(new FocusServiceTasks.GetFocusesTask.GetFocusesCallback() {
            @Override
            public void doSuccess(SIP.Focuses result) {
                NotificationCenter.sendNotification(new FocusesNotification(result.getFocusesList()));
            }

            @Override
            public void doException(TaskFailMessage message) {
            }
        });

        // The first load goes through the same path as a pull-down, which also starts the carousel
        // timer.
        refresh();
    }

    /**
     * Holds the current carousel timer; refresh replaces it and doDestroy cancels it.
     */
    private Timer time;
    /**
     * Focus image URLs in display order, written by the FOCUSES_CHANGED receiver and read by the
     * timer task.
     */
    private List<String> focusUrls = new ArrayList<>();

    /**
     * Reloads panels and recommended items and restarts the carousel timer. Only the panels
     * callback closes the pull-to-refresh indicator, on success or failure. The recommended items
     * result arrives on its own and does not affect the indicator.
     */
    public void refresh() {
        RPC.getPanels(new PanelServiceTasks.GetPanelsTask.GetPanelsCallback() {
            @Override
            public void doSuccess(SIP.Panels result) {
                NotificationCenter.sendNotification(new PanelsNotification(result.getPanelsList()));
                mScrollView.onRefreshComplete();
            }

            @Override
            public void doException(TaskFailMessage message) {
                super.doException(message);
                mScrollView.onRefreshComplete();
            }
        });

        RPC.getRecommendItems(new ItemServiceTasks.GetRecommendItemsTask.GetRecommendItemsCallback() {
            @Override
            public void doSuccess(SIP.Items result) {
                NotificationCenter.sendNotification(new GetRecommendItemsNotification(result.getItemsList()));
            }
        });

        // Computes the next carousel index with wraparound. With three URLs, index 0 becomes 1,
        // and index 2 gives 2 + 1 >= 3, so it wraps to 0. With no URLs, 0 + 1 >= 0 holds and the
        // index stays 0.
        TimerTask task = new TimerTask() {
            public void run() {

                int count = mImageIndicatorView.getCurrentIndex();
                if(count+1 >= focusUrls.size()){
                    count = 0;
                }else{
                    count++;
                }
                NotificationCenter.sendNotification(new IndicatorChangedNotification(count));

            }
        };
        // Cancelling the previous timer stops repeated refreshes from stacking several timers that
        // all advance the carousel.
        if(time != null) {
            time.cancel();
        }
        time = new Timer();
        // The first advance comes after 5 seconds, then one every 8 seconds.
        time.schedule(task, 5000, 8000);
    }
    @Override
    protected void doDestroy() {
        super.doDestroy();
        // Stops the carousel timer so it posts no more index notifications after the fragment is
        // destroyed.
        if(time != null) {
            time.cancel();
        }
    }

    @Override
    public List<Pair<Integer, RFragment>> getSubFragments() {
        List<Pair<Integer, RFragment>> fragments = new ArrayList<Pair<Integer, RFragment>>();
        // Places a title header labelled "首页" into the layout's R.id.header container.
        fragments.add(new Pair<Integer, RFragment>(R.id.header, FragmentFactory.getTitleHeaderFragment(getPage(), "首页")));
        return fragments;
    }
}
