/*
 * Inflates the share layout into a full-width popup and shows it at the bottom of the given anchor
 * view. No listeners are attached to anything inside the layout here. With outside touches off,
 * the back key is what closes it, and that relies on the background drawable set below together
 * with focusability.
 */
package com.quavidex.pedometer.customerview;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;

import com.quavidex.pedometer.R;

public class ShareDialogView {


    Activity mContext;
    PopupWindow popWindow;
    String title;
    String showtext;
    View showAtLocation;

    public ShareDialogView(Activity context, View showAtLocation) {
        super();
        this.mContext = context;
        this.showAtLocation = showAtLocation;

    }

    public void showPw() {
        View view = LayoutInflater.from(mContext).inflate(
                R.layout.layout_share_popupwindow, null);
        popWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        popWindow.setOutsideTouchable(false);
        // Without a background drawable, the focusable popup would not react to the back key.
        popWindow.setBackgroundDrawable(new BitmapDrawable());// 响应返回键必须的语句。
        popWindow.setFocusable(true);
        popWindow.showAtLocation(showAtLocation, Gravity.BOTTOM, 0, 0);
        popWindow.setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss() {

            }
        });

    }


}
