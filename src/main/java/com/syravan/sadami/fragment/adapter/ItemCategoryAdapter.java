/*
 * Shows item categories as ItemCategoryView cells, each with a remote image and a name. setData
 * replaces the adapter's own list and tells the list to redraw. getView then reads the category at
 * a position, sizes the cell to a third of the screen width and starts the image load.
 */
package com.syravan.sadami.fragment.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import com.syravan.sadami.SIP;
import com.syravan.sadami.widget.ItemCategoryView;

import java.util.ArrayList;
import java.util.List;

import org.prinelix.relativity.util.AsyncImageLoader;
import org.prinelix.relativity.util.DensityUtil;

public class ItemCategoryAdapter extends BaseAdapter implements ListAdapter {
    private List<SIP.ItemCategory> categories = new ArrayList<>();
    private Context mContext;

    public ItemCategoryAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * Copies the given entries into the internal list, so later changes to the caller's list are
     * not seen until setData is called again.
     */
    public void setData(List<SIP.ItemCategory> categories) {
        this.categories.clear();
        this.categories.addAll(categories);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return categories.size();
    }

    @Override
    public Object getItem(int i) {
        return categories.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Uses the category id rather than the position, so an id follows its category if the
        // order changes.
        return categories.get(i).getCategoryId();
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Reuses the recycled cell when there is one, and sets both image and text again on each
        // bind.
        ItemCategoryView iv = (ItemCategoryView) (view == null? new ItemCategoryView(mContext):view);
        SIP.ItemCategory category = (SIP.ItemCategory) getItem(i);
        // The cast applies to the screen width before the integer division, so a 1080 px screen
        // gives 360 px cells and a 1081 px screen also gives 360.
        int screenWidth = (int) DensityUtil.getScreenWidthPX(mContext)/3;

        iv.setLayoutParams(new ViewGroup.LayoutParams(screenWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
        iv.setGravity(Gravity.CENTER);
        AsyncImageLoader.getInstance().loadDrawable(category.getImageUrl(), new AsyncImageLoader.SimpleImageCallback(iv.getImageView()));
        iv.getTextView().setText(category.getName());

        return iv;
    }
}
