/*
 * Holds app-wide constants and shared static state, plus static helpers that format dates and
 * durations, read version info, show toasts, send broadcasts, log, and manage one progress dialog.
 * Mutable statics such as the user fields, `pb`, `conlist`, `utils` and `dialog` are shared by
 * every caller. `getBitmapUtils` and `getConlist` create their objects on first use. `showDialog`
 * and `dismiss` share the single `dialog` field. A dismiss listener clears that field, so the next
 * `showDialog` builds a new dialog with the caller's context.
 */
package com.quavidex.pedometer.base;

import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quavidex.pedometer.R;
import com.quavidex.pedometer.application.PedometerApplication;
import com.quavidex.pedometer.entity.PersonInfoBean;
import com.quavidex.pedometer.utils.StringUtil;
import com.lidroid.xutils.BitmapUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class Constants {

    private static final String TAG = "Constants";
    /**
     * Read by `showPrintlnLog`. It is public and not final, so turning it off at runtime silences
     * that logging.
     */
    public static boolean isDebug = true;
    public static String device = "Android";
    public static String lang = "zh_CN";
    public static String version = "1.0";
    public final static String API_KEY = "YOUR_API_KEY";
    //用户名
    public static String userName = "";
    //密码
    public static String password = "";
    //注册时的用户名
    public static String lastRegistName = "";
    //城市
    public static String cityName = "厦门";

    public static final String SHARE_FILE_NAME = "Pedometer_share";


    public static final String REQUEST_SUCCESS = "success";

    /**
     * `sendBroadcast(String)` can send any of these strings as the action of an otherwise empty
     * Intent.
     */
    public final static String actionOnLocationComplete = "LocationComplete";
    public final static String actionHttpHostConnectException = "HttpHostConnectException";
    public final static String actionClientProtocolException = "ClientProtocolException";
    public final static String actionConnectTimeoutException = "ConnectTimeoutException";

    public final static String MCH_ID = "YOUR_MCH_ID";

    public final static String APP_ID = "YOUR_APP_ID";

    public static final int PAGESIZE = 10;

    //数据库名称
    public static final String DATABASE_NAME = "Smartshoes.db";

    //用户信息表  PersonInfo
    public static final String USER_TABLE_NAME = "PersonInfo";

    //设备信息表  DeviceInfo
    public static final String DEVICE_TABLE_NAME = "DeviceInfo";

    //运动历史表  MotionInfo
    public static final String MOTION_HIST_TABLE_NAME = "MotionInfo";


    public static final String MOTION_REAL_COUNT_NAME = "MotionRealCountInfo";

    public static final String ACTIONSTATUS = "ACTIONSTATUS";

    public static final String HIDE_MIANINDICATOR = "hide_MianIndicator";


    public static final String HIDE_FRAGMENTMAININDICATOR = "hide_fragmentmianindicator";

    public static final String MOTION_REAL_TOTALCOUNT_NAME = "MotionTotalRealCountInfo";


    public static final String USERTYPE_ENTERPRICE = "02";
    public static final String USERTYPE_PERSON = "01";


    public static HashMap<Integer, String> enDates;

    /**
     * Created lazily by `getBitmapUtils`. Code that reads the field directly may see null before
     * the first call.
     */
    public static BitmapUtils utils;

    /**
     * The one dialog shared by `showDialog` and `dismiss`. It is non-null only between creation
     * and dismissal.
     */
    public static ProgressDialog dialog;


    /**
     * Null until `setPb` is called. `getPb` returns it as is, with no lazy creation.
     */
    public static PersonInfoBean pb;


    /**
     * `getConlist` creates this list when it is null, so setting it to null only resets it to a
     * new empty list on the next read.
     */
    public static ArrayList<String> conlist;

    public static final String  PHOTO_OR_LOCATION="photo.or.location";

    public static final String AUTO_CAMERA_LIGHT="auto_camera_light";

    public static final String IS_CAMERA="is_camera";

    public static final String CAMERA_LIGHT_ON="camera_light_on";

    public static final String CAMERA_LIGHT_OFF="camera_light_off";

    public static final String SAVEDEFAULTIMAGE="/edit_headimg.png";

    LinearLayout all_dialog;
    private Calendar calendar;
    private TextView confirm_btn;
    private int mDay;
    private int mMonth;
    private int mYear;
    private String mac;
    private String msg;
    private TextView msg_tv;
    private SharedPreferences share;
    String tones = "1";


    /**
     * Builds the BitmapUtils on the application instance, not on an Activity, so the cached object
     * can outlive any screen.
     */
    public static BitmapUtils getBitmapUtils() {
        if (utils == null) {
            utils = new BitmapUtils(PedometerApplication.getInstance());
            utils.configDefaultLoadFailedImage(R.drawable.ic_launcherr);
        }
        return utils;
    }


    /**
     * Marker strings are swapped for dashes to turn a date into a dashed form. With markers "Y",
     * "M", "D": "2015Y03M" becomes "2015-03", and "2015Y" becomes "2015". Empty input, or a
     * combination not listed (for example, no year marker), returns "".
     */
    public static String getEnStr(String dateStr, String myear, String monthstr, String dstr) {
        String Enstr = "";
        // 如果有年
        if (!StringUtil.isEmpty(dateStr)) {
            // The three conditions exclude each other, so at most one replacement chain runs.
            if (dateStr.contains(myear) && !dateStr.contains(monthstr) && !dateStr.contains(dstr)) {

                Enstr = dateStr.replace(myear, "");
            }

            // 如果有年月
            if (dateStr.contains(myear) && dateStr.contains(monthstr) && !dateStr.contains(dstr)) {
                Enstr = dateStr.replace(myear, "-").replace(monthstr, "");
            }
            // The day marker is dropped rather than replaced. "2015Y03M07D" gives "2015-03-07".
            if (dateStr.contains(myear) && dateStr.contains(monthstr) && dateStr.contains(dstr)) {
                Enstr = dateStr.replace(myear, "-").replace(monthstr, "-").replace(dstr, "");

            }

        }


        return Enstr;

    }


    /**
     * Splits a count of seconds into hours, minutes and seconds, each padded to two digits. For
     * example, 3725 gives 1, 2 and 5, which prints as "01:02:05". Hours are not capped, so 360000
     * gives "100:00:00".
     */
    public static String getTimeStr(long timecount) {
        long timeour = timecount / 3600;
        long timeminute = timecount % 3600 / 60;
        long timesecond = timecount % 3600 % 60;
        String timeshourstr = "";
        String timesminutestr = "";

        if (timeour < 10) {
            timeshourstr = "0" + timeour;
        } else {
            timeshourstr = timeour + "";
        }
        if (timeminute < 10) {
            timesminutestr = "0" + timeminute;
        } else {
            timesminutestr = timeminute + "";
        }
        String timessecondstr = "";
        if (timesecond < 10) {
            timessecondstr = "0" + timesecond;
        } else {
            timessecondstr = timesecond + "";
        }

        return timeshourstr + ":" + timesminutestr + ":" + timessecondstr;
    }


    /**
     * Asks for only the top running task. Returns true only when that task's top activity belongs
     * to another package. An empty task list returns false.
     */
    public static boolean isApplicationBroughtToBackground(final Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (!tasks.isEmpty()) {
            ComponentName topActivity = tasks.get(0).topActivity;
            if (!topActivity.getPackageName().equals(context.getPackageName())) {
                return true;
            }
        }
        return false;
    }


    public static PersonInfoBean getPb() {
        return pb;
    }


    public static void setPb(PersonInfoBean pb) {
        Constants.pb = pb;
    }


    public static ArrayList<String> getConlist() {
        if (null == conlist) {
            conlist = new ArrayList<String>();
        }
        return conlist;
    }


    /**
     * Stores the caller's list itself. A null argument is accepted, and the next `getConlist`
     * replaces it with an empty list.
     */
    public static void setConlist(ArrayList<String> conlist) {

        Constants.conlist = conlist;

    }


    /**
     * 获取应用版本号
     */
    public static int getVersionCode(Context context) {
        // Stays 0 when the package lookup throws NameNotFoundException, so callers cannot tell a
        // failed lookup from a real version code of 0.
        int version = 0;
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

    /**
     * 获取应用版本名称
     */
    public static String getVersionName(Context context) {
        // Falls back to "" when the lookup fails. On success it holds whatever `versionName` is.
        String version = "";
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            version = "";
        }
        return version;
    }


    /**
     * 显示Toast
     */
    public static void showToast(String text) {

        // Uses the application instance as context, so callers need no Activity.
        Toast.makeText(PedometerApplication.getInstance(), text, Toast.LENGTH_SHORT).show();

    }

    /**
     * 发送广播
     */
    public static void sendBroadcast(Intent intent) {
        PedometerApplication.getInstance().sendBroadcast(intent);

    }

    /**
     * 发送广播
     */
    public static void sendBroadcast(String action) {
        // The intent carries only the action, with no extras or target component.
        Intent intent = new Intent();
        intent.setAction(action);
        PedometerApplication.getInstance().sendBroadcast(intent);

    }

    /**
     * 注册广播
     */
    public static void registerReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter) {
        context.registerReceiver(receiver, filter);

    }


    /**
     * 调试模式下打印Log信息
     */
    public static void showPrintlnLog(String log) {
        // The message goes out at info level under the TAG "Constants", and only while `isDebug`
        // is true.
        if (isDebug) {
            Log.i(TAG, log);

        }

    }


    /**
     * 显示ProgressDialog弹框
     */
    public static void showDialog(Context mContext) {

        // An existing dialog is reused even if a different context is passed. A new one is built,
        // with `mContext`, only after the listener has cleared the old one.
        if (null == dialog) {
            dialog = new ProgressDialog(mContext);
        }

        // A dialog that is already showing is left alone, so repeated calls do not stack dialogs.
        if (!dialog.isShowing()) {
            dialog.show();
            // The listener is attached after each show. On dismissal it nulls the static, so a
            // closed dialog, and the context it holds, is not reused.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    Constants.dialog = null;
                }
            });
        }

    }


    /**
     * Does nothing when no dialog exists. Dismissing triggers the listener set in `showDialog`.
     */
    public static void dismiss() {
        // 弹框关闭后dialog会被置空
        if (dialog != null) {
            dialog.dismiss();
        }
    }


}
