/*
 * Lists the selectable cities fetched from the parlor service. Tapping a row broadcasts a
 * CityNotification with that city and returns to the previous page. The adapter starts empty and
 * fills only when the RPC's doSuccess runs, so the list stays blank until then.
 */
package com.syravan.sadami.page;

import android.util.Pair;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.syravan.sadami.FragmentFactory;
import com.syravan.sadami.R;
import com.syravan.sadami.SIP;
import com.syravan.sadami.message.CityNotification;
import com.syravan.sadami.page.adapter.CitiesAdapter;
import com.syravan.sadami.provider.network.whp.ParlorServiceTasks;
import com.syravan.sadami.provider.network.whp.RPC;

import java.util.ArrayList;
import java.util.List;

import org.prinelix.relativity.app.PageSwitcher;
import org.prinelix.relativity.app.RFragment;
import org.prinelix.relativity.app.RFragmentActivity;
import org.prinelix.relativity.message.NotificationCenter;

public class CitiesPage extends BackableHeaderPage
{
    private ListView       mListView;
    private CitiesAdapter  mAdapter;

    public CitiesPage(RFragmentActivity fragmentActivity)
    {
        super(fragmentActivity);
    }

    @Override
    public int getResource()
    {
        return R.layout.cities;
    }

    @Override
    protected void doPageCreateView()
    {
        mListView = (ListView) findViewById(R.id.cities_list_view);
    }

    @Override
    protected void doPageActivityCreated()
    {
        // The adapter is created before the click listener and the RPC callback, so both can rely
        // on it being set.
        mAdapter = new CitiesAdapter(getActivity());

        mListView.setAdapter(mAdapter);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // The position indexes the adapter's current data. The notification is sent before
                // back(), so receivers already hold the city when the previous page shows again.
                SIP.City city = (SIP.City) mAdapter.getItem(position);
                NotificationCenter.sendNotification(new CityNotification(city));
                PageSwitcher.back();
            }
        });

        RPC.getParlorCities(new ParlorServiceTasks.GetParlorCitiesTask.GetParlorCitiesCallback()
        {
            @Override
            public void doSuccess(SIP.Cities result)
            {
                // Replaces the adapter's contents with the returned list, so rows tapped after
                // this index into the new data.
                mAdapter.setData(result.getCitiesList());
            }
        });
    }

    /**
     * Builds the same header the inherited BackableHeaderPage version does.
     */
    @Override
    public List<Pair<Integer, RFragment>> getSubFragments()
    {
        List<Pair<Integer, RFragment>> fragments = new ArrayList<Pair<Integer, RFragment>>();
        fragments.add(new Pair<Integer, RFragment>(R.id.header, FragmentFactory.getBackableHeaderFragment(this)));
        return fragments;
    }

    @Override
    public String getTitle()
    {
        return "可选城市";
    }

}
