/*
 * Shows a dialog with a wheel offering two gender labels, male and female, and passes the label
 * under the wheel to a GenderPickerListener when confirm is pressed. onCreate fills the labels
 * through loadData, sets the title from msg, then binds the wheel to them and selects the first
 * entry. msg and the listener should be set before the dialog is shown.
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
import com.lannorex.aiba.widget.WheelView.StrericWheelAdapter;
import com.lannorex.aiba.widget.WheelView.WheelView;

public class GenderPickerDialog extends Dialog {

	private GenderPickerListener genderPickerListener;
	private String msg;
	private int genderNum;
	private String[] genders;
	private WheelView genderPicker;
	private int provinceCode;
	private int cityCode;
	public void setMsg(String msg) {
		this.msg = msg;
	}
	
	public void setGenderPickerListener(GenderPickerListener genderPickerListener){
		this.genderPickerListener = genderPickerListener;
	}

	public GenderPickerDialog(Context context) {
		super(context);

	}

	public GenderPickerDialog(Context context, int theme) {
		super(context, theme);
	}


	/**
	 * Rebuilds the label array on each call; index 0 is the default selection set in onCreate.
	 */
	public void loadData(){
		genders = new String[2];
		genders[0] = "男";
		genders[1] = "女";
	}
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.genderdatapickerdialog);
		loadData();
		setCanceledOnTouchOutside(true);
		TextView title = (TextView)findViewById(R.id.title);
		title.setText(msg);
		Button sure = (Button) findViewById(R.id.sure);
		sure.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// Reads the wheel at click time; genderPicker is assigned further down, which
				// works because a click can only arrive after onCreate returns.
				genderPickerListener.selectGenderResult(genderPicker.getCurrentItemValue());
			}
		});
		genderPicker = (WheelView)findViewById(R.id.genderPicker);
		genderPicker.setAdapter(new StrericWheelAdapter(genders));
		genderPicker.setAlpha(50);
		genderPicker.setCurrentItem(0);;
		
	}
	
	public interface GenderPickerListener{
	    public void selectGenderResult(String gender);
	}

}
