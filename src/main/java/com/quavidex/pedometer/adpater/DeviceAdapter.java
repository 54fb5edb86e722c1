/*
 * Shows the scanned shoe devices as list rows, each with the device name, and shows the distance
 * label only on the row with the strongest signal. The constructor and setDataChange both
 * recompute that nearest index, and getView compares each row's position against it. Pressing a
 * row's bind button calls onbond with that row's MAC address. onbond asks the activity to connect,
 * saves the address in preferences, inserts or renames the stored device record, then opens
 * BindSuccessActivity and finishes the list screen.
 */
package com.quavidex.pedometer.adpater;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavidex.pedometer.R;
import com.quavidex.pedometer.activity.BindSuccessActivity;
import com.quavidex.pedometer.activity.ShoesListActivity;
import com.quavidex.pedometer.entity.DeviceInfoBean;
import com.quavidex.pedometer.entity.DeviceScanBean;
import com.quavidex.pedometer.impl.DeviceServerimpl;
import com.quavidex.pedometer.utils.SharePreferecnceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class DeviceAdapter extends BaseAdapter {

	private ShoesListActivity context;
	private ArrayList<DeviceScanBean> lists;
	private LayoutInflater inflater;
	private SharedPreferences share;
	private SharedPreferences.Editor edit;
	private String name;
	private ArrayList<String> connlists;
	private ProgressDialog dialog;
	private int n=0;
	/**
	 * Index into lists of the entry with the highest RSSI, kept current by getNearPosition and
	 * read by getView to decide which row shows the distance label.
	 */
	private int nearestPostion = 0;
	private Handler handle=new Handler();

	public DeviceAdapter(ArrayList<DeviceScanBean> lists, ShoesListActivity context) {
		super();
		this.context = context;
		if (lists != null) {
			this.lists = lists;
		} else {
			this.lists = new ArrayList<DeviceScanBean>();
		}
		
		getNearPosition();
		
	}

	public void setDataChange(ArrayList<DeviceScanBean> lists) {
		// Keeps a shallow clone, so later changes to the caller's list do not change the rows
		// until setDataChange is called again.
		this.lists = (ArrayList<DeviceScanBean>) lists.clone();
		n=0;
		Log.e("", "start ");
		for (int i = 0; i < lists.size(); i++) {
			Log.e("", "devicename =" + lists.get(i).getDeviceName());
			Log.e("", "address =" + lists.get(i).getMacAddress());
			Log.e("", "rssi =" + lists.get(i).getRssi());
		} 
		
		// Recomputed before notifyDataSetChanged so the redrawn rows compare their positions
		// against the new list, not the old one.
		getNearPosition();
		Log.e("", "nearestPostion =" + nearestPostion);
		Log.e("", "stop ");
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return lists.size();
	}

	public ArrayList<DeviceScanBean> getLists() {
		return lists;
	}

	public void setLists(ArrayList<DeviceScanBean> lists) {
		this.lists = lists;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void clear() {
		lists.clear();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_lv_device, null);
			holder.img_device = (ImageView) convertView.findViewById(R.id.img_device);
			holder.tv_state = (TextView) convertView.findViewById(R.id.tv_state);
			holder.tv_state.setText(lists.get(position).getDeviceName());
			holder.tv_distance = (TextView) convertView.findViewById(R.id.tv_distance);
			// Visibility is set on both branches because a recycled row keeps whatever visibility
			// it had for its previous position.
			if (position == nearestPostion)
				holder.tv_distance.setVisibility(View.VISIBLE);
			else
				holder.tv_distance.setVisibility(View.GONE);
			holder.btn_bind = (Button) convertView.findViewById(R.id.btn_bind);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
			holder.tv_state.setText(lists.get(position).getDeviceName());
			if (position == nearestPostion)
				holder.tv_distance.setVisibility(View.VISIBLE);
			else
				holder.tv_distance.setVisibility(View.GONE);
		}

		// The listener is replaced on every bind because a recycled button would otherwise still
		// hold a handler for the position it was first drawn for.
		holder.btn_bind.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.e("", "nearestPostion =" + nearestPostion);
				Log.e("", "position =" + position);
				for (int i = 0; i < lists.size(); i++) {
					Log.e("", "devicename =" + lists.get(i).getDeviceName());
					Log.e("", "address =" + lists.get(i).getMacAddress());
					Log.e("", "rssi =" + lists.get(i).getRssi());
				} 
				// The row's entry is read from lists when the click happens, using the position
				// captured when the row was drawn.
				onbond(context,lists.get(position).getMacAddress(),position);
			}
		});

		return convertView;
	}
	
	/**
	 * Called from a row's bind button. The lookup by MAC address decides the store step: with no
	 * record a new one is added with address and name, otherwise only the DeviceName column is
	 * updated to the scanned name.
	 */
	public void onbond(ShoesListActivity shoesListActivity, String macAddr, int positon) {

		shoesListActivity.connectDevice(macAddr);
		SharePreferecnceUtil.setMacAddress(shoesListActivity, macAddr);
		DeviceServerimpl dsi = new DeviceServerimpl(context);
		DeviceInfoBean dib = dsi.select(macAddr);
		if (dib == null) {
			DeviceInfoBean temp = new DeviceInfoBean();
			temp.setMacAddress(macAddr);
			temp.setDeviceName(lists.get(positon).getDeviceName());
			dsi.add(temp);
		} else {
			Map<String, String> map = new HashMap<String, String>();
			map.put("DeviceName", lists.get(positon).getDeviceName());
			dsi.updata(macAddr, map);
		}
		// Starts the success screen from the list activity and then finishes that activity, so
		// going back does not return to the scan list.
		Intent intent = new Intent(context, BindSuccessActivity.class);
		context.startActivity(intent);
		context.finish();
	}

	private void getNearPosition() {
		// With zero or one entries the nearest index is simply 0, and no RSSI is read.
		if (lists != null && lists.size() >= 2) {
			nearestPostion = 0;
			int temprssi = lists.get(0).getRssi();
			for (int i = 0; i < lists.size(); i++) {
				// Strict comparison means ties keep the earliest index. For RSSIs -70, -55, -55
				// the value moves to -55 at index 1, and index 2 does not replace it, so the
				// result is 1.
				if (temprssi < lists.get(i).getRssi()) {
					temprssi = lists.get(i).getRssi();
					nearestPostion = i;
				}
			}		} else {
				nearestPostion = 0;
			}

	}

	private static class ViewHolder {
		ImageView img_device;
		TextView tv_state;
		TextView tv_distance;
		Button btn_bind;
	}

}
