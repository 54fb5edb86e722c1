/*
 * Shows a bottom popup with a DatePicker for the user's birthday. Each picker change is copied
 * into a shared Calendar. The finish button writes that date into the given TextView in a
 * language-dependent display format. It also sends the date under the key "Birthday" to
 * PersonInfoServerimpl.updata when a current user exists, then closes the popup. showPw must be
 * called after construction, and each call builds a new popup.
 */
package com.quavidex.pedometer.customerview;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quavidex.pedometer.R;
import com.quavidex.pedometer.base.Constants;
import com.quavidex.pedometer.impl.PersonInfoServerimpl;
import com.quavidex.pedometer.utils.TimeUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class DateDialogView {

	Activity mContext;
	String title;
	String showtext;
	View showAtLocation;
	TextView tv_birthday;
	PopupWindow pw;
	private DatePicker datePicker;
	Calendar calendar;

    PersonInfoServerimpl pi;
	
	public DateDialogView(Activity context, View showAtLocation,
			TextView tv_birthday) {
		super();
		this.mContext = context;
		this.showAtLocation = showAtLocation;
		this.tv_birthday = tv_birthday;
		calendar = Calendar.getInstance();
		// Month 8 is zero-based, so this is 20 September 1986. It matches the picker's initial
		// date, so pressing finish without scrolling saves the date shown.
		calendar.set(1986, 8, 20);
		pi = new PersonInfoServerimpl(context);
	}
	
	public void showPw() {
		View layout = LayoutInflater.from(mContext).inflate(
				R.layout.layout_date_popupwindow, null);
		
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
		

		datePicker = (DatePicker) layout.findViewById(R.id.dpPicker);
		// Blocks the picker's child fields from taking focus, so the date is changed by scrolling.
		datePicker.setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
		datePicker.init(1986, 8, 20, new DatePicker.OnDateChangedListener() {
			@Override
			public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				calendar.set(year, monthOfYear, dayOfMonth);
			}
		});
		
		layout.findViewById(R.id.btn_finish).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						SimpleDateFormat sdf =  TimeUtil.DateFormatByLanguate(mContext);
						if(calendar.getTime()!=null){
							tv_birthday.setText(sdf.format(calendar.getTime()));
						}
						// The stored value uses dateFormatStr2, separate from the
						// language-dependent display format above.
						SimpleDateFormat sdf2 = new SimpleDateFormat(TimeUtil.dateFormatStr2);
						Map<String, String> keyMap = new HashMap<String, String>();
						keyMap.put("Birthday",
								sdf2.format(calendar.getTime()));
						
						// Without a current user only the TextView changes; nothing is sent.
						if (Constants.getPb() != null) {
							pi.updata(Constants.getPb().getUserName(),
									keyMap);
						}
						pw.dismiss();

					}
				});

	}



}
