/*
 * Shows one parlor's page: a top image sized from the screen width, a logo, name, address, item
 * count and web content, with links to its item list and to a map. doPageCreateView finds the
 * views and sets the top sizes. doPageActivityCreated wires the item-list link and sends
 * RPC.getParlorDetail, whose success callback fills the views, wires the map link and posts a
 * ParlorNotification with the loaded parlor. The header is the parlor header fragment rather than
 * the back-button one.
 */
package com.syravan.sadami.page;

import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.syravan.sadami.FragmentFactory;
import com.syravan.sadami.PageFactory;
import com.syravan.sadami.R;
import com.syravan.sadami.SIP;
import com.syravan.sadami.message.ParlorNotification;
import com.syravan.sadami.provider.network.whp.ParlorServiceTasks;
import com.syravan.sadami.provider.network.whp.RPC;

import java.util.ArrayList;
import java.util.List;

import org.prinelix.relativity.app.PageSwitcher;
import org.prinelix.relativity.app.RFragment;
import org.prinelix.relativity.app.RFragmentActivity;
import org.prinelix.relativity.message.NotificationCenter;
import org.prinelix.relativity.util.AsyncImageLoader;
import org.prinelix.relativity.util.DensityUtil;

public class ParlorPage extends BackableHeaderPage {
    
    private TextView mTitleText;
    private TextView mAddressText;
    private TextView mItemsCountText;
    private WebView mWebView;
    private View mTopLayoutt;
    private ImageView mTopImage;
    private ImageView mLogoImage;
    private View mLocationView;
    private View mParlorItemsView;
    private Long parlorId;
    
    /**
     * constructor
     */
    public ParlorPage(RFragmentActivity activity, Long parlorId) {
        super(activity);
        this.parlorId = parlorId;
    }
    
    @Override
    public int getResource() {
        return R.layout.parlor;
    }

    @Override
    protected void doPageCreateView() {
        mTopLayoutt = findViewById(R.id.parlor_top_layout);
        mTopImage = (ImageView)findViewById(R.id.parlor_top_image);
        mLogoImage = (ImageView)findViewById(R.id.parlor_logo_image);
        mTitleText = findTextViewById(R.id.parlor_name_text);
        mAddressText = findTextViewById(R.id.parlor_address_text);
        mItemsCountText = findTextViewById(R.id.parlor_items_count_text);
        mLocationView = findViewById(R.id.parlor_location);
        mParlorItemsView = findViewById(R.id.parlor_items);
        mWebView = (WebView)findViewById(R.id.parlor_detail_web_view);
        // A plain WebViewClient makes links open inside this WebView instead of being handed to
        // another app.
        mWebView.setWebViewClient(new WebViewClient());
        
        ViewGroup.LayoutParams paramsL = mTopLayoutt.getLayoutParams();
        // The top layout is the image height plus 40dp: on a 1080 px wide screen the image part is
        // 1080 * 400 / 750 = 576 px, and the 40dp are added after DensityUtil converts them to
        // pixels.
        paramsL.height = (int)(DensityUtil.getScreenWidthPX(getActivity()) * 400.0F / 750.0F) +
                DensityUtil.dip2px(getActivity(), 40.0F);
        mTopLayoutt.setLayoutParams(paramsL);
        
        ViewGroup.LayoutParams params = mTopImage.getLayoutParams();
        // The image alone keeps a 750:400 width-to-height ratio, and the cast drops any fraction.
        params.height = (int)(DensityUtil.getScreenWidthPX(getActivity()) * 400.0F / 750.0F);
        mTopImage.setLayoutParams(params);
    }
    
    @Override
    protected void doPageActivityCreated() {
        // itemPage
        mParlorItemsView.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // parlorId comes from the constructor, so this link works before the detail
                // request returns.
                PageSwitcher.toPage(PageFactory.getParlorItemsPage(parlorId));
            }
        });
        
        // refresh
        RPC.getParlorDetail(
                parlorId,
                new ParlorServiceTasks.GetParlorDetailTask.GetParlorDetailCallback(){
            // parlor is final so the map listener below can read it after this method returns.
            @Override
            public void doSuccess(final SIP.Parlor parlor) {
                AsyncImageLoader.getInstance().loadDrawable(parlor.getImageUrl(),
                        new AsyncImageLoader.SimpleImageCallback(mTopImage));
                AsyncImageLoader.getInstance().loadDrawable(parlor.getLogoImageUrl(),
                        new AsyncImageLoader.SimpleImageCallback(mLogoImage));
                
                mTitleText.setText(parlor.getName());
                mAddressText.setText(parlor.getLocation().getAddress());
                mItemsCountText.setText("本店项目（" + parlor.getItemCount() + "）");
                mWebView.loadUrl(parlor.getContentUrl());
                
                // location
                mLocationView.setOnClickListener(new View.OnClickListener(){
                    @Override
                    public void onClick(View v) {
                        PageSwitcher.toPage(
                                PageFactory.getMapPage(
                                        parlor.getLocation().getLatitude(),
                                        parlor.getLocation().getLongitude(),
                                        parlor.getName(),
                                        parlor.getLocation().getAddress()));
                    }
                });
                
                // The notification is posted after the views are filled and carries the same
                // parlor object.
                NotificationCenter.sendNotification(new ParlorNotification(parlor));
            }
        });
    }
    
    @Override
    public String getTitle() {
        return "详情";
    }
    
    @Override
    public List<Pair<Integer, RFragment>> getSubFragments() {
        List<Pair<Integer, RFragment>> fragments = new ArrayList<Pair<Integer, RFragment>>();
        fragments.add(new Pair<Integer, RFragment>(R.id.header,
                FragmentFactory.getParlorHeaderFragment(this)));
        return fragments;
    }

}
