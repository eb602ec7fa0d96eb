/*
 * Shows the logged-in user's QR code image. The image is loaded asynchronously from the session's
 * local user identity URL into the ImageView bound in doPageCreateView. A back-enabled header
 * fragment fills the header slot.
 */
package com.syravan.sadami.page;

import android.util.Pair;
import android.widget.ImageView;

import com.syravan.sadami.FragmentFactory;
import com.syravan.sadami.R;
import com.syravan.sadami.storage.Session;

import java.util.ArrayList;
import java.util.List;

import org.prinelix.relativity.app.RFragment;
import org.prinelix.relativity.app.RFragmentActivity;
import org.prinelix.relativity.util.AsyncImageLoader;

public class QRCodePage extends BackableHeaderPage {
	private ImageView mQRCodeImageView;
	public QRCodePage(RFragmentActivity fragmentActivity) {
		super(fragmentActivity);
	}

	@Override
	public int getResource() {
		return R.layout.qrcode;
	}

	@Override
	protected void doPageCreateView() {
		mQRCodeImageView = (ImageView) findViewById(R.id.qrcode);
	}

	@Override
	protected void doPageActivityCreated() {
		// The drawable arrives later through the callback, which sets it on mQRCodeImageView.
		// Session.getLocalUser() is dereferenced directly, so the page expects a logged-in user.
		AsyncImageLoader.getInstance().loadDrawable(
				Session.getLocalUser().getIdentityUrl(),
				new AsyncImageLoader.SimpleImageCallback(mQRCodeImageView));
	}

	@Override
	public List<Pair<Integer, RFragment>> getSubFragments() {
		// A mutable list with one entry: the backable header fragment placed in R.id.header.
		List<Pair<Integer, RFragment>> fragments = new ArrayList<Pair<Integer, RFragment>>();
		fragments.add(new Pair<Integer, RFragment>(R.id.header,
				FragmentFactory.getBackableHeaderFragment(this)));
		return fragments;
	}

	@Override
	public String getTitle() {
		return "我的二维码";
	}
}
