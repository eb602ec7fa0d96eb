/*
 * Shows a payment confirmation for the order id and amount given to the constructor, and lets the
 * user jump to that order's details. The constructor stores both strings. doPageCreateView binds
 * the four views from the pay_result layout, and doPageActivityCreated then fills them and wires
 * the button, so it needs the views to be bound first. A header fragment built for this page goes
 * into the header container.
 */
package com.syravan.sadami.page;

import android.util.Pair;
import android.view.View;
import android.widget.TextView;

import com.syravan.sadami.FragmentFactory;
import com.syravan.sadami.MPage;
import com.syravan.sadami.PageFactory;
import com.syravan.sadami.R;

import java.util.Collections;
import java.util.List;

import org.prinelix.relativity.app.PageSwitcher;
import org.prinelix.relativity.app.RFragment;
import org.prinelix.relativity.app.RFragmentActivity;

public class PayResultPage extends MPage{
	private TextView mPayTitle;
	private TextView mOrderId;
	private TextView mAmount;
	private View mOrderBtn;
	private String amount;
	private String orderId;
	public PayResultPage(RFragmentActivity activity,String orderId,String amount) {
		super(activity);
		this.orderId = orderId;
		this.amount = amount;
	}
	
	@Override
	public int getResource() {
		return R.layout.pay_result;
	}

	@Override
	protected void doPageCreateView() {
		mPayTitle = (TextView) findViewById(R.id.pay_title_text);
		mOrderId = (TextView) findViewById(R.id.pay_order_id_text);
		mAmount = (TextView) findViewById(R.id.pay_amount_text);
		mOrderBtn = findViewById(R.id.order_btn);
	}

	@Override
	protected void doPageActivityCreated() {
		mPayTitle.setText("订单支付成功");
		mOrderId.setText(orderId);
		mAmount.setText(amount);
		mOrderBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// finish() runs before the switch, so the result page is closed first and then the
				// detail page opens for the constructor's order id.
				finish();
				PageSwitcher.toPage(PageFactory.getOrderDetailPage(orderId));
			}
		});
	}

	@Override
	public List<Pair<Integer, RFragment>> getSubFragments() {
		// Holds a single sub-fragment, the pay-result header placed in R.id.header. singletonList
		// returns an immutable list, so callers cannot add to it.
		return Collections.singletonList(new Pair<Integer,RFragment>(R.id.header, 
				FragmentFactory.getPayResultHeaderFragment(this)));
	}

	@Override
	public String getTitle() {
		return "支付结果";
	}

}
