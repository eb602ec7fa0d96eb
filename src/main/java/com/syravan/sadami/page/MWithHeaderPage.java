/*
 * Base for pages that place the plain header fragment in their header slot and keep an optional
 * page they were opened from, which getFromPage returns. The one-argument constructor leaves that
 * page null.
 */
package com.syravan.sadami.page;

import android.util.Pair;

import com.syravan.sadami.FragmentFactory;
import com.syravan.sadami.MPage;
import com.syravan.sadami.R;

import java.util.ArrayList;
import java.util.List;

import org.prinelix.relativity.app.Page;
import org.prinelix.relativity.app.RFragment;
import org.prinelix.relativity.app.RFragmentActivity;

public abstract class MWithHeaderPage extends MPage {
	
	/**
	 * Set once by a constructor and never changed here; it may be null.
	 */
	private Page fromPage;

	public MWithHeaderPage(RFragmentActivity fragmentActivity) {
		this(fragmentActivity, null);
	}
	public MWithHeaderPage(RFragmentActivity fragmentActivity, Page fromPage) {
		super(fragmentActivity);
		this.fromPage = fromPage;
	}

	@Override
	public List<Pair<Integer, RFragment>> getSubFragments() {
		List<Pair<Integer, RFragment>> fragments = new ArrayList<Pair<Integer, RFragment>>();
		fragments.add(new Pair<Integer, RFragment>(R.id.header, FragmentFactory.getHeaderFragment(this)));
		return fragments;
	}
	@Override
	public Page getFromPage() {
		return fromPage;
	}
}
