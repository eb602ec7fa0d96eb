/*
 * Province and city wheel picker fed from the bundled area.pb asset. It parses the provinces,
 * builds a name array for the province wheel and a province-name-to-city-names map, then
 * preselects the given province and city when they match. Turning the province wheel rebuilds the
 * city wheel through updateCities, which also refreshes the current names. Confirm sends the
 * chosen ids through updateUserInfo and goes back on success; cancel only goes back.
 */
package com.syravan.sadami.page;

import android.view.View;

import com.syravan.sadami.MPage;
import com.syravan.sadami.R;
import com.syravan.sadami.SIP;
import com.syravan.sadami.WAP;
import com.syravan.sadami.provider.network.whp.RPC;
import com.syravan.sadami.provider.network.whp.UserServiceTasks;
import com.syravan.sadami.widget.city.ArrayWheelAdapter;
import com.syravan.sadami.widget.city.OnWheelChangedListener;
import com.syravan.sadami.widget.city.WheelView;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.prinelix.relativity.app.PageSwitcher;
import org.prinelix.relativity.app.RFragmentActivity;
import org.prinelix.relativity.message.receiver.toast.Toasts;

public class CityWheelPage extends MPage {

	private long provinceId;
	private long cityId;
	private String proviceName;
	/**
	 * The starting selection; a null or 0 province id means no province is preselected.
	 */
	private Long oProvinceId;
	private Long oCityId;

	private View mBtnCancel;
	private View mBtnConfirm;
	private WheelView mViewProvince;
	private WheelView mViewCity;

	/**
	 * 所有省
	 */
	protected String[] mProvinceDatas;
	/**
	 * key - 省 value - 市
	 */
	protected Map<String, String[]> mCitisDatasMap = new HashMap<String, String[]>();

	/**
	 * 当前省的名称
	 */
	protected String mCurrentProviceName;
	/**
	 * 当前省的ID
	 */
	protected long mCurrentProviceId;
	/**
	 * 当前市的名称
	 */
	protected String mCurrentCityName;

	/**
	 * The wheel rows are built from this list in order, so a wheel index picks the matching
	 * province directly.
	 */
	private List<SIP.Province> provincesList;
	private String cityNames[];

	public CityWheelPage(RFragmentActivity fragmentActivity, Long provinceId,
			Long cityId) {
		super(fragmentActivity);
		this.oProvinceId = provinceId;
		this.oCityId = cityId;
	}

	@Override
	public int getResource() {
		return R.layout.city_wheel;
	}

	@Override
	protected void doPageCreateView() {
		mViewProvince = (WheelView) findViewById(R.id.id_province);
		mViewCity = (WheelView) findViewById(R.id.id_city);
		mBtnCancel = findViewById(R.id.btn_cancel);
		mBtnConfirm = findViewById(R.id.btn_confirm);
	}

	@Override
	protected void doPageActivityCreated() {

		mBtnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PageSwitcher.back();
			}
		});
		mBtnConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The wheel index maps straight onto provincesList and onto that province's city
				// list, because both wheels were filled from those lists in the same order.
				SIP.Province province = provincesList.get(mViewProvince
						.getCurrentItem());
				// A province without cities sends city 0, which leaves the location unchanged.
				SIP.City city = province.getCitiesCount() == 0 ? SIP.City.getDefaultInstance()
						: province.getCitiesList().get(mViewCity.getCurrentItem());
				RPC.updateUserInfo(null, null, null, province.getProvinceId(),
						city.getCityId(), new UserServiceTasks.UserServiceUpdateInfoTask.UpdateInfoCallback() {

							@Override
							public void doSuccess(WAP.LocalUser user) {
								Toasts.show("修改成功");
								PageSwitcher.back();
							}
						});
			}
		});

		// Every province change rebuilds the city wheel and puts it back on its first row.
		mViewProvince.addChangingListener(new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				updateCities();
			}
		});

		try {
			// The asset holds a serialized Provinces protobuf message, and parseFrom reads the
			// whole stream before it is closed.
			InputStream areaStream = getActivity().getAssets().open("area.pb");
			SIP.Provinces provinces;
			provinces = SIP.Provinces.parseFrom(areaStream);
			areaStream.close();
			provincesList = provinces.getProvincesList();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Index i means the same province in mProvinceDatas, the province wheel and provincesList.
		// City lookups are by province name, so they assume the names are distinct.
		mProvinceDatas = new String[provincesList.size()];
		for (int i = 0; i < provincesList.size(); i++) {
			// 遍历所有省的数据
			mProvinceDatas[i] = provincesList.get(i).getName();
			List<SIP.City> cityList = provincesList.get(i).getCitiesList();
			// A new array is made for each province, so each map entry keeps its own list. A
			// province without cities gets one blank row.
			cityNames = cityList.isEmpty() ? new String[] { "" } : new String[cityList.size()];

			for (int j = 0; j < cityList.size(); j++) {
				// 遍历省下面的所有市的数据
				cityNames[j] = cityList.get(j).getName();
			}
			// 省-市的数据，保存到mCitisDatasMap
			mCitisDatasMap.put(provincesList.get(i).getName(), cityNames);
		}
		mViewProvince.setViewAdapter(new ArrayWheelAdapter<String>(getActivity(), mProvinceDatas));
		// 设置可见条目数量
		mViewProvince.setVisibleItems(7);
		mViewCity.setVisibleItems(7);

		SIP.Province currentProvince = null;
		// If no id matches, currentProvince stays null and the province wheel stays on its first
		// row.
		if (oProvinceId != null && !oProvinceId.equals(0L)) {
            for (int i=0;i<this.provincesList.size();i++) {
                SIP.Province province = this.provincesList.get(i);

                if (oProvinceId.equals(province.getProvinceId())) {
                    currentProvince = province;
                    mViewProvince.setCurrentItem(i);
                }
            }
        }

		// Must run after the province wheel is positioned. It reads that position and resets the
		// city wheel to row 0, so the city preselection below has to come after it.
		updateCities();

		// City index i matches the wheel row because the wheel's array was built from this same
		// list in order.
		if (currentProvince != null) {
			for (int i = 0; i < currentProvince.getCitiesList().size(); i++) {
				SIP.City city = currentProvince.getCitiesList().get(i);
				if (oCityId.equals(city.getCityId())) {
					mViewCity.setCurrentItem(i);
				}
			}
		}

		// Refreshes mCurrentCityName, since the preselection may have moved the city wheel off row
		// 0.
		updateAreas();
	}

	/**
	 * 根据当前的市，更新当前市的名称
	 */
	private void updateAreas() {
		// Indexes the current province's name array; a province without cities has one blank row,
		// so index 0 still works.
		int pCurrent = mViewCity.getCurrentItem();
		mCurrentCityName = mCitisDatasMap.get(mCurrentProviceName)[pCurrent];
	}

	/**
	 * 根据当前的省，更新市WheelView的信息
	 */
	private void updateCities() {
		int pCurrent = mViewProvince.getCurrentItem();
		mCurrentProviceName = mProvinceDatas[pCurrent];
		String[] cities = mCitisDatasMap.get(mCurrentProviceName);
		// A province name missing from the map falls back to one blank row, so the city wheel
		// never gets an empty adapter.
		if (cities == null) {
			cities = new String[] { "" };
		}
		mViewCity.setViewAdapter(new ArrayWheelAdapter<String>(getActivity(), cities));
		// The city wheel is reset to row 0 because the old index may not exist in the new
		// province; for example row 10 is out of range for a province with 3 cities.
		mViewCity.setCurrentItem(0);
		updateAreas();
	}

	@Override
	public String getTitle() {
		return "选择城市";
	}

}
