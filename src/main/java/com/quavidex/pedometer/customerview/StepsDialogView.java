/*
 * Lets the user set a step length on three wheels: a whole part from 10 to 100, one decimal digit,
 * and a unit from the cm and in strings. Before showing, it parses the current text of tv_steps
 * and tv_unit to preselect the wheels. On confirm, it writes "whole.decimal" into tv_steps and the
 * unit label into tv_unit. It also sends the number under "Steps" through PersonInfoServerimpl
 * when a profile exists, and saves the unit label through SharePreferecnceUtil. The popup is shown
 * only after this setup, so it opens on the preselected values.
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

public class StepsDialogView {


    Activity mContext;
    PopupWindow popWindow;
    String title;
    String showtext;
    View showAtLocation;
    TextView tv_steps;
    TextView tv_unit;
    /**
     * Filled with the localized unit strings on each showPw call. It is kept as a field so the
     * click handler can read it.
     */
    String[] stepsunitdata = new String[2];
    PersonInfoServerimpl personInfoImpl;
    private float defaultValue = 10;

    public StepsDialogView(Activity context, View showAtLocation, TextView tv_steps, TextView tv_unit) {
        super();
        this.mContext = context;
        this.showAtLocation = showAtLocation;
        this.tv_steps = tv_steps;
        this.tv_unit = tv_unit;
        personInfoImpl = new PersonInfoServerimpl(context);
    }

    public void showPw() {
        View view = LayoutInflater.from(mContext).inflate(
                R.layout.layout_steps_popupwindow, null);
        popWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        popWindow.setOutsideTouchable(false);
        popWindow.setBackgroundDrawable(new BitmapDrawable());// 响应返回键必须的语句。
        popWindow.setFocusable(true);
        popWindow.setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss() {

            }
        });
        final NumberPicker steps_picker = (NumberPicker) view.findViewById(R.id.steps_picker);
        final NumberPicker stepsunit_picker = (NumberPicker) view.findViewById(R.id.stepsunit_picker);

        final NumberPicker stepsdecimal_picker = (NumberPicker) view.findViewById(R.id.stepsdecimal_picker);


        // The 91 labels run from "10" to "100": index i shows i + 10.
        final String[] stepsdata = new String[91];
        for (int i = 0; i < stepsdata.length; i++) {
            stepsdata[i] = (i + 10) + "";
        }
        steps_picker.setDisplayedValues(stepsdata);
        steps_picker.setMinValue(0);
        steps_picker.setMaxValue(stepsdata.length - 1);
        // Index 60 shows "70". This is the whole part left selected when tv_steps is empty or
        // matches no label.
        steps_picker.setValue(60);
        steps_picker.getChildAt(0).setFocusable(false);
        //小数部分
        final String[] stepsdecimaldata = new String[10];
        // The labels are ".0" to ".9", so each index equals its digit.
        for (int i = 0; i < stepsdecimaldata.length; i++) {
            stepsdecimaldata[i] = "." + i;
        }
        stepsdecimal_picker.setDisplayedValues(stepsdecimaldata);
        stepsdecimal_picker.setMinValue(0);
        stepsdecimal_picker.setMaxValue(stepsdecimaldata.length - 1);
        stepsdecimal_picker.getChildAt(0).setFocusable(false);


        stepsunitdata[0] = mContext.getResources().getString(R.string.cm);
        stepsunitdata[1] = mContext.getResources().getString(R.string.in);
        stepsunit_picker.setDisplayedValues(stepsunitdata);
        stepsunit_picker.setMinValue(0);
        stepsunit_picker.setMaxValue(stepsunitdata.length - 1);
        stepsunit_picker.getChildAt(0).setFocusable(false);
        // Existing text such as "72.5" is split on the dot. "72" matches whole index 62, and ".5"
        // matches decimal index 5.
        String tv_stepsstr = tv_steps.getText().toString();

        if (!StringUtil.isEmpty(tv_stepsstr)) {
            for (int i = 0; i < stepsdata.length; i++) {
                if (tv_stepsstr.split("[.]")[0].equals(stepsdata[i])) {
                    steps_picker.setValue(i);
                    break;
                }
            }

            for (int i = 0; i < stepsdecimaldata.length; i++) {
                // The text after the first dot is compared with a leading dot added. A value like
                // "72.50" therefore matches nothing, and the decimal wheel stays at 0.
                String tv_stepstr = "." + tv_stepsstr.split("[.]")[1];
                if (tv_stepstr.equals(stepsdecimaldata[i])) {
                    stepsdecimal_picker.setValue(i);
                    break;
                }
            }
        }
        String tv_unitstr = tv_unit.getText().toString();
        // The unit text must equal one of the localized strings exactly; otherwise the unit wheel
        // stays at index 0.
        if (!StringUtil.isEmpty(tv_unitstr)) {
            for (int i = 0; i < stepsunitdata.length; i++) {
                if (tv_unitstr.equals(stepsunitdata[i])) {
                    stepsunit_picker.setValue(i);
                    break;
                }
            }
        }

        view.findViewById(R.id.btn_finish).setOnClickListener(
                new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // For example, whole index 62 and decimal index 5 give "72.5". The unit is
                        // kept separate and is not part of this string.
                        String str = stepsdata[steps_picker.getValue()] + stepsdecimaldata[stepsdecimal_picker.getValue()];
                        tv_steps.setText(str);
                        tv_unit.setText(stepsunitdata[stepsunit_picker.getValue()] + "");
                        Map<String,String> map = new HashMap<String, String>();
                        map.put("Steps",str);
                        if(Constants.getPb()!=null){
                            personInfoImpl.updata(Constants.getPb().getUserName(),map);
                        }
                        // The unit label is saved locally whether or not a profile exists.
                        SharePreferecnceUtil.SetStepunit(mContext,stepsunitdata[stepsunit_picker.getValue()]+"");
                        popWindow.dismiss();
                    }
                });
        popWindow.showAtLocation(showAtLocation, Gravity.BOTTOM, 0, 0);
    }

    public void setDefaultValue(float defaultValue) {
        this.defaultValue = defaultValue;
    }

}
