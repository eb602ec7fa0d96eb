/*
 * Header for the parlor list that shows a title, the current city name and a left button that
 * opens the city page. It shows the stored city when the activity is created and updates the name
 * on each CITY_CHANGED notification.
 */
package com.syravan.sadami.fragment;

import android.view.View;
import android.widget.TextView;

import com.syravan.sadami.PageFactory;
import com.syravan.sadami.R;
import com.syravan.sadami.SIP;
import com.syravan.sadami.message.CityNotification;
import com.syravan.sadami.message.NotificationType;
import com.syravan.sadami.storage.Citys;

import org.prinelix.relativity.app.Page;
import org.prinelix.relativity.app.PageSwitcher;
import org.prinelix.relativity.message.Notification;
import org.prinelix.relativity.message.Receiver;

public class ParlorsHeaderFragment extends HeaderWithTitleFragment {
    private TextView mDistrictText;
    private View leftBtn;
    /**
     * Set at construction and returned by getTitle.
     */
    private final String title;

    public ParlorsHeaderFragment(Page page, String title) {
        super(page);
        this.title = title;
    }

    @Override
    public int getResource() {
        return R.layout.parlors_header;
    }

    @Override
    protected void doCreateView() {
        super.doCreateView();
        this.mDistrictText = findTextViewById(R.id.parlors_header_district_text);
        leftBtn=findViewById(R.id.left_btn);
    }

    @Override
    protected void doActivityCreated() {
        super.doActivityCreated();


        // The left button switches to the city selection page.
        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PageSwitcher.toPage(PageFactory.getCitiesPage());

            }
        });



        addReceiver(new Receiver() {
            @Override
            public void handler(Notification msg) {
                CityNotification message = (CityNotification) msg;
                refresh(message.getCity());
            }

            @Override
            public int getNotificationType() {
                return NotificationType.CITY_CHANGED;
            }
        });

        // The initial text comes from the stored city, before any notification arrives.
        refresh(Citys.get());
    }

    /**
     * A city id of 0 shows a fixed default city name instead of the city's own name. Any other id
     * shows the name the city carries.
     */
    private void refresh(SIP.City city) {
        if (city.getCityId() == 0) {
            mDistrictText.setText("北京");
        } else {
            mDistrictText.setText(city.getName());
        }
    }

    @Override
    public String getTitle() {
        return this.title;
    }

    public TextView getDistrictText() {
        return mDistrictText;
    }
}
