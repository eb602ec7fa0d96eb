/*
 * Shows a pull-to-refresh list of the parlors linked to one item id, fetched once through
 * RPC.getItemParlors when the page's activity is created. doPageCreateView binds the list view,
 * and doPageActivityCreated then builds the adapter for that item and attaches it. Tapping a row
 * opens that parlor's page, and a back-button header fragment fills the header slot.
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
import com.syravan.sadami.page.adapter.ParlorsUseAdapter;
import com.syravan.sadami.provider.network.whp.ParlorServiceTasks;
import com.syravan.sadami.provider.network.whp.RPC;

import java.util.ArrayList;
import java.util.List;

import org.prinelix.relativity.app.PageSwitcher;
import org.prinelix.relativity.app.RFragment;
import org.prinelix.relativity.app.RFragmentActivity;

public class ItemParlorsUsePage extends BackableHeaderPage {
	
	/**
	 * Passed as is to both the adapter and the RPC request; nothing here checks it for null.
	 */
	private Long itemId;
	private ParlorsUseAdapter mAdapter;
	private PullToRefreshListView mListView;

	public ItemParlorsUsePage(RFragmentActivity fragmentActivity,Long itemId) {
		super(fragmentActivity);
		this.itemId = itemId;
	}

	@Override
	public int getResource() {
		return R.layout.item_parlors;
	}

	@Override
	protected void doPageCreateView() {
		mListView = (PullToRefreshListView) findViewById(R.id.parlors_list_view);
	}

	@Override
	protected void doPageActivityCreated() {
		mAdapter = new ParlorsUseAdapter(getActivity(),itemId );
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// One is subtracted because the pull-to-refresh list keeps its own header row at
				// position 0, so tapping position 1 asks the adapter for index 0.
				PageSwitcher.toPage(PageFactory.getParlorPage(mAdapter.getItemId(position - 1)));
			}
		});
		RPC.getItemParlors(itemId, new ParlorServiceTasks.GetItemParlorsTask.GetItemParlorsCallback() {
			@Override
			public void doSuccess(SIP.Parlors result) {
				// The result replaces the adapter's data outright; doException is not overridden,
				// so a failed request leaves the list as it was.
				mAdapter.setData(result.getParlorsList());
			}
		});
	}

	@Override
	public List<Pair<Integer, RFragment>> getSubFragments() {
		List<Pair<Integer, RFragment>> fragments = new ArrayList<Pair<Integer, RFragment>>();
		fragments.add(new Pair<Integer, RFragment>(R.id.header, FragmentFactory.getBackableHeaderFragment(this)));
		return fragments;
	}

	@Override
	public String getTitle() {
		return "可预约美容院";
	}

}
