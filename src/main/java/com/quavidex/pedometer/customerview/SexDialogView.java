/*
 * Shows a bottom-anchored popup with a two-entry wheel for choosing sex, and writes the choice
 * into the supplied TextView. The constructor only stores the activity, the anchor view and the
 * target view. Each call to showPw builds a fresh PopupWindow and keeps it in popWindow so the
 * finish button's handler can close it. On confirm, the picker index is also sent as the "Sex"
 * field through PersonInfoServerimpl, but only when Constants holds a current profile.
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

import java.util.HashMap;
import java.util.Map;

public class SexDialogView {


    Activity mContext;
    PopupWindow popWindow;
    String title;
    String showtext;
    View showAtLocation;
    TextView tv_sex;
    PersonInfoServerimpl personInfoImpl;

    public SexDialogView(Activity context, View showAtLocation, TextView tv_sex) {
        super();
        this.mContext = context;
        this.showAtLocation = showAtLocation;
        this.tv_sex = tv_sex;
        // One service instance is created per dialog object and reused for every confirm.
        personInfoImpl = new PersonInfoServerimpl(context);

    }

    public void showPw() {
        View view = LayoutInflater.from(mContext).inflate(
                R.layout.layout_sex_popupwindow, null);
        popWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        popWindow.setOutsideTouchable(false);
        // The background drawable works together with setFocusable(true) below so that the back
        // key closes the popup. Outside touches are switched off, so the back key and the finish
        // button are the ways to close it.
        popWindow.setBackgroundDrawable(new BitmapDrawable());// 响应返回键必须的语句。
        popWindow.setFocusable(true);
        popWindow.showAtLocation(showAtLocation, Gravity.BOTTOM, 0, 0);
        popWindow.setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss() {

            }
        });
        final NumberPicker sex_picker = (NumberPicker) view
                .findViewById(R.id.sex_picker);
        // Index 0 is the man string and index 1 the women string. The picker's 0..1 range maps
        // straight onto this array.
        final String[] unitdata = { mContext.getResources().getString(R.string.man), mContext.getResources().getString(R.string.women)};
        sex_picker.setDisplayedValues(unitdata);
        sex_picker.setMinValue(0);
        sex_picker.setMaxValue(unitdata.length - 1);
        // The picker's first child is made non-focusable so it does not take focus, and the value
        // is chosen by scrolling the wheel.
        sex_picker.getChildAt(0).setFocusable(false);

        view.findViewById(R.id.btn_finish).setOnClickListener(
                new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        String str = unitdata[sex_picker.getValue()] + "";
                        tv_sex.setText(str);
                        Map<String, String> map = new HashMap<String, String>();
                        // The stored value is the index as text, for example "1" for the second
                        // entry, not the localized label shown in tv_sex.
                        map.put("Sex", sex_picker.getValue() + "");
                        // With no current profile, only the on-screen text changes and nothing is
                        // sent.
                        if (Constants.getPb() != null) {
                            personInfoImpl.updata(Constants.getPb().getUserName(), map);
                        }
                        popWindow.dismiss();
                    }
                });
    }
}
