/*
 * Shows each row of GUIDES as a swipeable screen through a ViewPager. Its adapter inflates one
 * guide_item view per screen on demand and removes the view when the pager lets it go. The enter
 * button is wired once in doPageActivityCreated and goes on to the main page.
 */
package com.syravan.sadami.page;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syravan.sadami.MPage;
import com.syravan.sadami.PageFactory;
import com.syravan.sadami.R;

import org.prinelix.relativity.app.Contexts;
import org.prinelix.relativity.app.PageSwitcher;
import org.prinelix.relativity.app.RFragmentActivity;

/**
 * First-run introduction, shown instead of the welcome page: a few swipeable screens and an enter
 * button that opens the main page. Sadami has already cleared the first-run flag.
 */
public class GuidePage extends MPage {

	/**
	 * Title and text of each introduction screen, in order.
	 */
	private static final String[][] GUIDES = {
			{"精选护理项目", "面部、身体护理，明码标价"},
			{"身边的美容院", "按城市查找美容院和它的项目"},
			{"在线下单", "微信或支付宝支付，到店出示二维码使用"}};

	private ViewPager mPager;
	private View mEnterBtn;

	public GuidePage(RFragmentActivity fragmentActivity) {
		super(fragmentActivity);
		// Like the welcome page, it stays out of the stack and is dropped when the main page opens.
		Contexts.get().setFlag(this, Contexts.PageFlag.NOINSTACK);
	}

	@Override
	public int getResource() {
		return R.layout.guide;
	}

	@Override
	protected void doPageCreateView() {
		mPager = (ViewPager) findViewById(R.id.guide_pager);
		mEnterBtn = findViewById(R.id.guide_enter_btn);
	}

	@Override
	protected void doPageActivityCreated() {
		// A new adapter over the static GUIDES, so the screens are the same on every run.
		mPager.setAdapter(new GuideAdapter());
		mEnterBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PageSwitcher.toPage(PageFactory.getMainPage());
			}
		});
	}

	@Override
	public String getTitle() {
		return "引导页";
	}

	class GuideAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			// One screen per GUIDES row, so adding a row adds a screen with no other change.
			return GUIDES.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the view itself as its key, so identity is what matches
			// them.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Inflated with no parent and added by hand, because the pager expects instantiateItem
			// to put the view into the container.
			View view = View.inflate(getActivity(), R.layout.guide_item, null);
			((TextView) view.findViewById(R.id.guide_title_text)).setText(GUIDES[position][0]);
			((TextView) view.findViewById(R.id.guide_content_text)).setText(GUIDES[position][1]);
			container.addView(view);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removing the view lets the pager drop screens away from the current one and build
			// them again later.
			container.removeView((View) object);
		}
	}
}
