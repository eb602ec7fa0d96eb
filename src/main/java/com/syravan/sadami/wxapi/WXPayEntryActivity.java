/*
 * Receives WeChat payment results and shows them on a pay-result screen. onCreate and onNewIntent
 * hand the incoming intent to the IWXAPI instance, which calls back onResp. For a successful
 * payment, onResp asks the server for the order status, fills the title, order id and amount, and
 * wires the order button to open the order detail page. A communication error shows a failure
 * toast, and any other error code shows a cancellation toast; both then close the activity. The
 * close button finishes the activity at any time.
 */
package com.syravan.sadami.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.syravan.sadami.PageFactory;
import com.syravan.sadami.R;
import com.syravan.sadami.SIP;
import com.syravan.sadami.provider.network.whp.OrderServiceTasks;
import com.syravan.sadami.provider.network.whp.RPC;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.prinelix.relativity.app.PageSwitcher;
import org.prinelix.relativity.message.NotificationCenter;
import org.prinelix.relativity.message.receiver.toast.ToastShowNotification;
import org.prinelix.relativity.plugin.weixin.Weixin;
import org.prinelix.relativity.util.MoneyUtil;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler{
	
	private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";
	
    private IWXAPI api;
    
    private TextView mPayTitle;
    private TextView mOrderId;
    private TextView mAmount;
    private View mOrderBtn;
    private View mCloseBtn;
    
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_result);
        
        // The api must exist before handleIntent runs. The success branch of onResp touches the
        // text fields only inside the order-status callback, so those fields must be assigned by
        // the time that callback runs.
        api = WXAPIFactory.createWXAPI(this, Weixin.getInstance().getAppId());
        api.handleIntent(getIntent(), this);
        
        mPayTitle = (TextView) findViewById(R.id.pay_title_text);
        mOrderId = (TextView) findViewById(R.id.pay_order_id_text);
        mAmount = (TextView) findViewById(R.id.pay_amount_text);
        mOrderBtn = findViewById(R.id.order_btn);
        mCloseBtn = findViewById(R.id.pay_close_btn);
        
        mCloseBtn.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes later getIntent calls return the newest intent. Handing the intent to
		// handleIntent lets a result delivered to an already running activity still reach onResp.
		setIntent(intent);
        api.handleIntent(intent, this);
	}

	/**
	 * Requests coming from WeChat are ignored; this activity reacts only to responses.
	 */
	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		Log.d(TAG, "onPayFinish, errCode = " + resp.errCode);
		
		// 5: pay command type
		if (resp.getType() == 5) {
		    // Only PayResp instances are handled; a type-5 response of another class is ignored,
		    // and the activity stays open.
		    if (resp instanceof PayResp) {
		        PayResp payResp = (PayResp) resp;
		        if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
		            // The prepayId is the key for the order-status lookup, while the screen shows
		            // the order id returned by the server.
		            String tradeNO = payResp.prepayId;
                    RPC.getOrderStatus(tradeNO, new OrderServiceTasks.GetOrderStatusTask.GetOrderStatusCallback() {
                        
                        @Override
                        public void doSuccess(final SIP.Orders result) {
                            mPayTitle.setText("订单支付成功");
                            mOrderId.setText(result.getOrderId());
                            mAmount.setText(MoneyUtil.fenToYuan(result.getAmount()));
                            
                            // The order button gets its listener only after a successful status
                            // lookup, so until then this class gives it no click handling.
                            mOrderBtn.setOnClickListener(new View.OnClickListener() {
                                
                                @Override
                                public void onClick(View v) {
                                    // Closes this result screen, then opens the detail page for
                                    // the order id the server returned.
                                    finish();
                                    PageSwitcher.toPage(PageFactory
                                            .getOrderDetailPage(result.getOrderId()));
                                }
                            });
                        }
                    });
                } else if(resp.errCode == BaseResp.ErrCode.ERR_COMM) {
                    // ERR_COMM shows the payment-failed toast and closes the screen.
                    NotificationCenter.sendNotification(new ToastShowNotification("支付失败"));
                    finish();
	            } else {
	                // Every other non-OK code, including a user cancel, is treated as a
	                // cancellation.
	                NotificationCenter.sendNotification(new ToastShowNotification("取消支付"));
	                finish();
	            }
		    }
		}
	}
}
