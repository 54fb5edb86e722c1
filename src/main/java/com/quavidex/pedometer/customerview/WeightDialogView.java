/*
 * Shows a popup anchored to the bottom of the screen where the user picks a weight from three
 * NumberPickers: a whole part from 10 to 180, one decimal digit, and kg or lb. The pickers start
 * from the current text of the two TextViews handed in by the caller. Pressing finish writes the
 * chosen value back to those TextViews, sends the weight to pi for the current user, stores the
 * unit in shared preferences and closes the popup. Each showPw call inflates a fresh layout and
 * replaces pw, so the finish button always closes the newest popup.
 */
package com.quavidex.pedometer.customerview;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.quavidex.pedometer.R;
import com.quavidex.pedometer.base.Constants;
import com.quavidex.pedometer.impl.PersonInfoServerimpl;
import com.quavidex.pedometer.utils.SharePreferecnceUtil;
import com.quavidex.pedometer.utils.StringUtil;

import java.util.HashMap;
import java.util.Map;

public class WeightDialogView {

	Activity mContext;
	TextView tv_weight;
	TextView tv_unit;
	PopupWindow pw;
	String title;
	String showtext;
	View showAtLocation;

	PersonInfoServerimpl pi;

	public WeightDialogView(Activity context, View showAtLocation,
			TextView tv_weight, TextView tv_unit) {
		this.mContext = context;
		this.showAtLocation = showAtLocation;
		this.tv_weight = tv_weight;
		this.tv_unit = tv_unit;
		// One pi per dialog object; every finish press on any popup shown by this object goes
		// through it.
		pi = new PersonInfoServerimpl(context);
	}

	public void showPw() {
		View view = LayoutInflater.from(this.mContext).inflate(
				R.layout.layout_weight_popupwindow, null);
		pw = new PopupWindow(view, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		pw.setOutsideTouchable(false);
		pw.setBackgroundDrawable(new BitmapDrawable());
		pw.setFocusable(true);
		pw.showAtLocation(showAtLocation, Gravity.BOTTOM, 0, 0);
		pw.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {

			}
		});

		final NumberPicker weight_picker = (NumberPicker) view
				.findViewById(R.id.weight_picker);
		final NumberPicker weightunit_picker = (NumberPicker) view
				.findViewById(R.id.weightunit_picker);
		final NumberPicker weightdecimal_picker = (NumberPicker) view
				.findViewById(R.id.weightdecimal_picker);

		// Integer part of the weight: 10 .. 180
		final String[] weightdata = new String[171];
		for (int i = 0; i < weightdata.length; i++) {
			weightdata[i] = i + 10 + "";
		}

		weight_picker.setDisplayedValues(weightdata);
		weight_picker.setMinValue(0);
		weight_picker.setMaxValue(weightdata.length - 1);
		// Index 50 shows "60", the default when the TextView text gives no match below.
		weight_picker.setValue(50);
		weight_picker.getChildAt(0).setFocusable(false);

		final String[] weightdecimaldata = new String[10];
		for (int i = 0; i < weightdecimaldata.length; i++) {
			// Entries run ".0" to ".9", so only one decimal digit can be chosen.
			weightdecimaldata[i] = "." + i;
		}

		weightdecimal_picker.setDisplayedValues(weightdecimaldata);
		weightdecimal_picker.setMinValue(0);
		weightdecimal_picker.setMaxValue(weightdecimaldata.length - 1);
		weightdecimal_picker.getChildAt(0).setFocusable(false);

		// Index 0 is the kg label and index 1 the lb label; the label text itself is written back
		// and stored, so preselection below matches on that text.
		final String[] weiunitdata = { mContext.getResources()
				.getString(R.string.kg),
				mContext.getResources().getString(R.string.lb), };

		weightunit_picker.setDisplayedValues(weiunitdata);
		weightunit_picker.setMinValue(0);
		weightunit_picker.setMaxValue(weiunitdata.length - 1);
		weightunit_picker.getChildAt(0).setFocusable(false);

		// Example: "65.3" splits on the literal dot into "65", which matches weightdata[55], and
		// "3", which becomes ".3" and matches index 3. A whole part outside 10 to 180 leaves the
		// picker at 50, and a decimal part with two digits, such as "65.35", matches nothing, so
		// that picker stays at index 0.
		String tv_weightstr = tv_weight.getText().toString();
		if (!StringUtil.isEmpty(tv_weightstr)) {
			for (int i = 0; i < weightdata.length; i++) {
				String str = tv_weightstr.trim().split("[.]")[0];
				if (str.equals(weightdata[i])) {
					weight_picker.setValue(i);
					break;
				}
			}

			String[] weightparts = tv_weightstr.split("[.]");
			if (weightparts.length > 1) {
				for (int i = 0; i < weightdecimaldata.length; i++) {
					String str = "." + weightparts[1];
					if (str.equals(weightdecimaldata[i])) {
						weightdecimal_picker.setValue(i);
						break;
					}
				}
			}
		}

		String tv_unitstr = tv_unit.getText().toString();
		if (!StringUtil.isEmpty(tv_unitstr)) {
			for (int i = 0; i < weiunitdata.length; i++) {
				// The unit is preselected only when the text equals one of the labels exactly;
				// otherwise the picker stays at index 0.
				if (tv_unitstr.equals(weiunitdata[i])) {
					weightunit_picker.setValue(i);
					break;
				}
			}
		}

		view.findViewById(R.id.btn_finish).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Joins the two displayed strings, e.g. index 55 and index 3 give "65.3";
						// the unit is not part of this string.
						String str = weightdata[weight_picker.getValue()]
								+ weightdecimaldata[weightdecimal_picker
										.getValue()];
						tv_weight.setText(str);
						tv_unit.setText(weiunitdata[weightunit_picker
								.getValue()] + "");
						Map<String, String> map = new HashMap<String, String>();
						map.put("Weight", str);
						// With no current user from Constants.getPb(), nothing is sent, but the
						// TextViews and the stored unit are still updated.
						if (Constants.getPb() != null) {
							pi.updata(Constants.getPb().getUserName(), map);
						}

						SharePreferecnceUtil.SetWeightunit(mContext,
								weiunitdata[weightunit_picker.getValue()] + "");

						pw.dismiss();
					}
				});
	}
}
