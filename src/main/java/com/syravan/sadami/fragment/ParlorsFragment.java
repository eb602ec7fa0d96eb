/*
 * Shows the parlors of the current city in a pull-to-refresh list that pages in both directions.
 * Pulling down, a CITY_CHANGED notification and the first activity setup each reload from the
 * start and replace the adapter's data. Pulling up asks for the page past the last shown parlor
 * and appends it. Each reply also rewrites the stored city, which the header sub-fragment
 * displays, and tapping a row opens that parlor's page.
 */
package com.syravan.sadami.fragment;

import android.util.Pair;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.syravan.sadami.FragmentFactory;
import com.syravan.sadami.PageFactory;
import com.syravan.sadami.R;
import com.syravan.sadami.SIP;
import com.syravan.sadami.fragment.adapter.ParlorsAdapter;
import com.syravan.sadami.message.CityNotification;
import com.syravan.sadami.message.NotificationType;
import com.syravan.sadami.provider.network.whp.ParlorServiceTasks;
import com.syravan.sadami.provider.network.whp.RPC;
import com.syravan.sadami.storage.Citys;

import java.util.ArrayList;
import java.util.List;

import org.prinelix.relativity.app.Page;
import org.prinelix.relativity.app.PageSwitcher;
import org.prinelix.relativity.app.RFragment;
import org.prinelix.relativity.message.Notification;
import org.prinelix.relativity.message.Receiver;
import org.prinelix.relativity.task.TaskFailMessage;

public class ParlorsFragment extends RFragment {
    private PullToRefreshListView mParlorsListView;

    private ParlorsAdapter mAdapter;

    public ParlorsFragment(Page page) {
        super(page);
    }

    @Override
    public int getResource() {
        return R.layout.parlors;
    }

    @Override
    protected void doCreateView() {
        mParlorsListView = (PullToRefreshListView) findViewById(R.id.parlors_list_view);
    }

    @Override
    protected void doActivityCreated() {
        this.mAdapter = new ParlorsAdapter(getActivity());

        // BOTH turns on pull-down (reload) and pull-up (load more). The listener maps each gesture
        // to the matching refresh mode.
        this.mParlorsListView.setMode(Mode.BOTH);
        this.mParlorsListView.setOnRefreshListener(new OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                refresh(Mode.PULL_FROM_START);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                refresh(Mode.PULL_FROM_END);
            }
        });
        this.mParlorsListView.setAdapter(mAdapter);
        this.mParlorsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The pull-to-refresh list counts its own header row at position 0, so the
                // position is shifted by one to index the adapter. For example, the first parlor
                // arrives as position 1 and reads adapter item 0.
                PageSwitcher.toPage(PageFactory.getParlorPage(Long.valueOf(mAdapter.getItemId(position - 1))));
            }
        });
        
        addReceiver(new Receiver() {
            @Override
            public void handler(Notification msg) {
                CityNotification message = (CityNotification) msg;
                // The new city is stored before refreshing because refresh reads the city id from
                // Citys.
                Citys.set(message.getCity());
                refresh(Mode.PULL_FROM_START);
            }

            @Override
            public int getNotificationType() {
                return NotificationType.CITY_CHANGED;
            }
        });
        
        // First load on creation, with the same replace behaviour as a pull-down.
        refresh(Mode.PULL_FROM_START);
    }

    /**
     * Requests one page for the stored city. The boundary stays 0 for a reload, or when loading
     * more with an empty list. When loading more it is the id of the last shown parlor, so a list
     * ending in parlor 37 sends 37. Success and failure both end the refresh spinner; without
     * that, the list would stay in its loading state.
     */
    private void refresh(final Mode mode) {
        Long boundaryLine = 0L;
        if (Mode.PULL_FROM_END.equals(mode)) {
            List<SIP.Parlor> parlors = mAdapter.getList();
            if (null != parlors && !parlors.isEmpty()) {
                boundaryLine = parlors.get(parlors.size() - 1).getParlorId();
            }
        }
        RPC.getParlors(Citys.get().getCityId(), boundaryLine, new ParlorServiceTasks.GetParlorsTask.GetParlorsCallback() {
            @Override
            public void doSuccess(SIP.Parlors t) {
                if (Mode.PULL_FROM_END.equals(mode)) {
                    mAdapter.addItems(t.getParlorsList());
                } else {
                    mAdapter.setData(t.getParlorsList());
                }
                // Overwrites the stored city with the id and name from the reply, so later
                // requests and the header use what the server answered for.
                Citys.set(SIP.City.newBuilder().setCityId(t.getCityId()).setName(t.getCityName()).build());
                mParlorsListView.onRefreshComplete();
            }

            @Override
            public void doException(TaskFailMessage msg) {
                super.doException(msg);
                mParlorsListView.onRefreshComplete();
            }
        });
    }

    @Override
    public List<Pair<Integer, RFragment>> getSubFragments() {
        List<Pair<Integer, RFragment>> fragments = new ArrayList<>();
        // Places the parlors header in the R.id.header container with a fixed title.
        fragments.add(new Pair<Integer, RFragment>(R.id.header, FragmentFactory.getParlorsHeaderFragment(getPage(), "美容院")));
        return fragments;
    }
}
