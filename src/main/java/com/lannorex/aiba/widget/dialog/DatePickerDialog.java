/*
 * Year, month and day wheel picker for a birth date. currentBirthday must run before the dialog is
 * shown, since onCreate finds the initial positions from the values it sets. The year wheel lists
 * totalYear years starting at minYear, the month wheel lists "01" to "12", and the day wheel's
 * adapter is swapped among four prebuilt arrays of 28 to 31 days whenever the year or month
 * changes. The sure button reports the choice as a year-month-day string with two-digit month and
 * day.
 */
package com.lannorex.aiba.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lannorex.aiba.R;
import com.lannorex.aiba.widget.WheelView.OnWheelChangedListener;
import com.lannorex.aiba.widget.WheelView.StrericWheelAdapter;
import com.lannorex.aiba.widget.WheelView.WheelView;

import java.util.Calendar;

public class DatePickerDialog extends Dialog {
	private WheelView year;
	private WheelView month;
	private WheelView day;
	/**
	 * Evaluated once when the dialog object is built; curYear, curMonth and curDay stay fixed
	 * afterwards.
	 */
	Calendar calendar = Calendar.getInstance();
	/**
	 * Calendar.MONTH is zero-based, hence the + 1.
	 */
	int curMonth = calendar.get(Calendar.MONTH) + 1;
	int curYear = calendar.get(Calendar.YEAR);
	int curDay = calendar.get(Calendar.DAY_OF_MONTH);
	/**
	 * The range is curYear - 84 up to curYear - 18, because totalYear is 67 and the array stops
	 * one short of maxYear.
	 */
	private int minYear = curYear - 84;
	private int maxYear = curYear - 17;
	private int startDay = 1;
	/**
	 * Field initializers run in declaration order, so minYear and maxYear must be declared above
	 * this line.
	 */
	private int totalYear = maxYear - minYear;
	String yearArray[] = new String[totalYear];
	String monthArray[] = { "01", "02", "03", "04", "05", "06", "07", "08",
			"09", "10", "11", "12" };
	/**
	 * One array per possible month length: 28, 29, 30 and 31 days.
	 */
	String dayArrayOne[] = new String[28];
	String dayArrayTwo[] = new String[29];
	String dayArrayThree[] = new String[30];
	String dayArrayFour[] = new String[31];
	String yearValue;
	String monthValue;
	String dayValue;
	private DatePickerListener datePickerListener;
	private String msg;

	public DatePickerDialog(Context context, int theme) {
		super(context, theme);
	}

	public DatePickerDialog(Context context) {
		super(context);
	}

	// 计算
	private void initarray() {
		// Years become plain numeric strings; days become two-digit strings from startDay, e.g.
		// index 0 gives "01" and index 9 gives "10".
		for (int i = 0; i < yearArray.length; i++) {
			yearArray[i] = minYear + i + "";
		}
		for (int i = 0; i < dayArrayOne.length; i++) {
			if (startDay + i < 10) {
				dayArrayOne[i] = "0" + (startDay + i);
			} else {
				dayArrayOne[i] = (startDay + i) + "";
			}
		}
		for (int j = 0; j < dayArrayTwo.length; j++) {
			if (startDay + j < 10) {
				dayArrayTwo[j] = "0" + (startDay + j);
			} else {
				dayArrayTwo[j] = (startDay + j) + "";
			}
		}
		for (int k = 0; k < dayArrayThree.length; k++) {
			if (startDay + k < 10) {
				dayArrayThree[k] = "0" + (startDay + k);
			} else {
				dayArrayThree[k] = (startDay + k) + "";
			}
		}
		for (int l = 0; l < dayArrayFour.length; l++) {
			if (startDay + l < 10) {
				dayArrayFour[l] = "0" + (startDay + l);
			} else {
				dayArrayFour[l] = (startDay + l) + "";
			}
		}
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.thirddatepickerdialog);
		// Must precede the adapter setup below, which reads these arrays.
		initarray();
		setCanceledOnTouchOutside(true);
		TextView title = (TextView) findViewById(R.id.title);
		title.setText(msg);
		Button sure = (Button) findViewById(R.id.sure);
		sure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Month and day come from wheel indexes plus one, padded to two digits, e.g. month
				// index 2 and day index 4 give "-03-05".
				datePickerListener.selectDateResult(minYear
						+ year.getCurrentItem()
						+ "-"
						+ String.format("%02d", month.getCurrentItem() + 1)
						+ "-"
						+ String.format("%02d", day.getCurrentItem() + 1));
			}
		});
		year = (WheelView) findViewById(R.id.year);
		month = (WheelView) findViewById(R.id.month);
		day = (WheelView) findViewById(R.id.day);
		// Shared by the year and month wheels, since either change can alter the number of days;
		// the day wheel needs no listener.
		OnWheelChangedListener listener = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				updateDays(year, month, day);
			}
		};
		year.setAdapter(new StrericWheelAdapter(yearArray));
		year.setVisibleItems(5);
		year.setCurrentItem(yearValueIndex());
		year.addChangingListener(listener);
		month.setAdapter(new StrericWheelAdapter(monthArray));
		month.setCurrentItem(monthValueIndex());
		month.setVisibleItems(5);
		month.addChangingListener(listener);
		// Sets the day adapter for the initial year and month before the day position is chosen.
		updateDays(year, month, day);
		day.setCurrentItem(dayValueIndex());
		day.setVisibleItems(5);
	}

	// 更新day view
	void updateDays(WheelView year, WheelView month, WheelView day) {
		Calendar calendar = Calendar.getInstance();
		// Day is set to 1 first so that changing the month cannot roll over, e.g. day 31 into a
		// 30-day month.
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		calendar.set(Calendar.YEAR, minYear + year.getCurrentItem());
		calendar.set(Calendar.MONTH, month.getCurrentItem());
		int maxDays = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		int monthCount = Integer.parseInt(monthArray[month.getCurrentItem()]);
		int yearCount = Integer.parseInt(yearArray[year.getCurrentItem()]);
		int whichDayArray = whichDayArray(monthCount, yearCount);
		switch (whichDayArray) {
		case 28:
			day.setAdapter(new StrericWheelAdapter(dayArrayOne));
			break;
		case 29:
			day.setAdapter(new StrericWheelAdapter(dayArrayTwo));
			break;
		case 30:
			day.setAdapter(new StrericWheelAdapter(dayArrayThree));
			break;
		case 31:
			day.setAdapter(new StrericWheelAdapter(dayArrayFour));
			break;
		}
		// Keeps the day within the new month, e.g. day 31 then a 28-day February gives min(28, 31)
		// = 28, index 27.
		int curDay = Math.min(maxDays, day.getCurrentItem() + 1);
		day.setCurrentItem(curDay - 1, true);
	}

	/**
	 * Leap years are divisible by 4 but not by 100, or divisible by 400, so a century year not
	 * divisible by 400 gets 28 days in February.
	 */
	private int whichDayArray(int monthCount, int yearCount) {
		if ((yearCount % 4 == 0 && yearCount % 100 != 0)
				|| (yearCount % 400 == 0)) {
			if ((monthCount == 4 || monthCount == 6 || monthCount == 9 || monthCount == 11)) {
				return 30;
			} else if (monthCount == 2) {
				return 29;
			} else {
				return 31;
			}
		} else {
			if ((monthCount == 4 || monthCount == 6 || monthCount == 9 || monthCount == 11)) {
				return 30;
			} else if (monthCount == 2) {
				return 28;
			} else {
				return 31;
			}
		}
	}

	// 设置现有的生日
	public void currentBirthday(String date) {
		// With no date it defaults to 20 years before now with today's month and day, zero-padded;
		// otherwise it splits on "-" and expects two-digit month and day to match the wheel
		// strings.
		if (date == null || date.equals("")) {
			this.yearValue = (curYear - 20) + "";
			if (curMonth < 10) {
				this.monthValue = "0" + curMonth;
			} else {
				this.monthValue = curMonth + "";
			}
			if (curDay < 10) {
				this.dayValue = "0" + curDay;
			} else {
				this.dayValue = curDay + "";
			}
		} else {
			String[] dateString = date.split("-");
			this.yearValue = dateString[0];
			this.monthValue = dateString[1];
			this.dayValue = dateString[2];
		}
	}

	/**
	 * Returns 0 when nothing matches, so a year outside the range selects minYear.
	 */
	private int yearValueIndex() {
		int yearindex = 0;
		for (int i = 0; i < yearArray.length; i++) {
			if (yearValue.equals(yearArray[i])) {
				yearindex = i;
				break;
			}
		}
		return yearindex;
	}

	private int monthValueIndex() {
		int monthindex = 0;
		for (int i = 0; i < monthArray.length; i++) {
			if (monthValue.equals(monthArray[i])) {
				monthindex = i;
				break;
			}
		}
		return monthindex;
	}

	/**
	 * Picks the same day array as whichDayArray would; all four share the same prefix, so the
	 * index found is the day minus one whenever that day exists.
	 */
	private int dayValueIndex() {
		int dayindex = 0;
		String[] arr;
		if ((Integer.parseInt(yearValue) % 4 == 0 && Integer.parseInt(yearValue) % 100 != 0)
				|| (Integer.parseInt(yearValue) % 400 == 0)) {
			if ((Integer.parseInt(monthValue) == 4
					|| Integer.parseInt(monthValue) == 6
					|| Integer.parseInt(monthValue) == 9 || Integer
					.parseInt(monthValue) == 11)) {
				arr = dayArrayThree;
			} else if (Integer.parseInt(monthValue) == 2) {
				arr = dayArrayTwo;
			} else {
				arr = dayArrayFour;
			}
		} else {
			if ((Integer.parseInt(monthValue) == 4
					|| Integer.parseInt(monthValue) == 6
					|| Integer.parseInt(monthValue) == 9 || Integer
					.parseInt(monthValue) == 11)) {
				arr = dayArrayThree;
			} else if (Integer.parseInt(monthValue) == 2) {
				arr = dayArrayOne;
			} else {
				arr = dayArrayFour;
			}
		}
		for (int i = 0; i < arr.length; i++) {
			if (dayValue.equals(arr[i])) {
				dayindex = i;
				break;
			}
		}
		return dayindex;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public void setOnDatePickerListener(DatePickerListener dateselect) {
		this.datePickerListener = dateselect;
	}

	public interface DatePickerListener {
		void selectDateResult(String result);
	}
}
