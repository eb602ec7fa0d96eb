/*
 * Gives the URL list to an ImageIndicatorView, shows it, jumps to the starting position, and then
 * moves on by one image per tap.
 */
package com.syravan.sadami.page;

import android.view.View;

import com.allthelucky.common.view.ImageIndicatorView;
import com.syravan.sadami.MPage;
import com.syravan.sadami.R;

import java.util.List;

import org.prinelix.relativity.app.RFragmentActivity;

/**
 * The given images full screen, starting at position. A tap shows the next image, the last one
 * going round to the first; the back key closes the page.
 */
public class ImageCirclePage extends MPage {

	/**
	 * Used once, after the images are laid out; it should lie within the list's range.
	 */
	private int position;
	private List<String> imgUrls;
	private ImageIndicatorView mImagesView;

	public ImageCirclePage(RFragmentActivity fragmentActivity, int position, List<String> imgUrls) {
		super(fragmentActivity);
		this.position = position;
		this.imgUrls = imgUrls;
	}

	@Override
	public int getResource() {
		return R.layout.image_circle;
	}

	@Override
	protected void doPageCreateView() {
		mImagesView = (ImageIndicatorView) findViewById(R.id.image_circle_view);
	}

	@Override
	protected void doPageActivityCreated() {
		mImagesView.setupLayoutByUrls(imgUrls);
		mImagesView.show();
		// Applied after the views are built from the URLs and shown.
		mImagesView.setCurrentItem(position);
		mImagesView.setOnItemClickListener(new ImageIndicatorView.OnItemClickListener() {
			@Override
			public void OnItemClick(View view, int index) {
				// With three images, a tap on index 2 gives (2 + 1) % 3 = 0, the first image.
				mImagesView.setCurrentItem((index + 1) % imgUrls.size());
			}
		});
	}

	@Override
	public String getTitle() {
		return "图片";
	}
}
