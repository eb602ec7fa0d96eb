/*
 * Lists the items of one parlor in a pull-to-refresh list under a back-button header. The items
 * are fetched once with RPC.getParlorItems, using the parlor id given to the constructor. No
 * refresh listener is set here, so pulling does not fetch again. Tapping a row opens the item page
 * for that row's item id.
 */
package com.syravan.sadami.page;

import android.util.Pair;
import android.view.View;
import android.widget.AdapterView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.syravan.sadami.FragmentFactory;
import com.syravan.sadami.PageFactory;
import com.syravan.sadami.R;
import com.syravan.sadami.SIP;
import com.syravan.sadami.fragment.adapter.SimpleItemsAdapter;
import com.syravan.sadami.provider.network.whp.ItemServiceTasks;
import com.syravan.sadami.provider.network.whp.RPC;

import java.util.ArrayList;
import java.util.List;

import org.prinelix.relativity.app.PageSwitcher;
import org.prinelix.relativity.app.RFragment;
import org.prinelix.relativity.app.RFragmentActivity;

public class ParlorItemsPage extends BackableHeaderPage {
    
    private PullToRefreshListView mListView;
    
    private SimpleItemsAdapter mAdapter;
    
    /**
     * Set by the constructor and used only as the request argument.
     */
    private Long parlorId;
    
    public ParlorItemsPage(RFragmentActivity activity, Long parlorId) {
        super (activity);
        this.parlorId = parlorId;
    }

    @Override
    public int getResource() {
        return R.layout.parlor_items;
    }
    
    @Override
    protected void doPageCreateView() {
        mListView = (PullToRefreshListView)findViewById(R.id.items_list_view);
    }

    @Override
    protected void doPageActivityCreated() {
        // setAdapter
        mAdapter = new SimpleItemsAdapter(getActivity());
        mListView.setAdapter(mAdapter);
        // Row position 1 maps to adapter index 0, and the id from getItemId is boxed to a Long for
        // PageFactory.getItemPage.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // the pull-to-refresh header occupies position 0
                PageSwitcher.toPage(PageFactory.getItemPage(Long.valueOf(mAdapter.getItemId(position - 1))));
            }
            
        });
        
        // refresh
        RPC.getParlorItems(parlorId,
                new ItemServiceTasks.GetParlorItemsTask.GetParlorItemsCallback(){
            @Override
            public void doSuccess(SIP.Items result) {
                // The whole result replaces the adapter's data.
                mAdapter.setData(result.getItemsList());
            }
        });
    }

    /**
     * Returns a single sub-fragment: the back-button header for R.id.header.
     */
    @Override
    public List<Pair<Integer, RFragment>> getSubFragments() {
        List<Pair<Integer, RFragment>> fragments = new ArrayList<Pair<Integer, RFragment>>();
        fragments.add(new Pair<Integer, RFragment>(R.id.header,
                FragmentFactory.getBackableHeaderFragment(this)));
        return fragments;
    }
    
    @Override
    public String getTitle() {
        return "本店项目";
    }

}
