/*
 * Lists orders with their number, item image and title, quantity and total, plus two buttons per
 * row. setData replaces the orders and notifies the view, and getView binds each order and
 * attaches click listeners that capture it. The after-sale button opens the feedbacks page for the
 * order's id, and the use button opens the parlors-use page for the ordered item's id, both
 * through PageSwitcher.
 */
package com.syravan.sadami.page.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import com.syravan.sadami.PageFactory;
import com.syravan.sadami.SIP;
import com.syravan.sadami.widget.OrderItemView;

import java.util.ArrayList;
import java.util.List;

import org.prinelix.relativity.app.PageSwitcher;
import org.prinelix.relativity.util.AsyncImageLoader;
import org.prinelix.relativity.util.MoneyUtil;

public class OrdersAdapter extends BaseAdapter implements ListAdapter {
	private Context mContext;
	private List<SIP.Orders> orderes = new ArrayList<SIP.Orders>();
	
	public OrdersAdapter(Context context) {
		this.mContext = context;
	}
	
	public void setData(List<SIP.Orders> data) {
		orderes.clear();
		orderes.addAll(data);
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return orderes.size();
	}

	@Override
	public Object getItem(int position) {
		return orderes.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is the position, not the order id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		OrderItemView view;
		if (convertView != null) {
			view = (OrderItemView) convertView;
		} else {
			view = new OrderItemView(mContext);
		}

		SIP.Orders orders = orderes.get(position);
		view.getOrderId().setText("订单号：" + orders.getOrderId());
		AsyncImageLoader.getInstance().loadDrawable(orders.getItem().getImageUrl(), new AsyncImageLoader.SimpleImageCallback(view.getDisplayImage()));
		view.getName().setText(orders.getItem().getTitle());
		view.getQuantity().setText("数量：" + orders.getQuantity());
		// The total passes through MoneyUtil.fenToYuan after a fixed label.
		view.getAmount().setText("总价：" + MoneyUtil.fenToYuan(orders.getAmount()));
		
		// Visibility is set in both branches because a recycled row may carry the previous order's
		// state, and a non-usable order hides the use button.
		if (orders.getUseable() == false) {
			view.getUse().setVisibility(View.GONE);
		} else {
			view.getUse().setVisibility(View.VISIBLE);
		}
		
		view.setTag(-999, position);
		// New listeners are attached on every bind so a recycled row's buttons act on the order
		// now shown, not the one it held before.
		view.getAfterSale().setOnClickListener(new AfterSaleListener(orders));
		view.getUse().setOnClickListener(new UseListener(orders));
		
		return view;
	}
	
	
	/**
	 * Holds the order it was created for, so the click handler needs no lookup by position.
	 */
	private static class AfterSaleListener implements View.OnClickListener {
		private SIP.Orders orders;
		
		public AfterSaleListener(SIP.Orders orders) {
			this.orders = orders;
		}
		
		@Override
		public void onClick(View v) {
			PageSwitcher.toPage(PageFactory.getFeedbacksPage(this.orders.getOrderId()));
		}
	}
	
	private static class UseListener implements View.OnClickListener {
		private SIP.Orders orders;
		
		public UseListener(SIP.Orders orders) {
			this.orders = orders;
		}
		
		@Override
		public void onClick(View v) {
			PageSwitcher.toPage(PageFactory.getItemParlorsUsePage(this.orders.getItem().getItemId()));
		}
	}
}
