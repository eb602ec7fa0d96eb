/*
 * Splits the user's orders into two lists, usable and unusable, each with its own OrdersAdapter
 * and ListView under a back-button header. Tapping either tab layout restyles both tabs and shows
 * that tab's list while hiding the other; which list shows first is left to the layout. Tapping a
 * row opens the detail page for that row's order id. refresh sends two separate requests,
 * getUseableOrders and getCompleteOrders, and each success fills its own adapter in whatever order
 * the replies arrive.
 */
package com.syravan.sadami.page;

import android.graphics.Color;
import android.graphics.Typeface;
import android.util.Pair;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.syravan.sadami.FragmentFactory;
import com.syravan.sadami.PageFactory;
import com.syravan.sadami.R;
import com.syravan.sadami.SIP;
import com.syravan.sadami.page.adapter.OrdersAdapter;
import com.syravan.sadami.provider.network.whp.OrderServiceTasks;
import com.syravan.sadami.provider.network.whp.RPC;

import java.util.ArrayList;
import java.util.List;

import org.prinelix.relativity.app.PageSwitcher;
import org.prinelix.relativity.app.RFragment;
import org.prinelix.relativity.app.RFragmentActivity;

public class OrdersPage extends BackableHeaderPage {
    
    /**
     * The usable list is filled from getUseableOrders and the unusable list from
     * getCompleteOrders.
     */
    private OrdersAdapter mUsableAdapter;
    private OrdersAdapter mUnusableAdapter;
    
    private View mUsableLayout;
    private View mUnusableLayout;
    
    private TextView mUsableText;
    private TextView mUnusableText;
    
    private ListView mUsableListView;
    private ListView mUnusableListView;
    
    public OrdersPage(RFragmentActivity activity) {
        super(activity);
    }
    
    @Override
    public int getResource() {
        return R.layout.orders;
    }
    
    @Override
    protected void doPageCreateView() {
        mUsableListView = (ListView)findViewById(R.id.orders_usable_list_view);
        mUnusableListView = (ListView)findViewById(R.id.orders_unusable_list_view);
        
        mUsableLayout = findViewById(R.id.orders_usable_layout);
        mUnusableLayout = findViewById(R.id.orders_unusable_layout);
        mUsableText = findTextViewById(R.id.orders_usable_text);
        mUnusableText = findTextViewById(R.id.orders_unusable_text);
    }

    @Override
    protected void doPageActivityCreated() {
        // setAdapter
        mUsableAdapter = new OrdersAdapter(getActivity());
        mUsableListView.setAdapter(mUsableAdapter);
        mUsableListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // position goes to getItem unchanged because this code adds no header view to
                // these plain ListViews; the item is cast to SIP.Orders and only its id is passed
                // on.
                PageSwitcher.toPage(PageFactory.getOrderDetailPage(
                        ((SIP.Orders) mUsableAdapter.getItem(position)).getOrderId()));
            }
            
        });
        // The unusable list gets its own adapter so the two data sets never mix.
        mUnusableAdapter = new OrdersAdapter(getActivity());
        mUnusableListView.setAdapter(mUnusableAdapter);
        mUnusableListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                PageSwitcher.toPage(PageFactory.getOrderDetailPage(
                        ((SIP.Orders) mUnusableAdapter.getItem(position)).getOrderId()));
            }
            
        });
        
        // setClick
        mUsableLayout.setOnClickListener(new View.OnClickListener() {
            // Each tab handler resets the other tab's colour, type weight and list before marking
            // its own, so exactly one list is left visible. The two handlers mirror each other and
            // must be changed together.
            @Override
            public void onClick(View v) {
                // 0x00FFFFFF has zero alpha, so the other tab's background becomes transparent.
                mUnusableLayout.setBackgroundColor(0x00FFFFFF);
                mUnusableText.setTextColor(Color.BLACK);
                mUnusableText.setTypeface(null, Typeface.NORMAL);
                mUnusableListView.setVisibility(View.GONE);
                
                // The selected tab is marked with the tint rgb(204, 178, 122) on both its
                // background and its text, plus bold type.
                mUsableLayout.setBackgroundColor(Color.rgb(204, 178, 122));
                mUsableText.setTextColor(Color.rgb(204, 178, 122));
                mUsableText.setTypeface(null, Typeface.BOLD);
                mUsableListView.setVisibility(View.VISIBLE);
            }
        });
        
        mUnusableLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mUsableLayout.setBackgroundColor(0x00FFFFFF);
                mUsableText.setTextColor(Color.BLACK);
                mUsableText.setTypeface(null, Typeface.NORMAL);
                mUsableListView.setVisibility(View.GONE);
                
                mUnusableLayout.setBackgroundColor(Color.rgb(204, 178, 122));
                mUnusableText.setTextColor(Color.rgb(204, 178, 122));
                mUnusableText.setTypeface(null, Typeface.BOLD);
                mUnusableListView.setVisibility(View.VISIBLE);
            }
        });
        
        // refresh
        refresh();
    }
    
    /**
     * Neither request waits for the other, and no failure handler is overridden, so a failed
     * request leaves its list as it was.
     */
    private void refresh() {
        RPC.getUseableOrders(
                new OrderServiceTasks.GetUseableOrdersTask.GetUseableOrdersCallback(){
            @Override
            public void doSuccess(SIP.Orderes result) {
                mUsableAdapter.setData(result.getOrderesList());
            }
        });
        RPC.getCompleteOrders(
                new OrderServiceTasks.GetCompleteOrdersTask.GetCompleteOrdersCallback(){
            @Override
            public void doSuccess(SIP.Orderes result) {
                mUnusableAdapter.setData(result.getOrderesList());
            }
        });
    }

    /**
     * One sub-fragment, the back-button header, is placed into the R.id.header container.
     */
    @Override
    public List<Pair<Integer, RFragment>> getSubFragments() {
        List<Pair<Integer, RFragment>> fragments = new ArrayList<Pair<Integer, RFragment>>();
        fragments.add(new Pair<Integer, RFragment>(R.id.header,
                FragmentFactory.getBackableHeaderFragment(this)));
        return fragments;
    }
    
    @Override
    public String getTitle() {
        return "我的订单";
    }

}
