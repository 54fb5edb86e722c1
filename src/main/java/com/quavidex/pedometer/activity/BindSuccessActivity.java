/*
 * Confirms a finished bind. On each resume it reads the device record stored for the saved MAC
 * address and shows that device's name, or "SHOES1" when there is no record or no name. The next
 * button opens UserInfoActivity. The activity adds itself to the application's activity list in
 * onCreate and removes itself in onDestroy.
 */
package com.quavidex.pedometer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavidex.pedometer.BaseActivity;
import com.quavidex.pedometer.R;
import com.quavidex.pedometer.application.PedometerApplication;
import com.quavidex.pedometer.customerview.BackButton;
import com.quavidex.pedometer.entity.DeviceInfoBean;
import com.quavidex.pedometer.impl.DeviceServerimpl;
import com.quavidex.pedometer.utils.SharePreferecnceUtil;

public class BindSuccessActivity extends BaseActivity implements
		View.OnClickListener {
	private static final String TAG="BindSuccessActivity";
	private RelativeLayout layout_title;
	private BackButton btn_back;
	private TextView tvTitle;
	private Button btn_next;
	private PedometerApplication application; 
	private TextView deviceTV;
	private String macAddress;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shoesbind_success);
		application = (PedometerApplication) getApplication(); 
		application.addActivity(this);
		initUI();

	}
	@Override
	protected void onDestroy() {
		application.removeActivity(this);
		super.onDestroy();
	} 
	@Override
	protected void onResume() { 
		super.onResume();
		//DeviceName
		DeviceServerimpl dsi=new DeviceServerimpl(this);
		// Looked up again on every resume, so a name changed on another screen shows up when the
		// user returns here.
		DeviceInfoBean dib=dsi.select(SharePreferecnceUtil.getMacAddress(this));
		if(dib!=null)
		{
			if(dib.getDeviceName()!=null)
			{
				deviceTV.setText(dib.getDeviceName());
			}
			else
			{
				deviceTV.setText("SHOES1");
			}
		}
		else
		{
			deviceTV.setText("SHOES1");
		}
	}
	
	/**
	 * Must run in onCreate before onResume, because onResume writes into deviceTV, which is
	 * assigned here.
	 */
	private void initUI() {
		layout_title = (RelativeLayout) findViewById(R.id.layout_title);
		btn_back = (BackButton) findViewById(R.id.btn_back);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText(getResources().getString(R.string.bind_shoes));
		btn_next = (Button) findViewById(R.id.btn_next);
		btn_next.setOnClickListener(this);
		deviceTV=(TextView) findViewById(R.id.tv_icon);
	}


	/**
	 * Asks the platform for its status_bar_height dimension by name. When no such resource exists
	 * the identifier is 0 and the method returns 0 pixels.
	 */
	public int getStatusBarHeight() {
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
		switch(v.getId())
		{
		 // Only the next button is registered with this listener; any other id falls through with
		 // no action.
		 case R.id.btn_next:
			 Intent intent=new Intent(this,UserInfoActivity.class);
			 startActivity(intent);
			 break;
		}
		
	}

}
