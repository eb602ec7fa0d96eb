/*
 * Hosts four tabs in a pager whose selected index is kept in step with a toolbar fragment both
 * ways. getSubFragments creates the toolbar, and it must run before doPageActivityCreated, which
 * calls setListener on it and would fail on a null toolbar. doPageActivityCreated builds the tab
 * fragments and installs the adapter and page listener. A toolbar click switches the pager, a page
 * change marks the toolbar, and doPageStart repeats the current index so the mark matches when the
 * page starts again.
 */
package com.syravan.sadami.page;

import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.Pair;
import android.view.View;

import com.syravan.sadami.FragmentFactory;
import com.syravan.sadami.MPage;
import com.syravan.sadami.R;
import com.syravan.sadami.fragment.ToolbarFragment;
import com.syravan.sadami.widget.NoScrollViewPager;

import java.util.ArrayList;
import java.util.List;

import org.prinelix.relativity.app.Contexts;
import org.prinelix.relativity.app.RFragment;
import org.prinelix.relativity.app.RFragmentActivity;
import org.prinelix.relativity.app.RFragmentPagerAdapter;

public class MainPage extends MPage {
	
	private NoScrollViewPager mPager;				   										//页卡内容
	private ArrayList<RFragment> fragmentList;												// Tab页面列表
	private ToolbarFragment toolbarFragment;
	private MyOnPageChangeListener listener;

	public MainPage(RFragmentActivity fragmentActivity) {
    	super(fragmentActivity);
    	Contexts.get().setFlag(this, Contexts.PageFlag.TOPEST);
	}
	@Override
	public int getResource() {
		return R.layout.main;
	}
	@Override
	protected void doPageCreateView() {
		mPager = (NoScrollViewPager) findViewById(R.id.viewpager);
		// A limit of 4 keeps up to four pages alive on each side; with four tabs the farthest is
		// three away, so no tab fragment is dropped while switching.
		mPager.setOffscreenPageLimit(4);
	}
	@Override
	protected void doPageActivityCreated() {
		fragmentList = new ArrayList<RFragment>();
		// The order of these adds fixes the tab indices 0 to 3, which the toolbar's click indices
		// must match.
		fragmentList.add(FragmentFactory.getHomeFragment(getPage()));
		fragmentList.add(FragmentFactory.getItemsFragment(getPage()));
		fragmentList.add(FragmentFactory.getParlorsFragment(getPage()));
		fragmentList.add(FragmentFactory.getAccountFragment(getPage()));
		mPager.setAdapter(new MyFragmentPagerAdapter(getChildFragmentManager(), fragmentList));
		listener = new MyOnPageChangeListener();
		mPager.setOnPageChangeListener(listener);
		toolbarFragment.setListener(new Listener());
	}

	@Override
	protected void doPageStart() {
		// listener is created in doPageActivityCreated, so this call depends on start coming after
		// activity creation.
		listener.onPageSelected(mPager.getCurrentItem());
	}
	@Override
	public List<Pair<Integer, RFragment>> getSubFragments() {
		List<Pair<Integer, RFragment>> map = new ArrayList<Pair<Integer, RFragment>>();
		toolbarFragment = FragmentFactory.getToolbarFragment(this);
		map.add(new Pair<Integer, RFragment>(R.id.toolbar, toolbarFragment));
		return map;
	}
	@Override
	public String getTitle() {
		return "首页";
	}

	public class Listener implements ToolbarFragment.TxListener{

		@Override
		public void onClick(View v, int index) {
			// The toolbar's index goes straight to the pager, whose page-change callback then
			// marks the toolbar.
			mPager.setCurrentItem(index);
		}
		
	}
	
	/**
	 * Serves fragments from the list MainPage built, by position; the count is that list's size.
	 */
	public class MyFragmentPagerAdapter extends RFragmentPagerAdapter {
		ArrayList<RFragment> list;
		public MyFragmentPagerAdapter(FragmentManager fm, ArrayList<RFragment> list) {
			super(fm);
			this.list = list;
		}
		@Override
		public int getCount() {
			return list.size();
		}
		@Override
		public RFragment getItem(int position) {
			return list.get(position);
		}
	}

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		public void onPageScrolled(int i, float v, int i2) {}
		public void onPageScrollStateChanged(int i) {}
		/**
		 * Only selection matters here; scroll offsets and scroll state changes are ignored.
		 */
		public void onPageSelected(int position) {
			toolbarFragment.doSelect(position);
		}
	}


}
