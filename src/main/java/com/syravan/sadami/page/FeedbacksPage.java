/*
 * Lists the after-sales feedback entries for one order. The order id given to the constructor
 * drives both the RPC in refresh() and the header fragment built in getSubFragments. refresh()
 * runs once when the activity is created and again on every FEEDBACK_ADDED notification. Each
 * time, it hands the server's list to the adapter.
 */
package com.syravan.sadami.page;

import android.util.Pair;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.syravan.sadami.FragmentFactory;
import com.syravan.sadami.R;
import com.syravan.sadami.SIP;
import com.syravan.sadami.message.NotificationType;
import com.syravan.sadami.page.adapter.FeedbacksAdapter;
import com.syravan.sadami.provider.network.whp.FeedbackServiceTasks;
import com.syravan.sadami.provider.network.whp.RPC;

import java.util.ArrayList;
import java.util.List;

import org.prinelix.relativity.app.RFragment;
import org.prinelix.relativity.app.RFragmentActivity;
import org.prinelix.relativity.message.Notification;
import org.prinelix.relativity.message.Receiver;

public class FeedbacksPage extends BackableHeaderPage {

    private PullToRefreshListView mListView;
    private FeedbacksAdapter mAdapter;
    
    /**
     * Identifies the order whose feedback is fetched, and is also passed to the header fragment.
     */
    private String orderId;
    
    public FeedbacksPage(RFragmentActivity mActivity, String orderId) {
        super(mActivity);
        this.orderId = orderId;
    }

    @Override
    public int getResource() {
        return R.layout.feedbacks;
    }

    @Override
    protected void doPageCreateView() {
        mListView = (PullToRefreshListView) findViewById(R.id.feedbacks_list_view);
    }

    @Override
    protected void doPageActivityCreated() {
        mAdapter = new FeedbacksAdapter(getActivity());
        mListView.setAdapter(mAdapter);
        // The first load is requested here. The receiver registered just below covers feedback
        // added later.
        refresh();
        
        addReceiver(new Receiver() {
            @Override
            public void handler(Notification message) {
                refresh();
            }
            
            @Override
            public int getNotificationType() {
                return NotificationType.FEEDBACK_ADDED;
            }
        });
    }
    
    private void refresh() {
        // Every call fetches the full feedback list for the order again and hands it to the
        // adapter.
        RPC.getOrderFeedback(orderId, new FeedbackServiceTasks.GetOrderFeedbackTask.GetOrderFeedbackCallback() {
            @Override
            public void doSuccess(SIP.Feedbacks result) {
                mAdapter.setData(result.getFeedbacksList());
            }
        });
    }

    @Override
    public List<Pair<Integer, RFragment>> getSubFragments() {
        List<Pair<Integer, RFragment>> fragments = 
                new ArrayList<Pair<Integer,RFragment>>();
        // Unlike the plain backable header, this header comes from getFeedbackHeaderFragment and
        // also receives the order id.
        fragments.add(new Pair<Integer, RFragment>(R.id.header, 
                FragmentFactory.getFeedbackHeaderFragment(this, orderId)));
        return fragments;
    }
    @Override
    public String getTitle() {
        return "售后反馈";
    }

}
