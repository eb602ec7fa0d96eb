/*
 * Header whose title is the string passed at construction, returned unchanged by getTitle.
 */
package com.syravan.sadami.fragment;

import org.prinelix.relativity.app.Page;

public class TitleHeaderFragment extends HeaderFragment {
	private String title;
	
	public TitleHeaderFragment(Page page, String title) {
        super(page);
        this.title=title;
    }

	@Override
	public String getTitle() {
		return title;
	}

}
