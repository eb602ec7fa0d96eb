/*
 * Renders a feed of panels, each drawn by one of five template views chosen from the panel's
 * display type, and routes taps on their images to pages. getViewFromTemplate builds the template
 * and fills its title and images from the panel's items. attachListener stores each item on its
 * image view under tag key -888. The shared listener built in the constructor reads that tag back
 * and opens an item, parlor, category or web page through PageSwitcher. Rows read panels from the
 * list that getList hands out.
 */
package com.syravan.sadami.fragment.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.syravan.sadami.PageFactory;
import com.syravan.sadami.SIP;
import com.syravan.sadami.widget.PanelTemplateFive;
import com.syravan.sadami.widget.PanelTemplateFour;
import com.syravan.sadami.widget.PanelTemplateOne;
import com.syravan.sadami.widget.PanelTemplateThree;
import com.syravan.sadami.widget.PanelTemplateTwo;

import java.util.ArrayList;
import java.util.List;

import org.prinelix.relativity.app.PageSwitcher;
import org.prinelix.relativity.util.AsyncImageLoader;
import org.prinelix.relativity.widget.DatableBaseAdapter;

public class PanelTemplatesAdapter extends DatableBaseAdapter<SIP.Panel> {
    private List<SIP.Panel> panels = new ArrayList<>();
    private Context mContext;
    private View.OnClickListener mListener;

    public PanelTemplatesAdapter(Context context) {
        this.mContext = context;
        // One listener serves every image in every row. The item to open comes only from the
        // view's tag, so the listener holds no per-row state.
        this.mListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A view with no tag under this key yields null, and the tap is ignored.
                SIP.DisplayItem di = (SIP.DisplayItem) view.getTag(-888);
                if (di != null) {
                    String target = di.getTarget();
                    // Item types other than these four are ignored.
                    if (SIP.DisplayItemType.DisplayItemTypeItem.equals(di.getItemType())) {
                        // For item, parlor and category types the target must be a decimal number,
                        // because Long.parseLong throws NumberFormatException otherwise.
                        PageSwitcher.toPage(PageFactory.getItemPage(Long.parseLong(target)));
                    } else if (SIP.DisplayItemType.DisplayItemTypeParlor.equals(di.getItemType())) {
                        PageSwitcher.toPage(PageFactory.getParlorPage(Long.parseLong(target)));
                    } else if (SIP.DisplayItemType.DisplayItemTypeItemCategory.equals(di.getItemType())) {
                        // A category page needs an ItemCategory, so one is built on the spot from
                        // the parsed id with a fixed title instead of a loaded category.
                        PageSwitcher.toPage(PageFactory.getItemsCategoryPage(SIP.ItemCategory.newBuilder().setCategoryId(Long.parseLong(target)).setName("项目列表").build()));
                    } else if (SIP.DisplayItemType.DisplayItemTypeWeb.equals(di.getItemType())) {
                        // For web items the target string is passed on as is, with a fixed page
                        // title.
                        PageSwitcher.toPage(PageFactory.getWebViewPage("详情", target));
                    }
                }
            }
        };
    }

    /**
     * Returns the live backing list, not a copy, so changes made through it are what getView and
     * the click targets read.
     */
    public List<SIP.Panel> getList() {
        return panels;
    }

    @Override
    public long getItemId(int i) {
        // The position serves as the id, so ids do not follow panels when they are reordered.
        return i;
    }

    private void attachListener(View v, SIP.DisplayItem di) {
        // This is the same key the click listener reads, so both must change together.
        v.setTag(-888, di);
        v.setOnClickListener(mListener);
    }

    private void display(String url, ImageView iv) {
        AsyncImageLoader.getInstance().loadDrawable(url, new AsyncImageLoader.SimpleImageCallback(iv));
    }

    /**
     * A new template view is made on every call, and the incoming view is returned only when the
     * display type matches no template. Each template indexes the panel's items directly: type one
     * needs at least four items, type two at least two, type three one, and types four and five
     * three. Fewer items throw IndexOutOfBoundsException.
     */
    private View getViewFromTemplate(View v, int position) {
        SIP.Panel p = panels.get(position);
        if (SIP.DisplayType.DisplayTypeOne.equals(p.getDisplayType())) {
            PanelTemplateOne ptl = new PanelTemplateOne(mContext);
            v = ptl;
            ptl.getTitleText().setText(p.getName());
            List<SIP.DisplayItem> src = p.getItemsList();
            // The image and the click target for a slot come from the same item index, so slot n
            // shows item n and opens item n.
            display(src.get(0).getImageUrl(), ptl.getImageView1());
            display(src.get(1).getImageUrl(), ptl.getImageView2());
            display(src.get(2).getImageUrl(), ptl.getImageView3());
            display(src.get(3).getImageUrl(), ptl.getImageView4());
            attachListener(ptl.getImageView1(), src.get(0));
            attachListener(ptl.getImageView2(), src.get(1));
            attachListener(ptl.getImageView3(), src.get(2));
            attachListener(ptl.getImageView4(), src.get(3));
        } else if (SIP.DisplayType.DisplayTypeTwo.equals(p.getDisplayType())) {
            PanelTemplateTwo ptl = new PanelTemplateTwo(mContext);
            v = ptl;
            List<SIP.DisplayItem> src = p.getItemsList();
            ptl.getTitleText().setText(p.getName());
            display(src.get(0).getImageUrl(), ptl.getImageView1());
            display(src.get(1).getImageUrl(), ptl.getImageView2());
            attachListener(ptl.getImageView1(), src.get(0));
            attachListener(ptl.getImageView2(), src.get(1));
        } else if (SIP.DisplayType.DisplayTypeThree.equals(p.getDisplayType())) {
            PanelTemplateThree ptl = new PanelTemplateThree(mContext);
            v = ptl;
            ptl.getTitleText().setText(p.getName());
            List<SIP.DisplayItem> src = p.getItemsList();
            ptl.getTitleText().setText(p.getName());
            display(src.get(0).getImageUrl(), ptl.getImageView());
            attachListener(ptl.getImageView(), src.get(0));
        } else if (SIP.DisplayType.DisplayTypeFour.equals(p.getDisplayType())) {
            PanelTemplateFour ptl = new PanelTemplateFour(mContext);
            v = ptl;
            ptl.getTitleText().setText(p.getName());
            List<SIP.DisplayItem> src = p.getItemsList();
            ptl.getTitleText().setText(p.getName());
            display(src.get(0).getImageUrl(), ptl.getImageView1());
            display(src.get(1).getImageUrl(), ptl.getImageView2());
            display(src.get(2).getImageUrl(), ptl.getImageView3());
            attachListener(ptl.getImageView1(), src.get(0));
            attachListener(ptl.getImageView2(), src.get(1));
            attachListener(ptl.getImageView3(), src.get(2));
        } else if (SIP.DisplayType.DisplayTypeFive.equals(p.getDisplayType())) {
            PanelTemplateFive ptl = new PanelTemplateFive(mContext);
            v = ptl;
            ptl.getTitleText().setText(p.getName());
            List<SIP.DisplayItem> src = p.getItemsList();
            ptl.getTitleText().setText(p.getName());
            display(src.get(0).getImageUrl(), ptl.getImageView1());
            display(src.get(1).getImageUrl(), ptl.getImageView2());
            display(src.get(2).getImageUrl(), ptl.getImageView3());
            attachListener(ptl.getImageView1(), src.get(0));
            attachListener(ptl.getImageView2(), src.get(1));
            attachListener(ptl.getImageView3(), src.get(2));
        }
        return v;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        return getViewFromTemplate(view, i);
    }
}
