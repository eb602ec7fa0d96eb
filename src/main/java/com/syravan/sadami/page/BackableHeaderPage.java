/*
 * Base for pages whose header slot holds the plain backable header fragment built for this page. A
 * subclass that overrides getSubFragments, as AddFeedbackPage does, replaces this header.
 */
package com.syravan.sadami.page;

import android.util.Pair;

import com.syravan.sadami.FragmentFactory;
import com.syravan.sadami.MPage;
import com.syravan.sadami.R;

import java.util.ArrayList;
import java.util.List;

import org.prinelix.relativity.app.RFragment;
import org.prinelix.relativity.app.RFragmentActivity;

public abstract class BackableHeaderPage extends MPage
{
	public BackableHeaderPage(RFragmentActivity fragmentActivity)
	{
		super(fragmentActivity);
	}

	/**
	 * Builds a new list on every call, holding one entry that maps R.id.header to the header
	 * fragment.
	 */
	@Override
	public List<Pair<Integer, RFragment>> getSubFragments()
	{
		List<Pair<Integer, RFragment>> fragments = new ArrayList<Pair<Integer, RFragment>>();
		fragments.add(new Pair<Integer, RFragment>(R.id.header, FragmentFactory.getBackableHeaderFragment(this)));
		return fragments;
	}



}
