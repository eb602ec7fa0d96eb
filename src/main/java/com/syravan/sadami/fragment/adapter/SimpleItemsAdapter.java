/*
 * Lists items as ItemView rows with a small image, a title and a price. Rows and ids are read by
 * position from the list that getList hands out.
 */
package com.syravan.sadami.fragment.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.syravan.sadami.SIP;
import com.syravan.sadami.widget.ItemView;

import java.util.ArrayList;
import java.util.List;

import org.prinelix.relativity.util.AsyncImageLoader;
import org.prinelix.relativity.util.MoneyUtil;
import org.prinelix.relativity.widget.DatableBaseAdapter;

public class SimpleItemsAdapter extends DatableBaseAdapter<SIP.Item> {
    private List<SIP.Item> items = new ArrayList<>();
    private Context mContext;

    public SimpleItemsAdapter(Context context) {
        mContext = context;
    }

    public List<SIP.Item> getList() {
        // Returns the live list, not a copy, so whatever callers put in it is what the rows show.
        return items;
    }

    @Override
    public long getItemId(int i) {
        // Using the item id as the row id keeps ids stable when the list is reordered.
        return items.get(i).getItemId();
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Reuses the recycled row if present, and sets image, title and price again on each bind.
        ItemView itemView = (ItemView) (view!=null? view:new ItemView(mContext));
        SIP.Item item = items.get(i);
        AsyncImageLoader.getInstance().loadDrawable(item.getSmallImageUrl(), new AsyncImageLoader.SimpleImageCallback(itemView.getImageView()));
        itemView.getTitleText().setText(item.getTitle());
        // The price goes through MoneyUtil.fenToYuan and gets a ¥ sign in front.
        itemView.getPriceText().setText("¥" + MoneyUtil.fenToYuan(Long.valueOf(item.getPrice())));
        return itemView;
    }
}
