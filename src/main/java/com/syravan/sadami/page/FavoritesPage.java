/*
 * Shows the user's favourite items and favourite parlors as two lists under two tab-like rows.
 * doPageActivityCreated gives each list its adapter and click handler. It then wires the two rows
 * so that tapping one shows its list and hides the other, and finally calls refresh(). refresh()
 * sends two independent RPCs, and each one fills its own adapter. Tapping an entry opens the item
 * or parlor page for the id the adapter reports at that position.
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
import com.syravan.sadami.page.adapter.FavoriteItemsAdapter;
import com.syravan.sadami.page.adapter.FavoriteParlorsAdapter;
import com.syravan.sadami.provider.network.whp.RPC;
import com.syravan.sadami.provider.network.whp.UserServiceTasks;

import java.util.ArrayList;
import java.util.List;

import org.prinelix.relativity.app.PageSwitcher;
import org.prinelix.relativity.app.RFragment;
import org.prinelix.relativity.app.RFragmentActivity;

public class FavoritesPage extends BackableHeaderPage {

    private ListView mItemListView;
    private ListView mParlorListView;
    private View mItemLayout;
    private View mParlorLayout;
    private TextView mItemText;
    private TextView mParlorText;
    
    /**
     * Each adapter is filled only by its own callback in refresh(), so the two requests can finish
     * in either order without affecting each other.
     */
    private FavoriteItemsAdapter mFavoriteItemsAdapter;
    private FavoriteParlorsAdapter mFavoriteParlorsAdapter;
    
    public FavoritesPage(RFragmentActivity mActivity) {
        super(mActivity);
    }

    @Override
    public int getResource() {
        return R.layout.favorites;
    }

    @Override
    protected void doPageCreateView() {
        mItemListView = (ListView) findViewById(R.id.favorites_item_list_view);
        mParlorListView = (ListView) findViewById(R.id.favorites_parlor_list_view);
        mItemLayout = findViewById(R.id.favorites_item_layout);
        mParlorLayout = findViewById(R.id.favorites_parlor_layout);
        mItemText = findTextViewById(R.id.favorites_item_text);
        mParlorText = findTextViewById(R.id.favorites_parlor_text);
    }

    @Override
    protected void doPageActivityCreated() {
        mFavoriteItemsAdapter = new FavoriteItemsAdapter(getActivity());
        mItemListView.setAdapter(mFavoriteItemsAdapter);
        mItemListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // The page id comes from the adapter's getItemId, not from the id argument of the
                // callback.
                PageSwitcher.toPage(PageFactory.getItemPage(
                        mFavoriteItemsAdapter.getItemId(position)));
            }
        });
            
        mFavoriteParlorsAdapter = new FavoriteParlorsAdapter(getActivity());
        mParlorListView.setAdapter(mFavoriteParlorsAdapter);
        mParlorListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                PageSwitcher.toPage(PageFactory.getParlorPage(
                        mFavoriteParlorsAdapter.getItemId(position)));
            }
        });
        
        // Selects the items tab. The parlor row and text lose their highlight and bold type, and
        // the parlor list is hidden with GONE. The item row and text then take the highlight
        // colour and bold type, and the item list is shown.
        mItemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mParlorLayout.setBackgroundColor(0xFFFFFF);
                mParlorText.setTextColor(Color.BLACK);
                mParlorText.setTypeface(null, Typeface.NORMAL);
                mParlorListView.setVisibility(View.GONE);
                mItemLayout.setBackgroundColor(0xFFCCB27A);
                mItemText.setTextColor(0xFFCCB27A);
                mItemText.setTypeface(null, Typeface.BOLD);
                mItemListView.setVisibility(View.VISIBLE);
            }
        });
        // Mirror of the items handler with the roles swapped. Any change to one handler's styling
        // has to be repeated in the other to keep the tabs consistent.
        mParlorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mItemLayout.setBackgroundColor(0xFFFFFF);
                mItemText.setTextColor(Color.BLACK);
                mItemText.setTypeface(null, Typeface.NORMAL);
                mItemListView.setVisibility(View.GONE);
                mParlorLayout.setBackgroundColor(0xFFCCB27A);
                mParlorText.setTextColor(0xFFCCB27A);
                mParlorText.setTypeface(null, Typeface.BOLD);
                mParlorListView.setVisibility(View.VISIBLE);
            }
        });
        
        // The only call to refresh() in this class, so favourites are loaded once, when the
        // activity is created.
        refresh();
    }
    
    /**
     * Sends both requests one after the other without waiting for the first to return. Each
     * success callback passes the list from its reply to its adapter's setData.
     */
    private void refresh() {
        RPC.getItemFavorites(new UserServiceTasks.UserServiceGetItemFavoritesTask.GetItemFavoritesCallback() {
            @Override
            public void doSuccess(SIP.Items result) {
                mFavoriteItemsAdapter.setData(result.getItemsList());
            }
        });
        
        RPC.getParlorFavorites(new UserServiceTasks.UserServiceGetParlorFavoritesTask.GetParlorFavoritesCallback() {
            @Override
            public void doSuccess(SIP.Parlors result) {
                mFavoriteParlorsAdapter.setData(result.getParlorsList());
            }
        });
    }

    @Override
    public List<Pair<Integer, RFragment>> getSubFragments() {
        List<Pair<Integer, RFragment>> fragments = 
                new ArrayList<Pair<Integer,RFragment>>();
        // Places the backable header fragment into the layout's header container.
        fragments.add(new Pair<Integer, RFragment>(R.id.header, 
                FragmentFactory.getBackableHeaderFragment(this)));
        return fragments;
    }
    @Override
    public String getTitle() {
        return "我的收藏";
    }

}
