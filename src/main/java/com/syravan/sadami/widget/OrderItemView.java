/*
 * Order list row that inflates its order layout and looks up its id, image, name, quantity and
 * amount children plus two action views. Everything is handed out through getters, so callers bind
 * data and attach listeners themselves. The two action views are typed as plain View, so any view
 * type in the layout works for them.
 */
package com.syravan.sadami.widget;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syravan.sadami.R;

public class OrderItemView extends LinearLayout {

    private TextView mOrderId;

    private ImageView mDisplayImage;

    private TextView mName;

    private TextView mQuantity;

    private TextView mAmount;

    private View mAfterSale;

    private View mUse;

    public OrderItemView(Context context) {
        super(context);
        // All seven lookups depend on this inflation; an id missing from the layout would leave
        // its field null.
        inflate(context, R.layout.order_item, this);

        mOrderId = (TextView) findViewById(R.id.order_item_order_id_text);
        mDisplayImage = (ImageView) findViewById(R.id.order_item_order_image);
        mName = (TextView) findViewById(R.id.order_item_order_name);
        mQuantity = (TextView) findViewById(R.id.order_item_order_quantity);
        mAmount = (TextView) findViewById(R.id.order_item_order_amount);
        mAfterSale = findViewById(R.id.order_item_btn_after_sale);
        mUse = findViewById(R.id.order_item_btn_use);
    }

    public TextView getOrderId() {
        return mOrderId;
    }

    public ImageView getDisplayImage() {
        return mDisplayImage;
    }

    public TextView getName() {
        return mName;
    }

    public TextView getQuantity() {
        return mQuantity;
    }

    public TextView getAmount() {
        return mAmount;
    }

    public View getAfterSale() {
        return mAfterSale;
    }

    public View getUse() {
        return mUse;
    }
}
