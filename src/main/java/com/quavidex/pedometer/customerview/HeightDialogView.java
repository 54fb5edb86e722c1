/*
 * Shows a bottom popup with three NumberPickers: whole height 39 to 250, a decimal from .0 to .9,
 * and a cm/in unit. The pickers are preselected from the current TextViews. On finish it builds
 * the height string and derives a step length through FormualMotion.getStepLen, rounded to one
 * decimal. It writes height, step length and unit into the four TextViews and stores the unit as
 * both height and step unit in preferences. Height and Steps go to PersonInfoServerimpl when a
 * current user exists.
 */
package com.quavidex.pedometer.customerview;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quavidex.pedometer.R;
import com.quavidex.pedometer.base.Constants;
import com.quavidex.pedometer.ble.bleapi.FormualMotion;
import com.quavidex.pedometer.impl.PersonInfoServerimpl;
import com.quavidex.pedometer.utils.SharePreferecnceUtil;
import com.quavidex.pedometer.utils.StringUtil;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

public class HeightDialogView {

	Activity mContext;
	String title;
	String showtext;
	View showAtLocation;
	TextView tv_height;
	TextView tv_unit;
	TextView tv_steps;
	TextView tv_stepstunit;
	PopupWindow pw;

	PersonInfoServerimpl pi;
	
	public HeightDialogView(Activity context, View showAtLocation,
			TextView tv_height, TextView tv_unit, TextView tv_steps, TextView tv_stepstunit) {
		super();
		this.mContext = context;
		this.showAtLocation = showAtLocation;
		this.tv_height = tv_height;
		this.tv_unit = tv_unit;
		this.tv_steps = tv_steps;
		this.tv_stepstunit = tv_stepstunit;
		pi = new PersonInfoServerimpl(context);
	}
	
	public void showPw() {
		View layout = LayoutInflater.from(mContext).inflate(
				R.layout.layout_height_popupwindow, null);
		
		pw = new PopupWindow(layout, android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		pw.setOutsideTouchable(false);
		pw.setBackgroundDrawable(new BitmapDrawable());
		pw.setFocusable(true);
		pw.showAtLocation(showAtLocation, Gravity.BOTTOM, 0, 0);
		
		pw.setOnDismissListener(new PopupWindow.OnDismissListener() {
			
			@Override
			public void onDismiss() {
			}
		});
		
		
		NumberPicker height_picker = (NumberPicker) layout.findViewById(R.id.height_picker);
		NumberPicker heightunit_picker = (NumberPicker) layout.findViewById(R.id.heightunit_picker);
		NumberPicker heightdecimal_picker = (NumberPicker) layout.findViewById(R.id.heightdecimal_picker);

		// 身高整数部分，39~250
		final String[] heightdata = new String[212];
		for (int i = 0; i < heightdata.length; i++) {
			// Index i shows 39 + i, so the last index, 211, shows 250.
			heightdata[i] = 39 + i + "";
		}
		height_picker.setDisplayedValues(heightdata);
		height_picker.setMinValue(0);
		height_picker.setMaxValue(heightdata.length - 1);
		// Index 131 shows 170, the default when the height text is empty or has no match.
		height_picker.setValue(131);
		height_picker.getChildAt(0).setFocusable(false);
		
		// 身高小数部分，.0~.9
		final String[] heightdecimaldata = new String[10];
		for (int i = 0; i < heightdecimaldata.length; i++) {
			heightdecimaldata[i] = "." + i ;
		}
		heightdecimal_picker.setDisplayedValues(heightdecimaldata);
		heightdecimal_picker.setMinValue(0);
		heightdecimal_picker.setMaxValue(heightdecimaldata.length - 1);
		heightdecimal_picker.getChildAt(0).setFocusable(false);
		
		
		// 单位
		final String[] heiunitdata = new String[2];
		heiunitdata[0] = mContext.getResources().getString(R.string.cm);
		heiunitdata[1] = mContext.getResources().getString(R.string.in);

		heightunit_picker.setDisplayedValues(heiunitdata);
		heightunit_picker.setMinValue(0);
		heightunit_picker.setMaxValue(heiunitdata.length - 1);
		heightunit_picker.getChildAt(0).setFocusable(false);

		// The existing text is split at "."; e.g. "175.5" selects integer index 136 and decimal
		// index 5. A non-empty text must contain a "." because the decimal lookup reads the second
		// part.
		String tv_heightstr=tv_height.getText().toString();
		if (!StringUtil.isEmpty(tv_heightstr)) {
			
			for (int i = 0; i < heightdata.length; i++) {
				if(tv_heightstr.split("[.]")[0].equals(heightdata[i])){
					height_picker.setValue(i);
					break;
				}
			}
			for (int i = 0; i < heightdecimaldata.length; i++) {
				String str= "."+ tv_heightstr.split("[.]")[1];
				if(str.equals(heightdecimaldata[i])){
					heightdecimal_picker.setValue(i);
					break;
				}
			}
			
		}
		
		// The unit text is matched against the localized cm/in labels; with no match the picker
		// stays at its minimum, index 0 (cm).
		String tv_unitstr=tv_unit.getText().toString();
		if (!StringUtil.isEmpty(tv_unitstr)) {
			for (int i = 0; i < heiunitdata.length; i++) {
				if(tv_unitstr.equals(heiunitdata[i])){
					heightunit_picker.setValue(i);
					break;
				}
			}
		}

		layout.findViewById(R.id.btn_finish).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						// Joins the two picker labels, e.g. index 131 and index 5 give "170.5".
						String heighstr = heightdata[height_picker.getValue()]+heightdecimaldata[heightdecimal_picker.getValue()];
						
						
						tv_height.setText(heighstr);
						// The float is turned into a string before the BigDecimal is built, so
						// rounding applies to the printed value. HALF_UP to one place turns 70.55
						// into 70.6.
						BigDecimal bd = new BigDecimal(String.valueOf(FormualMotion.getStepLen(Float.valueOf(heightdata[height_picker.getValue()]+heightdecimaldata[heightdecimal_picker.getValue()]))));
						bd =bd.setScale(1, BigDecimal.ROUND_HALF_UP);

						String strdata = String.valueOf(FormualMotion.getStepLen(Float.valueOf(heightdata[height_picker.getValue()]+heightdecimaldata[heightdecimal_picker.getValue()])));
						tv_steps.setText(bd.floatValue()+"");
						
						// The chosen unit label is used for both height and step length, on screen
						// and in both stored preferences.
						String heiunitdatastr = heiunitdata[heightunit_picker.getValue()] ;
						tv_stepstunit.setText(heiunitdatastr);
						tv_unit.setText(heiunitdatastr);
						
						SharePreferecnceUtil.SetHeightunit(mContext, heiunitdatastr);
						SharePreferecnceUtil.SetStepunit(mContext, heiunitdatastr);
						
						Map<String, String> keyMap = new HashMap<String, String>();
						keyMap.put("Height",
								heighstr);
						keyMap.put("Steps",
								bd.floatValue()+"");
						// The TextViews and preferences change even when there is no current user;
						// only the server update is skipped.
						if (Constants.getPb() != null) {
							pi.updata(Constants.getPb().getUserName(),
									keyMap);
						}

						pw.dismiss();

					}
				});

	}




}
