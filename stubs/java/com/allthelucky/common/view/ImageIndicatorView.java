// Stand-in for ImageIndicatorView of the android-image-indicator library (com.allthelucky.common.view),
// which no Maven repository serves: a banner of one image per URL with dots for the current page.
// It carries only what the app calls; pages switch by setCurrentItem, not by swiping.
package com.allthelucky.common.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import org.prinelix.relativity.util.AsyncImageLoader;

public class ImageIndicatorView extends FrameLayout {

	public interface OnItemClickListener {
		void OnItemClick(View view, int position);
	}

	private final List<ImageView> mPages = new ArrayList<ImageView>();
	private final LinearLayout mDots;
	private OnItemClickListener mListener;
	// Read by the app's banner timer off the UI thread.
	private volatile int mCurrentIndex;

	public ImageIndicatorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mDots = new LinearLayout(context);
		addView(mDots, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
	}

	// Both styles show the dots; the arrows of style 0 are left out.
	public void setIndicateStyle(int style) {
	}

	/** Replaces the pages with one image per URL, loaded through the app's image loader. */
	public void setupLayoutByUrls(List<String> urls) {
		for (ImageView page : mPages) {
			removeView(page);
		}
		mPages.clear();
		for (int i = 0; i < urls.size(); i++) {
			final int position = i;
			ImageView page = new ImageView(getContext());
			page.setScaleType(ImageView.ScaleType.CENTER_CROP);
			page.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mListener != null) {
						mListener.OnItemClick(v, position);
					}
				}
			});
			addView(page, i, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			mPages.add(page);
			AsyncImageLoader.getInstance().loadDrawable(urls.get(i), new AsyncImageLoader.SimpleImageCallback(page));
		}
	}

	/** Builds one dot per page and shows the current page. */
	public void show() {
		mDots.removeAllViews();
		int size = (int) (8 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < mPages.size(); i++) {
			View dot = new View(getContext());
			GradientDrawable round = new GradientDrawable();
			round.setShape(GradientDrawable.OVAL);
			dot.setBackground(round);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
			params.setMargins(size / 2, size, size / 2, size);
			mDots.addView(dot, params);
		}
		setCurrentItem(mCurrentIndex < mPages.size() ? mCurrentIndex : 0);
	}

	public void setCurrentItem(int index) {
		if (index < 0 || index >= mPages.size()) {
			return;
		}
		mCurrentIndex = index;
		for (int i = 0; i < mPages.size(); i++) {
			mPages.get(i).setVisibility(i == index ? VISIBLE : INVISIBLE);
		}
		for (int i = 0; i < mDots.getChildCount(); i++) {
			((GradientDrawable) mDots.getChildAt(i).getBackground()).setColor(i == index ? 0xffffffff : 0x80ffffff);
		}
	}

	public int getCurrentIndex() {
		return mCurrentIndex;
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		mListener = listener;
	}
}
