/*
 * Header for the payment result page, with a fixed title and a close button that finishes the
 * owning page.
 */
package com.syravan.sadami.fragment;

import android.view.View;

import com.syravan.sadami.R;

import org.prinelix.relativity.app.Page;

public class PayResultHeaderFragment extends HeaderWithTitleFragment {
    private View mCloseBtn;

    public PayResultHeaderFragment(Page page) {
        super(page);
    }

    @Override
    public int getResource() {
        return R.layout.pay_header;
    }

    @Override
    protected void doCreateView() {
        super.doCreateView();
        mCloseBtn = findViewById(R.id.pay_close_btn);
    }

    @Override
    protected void doActivityCreated() {
        super.doActivityCreated();

        // Finishes the page that owns this header, so the whole result screen closes, not only
        // this fragment.
        this.mCloseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PayResultHeaderFragment.this.getPage().finish();
            }
        });
    }

    @Override
    public String getTitle() {
        return "支付结果";
    }
}
