/*
 * Settings screen for the paired pedometer: it shows the distance unit and hardware version, opens
 * a unit dialog and a help screen, and turns the device's smart step-count mode on or off.
 * Smart-mode changes go to the device first, through the bound BleApi service's protocol. Only
 * after a successful send are they written to the local device record, which is keyed by the saved
 * MAC address. The switch state, the time-range label and the preset times in the picker are all
 * rebuilt from that stored record, so the record rather than the widget is what carries the mode
 * between visits. The service binding starts in onCreate and is released in onDestroy.
 */
package com.quavidex.pedometer.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quavidex.pedometer.BaseActivity;
import com.quavidex.pedometer.R;
import com.quavidex.pedometer.application.PedometerApplication;
import com.quavidex.pedometer.ble.bleapi.BleApi;
import com.quavidex.pedometer.ble.bleapi.Protocol;
import com.quavidex.pedometer.ble.bleapi.TimeUtil;
import com.quavidex.pedometer.customerview.TimePickHms;
import com.quavidex.pedometer.customerview.UnitDialogView;
import com.quavidex.pedometer.entity.DeviceInfoBean;
import com.quavidex.pedometer.impl.DeviceServerimpl;
import com.quavidex.pedometer.utils.SharePreferecnceUtil;

import java.sql.Time;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class SetActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "SetActivity";
    private PedometerApplication application;
    RelativeLayout lay_time;
    RelativeLayout lay_kilometer;
    CheckBox ck_smartmode;
    private RelativeLayout layout_title;
    RelativeLayout lay_help;
    private TextView tvTitle;
    private TextView kilometer_unit;
    /**
     * Set only by onServicecon once the bind completes, and cleared on disconnect. Every path that
     * sends a smart-mode command checks it for null and shows bindserviceerror instead of sending.
     */
    private BleApi mBleService;
    private TextView hardVersionTV;
    private ImageView kilometerUnitIV;
    private TextView kilometerUnitTV;
    private boolean checked = false;
    private TextView smartTimeTV;
    private ImageView smartGoinIV;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set);
        // Registering with the application's activity list here is paired with removeActivity in
        // onDestroy.
        application = (PedometerApplication) getApplication();
        application.addActivity(this);
        // initData writes into views that initUI looks up, so this order matters. The service is
        // bound last and connects later, so no command can be sent during this setup.
        initUI();
        initData();
        BindService();
    }

    private void initBleApi() {
        mBleService = PedometerApplication.getApplicationInstance().getBleApiService();
        if (mBleService == null) {
            PedometerApplication.getApplicationInstance().bindBleService();
            Toast.makeText(this, R.string.BindBleServicError, Toast.LENGTH_LONG).show();
        }
    }

    private void initData() {
        // The unit label comes from saved preferences and the version from the application object,
        // both read once when the screen opens.
        kilometer_unit.setText(SharePreferecnceUtil.getDistanceUnit(this));
        hardVersionTV.setText(PedometerApplication.getInstance().getHardVersion());
    }

    @Override
    protected void onDestroy() {
        // Unbinds the same connection object that BindService bound, then drops this activity from
        // the application's list before the framework teardown.
        this.unbindService(onServicecon);
        application.removeActivity(this);
        super.onDestroy();
    }

    private void initUI() {
        hardVersionTV = (TextView) findViewById(R.id.tv_hardversion);
        layout_title = (RelativeLayout) findViewById(R.id.layout_title);
        lay_time = (RelativeLayout) findViewById(R.id.lay_time);
        lay_time.setOnClickListener(this);
        lay_kilometer = (RelativeLayout) findViewById(R.id.kilometer);
        lay_kilometer.setOnClickListener(this);
        lay_help = (RelativeLayout) findViewById(R.id.lay_help);
        lay_help.setOnClickListener(this);
        kilometer_unit = (TextView) findViewById(R.id.kilometer_unit);
        smartTimeTV = (TextView) findViewById(R.id.time);
        smartGoinIV = (ImageView) findViewById(R.id.img_goin_time);
        layout_title.setBackgroundColor(getResources().getColor(
                R.color.color_hp_bg));
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        ck_smartmode = (CheckBox) findViewById(R.id.ck_smartmode);
        tvTitle.setText(getResources().getString(R.string.set));
        // Runs for user taps and for every programmatic setChecked in this class, so it only shows
        // or hides the time row and never talks to the device.
        ck_smartmode.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    lay_time.setVisibility(View.VISIBLE);
                } else {
                    lay_time.setVisibility(View.GONE);
                }
            }
        });
        // CompoundButton flips its checked state before click listeners run, so isChecked here is
        // the state the user just asked for. Each failure branch sets it back, which fires only
        // the visibility listener above and not this one.
        ck_smartmode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ck_smartmode.isChecked()) { // 到底是要开启还是关闭的智能模式
                    if (mBleService != null) {
                        // Enabling also requires a live connection to the saved MAC. The stored
                        // range is shown first and then the picker opens; the ON command itself is
                        // sent only from saveSmartTime, with a chosen range.
                        if (mBleService.isCommunicte(SharePreferecnceUtil
                                .getMacAddress(getApplicationContext()))) {
                            showSmartTime();
                            showPopupWindow(v);
                        } else {
                            ck_smartmode.setChecked(false);
                            Toast.makeText(getApplicationContext(),
                                    getResources().getString(R.string.belnoconnect),
                                    Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(getApplicationContext(),
                                getResources().getString(R.string.bindserviceerror),
                                Toast.LENGTH_SHORT).show();
                        ck_smartmode.setChecked(false);
                    }
                } else {
                    if (mBleService != null) {
                        // Turning off sends the OFF command with two fresh TimeUtil objects as
                        // times. The record is set to mode 0 only when the send succeeds, and the
                        // stored start and stop times are left as they were.
                        int smartWriteState = mBleService.mProtocol.setSmartStepCount(
                                SharePreferecnceUtil.getMacAddress(getApplicationContext()),
                                Protocol.SMART_STEP_COUNT_OFF, new TimeUtil(), new TimeUtil());
                        if (smartWriteState == Protocol.CMD_SEND_SUCCESS) { // 发送保存SmartMode值
                            saveSmartMode(0);
                        } else {
                            // A parameter error and any other send failure differ only in the
                            // message shown; both put the switch back on.
                            if (smartWriteState == Protocol.CMD_SEND_PAREMETER_ERROR) {
                                Toast.makeText(
                                        getApplicationContext(),
                                        getResources().getString(
                                                R.string.smartmodeparametererror),
                                        Toast.LENGTH_SHORT).show();
                                ck_smartmode.setChecked(true);
                            } else {
                                Toast.makeText(getApplicationContext(),
                                        getResources()
                                                .getString(R.string.smartmodesenderror),
                                        Toast.LENGTH_SHORT).show();
                                ck_smartmode.setChecked(true);
                            }
                        }
                    } else {
                        Toast.makeText(getApplicationContext(),
                                getResources().getString(R.string.bindserviceerror),
                                Toast.LENGTH_SHORT).show();
                        ck_smartmode.setChecked(true);
                    }
                }
            }
        });
        // Restores the switch from the stored SmartMode after both listeners are attached, so the
        // time row's visibility follows the restored state.
        showSmartSwitch();
    }

    @Override
    public void onClick(View v) {
        // The time row reopens the picker without checking the connection. The unit dialog is
        // given the kilometer_unit label, and the help row opens HelpActivity.
        switch (v.getId()) {
            case R.id.lay_time:
                showPopupWindow(v);
                break;

            case R.id.kilometer:
                new UnitDialogView(this, v, kilometer_unit).showPw();
                break;
            case R.id.lay_help:
                Intent intent = new Intent(this, HelpActivity.class);
                startActivity(intent);
                break;
        }

    }

    /**
     * With no stored record for the MAC, no picker opens; the label changes and the switch goes
     * back off. When either stored time is null, the picker opens with no preset times.
     */
    private void showPopupWindow(View view) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                com.quavidex.pedometer.utils.TimeUtil.dateFormatStr4);
        DeviceServerimpl dsi = new DeviceServerimpl(this);
        DeviceInfoBean dib = dsi.select(SharePreferecnceUtil
                .getMacAddress(this));
        if (dib == null) {
            smartTimeTV.setText(getResources().getString(
                    R.string.intelligent_step_model2));
            ck_smartmode.setChecked(false);
        } else {
            Time startTime = dib.getSmartModeStartTime();
            Time stopTime = dib.getSmartModeStopTime();
            if (null == startTime || null == stopTime) {
                new TimePickHms(this, view).showPopWindow(null, null);
            } else {
                // Only the hour, minute and second of each stored java.sql.Time are carried into
                // the picker's TimeUtil values; the date part is dropped.
                TimeUtil start = new TimeUtil();
                start.setHour(startTime.getHours());
                start.setMinute(startTime.getMinutes());
                start.setSecond(startTime.getSeconds());
                TimeUtil stop = new TimeUtil();
                stop.setHour(stopTime.getHours());
                stop.setMinute(stopTime.getMinutes());
                stop.setSecond(stopTime.getSeconds());
                new TimePickHms(this, view).showPopWindow(start, stop);
            }
        }
    }

    public void setSmartTime(TimeUtil start, TimeUtil stop) {
        // Each bound is built as hour, minute and second parts from
        // TimePickHms.TWO_DIGIT_FORMATTER, joined with colons, with a tilde between start and
        // stop. The label is written only if saveSmartTime reports a successful send, so after a
        // failed send the old label stays.
        String startTime = TimePickHms.TWO_DIGIT_FORMATTER.format(
                start.getHour()).toString()
                + ":"
                + TimePickHms.TWO_DIGIT_FORMATTER.format(start.getMinute())
                .toString()
                + ":"
                + TimePickHms.TWO_DIGIT_FORMATTER.format(start.getSecond())
                .toString();
        String stopTime = TimePickHms.TWO_DIGIT_FORMATTER.format(
                stop.getHour()).toString()
                + ":"
                + TimePickHms.TWO_DIGIT_FORMATTER.format(stop.getMinute())
                .toString()
                + ":"
                + TimePickHms.TWO_DIGIT_FORMATTER.format(stop.getSecond())
                .toString();
        if (saveSmartTime(start, stop)) {
            smartTimeTV.setText(startTime + "~" + stopTime);
        }
    }

    public void popWindowDismiss() {
        // Re-reads the stored SmartMode and resets the switch from it, which undoes a switch-on
        // that was never saved. A stored value that is neither 0 nor ends in 0xFF leaves the
        // switch as it is.
        showSmartSwitch();
    }

    /**
     * 保存智能模式的起始时间
     */
    private boolean saveSmartTime(TimeUtil start, TimeUtil stop) {
        // Each bound is placed on today's date in a Calendar so it can be formatted with
        // dateFormatStr4, the same pattern showSmartTime uses for display.
        Calendar startDate = Calendar.getInstance();
        startDate.set(Calendar.HOUR_OF_DAY, start.getHour());
        startDate.set(Calendar.MINUTE, start.getMinute());
        startDate.set(Calendar.SECOND, start.getSecond());
        Calendar stopDate = Calendar.getInstance();
        stopDate.set(Calendar.HOUR_OF_DAY, stop.getHour());
        stopDate.set(Calendar.MINUTE, stop.getMinute());
        stopDate.set(Calendar.SECOND, stop.getSecond());
        SimpleDateFormat sdf = new SimpleDateFormat(com.quavidex.pedometer.utils.TimeUtil.dateFormatStr4);
        String startDateString = sdf.format(startDate.getTime());
        String stopDateString = sdf.format(stopDate.getTime());
        if (mBleService != null) {
            // The device is told first. The start and stop strings and SmartMode 0xFF are written
            // to the MAC's record only when the send returns CMD_SEND_SUCCESS, so a failed send
            // leaves the stored range and mode untouched and returns false.
            int smartWriteState = mBleService.mProtocol.setSmartStepCount(SharePreferecnceUtil.getMacAddress(this), Protocol.SMART_STEP_COUNT_ON, start, stop);
            if (Protocol.CMD_SEND_SUCCESS == smartWriteState) {
                DeviceServerimpl dsi = new DeviceServerimpl(this);
                Map<String, String> map = new HashMap<String, String>();
                map.put("SmartModeStartTime", startDateString);
                map.put("SmartModeStopTime", stopDateString);
                dsi.updata(SharePreferecnceUtil.getMacAddress(this), map);
                // 0xFF is the value that showSmartSwitch treats as on.
                this.saveSmartMode(0xFF);
                return true;
            } else {
                if (Protocol.CMD_SEND_PAREMETER_ERROR == smartWriteState) {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.smartmodeparametererror), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.smartmodesenderror), Toast.LENGTH_SHORT).show();
                }
            }
        } else {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.bindserviceerror), Toast.LENGTH_SHORT).show();
        }
        return false;
    }

    private void showSmartTime() {
        // Fills the time label from the stored range and falls back to intelligent_step_model2
        // when the record or either time is missing. Unlike showPopupWindow, it never changes the
        // switch.
        SimpleDateFormat dateFormat = new SimpleDateFormat(com.quavidex.pedometer.utils.TimeUtil.dateFormatStr4);
        DeviceServerimpl dsi = new DeviceServerimpl(this);
        DeviceInfoBean dib = dsi.select(SharePreferecnceUtil.getMacAddress(this));
        if (dib == null) {
            smartTimeTV.setText(getResources().getString(R.string.intelligent_step_model2));
        } else {
            Time startTime = dib.getSmartModeStartTime();
            Time stopTime = dib.getSmartModeStopTime();
            if (null == startTime || null == stopTime) {
                smartTimeTV.setText(getResources().getString(R.string.intelligent_step_model2));
            } else {
                smartTimeTV.setText(dateFormat.format(startTime) + "~" + dateFormat.format(stopTime));
            }
        }
    }

    private void saveSmartMode(int mode) {
        // Writes only 0 or a value whose low byte is 0xFF, stored as its decimal text, so 0xFF
        // becomes "255". Any other mode is ignored without error.
        if (0 == mode || (mode & 0xFF) == 0xFF) {
            DeviceServerimpl dsi = new DeviceServerimpl(this);
            Map<String, String> map = new HashMap<String, String>();
            map.put("SmartMode", mode + "");
            dsi.updata(SharePreferecnceUtil.getMacAddress(this), map);
        }
    }

    private void showSmartSwitch() {
        // Maps the stored mode onto the switch. No record or 0 means off; a low byte of 0xFF means
        // on, plus a refreshed time label. For example, 0x1FF & 0xFF is 0xFF, so it still reads as
        // on, while 0x10 changes nothing.
        DeviceServerimpl dsi = new DeviceServerimpl(this);
        DeviceInfoBean dib = dsi.select(SharePreferecnceUtil
                .getMacAddress(this));
        if (dib == null) {
            checked = false;
            ck_smartmode.setChecked(false);
        } else {
            int smartMode = dib.getSmartMode();
            if (0 == smartMode) {
                checked = false;
                ck_smartmode.setChecked(false);
            } else if ((smartMode & 0xFF) == 0xFF) {
                checked = true;
                ck_smartmode.setChecked(true);
                this.showSmartTime();
            }
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only request code 1 with RESULT_OK is handled: the returned "data" string extra replaces
        // the distance-unit label. Other codes and non-OK results are ignored.
        if (resultCode == Activity.RESULT_OK) {
            String content = data.getStringExtra("data");
            switch (requestCode) {
                case 1:
                    kilometer_unit.setText(content);
                    break;
                default:
                    break;
            }
        }
    }

    private void BindService() {
        // Binding is asynchronous. A false return means the service could not be bound at all;
        // only a toast is shown, and mBleService stays null.
        Intent i = new Intent(SetActivity.this, BleApi.class);
        if (!this.bindService(i, onServicecon, Context.BIND_AUTO_CREATE)) {
            Toast.makeText(this,
                    R.string.BindBleServicError, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The cast works only for the LocalBinder that BleApi returns in this process. The reference
     * stored here is what the smart-mode handlers null-check.
     */
    private ServiceConnection onServicecon = new ServiceConnection() {
        public void onServiceConnected(ComponentName className,
                                       IBinder rawBinder) {
            mBleService = ((BleApi.LocalBinder) rawBinder).getService();
        }

        public void onServiceDisconnected(ComponentName classname) {
            mBleService = null;
        }
    };
}
