/*
 * Shows the shoe-binding screen with a title and an underlined scan link. Tapping the link starts
 * ShoesScanActivity and finishes this screen so it is not left on the back stack. The activity
 * adds itself to the application's activity list on create and removes itself on destroy.
 */
package com.quavidex.pedometer.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavidex.pedometer.BaseActivity;
import com.quavidex.pedometer.R;
import com.quavidex.pedometer.application.PedometerApplication;
import com.quavidex.pedometer.customerview.BackButton;

public class ShoesBindActivity extends BaseActivity implements View.OnClickListener {

    private PedometerApplication application;
    private RelativeLayout layout_title;
    private BackButton btn_back;
    private TextView tvTitle, tv_scan;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shoesbind);
        application = (PedometerApplication) getApplication();
        application.addActivity(this);
        initUI();
    }

    @Override
    protected void onDestroy() {
        application.removeActivity(this);
        super.onDestroy();
    }

    private void initUI() {
        layout_title = (RelativeLayout) findViewById(R.id.layout_title);
        btn_back = (BackButton) findViewById(R.id.btn_back);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tv_scan = (TextView) findViewById(R.id.tv_scan);
        tv_scan.setOnClickListener(this);
        // Replaces the paint's whole flag set with the underline flag.
        tv_scan.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tvTitle.setText(getResources().getString(R.string.bind_shoes));
    }

    public int getStatusBarHeight() {
        // Looks up the platform's status_bar_height dimension by name and returns its size in
        // pixels, or 0 when the lookup returns no id.
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height",
                "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_scan:
                Intent intent = new Intent(this, ShoesScanActivity.class);
                startActivity(intent);
                finish();
                break;
        }
    }
}
