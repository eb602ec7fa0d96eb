/*
 * Shows the order total, lets the user pick one of two payment channels, and places the order. The
 * constructor stores the item, quantity and amount. doPageCreateView binds the views, and
 * doPageActivityCreated then uses those bound views to format the amount and wire the listeners.
 * Pressing pay sends the order with the chosen channel. On success it calls PageSwitcher.back with
 * AddOrderPage.class and posts either a Weixin or an Alipay notification built from the server's
 * prepay reply.
 */
package com.syravan.sadami.page;

import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.syravan.sadami.R;
import com.syravan.sadami.SIP;
import com.syravan.sadami.provider.network.whp.OrderServiceTasks;
import com.syravan.sadami.provider.network.whp.RPC;

import java.util.ArrayList;
import java.util.List;

import org.prinelix.relativity.app.PageSwitcher;
import org.prinelix.relativity.app.RFragmentActivity;
import org.prinelix.relativity.message.NotificationCenter;
import org.prinelix.relativity.message.receiver.alipay.AlipayNotification;
import org.prinelix.relativity.message.receiver.weixin.WeixinPayNotification;
import org.prinelix.relativity.util.MoneyUtil;

public class ConfirmOrderPage extends BackableHeaderPage {

    private Long itemId;
    private Long price;
    private Integer quantity;
    /**
     * Total shown on screen. It is passed to MoneyUtil.fenToYuan, so it is held in fen, and it is
     * only displayed, never sent with the order.
     */
    private Long amount;
    
    private View mPayBtn;
    private TextView mOrderAmountText;
    private View mWeixinLayout;
    private RadioButton mWeixinRadio;
    private View mAlipayLayout;
    private RadioButton mAlipayRadio;
    /**
     * Holds both radio buttons, filled in doPageActivityCreated, so that one listener can uncheck
     * them all before checking the chosen one.
     */
    private final List<RadioButton> radios = new ArrayList<RadioButton>();
    
    public ConfirmOrderPage(
            RFragmentActivity mActivity, Long itemId, Long price, 
            Integer quantity, Long amount) {
        super(mActivity);
        
        this.itemId = itemId;
        this.price = price;
        this.quantity = quantity;
        this.amount = amount;
    }
    
    @Override
    public int getResource() {
        return R.layout.confirm_order;
    }

    @Override
    protected void doPageCreateView() {
        mPayBtn = findViewById(R.id.payBtn);
        mOrderAmountText = findTextViewById(R.id.confirm_order_amount_text);
        mWeixinLayout = findViewById(R.id.confirm_order_weixin_layout);
        mWeixinRadio = (RadioButton) findViewById(R.id.confirm_order_weixin_radio_btn);
        mAlipayLayout = findViewById(R.id.confirm_order_alipay_layout);
        mAlipayRadio = (RadioButton) findViewById(R.id.confirm_order_alipay_radio_btn);
    }
    
    @Override
    protected void doPageActivityCreated() {
        
        // Puts the yuan sign in front of the amount after it is converted from fen.
        mOrderAmountText.setText("¥" + MoneyUtil.fenToYuan(amount));
        
        radios.add(mWeixinRadio);
        radios.add(mAlipayRadio);
        
        // One listener serves the two rows and the two buttons. It clears every radio and then
        // checks exactly one, which makes the pair behave as a single choice without a RadioGroup.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for(RadioButton button : radios) {
                    button.setChecked(false);
                }
                // A click on the Alipay row or button selects Alipay. Every other source, which
                // here means the Weixin row or button, selects Weixin.
                if (v.getId() == R.id.confirm_order_alipay_layout 
                        || v.getId() == R.id.confirm_order_alipay_radio_btn) {
                    mAlipayRadio.setChecked(true);
                } else {
                    mWeixinRadio.setChecked(true);
                }
            }
        };
        mWeixinLayout.setOnClickListener(clickListener);
        mWeixinRadio.setOnClickListener(clickListener);
        mAlipayLayout.setOnClickListener(clickListener);
        mAlipayRadio.setOnClickListener(clickListener);
        
        mPayBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The channel is read at the moment the button is pressed. If neither radio is
                // checked, the ternary falls through to ALIPAY. It is final because the callback
                // below reads it.
                final SIP.PayChannel payChannel = 
                        mWeixinRadio.isChecked() ? SIP.PayChannel.WEIXIN : SIP.PayChannel.ALIPAY;
                        
                RPC.addOrder(itemId, quantity, payChannel, new OrderServiceTasks.AddOrderTask.AddOrderCallback() {

                    @Override
                    public void doSuccess(SIP.Prepay result) {
                        // Back navigation runs before the payment notification is sent.
                        PageSwitcher.back(AddOrderPage.class);
                        
                        // The channel captured at press time, not the current radio state, decides
                        // which part of the reply is used. The Weixin branch reads the prepay
                        // order fields, and the Alipay branch reads the payment's Alipay params.
                        if (SIP.PayChannel.WEIXIN.equals(payChannel)) {
                            SIP.PrepayOrder prepayOrder = result.getPrepayOrder();
                            NotificationCenter.sendNotification(
                                    new WeixinPayNotification(
                                            prepayOrder.getAppId(),
                                            prepayOrder.getPartnerId(),
                                            prepayOrder.getPrepayId(),
                                            prepayOrder.getPackageValue(),
                                            prepayOrder.getRandomId(),
                                            prepayOrder.getTimeStamp(),
                                            prepayOrder.getSign()));
                        } else {
                            NotificationCenter.sendNotification(new AlipayNotification(result.getPayment().getAlipayParams()));
                        }
                    }
                    
                });
            }
            
        });
    }

    @Override
    public String getTitle() {
        return "确认支付";
    }
    

}
