/*
 * Two-wheel province and city picker filled from DBManager. onCreate calls loadData, which builds
 * the parallel arrays provinces, provinceIds and citys, then selects the province and city
 * matching the codes from setCodes, so setCodes must be called before the dialog is shown. Picking
 * a province swaps the city wheel's adapter to that province's cities; while the province wheel
 * scrolls these swaps are skipped and done once when scrolling ends. The sure button passes ids,
 * names and the state value to CityDataPickerListener.
 */
package com.lannorex.aiba.widget.dialog;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lannorex.aiba.R;
import com.lannorex.aiba.db.DBManager;
import com.lannorex.aiba.widget.WheelView.OnWheelChangedListener;
import com.lannorex.aiba.widget.WheelView.OnWheelScrollListener;
import com.lannorex.aiba.widget.WheelView.StrericWheelAdapter;
import com.lannorex.aiba.widget.WheelView.WheelView;

import java.util.List;

public class CityDataPickerDialog extends Dialog {
	private WheelView provincePicker;
	private WheelView cityPicker;
	private DBManager dbManager;
	private String msg;
	/**
	 * When true, the first province is dropped from both the names and the ids, so the two lists
	 * stay aligned.
	 */
	private boolean isLimit = false;// 是否限制城市
	private CityDataPickerListener cityDataPickerListener;
	private boolean scrolling = false;
	private String[] provinces;
	private int provinceCode;
	private int cityCode;
	/**
	 * Parallel to provinces: index i of both, and row i of citys, describe the same province.
	 */
	List<Integer> provinceIds;
	private String[][] citys;
	/**
	 * Passed back unchanged in selectCityResult.
	 */
	private int state = 0;

	public CityDataPickerDialog(Context context, int theme) {
		super(context, theme);
		init(context);
	}

	public CityDataPickerDialog(Context context) {
		super(context);
		init(context);
	}

	public void setLimit(boolean isLimit) {
		this.isLimit = isLimit;
	}

	public void setState(int state) {
		this.state = state;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public void setCityDataPickerListener(
			CityDataPickerListener cityDataPickerListener) {
		this.cityDataPickerListener = cityDataPickerListener;
	}

	public void init(Context context) {
		dbManager = new DBManager(context);
	}

	public void loadData() {

		List<String> val = dbManager.getAllProvinceName();
		if (isLimit) {
			val.remove(0);
		}
		provinces = new String[val.size()];
		provinces = val.toArray(provinces);
		provinceIds = dbManager.getAllProvinceId();
		if (isLimit) {
			provinceIds.remove(0);
		}
		// Row i is filled by querying the cities of provinceIds.get(i), which relies on names and
		// ids arriving in the same order.
		citys = new String[val.size()][];
		for (int i = 0; i <= val.size() - 1; i++) {
			List<String> list = dbManager.getCityNameById(provinceIds.get(i));
			citys[i] = new String[list.size()];
			citys[i] = list.toArray(citys[i]);
		}

	}

	/**
	 * Integer.parseInt throws NumberFormatException on non-numeric codes.
	 */
	public void setCodes(String proCode, String cityCode) {
		this.provinceCode = Integer.parseInt(proCode);
		this.cityCode = Integer.parseInt(cityCode);
	}

	/**
	 * Linear search over the ids; falls back to index 0 when no id matches.
	 */
	private int provinceIndex() {
		int propindex = 0;
		for (int i = 0; i < provinceIds.size(); i++) {
			if (provinceCode == provinceIds.get(i)) {
				propindex = i;
				break;
			}
		}
		return propindex;
	}

	/**
	 * Looks up the name of cityCode and searches it in the current province's row; returns 0 when
	 * absent, so after switching to another province its first city is selected.
	 */
	private int cityIndex() {
		int cityindex = 0;
		String cityname = dbManager.getCityNameByCtiyId(cityCode);
		for (int i = 0; i < citys[provinceIndex()].length; i++) {
			if (citys[provinceIndex()][i].equals(cityname)) {
				cityindex = i;
				break;
			}
		}
		return cityindex;
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.citydatapickerdialog);
		loadData();
		setCanceledOnTouchOutside(true);
		TextView title = (TextView) findViewById(R.id.title);
		title.setText(msg);
		Button sure = (Button) findViewById(R.id.sure);
		sure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				int provinceItem = provincePicker.getCurrentItem();
				int cityItem = cityPicker.getCurrentItem();
				// The city id is not kept in memory, so it is looked up again by the chosen name.
				int cityId = dbManager
						.getCityIdByName(citys[provinceItem][cityItem]);
				// The listener must be set before sure is tapped; the dialog does not dismiss
				// itself here.
				cityDataPickerListener.selectCityResult(
						provinceIds.get(provinceItem), cityId,
						provinces[provinceItem], citys[provinceItem][cityItem],
						state);
			}
		});
		provincePicker = (WheelView) findViewById(R.id.provincePicker);
		provincePicker.setAdapter(new StrericWheelAdapter(provinces));
		provincePicker.setVisibleItems(5);
		provincePicker.setAlpha(50);
		provincePicker.setCurrentItem(provinceIndex());
		cityPicker = (WheelView) findViewById(R.id.cityPicker);
		cityPicker.setVisibleItems(5);
		provincePicker.setAlpha(50);
		updateCities(cityPicker, provinceIndex());
		provincePicker.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// Without this check every intermediate item passed during a scroll would rebuild
				// the city adapter.
				if (!scrolling) {
					updateCities(cityPicker, newValue);
				}
			}
		});
		provincePicker.addScrollingListener(new OnWheelScrollListener() {

			@Override
			public void onScrollingStarted(WheelView wheel) {
				scrolling = true;
			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
				scrolling = false;
				updateCities(cityPicker, provincePicker.getCurrentItem());
			}
		});
	}

	/**
	 * Also stores the province's id in provinceCode so cityIndex searches the new province;
	 * cityCode stays unchanged, so the remembered city is selected again on returning to its
	 * province.
	 */
	private void updateCities(WheelView city, int index) {
		provinceCode = provinceIds.get(index);
		city.setAdapter(new StrericWheelAdapter(citys[index]));
		city.setCurrentItem(cityIndex());
	}

	public interface CityDataPickerListener {
		void selectCityResult(int provinceId, int cityId, String province,
                              String city, int state);
	}
}
