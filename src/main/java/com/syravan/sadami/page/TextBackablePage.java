/*
 * Shows a block of text under a header. The caller supplies the title, the text and the page it
 * was opened from. The constructor flags the page ONESTEPBACK in Contexts, and doPageCreateView
 * sets the text as soon as the view is bound.
 */
package com.syravan.sadami.page;

import android.widget.TextView;

import com.syravan.sadami.R;

import org.prinelix.relativity.app.Contexts;
import org.prinelix.relativity.app.Page;
import org.prinelix.relativity.app.RFragmentActivity;

public class TextBackablePage extends MWithHeaderPage{
	private String title;
	private String text;
	private TextView detailText;
	public TextBackablePage(RFragmentActivity fragmentActivity,Page fromPage,
			String title,String text) {
		super(fragmentActivity, fromPage);
		this.title = title;
		this.text = text;
		// The flag is set during construction, before any view exists.
		Contexts.get().setFlag(this, Contexts.PageFlag.ONESTEPBACK);
	}

	@Override
	public int getResource() {
		return R.layout.text_backable;
	}

	@Override
	protected void doPageCreateView() {
		detailText = (TextView) findViewById(R.id.detailText);
		// The text is applied at view creation rather than in doPageActivityCreated.
		detailText.setText(text);
	}

	@Override
	public String getTitle() {
		return title;
	}

}
