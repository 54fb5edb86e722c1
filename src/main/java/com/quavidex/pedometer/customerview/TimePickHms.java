/*
 * Presents a bottom popup with two 24-hour hour/minute pickers, left for a start time and right
 * for a stop time, and hands a valid pair to SetActivity.setSmartTime. showPopWindow first wires
 * the finish button, then fills the four picker fields that the handler later reads. It then
 * preselects the pickers from the given TimeUtil values, or from the current time when a value is
 * null. A pair is accepted only if the start is not later than the stop on the same day; otherwise
 * a toast appears and the popup stays open. Every dismissal calls SetActivity.popWindowDismiss.
 */
package com.quavidex.pedometer.customerview;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.Toast;

import com.quavidex.pedometer.R;
import com.quavidex.pedometer.activity.SetActivity;
import com.quavidex.pedometer.ble.bleapi.TimeUtil;

import java.util.Calendar;

public class TimePickHms {

    /**
     * Typed as SetActivity rather than Context because the popup calls its setSmartTime and
     * popWindowDismiss.
     */
    SetActivity context;
    View viewAt;

    public TimePickHms(SetActivity context, View viewAt) {
        super();
        this.context = context;
        this.viewAt = viewAt;
    }

    /**
     * These are assigned inside showPopWindow before the popup is shown, which is why the finish
     * handler can read them safely once the user taps it.
     */
    private NumberPicker mHourPickerLeft;
    private NumberPicker mMinutePickerLeft;
    private NumberPicker mHourPickerRight;
    private NumberPicker mMinutePickerRight;
    Button done;

    /**
     * The two arguments only preselect the wheels. The finish handler builds its own TimeUtil
     * objects from the picker values.
     */
    public void showPopWindow(TimeUtil mSmartStart, TimeUtil mSmartStop) {
        View rootview = ((LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.time_select_hms, null, true);
        final PopupWindow picPop = new PopupWindow(rootview, LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        done = (Button) rootview.findViewById(R.id.button_finish);
        done.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                int smartSartHour = mHourPickerLeft.getValue();
                int smartSartMinute = mMinutePickerLeft.getValue();
                int smartStopHour = mHourPickerRight.getValue();
                int smartStopMinute = mMinutePickerRight.getValue();
                // These new objects shadow the method parameters, which stay unchanged. Seconds
                // are always 0.
                TimeUtil mSmartStart = new TimeUtil();
                mSmartStart.setHour(smartSartHour);
                mSmartStart.setMinute(smartSartMinute);
                mSmartStart.setSecond(0);
                TimeUtil mSmartStop = new TimeUtil();
                mSmartStop.setHour(smartStopHour);
                mSmartStop.setMinute(smartStopMinute);
                mSmartStop.setSecond(0);
                // Hours are compared first, and minutes only when the hours are equal. 08:30 to
                // 08:30 is accepted, 09:10 to 08:50 fails on the hours, and 08:40 to 08:20 fails
                // on the minutes.
                if (smartSartHour > smartStopHour) {
                    Toast.makeText(context,
                            context.getString(R.string.timeerror), Toast.LENGTH_SHORT).show();
                } else if (smartSartHour == smartStopHour) {
                    if (smartSartMinute > smartStopMinute) {
                        Toast.makeText(context,
                                context.getString(R.string.timeerror), Toast.LENGTH_SHORT).show();
                    } else {
                        context.setSmartTime(mSmartStart, mSmartStop);
                        picPop.dismiss();
                    }
                } else {
                    context.setSmartTime(mSmartStart, mSmartStop);
                    picPop.dismiss();
                }

            }
        });
        mHourPickerLeft = (NumberPicker) rootview.findViewById(R.id.left_hour);
        mHourPickerLeft.setMinValue(0);
        mHourPickerLeft.setMaxValue(23);
        // Pads values to two digits, so 7 shows as "07".
        mHourPickerLeft.setFormatter(TWO_DIGIT_FORMATTER);
        mHourPickerLeft.getChildAt(0).setFocusable(false);
        mMinutePickerLeft = (NumberPicker) rootview.findViewById(R.id.left_minute);
        mMinutePickerLeft.setMinValue(0);
        mMinutePickerLeft.setMaxValue(59);
        mMinutePickerLeft.setFormatter(TWO_DIGIT_FORMATTER);
        mMinutePickerLeft.getChildAt(0).setFocusable(false);


        mHourPickerRight = (NumberPicker) rootview.findViewById(R.id.right_hour);
        mHourPickerRight.setMinValue(0);
        mHourPickerRight.setMaxValue(23);
        mHourPickerRight.setFormatter(TWO_DIGIT_FORMATTER);
        mHourPickerRight.getChildAt(0).setFocusable(false);

        mMinutePickerRight = (NumberPicker) rootview.findViewById(R.id.right_minute);
        mMinutePickerRight.setMinValue(0);
        mMinutePickerRight.setMaxValue(59);
        mMinutePickerRight.setFormatter(TWO_DIGIT_FORMATTER);
        mMinutePickerRight.getChildAt(0).setFocusable(false);

        // Runs after the 0–23 and 0–59 ranges are set, so the preselected values fall inside them.
        showInitTime(mSmartStart, mSmartStop);
        // 设置popupwindow的一些基本属性
        picPop.setOutsideTouchable(true);
        picPop.setFocusable(true);
        picPop.setTouchable(true);
        // The background drawable, together with outside touch and focus, lets an outside tap or
        // the back key close the popup, which then triggers the dismiss listener.
        picPop.setBackgroundDrawable(new BitmapDrawable());
        picPop.setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss() {
                // This also runs after a successful setSmartTime, because that path ends in
                // dismiss(). SetActivity is therefore told about every close.
                context.popWindowDismiss();
            }
        });
        picPop.showAtLocation(viewAt, Gravity.BOTTOM, 0, 0);

    }

    /**
     * When the start or stop value is null, that side falls back on its own to the current hour
     * and minute.
     */
    private void showInitTime(TimeUtil mSmartStart, TimeUtil mSmartStop) {
        Calendar now = Calendar.getInstance();

        if (mSmartStart == null) {
            mHourPickerLeft.setValue(now.get(Calendar.HOUR_OF_DAY));
            mMinutePickerLeft.setValue(now.get(Calendar.MINUTE));
        } else {
            mHourPickerLeft.setValue(mSmartStart.getHour());
            mMinutePickerLeft.setValue(mSmartStart.getMinute());
        }
        if (mSmartStop == null) {
            mHourPickerRight.setValue(now.get(Calendar.HOUR_OF_DAY));
            mMinutePickerRight.setValue(now.get(Calendar.MINUTE));
        } else {
            mHourPickerRight.setValue(mSmartStop.getHour());
            mMinutePickerRight.setValue(mSmartStop.getMinute());
        }

    }

    /**
     * A single static formatter is shared by all four pickers.
     */
    public static final NumberPicker.Formatter TWO_DIGIT_FORMATTER = new NumberPicker.Formatter() {
        @Override
        public String format(int value) {
            return String.format("%02d", value);
        }
    };
}
