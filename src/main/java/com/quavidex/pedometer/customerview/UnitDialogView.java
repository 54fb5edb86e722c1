/*
 * Shows a bottom popup with a two-entry wheel for the distance unit, taken from the km and Mile
 * strings. On confirm, the chosen label goes into tv_unit and is saved with
 * SharePreferecnceUtil.setDistanceUnit, and then the popup closes. Nothing is sent through a
 * server call here. The wheel opens at index 0 each time, because the current text of tv_unit is
 * not read.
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
import com.quavidex.pedometer.utils.SharePreferecnceUtil;

public class UnitDialogView {


    Activity mContext;
    PopupWindow popWindow;
    String title;
    String showtext;
    View showAtLocation;
    TextView tv_unit;

    public UnitDialogView(Activity context, View showAtLocation, TextView tv_unit) {
        super();
        this.mContext = context;
        this.showAtLocation = showAtLocation;
        this.tv_unit= tv_unit;

    }

    public void showPw() {
        View view = LayoutInflater.from(mContext).inflate(
                R.layout.layout_unit_popupwindow, null);
        popWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        popWindow.setOutsideTouchable(false);
        // The background drawable works with setFocusable(true) so that the back key closes the
        // popup. Outside touches are off.
        popWindow.setBackgroundDrawable(new BitmapDrawable());// 响应返回键必须的语句。
        popWindow.setFocusable(true);
        popWindow.showAtLocation(showAtLocation, Gravity.BOTTOM, 0, 0);
        popWindow.setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss() {

            }
        });
        final NumberPicker unit_picker = (NumberPicker) view
                .findViewById(R.id.unit_picker);
        // Index 0 is the km string and index 1 the Mile string, matching the picker's 0..1 range.
        final String[] unitdata = { mContext.getResources().getString(R.string.km), mContext.getResources().getString(R.string.Mile)};
        unit_picker.setDisplayedValues(unitdata);
        unit_picker.setMinValue(0);
        unit_picker.setMaxValue(unitdata.length - 1);
        // The first child is made non-focusable so it does not take focus, and the unit is chosen
        // by scrolling.
        unit_picker.getChildAt(0).setFocusable(false);


        view.findViewById(R.id.btn_finish).setOnClickListener(
                new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        tv_unit.setText(unitdata[unit_picker.getValue()] + "");
                        // The preference receives the localized label itself, not an index, so it
                        // holds the text as displayed in the current language.
                        SharePreferecnceUtil.setDistanceUnit(mContext,unitdata[unit_picker.getValue()] + "");
                        popWindow.dismiss();
                    }
                });
    }
}
