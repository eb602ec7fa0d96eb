/*
 * A splash page that switches to the main page after a delay read from the slashTime integer
 * resource.
 */
package com.syravan.sadami.page;

import com.syravan.sadami.MPage;
import com.syravan.sadami.PageFactory;
import com.syravan.sadami.R;

import org.prinelix.relativity.app.Contexts;
import org.prinelix.relativity.app.PageSwitcher;
import org.prinelix.relativity.app.RFragmentActivity;
import org.prinelix.relativity.app.RPostDelay;
import org.prinelix.relativity.app.RResources;

public class WelcomePage extends MPage {

	public WelcomePage(RFragmentActivity fragmentActivity) {
		super(fragmentActivity);
		// The page is flagged NOINSTACK in Contexts as soon as it is constructed.
		Contexts.get().setFlag(this, Contexts.PageFlag.NOINSTACK);
	}

	@Override
	public int getResource() {
		return R.layout.welcome;
	}

	@Override
	protected void doPageActivityCreated() {
		// doPost runs once after the delay and opens the main page. Nothing in this class cancels
		// the pending post.
		RPostDelay.postDelayed(new RPostDelay.Postable() {
			@Override
			public void doPost() {
				PageSwitcher.toPage(PageFactory.getMainPage());
			}
		}, RResources.getInteger(R.integer.slashTime));
	}

	@Override
	public String getTitle() {
		return "欢迎页";
	}
}
