/*
 * Takes an item id, asks RPC for the item's details and, when they arrive, fills the views and
 * ties the image and buy taps to that item. The parlors row is wired before the reply because it
 * needs only the id. The header is a sub-fragment from FragmentFactory placed in R.id.header. The
 * header learns the item through an ItemNotification, not from this page directly.
 */
package com.syravan.sadami.page;

import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.syravan.sadami.FragmentFactory;
import com.syravan.sadami.PageFactory;
import com.syravan.sadami.R;
import com.syravan.sadami.SIP;
import com.syravan.sadami.message.ItemNotification;
import com.syravan.sadami.provider.network.whp.ItemServiceTasks;
import com.syravan.sadami.provider.network.whp.RPC;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.prinelix.relativity.app.PageSwitcher;
import org.prinelix.relativity.app.RFragment;
import org.prinelix.relativity.app.RFragmentActivity;
import org.prinelix.relativity.message.NotificationCenter;
import org.prinelix.relativity.util.AsyncImageLoader;
import org.prinelix.relativity.util.DensityUtil;
import org.prinelix.relativity.util.MoneyUtil;

/**
 * Item detail page: image, title, sub-title and price, with the parlors that offer the item and a
 * buy button. It uses the item header fragment, whose favourite and share buttons wait for the
 * item this page sends.
 */
public class ItemPage extends BackableHeaderPage {

	private ImageView mTopImage;
	private TextView mTitleText;
	private TextView mSubTitleText;
	private TextView mPriceText;
	private View mParlorsView;
	private View mBuyBtn;
	/**
	 * The only input the page needs; everything else comes from the detail reply.
	 */
	private Long itemId;

	public ItemPage(RFragmentActivity fragmentActivity, Long itemId) {
		super(fragmentActivity);
		this.itemId = itemId;
	}

	@Override
	public int getResource() {
		return R.layout.item;
	}

	@Override
	protected void doPageCreateView() {
		mTopImage = (ImageView) findViewById(R.id.item_top_image);
		mTitleText = findTextViewById(R.id.item_title_text);
		mSubTitleText = findTextViewById(R.id.item_sub_title_text);
		mPriceText = findTextViewById(R.id.item_price_text);
		mParlorsView = findViewById(R.id.item_parlors);
		mBuyBtn = findViewById(R.id.item_buy_btn);

		// The image keeps a 750:400 width-to-height ratio, as on the parlor page.
		ViewGroup.LayoutParams params = mTopImage.getLayoutParams();
		// For example, a 1080 px wide screen gives 1080 × 400 / 750 = 576 px high.
		params.height = (int) (DensityUtil.getScreenWidthPX(getActivity()) * 400.0F / 750.0F);
		mTopImage.setLayoutParams(params);
	}

	@Override
	protected void doPageActivityCreated() {
		mParlorsView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Needs only itemId, so this row works before the detail request returns.
				PageSwitcher.toPage(PageFactory.getItemParlorsPage(itemId));
			}
		});

		// Only success is handled here, and the image and buy taps stay unwired until a reply
		// arrives.
		RPC.getItemDetail(itemId, new ItemServiceTasks.GetItemDetailTask.GetItemDetailCallback() {
			@Override
			public void doSuccess(final SIP.Item item) {
				AsyncImageLoader.getInstance().loadDrawable(item.getImageUrl(),
						new AsyncImageLoader.SimpleImageCallback(mTopImage));
				mTitleText.setText(item.getTitle());
				mSubTitleText.setText(item.getSubTitle());
				// The price comes in fen and is shown in yuan after a ¥ sign; 12800 fen, for
				// example, is 128 yuan.
				mPriceText.setText("¥" + MoneyUtil.fenToYuan(item.getPrice()));

				mTopImage.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The viewer gets a one-image list starting at 0, so a tap there goes
						// round to the same image.
						PageSwitcher.toPage(PageFactory.getImageCirclePage(0,
								Collections.singletonList(item.getImageUrl())));
					}
				});
				mBuyBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Passes the id, title and price already loaded, so the order page starts
						// from the values shown here.
						PageSwitcher.toPage(PageFactory.getAddOrderPage(item.getItemId(),
								item.getTitle(), item.getPrice()));
					}
				});

				// Sent last, after the views are filled; it arms the header's favourite and share.
				NotificationCenter.sendNotification(new ItemNotification(item));
			}
		});
	}

	@Override
	public String getTitle() {
		return "详情";
	}

	@Override
	public List<Pair<Integer, RFragment>> getSubFragments() {
		List<Pair<Integer, RFragment>> fragments = new ArrayList<Pair<Integer, RFragment>>();
		// The header is built with this page as its owner and placed in R.id.header.
		fragments.add(new Pair<Integer, RFragment>(R.id.header,
				FragmentFactory.getItemHeaderFragment(this)));
		return fragments;
	}
}
