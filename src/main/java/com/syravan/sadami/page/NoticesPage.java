/*
 * Shows server-sent notices in a pull-to-refresh list that can be pulled from either end, under a
 * back-button header fragment. doPageCreateView finds the list, and doPageActivityCreated, which
 * relies on it, wires the pull listener, attaches a NoticesAdapter and starts a first load as if
 * the list were pulled down. Every load goes through refresh, which sends a boundary notice id to
 * RPC.getNotices. On success it replaces the adapter's data after a pull down, or appends to it
 * after a pull up. Success and failure both end the list's refreshing state.
 */
package com.syravan.sadami.page;

import android.util.Pair;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.syravan.sadami.FragmentFactory;
import com.syravan.sadami.R;
import com.syravan.sadami.SIP;
import com.syravan.sadami.page.adapter.NoticesAdapter;
import com.syravan.sadami.provider.network.whp.NoticeServiceTasks;
import com.syravan.sadami.provider.network.whp.RPC;

import java.util.ArrayList;
import java.util.List;

import org.prinelix.relativity.app.RFragment;
import org.prinelix.relativity.app.RFragmentActivity;
import org.prinelix.relativity.task.TaskFailMessage;

public class NoticesPage extends BackableHeaderPage {
    
    /**
     * listView
     */
    private PullToRefreshListView mListView;
    
    /**
     * adapter
     */
    private NoticesAdapter mAdapter;
    
    /**
     * constructor
     */
    public NoticesPage(RFragmentActivity activity) {
        super (activity);
    }
    
    /**
     * layout
     */
    @Override
    public int getResource() {
        return R.layout.notices;
    }

    /**
     * getSubFragments
     */
    @Override
    public List<Pair<Integer, RFragment>> getSubFragments() {
        List<Pair<Integer, RFragment>> fragments = new ArrayList<Pair<Integer, RFragment>>();
        fragments.add(new Pair<Integer, RFragment>(R.id.header,
                FragmentFactory.getBackableHeaderFragment(this)));
        return fragments;
    }
    
    /**
     * findViews
     */
    @Override
    protected void doPageCreateView() {
        mListView = (PullToRefreshListView)findViewById(R.id.notices_list_view);
    }

    /**
     * initData
     */
    @Override
    protected void doPageActivityCreated() {
        // pullToRefresh
        mListView.setMode(PullToRefreshBase.Mode.BOTH);
        // OnRefreshListener2 reports which end was pulled, and refresh uses that end as the mode
        // that picks its boundary and chooses between replacing and appending.
        mListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                refresh(PullToRefreshBase.Mode.PULL_FROM_START);
            }
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                refresh(PullToRefreshBase.Mode.PULL_FROM_END);
            }
        });
        
        // setAdapter
        mAdapter = new NoticesAdapter(getActivity());
        mListView.setAdapter(mAdapter);
        
        // refresh
        refresh(PullToRefreshBase.Mode.PULL_FROM_START);
    }
    
    /**
     * refresh
     */
    private void refresh(PullToRefreshBase.Mode mode) {
        // The boundary stays 0 for a pull down and for a pull up on a null or empty list, so those
        // requests carry no notice id.
        Long boundaryLine = 0L;
        if (PullToRefreshBase.Mode.PULL_FROM_END.equals(mode)) {
            List<SIP.Notice> notices = mAdapter.getList();
            if (null != notices && !notices.isEmpty()) {
                // A pull up uses the id of the last notice in adapter order: with ids 30, 25, 20
                // shown, 20 is sent.
                boundaryLine = notices.get(notices.size() - 1).getNoticeId();
            }
        }
        
        // refresh
        RPC.getNotices(
                boundaryLine,
                new NoticeServiceTasks.GetNoticesTask.GetNoticesCallback(){
            @Override
            public void doSuccess(SIP.Notices result) {
                // set ListView
                if (PullToRefreshBase.Mode.PULL_FROM_END.equals(mode)) {
                    // Pull-up results are added after what is already shown.
                    mAdapter.addItems(result.getNoticesList());
                }else {
                    // Any other mode, including the first load, discards the old list.
                    mAdapter.setData(result.getNoticesList());
                }
                // Without onRefreshComplete the pulled header or footer would stay in its loading
                // state.
                mListView.onRefreshComplete();
            }
            
            @Override
            public void doException(TaskFailMessage message) {
                // The callback's own failure handling runs first, and the list is then released so
                // it can be pulled again.
                super.doException(message);
                mListView.onRefreshComplete();
            }
        });
    }
    
    /**
     * getTitle
     */
    @Override
    public String getTitle() {
        return "消息";
    }

}
