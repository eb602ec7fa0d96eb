/*
 * Builds an empty ParlorsAdapter, attaches it to the pull-to-refresh list and fills it when RPC
 * returns the parlors for the item id. A tap maps the list position back to an adapter row and
 * opens that parlor's page.
 */
package com.syravan.sadami.page;

import android.view.View;
import android.widget.AdapterView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.syravan.sadami.PageFactory;
import com.syravan.sadami.R;
import com.syravan.sadami.SIP;
import com.syravan.sadami.page.adapter.ParlorsAdapter;
import com.syravan.sadami.provider.network.whp.ParlorServiceTasks;
import com.syravan.sadami.provider.network.whp.RPC;

import org.prinelix.relativity.app.PageSwitcher;
import org.prinelix.relativity.app.RFragmentActivity;

/**
 * The parlors that offer one item; a tap opens the parlor.
 */
public class ItemParlorsPage extends BackableHeaderPage {

	private Long itemId;
	private ParlorsAdapter mAdapter;
	private PullToRefreshListView mListView;

	public ItemParlorsPage(RFragmentActivity fragmentActivity, Long itemId) {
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
		mAdapter = new ParlorsAdapter(getActivity());
		mListView.setAdapter(mAdapter);
		// Tapping the first parlor, for example, gives position 1, which is adapter index 0.
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The pull-to-refresh list's own header row is position 0.
				PageSwitcher.toPage(PageFactory.getParlorPage(mAdapter.getItemId(position - 1)));
			}
		});
		RPC.getItemParlors(itemId, new ParlorServiceTasks.GetItemParlorsTask.GetItemParlorsCallback() {
			@Override
			public void doSuccess(SIP.Parlors result) {
				// The list is filled once, from this reply.
				mAdapter.setData(result.getParlorsList());
			}
		});
	}

	@Override
	public String getTitle() {
		return "适用美容院";
	}
}
