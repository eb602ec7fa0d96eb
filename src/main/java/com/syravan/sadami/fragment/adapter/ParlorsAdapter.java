/*
 * Lists parlors as ParlorItemView rows with a name, an address and a remote image. The backing
 * list is handed out through getList. getItemId reads that list by position, while getView gets
 * the parlor through the inherited getItem.
 */
package com.syravan.sadami.fragment.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.syravan.sadami.SIP;
import com.syravan.sadami.widget.ParlorItemView;

import java.util.ArrayList;
import java.util.List;

import org.prinelix.relativity.util.AsyncImageLoader;
import org.prinelix.relativity.widget.DatableBaseAdapter;

public class ParlorsAdapter extends DatableBaseAdapter<SIP.Parlor> {
    private List<SIP.Parlor> parlors = new ArrayList<>();
    private Context mContext;

    public ParlorsAdapter(Context context) {
        this.mContext = context;
    }

    public List<SIP.Parlor> getList() {
        return parlors;
    }

    @Override
    public long getItemId(int i) {
        // Using the parlor id as the row id keeps ids stable across reordering.
        return parlors.get(i).getParlorId();
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Reuses the recycled row if present, and sets all three fields again on each bind.
        ParlorItemView itemView = (ParlorItemView) (view != null ? view : new ParlorItemView(mContext));
        SIP.Parlor parlor = (SIP.Parlor) getItem(i);
        itemView.getTitleText().setText(parlor.getName());
        itemView.getAddressText().setText(parlor.getLocation().getAddress());
        AsyncImageLoader.getInstance().loadDrawable(parlor.getImageUrl(), new AsyncImageLoader.SimpleImageCallback(itemView.getImageView()));
        return itemView;
    }
}
