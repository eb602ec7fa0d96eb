/*
 * Lists the items of one category and pages through them both ways: pulling down reloads from the
 * start, and pulling up appends the batch after the last item shown. The first load and both
 * gestures go through refresh. refresh picks a boundary item id and calls RPC.getCategoryItems,
 * then replaces or appends the adapter's data. It stops the refresh animation on success and on
 * failure. doPageCreateView binds the list view before doPageActivityCreated wires the adapter and
 * listeners.
 */
package com.syravan.sadami.page;

import android.util.Pair;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.syravan.sadami.FragmentFactory;
import com.syravan.sadami.PageFactory;
import com.syravan.sadami.R;
import com.syravan.sadami.SIP;
import com.syravan.sadami.page.adapter.ItemsAdapter;
import com.syravan.sadami.provider.network.whp.ItemServiceTasks;
import com.syravan.sadami.provider.network.whp.RPC;

import java.util.ArrayList;
import java.util.List;

import org.prinelix.relativity.app.PageSwitcher;
import org.prinelix.relativity.app.RFragment;
import org.prinelix.relativity.app.RFragmentActivity;
import org.prinelix.relativity.task.TaskFailMessage;

public class ItemsCategoryPage extends BackableHeaderPage {
	
	private SIP.ItemCategory category;
	private ItemsAdapter mAdapter;
	private PullToRefreshListView mListView;

	public ItemsCategoryPage(SIP.ItemCategory category, RFragmentActivity fragmentActivity) {
		super(fragmentActivity);
		this.category = category;
	}

	@Override
	public int getResource() {
		return R.layout.items_category;
	}

	@Override
	protected void doPageCreateView() {
		mListView = (PullToRefreshListView) findViewById(R.id.items_list_view);
	}

	@Override
	protected void doPageActivityCreated() {
		mAdapter = new ItemsAdapter(getActivity());
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The pull-to-refresh header row takes position 0, so position 1 maps to adapter
				// index 0.
				PageSwitcher.toPage(PageFactory.getItemPage(mAdapter.getItemId(position - 1)));
			}
		});
		// BOTH turns on the pull-down and pull-up gestures, which OnRefreshListener2 routes to the
		// two callbacks below.
		mListView.setMode(PullToRefreshBase.Mode.BOTH);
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
		// The first load counts as a pull from the start, so it sends boundary 0 and replaces the
		// data.
		refresh(PullToRefreshBase.Mode.PULL_FROM_START);
	}
	
	private void refresh(final PullToRefreshBase.Mode mode) {
		// A reload sends 0. A pull-up sends the id of the last item shown, so a list ending in
		// item id 42 requests with boundary 42.
		Long boundaryLine = 0L;
		if (PullToRefreshBase.Mode.PULL_FROM_END.equals(mode)) {
			List<SIP.Item> items = mAdapter.getList();
			// On pull-up with a null or empty list the boundary stays 0, and the mode still makes
			// the result append rather than replace.
			if (items != null && !items.isEmpty()) {
				boundaryLine = items.get(items.size() - 1).getItemId();
			}
		}
		RPC.getCategoryItems(category.getCategoryId(), boundaryLine, new ItemServiceTasks.GetCategoryItemsTask.GetCategoryItemsCallback() {
			@Override
			public void doSuccess(SIP.Items result) {
				if (PullToRefreshBase.Mode.PULL_FROM_END.equals(mode)) {
					mAdapter.addItems(result.getItemsList());
				} else {
					mAdapter.setData(result.getItemsList());
				}
				// onRefreshComplete runs on both paths; without it the pull indicator would keep
				// spinning.
				mListView.onRefreshComplete();
			}
			@Override
			public void doException(TaskFailMessage message) {
				super.doException(message);
				mListView.onRefreshComplete();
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
		// The title comes from the category, which is also dereferenced for every request, so the
		// category must not be null.
		return category.getName();
	}

}
