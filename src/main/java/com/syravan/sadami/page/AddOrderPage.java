/*
 * Order form for one item. It shows the name and unit price and keeps the total equal to price
 * times the picked quantity. The pay button hands the item id, unit price, quantity and total to
 * the confirm order page.
 */
package com.syravan.sadami.page;

import android.view.View;
import android.widget.TextView;

import com.syravan.sadami.PageFactory;
import com.syravan.sadami.R;
import com.syravan.sadami.widget.HorizontalNumberPicker;
import com.syravan.sadami.widget.HorizontalNumberPickerListener;

import org.prinelix.relativity.app.PageSwitcher;
import org.prinelix.relativity.app.RFragmentActivity;
import org.prinelix.relativity.util.MoneyUtil;

public class AddOrderPage extends BackableHeaderPage {
	private Long itemId;
	private String itemName;
	/**
	 * This amount goes to MoneyUtil.fenToYuan for display, and it is multiplied by the quantity
	 * for every total, so it is unboxed each time.
	 */
	private Long itemPrice;

	private HorizontalNumberPicker mQuantity;
	private View mPayBtn;
	private TextView mTitleText;
	private TextView mPriceText;
	private TextView mAmountText;

	public AddOrderPage(RFragmentActivity fragmentActivity, Long itemId,
			String itemName, Long itemPrice) {
		super(fragmentActivity);
		this.itemId = itemId;
		this.itemName = itemName;
		this.itemPrice = itemPrice;
	}

	@Override
	public int getResource() {
		return R.layout.add_order;
	}

	@Override
	protected void doPageCreateView() {
		mQuantity = (HorizontalNumberPicker) findViewById(R.id.add_order_quantity_text);
		mPayBtn = findViewById(R.id.payBtn);
		mTitleText = findTextViewById(R.id.add_order_title_text);
		mPriceText = findTextViewById(R.id.add_order_price_text);
		mAmountText = findTextViewById(R.id.add_order_amount_text);
	}

	@Override
	protected void doPageActivityCreated() {
		mTitleText.setText(itemName);
		mPriceText.setText("¥" + MoneyUtil.fenToYuan(itemPrice));
		// The first total uses the picker's starting value, so the shown amount matches whatever
		// quantity the layout starts with.
		mAmountText.setText("¥"
				+ MoneyUtil.fenToYuan(itemPrice * mQuantity.getValue()));

		// Recomputes the total from the picker on every change; for example a price of 1250 and a
		// quantity of 3 give 3750, which is then formatted by fenToYuan.
		mQuantity
				.setOnPickerChangedListener(new HorizontalNumberPickerListener() {
					@Override
					public void onHorizontalNumberPickerChanged(
							HorizontalNumberPicker horizontalNumberPicker,
							int value) {
						mAmountText.setText("¥"
								+ MoneyUtil.fenToYuan(itemPrice
										* mQuantity.getValue()));
					}
				});
		mPayBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The total is recomputed at click time from the current quantity, so it always
				// matches the quantity sent alongside it.
				PageSwitcher.toPage(PageFactory.getConfirmOrderPage(itemId,
						itemPrice, mQuantity.getValue(), itemPrice
								* mQuantity.getValue()));
			}
		});
	}

	@Override
	public String getTitle() {
		return "提交订单";
	}

}
