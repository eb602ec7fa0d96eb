/*
 * Toolbar of four tabs, each made of a layout, an icon and a label. doActivityCreated collects the
 * four views of each kind in matching order, so index i in every list is the same tab. It also
 * hooks each layout's click to report that index to the listener. doSelect then highlights one tab
 * by index.
 */
package com.syravan.sadami.fragment;

import android.view.View;
import android.widget.TextView;

import com.syravan.sadami.R;

import java.util.ArrayList;

import org.prinelix.relativity.app.Page;
import org.prinelix.relativity.app.RFragment;

public class ToolbarFragment extends RFragment {

    private ArrayList<View> icons = new ArrayList<View>();

    private ArrayList<TextView> views = new ArrayList<TextView>();
    private ArrayList<View> layouts = new ArrayList<View>();


    /**
     * Receives tab clicks. It must be set before any tab is tapped, since the click handler calls
     * it without a null check.
     */
    private TxListener listener;

    public ToolbarFragment(Page page) {
        super(page);
    }

    @Override
    public int getResource() {
        return R.layout.toolbar;
    }

    public TxListener getListener() {
        return listener;
    }

    public void setListener(TxListener listener) {
        this.listener = listener;
    }

    /**
     * Resets every label style and icon selection, then marks only the given tab. The index must
     * be 0 to 3, and doActivityCreated must already have filled the lists. Called earlier,
     * views.get fails on an empty list.
     */
    public void doSelect(int index) {
        for (TextView tv : views)
            tv.setTextAppearance(getActivity(), R.style.style_toolbar);

        for (View iv : icons)
            iv.setSelected(false);

        views.get(index).setTextAppearance(getActivity(),
                R.style.style_toolbar_cur);

        icons.get(index).setSelected(true);
    }

    @Override
    protected void doActivityCreated() {
        super.doActivityCreated();

        views.add((TextView) this.findViewById(R.id.tv_guid1));
        views.add((TextView) this.findViewById(R.id.tv_guid2));
        views.add((TextView) this.findViewById(R.id.tv_guid3));
        views.add((TextView) this.findViewById(R.id.tv_guid4));


        icons.add(this.findViewById(R.id.iv_guid1));
        icons.add(this.findViewById(R.id.iv_guid2));
        icons.add(this.findViewById(R.id.iv_guid3));
        icons.add(this.findViewById(R.id.iv_guid4));

        layouts.add(this.findViewById(R.id.lv_guid1));
        layouts.add(this.findViewById(R.id.lv_guid2));
        layouts.add(this.findViewById(R.id.lv_guid3));
        layouts.add(this.findViewById(R.id.lv_guid4));

        for (int i = 0; i < layouts.size(); i++) {
            // Copies the loop counter into a final local so each listener reports its own tab. For
            // example, the third layout reports 2.
            final  int index = i;
            layouts.get(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getListener().onClick(v, index);
                }
            });
        }

    }

    public interface TxListener {
        public void onClick(View v, int index);
    }

}
