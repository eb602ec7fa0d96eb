/*
 * Shows one order fetched by its id: the item's image, title, subtitle and price, the order's id,
 * creation time, quantity and amount, and a list of available time pairs. doPageCreateView finds
 * the views, and doPageActivityCreated then attaches an AvailableTimesAdapter and sends one
 * RPC.getOrderDetail request, whose success callback fills every view. Money fields are integer
 * fen turned into yuan text by MoneyUtil. No failure handler is overridden here, so a failed
 * request leaves the views as laid out.
 */
package com.syravan.sadami.page;

import android.support.v4.util.Pair;
import android.text.format.DateFormat;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.syravan.sadami.R;
import com.syravan.sadami.SIP;
import com.syravan.sadami.page.adapter.AvailableTimesAdapter;
import com.syravan.sadami.provider.network.whp.OrderServiceTasks;
import com.syravan.sadami.provider.network.whp.RPC;

import java.util.ArrayList;
import java.util.List;

import org.prinelix.relativity.app.RFragmentActivity;
import org.prinelix.relativity.util.AsyncImageLoader;
import org.prinelix.relativity.util.MoneyUtil;

public class OrderDetailPage extends BackableHeaderPage {
    
    private ImageView mItemImage;
    private TextView mItemTitle;
    private TextView mItemSubTitle;
    private TextView mItemPrice;
    private TextView mOrderId;
    private TextView mOrderTime;
    private TextView mOrderQuantity;
    private TextView mOrderAmount;
    private ListView mAvailableTimes;
    
    private AvailableTimesAdapter mAdapter;
    
    /**
     * Set once by the constructor and sent as the only request parameter.
     */
    private String orderId;
    
    public OrderDetailPage(RFragmentActivity activity, String orderId) {
        super (activity);
        this.orderId = orderId;
    }
    
    @Override
    public int getResource() {
        return R.layout.order_detail;
    }
    
    @Override
    protected void doPageCreateView() {
        mItemImage = (ImageView)findViewById(R.id.order_detail_order_image);
        mItemTitle = findTextViewById(R.id.order_detail_item_title);
        mItemSubTitle = findTextViewById(R.id.order_detail_item_sub_title);
        mItemPrice = findTextViewById(R.id.order_detail_item_price);
        mOrderId = findTextViewById(R.id.order_detail_orderid_text);
        mOrderTime = findTextViewById(R.id.order_detail_createtime_text);
        mOrderQuantity = findTextViewById(R.id.order_detail_quantity_text);
        mOrderAmount = findTextViewById(R.id.order_detail_amount_text);
        mAvailableTimes = (ListView)findViewById(R.id.order_detail_available_times);
    }

    @Override
    protected void doPageActivityCreated() {
        // setAdapter
        mAdapter = new AvailableTimesAdapter(getActivity());
        mAvailableTimes.setAdapter(mAdapter);
        // refresh
        RPC.getOrderDetail(
                orderId,
                new OrderServiceTasks.GetOrderDetailTask.GetOrderDetailCallback(){
            @Override
            public void doSuccess(SIP.Orders result) {
                // The image loads asynchronously into mItemImage while the text fields are set
                // right away.
                AsyncImageLoader.getInstance().loadDrawable(result.getItem().getImageUrl(),
                        new AsyncImageLoader.SimpleImageCallback(mItemImage));
                mItemTitle.setText(result.getItem().getTitle());
                mItemSubTitle.setText(result.getItem().getSubTitle());
                // The price is a count of fen, so 12800 stands for 128 yuan; the amount below goes
                // through the same conversion.
                mItemPrice.setText("¥" + MoneyUtil.fenToYuan(Long.valueOf(result.getItem().getPrice())));
                
                mOrderId.setText(result.getOrderId());
                mOrderTime.setText(DateFormat.format("yyyy-MM-dd HH:mm:ss", result.getCreateTime()));
                mOrderQuantity.setText(String.valueOf(result.getQuantity()));
                mOrderAmount.setText("¥" + MoneyUtil.fenToYuan(Long.valueOf(result.getAmount())));
                
                // set AvailableTimes
                if (null != result.getAvailableTimes()) {
                    // availableTimes holds rows split by ';', and each row holds two values split
                    // by ','. For "a,b;c,d;;e" the list becomes (a,b) and (c,d): the empty row is
                    // skipped and "e" has only one column.
                    String[] rows = result.getAvailableTimes().split(";");
                    // This list uses the support-library Pair imported in this file, not
                    // android.util.Pair.
                    List<Pair<String, String>> list = new ArrayList<Pair<String, String>>();
                    for (String row : rows) {
                        if (null != row && row.length() > 0) {
                            String[] columns = row.split(",");
                            // Rows with any other column count, such as "a,b,c", are dropped.
                            if (columns.length == 2) {
                                Pair<String, String> pair = new Pair<String, String>(columns[0], columns[1]);
                                list.add(pair);
                            }
                        }
                    }
                    // The parsed list replaces the adapter's data; when availableTimes is null the
                    // adapter keeps what it had.
                    mAdapter.setData(list);
                }
            }
        });
    }
    
    @Override
    public String getTitle() {
        return "订单详情";
    }

}
