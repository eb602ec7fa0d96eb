/*
 * Shows a short summary of one order fetched with RPC.getOrderDetail: its id, a status label, an
 * optional attach text, the item title, the amount and the creation time. Views are found in
 * doPageCreateView and filled only by the success callback of the request sent in
 * doPageActivityCreated.
 */
package com.syravan.sadami.page;

import android.text.format.DateFormat;
import android.widget.TextView;

import com.syravan.sadami.R;
import com.syravan.sadami.SIP;
import com.syravan.sadami.provider.network.whp.OrderServiceTasks;
import com.syravan.sadami.provider.network.whp.RPC;

import org.prinelix.relativity.app.RFragmentActivity;
import org.prinelix.relativity.util.MoneyUtil;

public class OrderPage extends BackableHeaderPage {
    
    private TextView mOrderIdText;
    private TextView mStatusText;
    private TextView mAttachText;
    private TextView mProductNameText;
    private TextView mPriceText;
    private TextView mTimeText;
    
    /**
     * Kept from the constructor and used as the only request argument.
     */
    private String orderId;
    
    public OrderPage(RFragmentActivity activity, String orderId) {
        super(activity);
        this.orderId = orderId;
    }
    
    @Override
    public int getResource() {
        return R.layout.order;
    }
    
    @Override
    protected void doPageCreateView() {
        mOrderIdText = (TextView)findViewById(R.id.order_id_text);
        mStatusText = (TextView)findViewById(R.id.order_status_text);
        mAttachText = (TextView)findViewById(R.id.order_attach_text);
        mProductNameText = (TextView)findViewById(R.id.order_product_name);
        mPriceText = (TextView)findViewById(R.id.order_price_text);
        mTimeText = (TextView)findViewById(R.id.order_time_text);
    }

    @Override
    protected void doPageActivityCreated() {
        RPC.getOrderDetail(
                orderId,
                new OrderServiceTasks.GetOrderDetailTask.GetOrderDetailCallback(){
            @Override
            public void doSuccess(SIP.Orders result) {
                mOrderIdText.setText(result.getOrderId());
                // The label starts as the success text, so PAYED and any status not matched below
                // both show it; FAIL and UNPAY get their own labels.
                String status = "交易成功";
                if (SIP.OrderStatus.PAYED.equals(result.getStatus())) {
                    status = "交易成功";
                } else if (SIP.OrderStatus.FAIL.equals(result.getStatus())) {
                    status = "交易失败";
                } else if (SIP.OrderStatus.UNPAY.equals(result.getStatus())) {
                    status = "进行中";
                }
                mStatusText.setText(status);
                // Without an attach value the text view keeps whatever the layout gives it.
                if (result.hasAttach()) {
                    mAttachText.setText(result.getAttach());
                }
                mProductNameText.setText(result.getItem().getTitle());
                // Shows the order amount, in fen converted to yuan, behind a full-width yuan sign,
                // where OrderDetailPage uses the half-width one.
                mPriceText.setText("￥" + MoneyUtil.fenToYuan(Long.valueOf(result.getAmount())));
                mTimeText.setText(DateFormat.format("yyyy-MM-dd HH:mm:ss", result.getCreateTime()));
            }
        });
    }
    
    @Override
    public String getTitle() {
        return "订单详情";
    }

}
