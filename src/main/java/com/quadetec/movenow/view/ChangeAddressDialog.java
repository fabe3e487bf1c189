/*
 * Fills two NumberPickers from the city database and keeps names and ids in parallel lists,
 * indexed by the picker value. Changing the province reloads the city lists and resets the city
 * picker to index 0. On confirm, the current indexes pick the four strings passed to the listener.
 */
package com.quadetec.movenow.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;

import com.quadetec.movenow.R;
import com.quadetec.movenow.sqlite.CityMessage;
import com.quadetec.movenow.sqlite.CitySubMessage;
import com.quadetec.movenow.sqlite.DBCityUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 省和市的选择，数据来自城市库（DBCityUtils：upid 为 0 的省，省下的市）。确定后交给监听
 * 省名、市名、省 id、市 id。
 */
public class ChangeAddressDialog extends Dialog implements View.OnClickListener {
	private NumberPicker mProvince, mCity;
	private List<String> mProvinceNames = new ArrayList<String>();
	private List<String> mProvinceIds = new ArrayList<String>();
	private List<String> mCityNames = new ArrayList<String>();
	private List<String> mCityIds = new ArrayList<String>();
	private OnAddressCListener mListener;

	public ChangeAddressDialog(Context context) {
		super(context, R.style.ViewDialogStyle);
		setContentView(R.layout.dialog_change_address);
		mProvince = (NumberPicker) findViewById(R.id.view_address_province);
		mCity = (NumberPicker) findViewById(R.id.view_address_city);
		findViewById(R.id.view_address_ok).setOnClickListener(this);
		findViewById(R.id.view_address_cancel).setOnClickListener(this);
		DialogUtil.atBottom(this);

		ArrayList<CitySubMessage> provinces = DBCityUtils.getallprovince(context);
		// A null result leaves the province list empty; fill then shows one blank entry and the
		// city list stays empty.
		if (provinces != null) {
			for (CitySubMessage p : provinces) {
				mProvinceNames.add(p.getName());
				mProvinceIds.add(String.valueOf(p.getId()));
			}
		}
		fill(mProvince, mProvinceNames);
		mProvince.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				loadCities();
			}
		});
		loadCities();
	}

	private void loadCities() {
		mCityNames.clear();
		mCityIds.clear();
		// With no provinces there is no id to query, so the city lists stay empty.
		if (!mProvinceIds.isEmpty()) {
			ArrayList<CityMessage> cities = DBCityUtils.getCityInPrivince(getContext(),
					mProvinceIds.get(mProvince.getValue()));
			if (cities != null) {
				for (CityMessage c : cities) {
					mCityNames.add(c.getArea_name());
					mCityIds.add(String.valueOf(c.getArea_id()));
				}
			}
		}
		fill(mCity, mCityNames);
	}

	private static void fill(NumberPicker picker, List<String> names) {
		// Clearing the old labels first lets the range change without NumberPicker checking the
		// new range against a shorter old array.
		picker.setDisplayedValues(null);
		picker.setMinValue(0);
		// Example: 5 names give the range 0..4, while an empty list gives 0..0 with one blank
		// label, so the picker stays valid.
		picker.setMaxValue(Math.max(0, names.size() - 1));
		picker.setDisplayedValues(names.isEmpty() ? new String[] { "" }
				: names.toArray(new String[names.size()]));
		// Resets to the first entry so the value lies inside the new range.
		picker.setValue(0);
		picker.setWrapSelectorWheel(false);
		picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
	}

	public void setAddresskListener(OnAddressCListener listener) {
		mListener = listener;
	}

	@Override
	public void onClick(View v) {
		dismiss();
		// dismiss runs first for either button. An empty city list makes confirm do nothing, which
		// keeps both indexes inside their lists.
		if (v.getId() == R.id.view_address_ok && mListener != null && !mCityIds.isEmpty()) {
			int p = mProvince.getValue(), c = mCity.getValue();
			mListener.onClick(mProvinceNames.get(p), mCityNames.get(c), mProvinceIds.get(p),
					mCityIds.get(c));
		}
	}

	public interface OnAddressCListener {
		void onClick(String province, String city, String provinceId, String cityId);
	}
}
