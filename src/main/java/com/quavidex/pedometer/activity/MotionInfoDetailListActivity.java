/*
 * Shows the step records of one day, in ascending order of motion time. The day comes from the
 * "MotionDate" string extra. initData parses that date and loads the records for the stored MAC
 * address into motionlist, then sorts them. initUI then binds motionlist to a
 * MotionListDetailAdapter. The activity registers itself with PedometerApplication while it is
 * alive.
 */
package com.quavidex.pedometer.activity;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavidex.pedometer.BaseActivity;
import com.quavidex.pedometer.R;
import com.quavidex.pedometer.adpater.MotionListDetailAdapter;
import com.quavidex.pedometer.application.PedometerApplication;
import com.quavidex.pedometer.customerview.BackButton;
import com.quavidex.pedometer.entity.MotionInfoBean;
import com.quavidex.pedometer.impl.MotionInfoServerimpl;
import com.quavidex.pedometer.utils.SharePreferecnceUtil;
import com.quavidex.pedometer.utils.StringUtil;
import com.quavidex.pedometer.utils.TimeUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class MotionInfoDetailListActivity extends BaseActivity {
	private PedometerApplication application;

	private RelativeLayout layout_title;
	private BackButton btn_back;
	private TextView tvTitle;

	private ListView lv_motionlist;

	private MotionListDetailAdapter motionAdapter;
	List<MotionInfoBean> motionlist;

	/**
	 * Parses the incoming "MotionDate" extra using the pattern in TimeUtil.dateFormatStr2.
	 */
	SimpleDateFormat format2 = new SimpleDateFormat(TimeUtil.dateFormatStr2);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_motionlist);
		application = (PedometerApplication) getApplication();
		application.addActivity(this);

		// initData must run first, because initUI hands motionlist to the adapter and a null list
		// would reach it otherwise.
		initData();
		initUI();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		application.removeActivity(this);

	}

	@SuppressWarnings("static-access")
	private void initData() {
		MotionInfoServerimpl motioninfoserver = new MotionInfoServerimpl(this);
		// An absent extra leaves dateString empty rather than null, so the isEmpty check below
		// skips parsing.
		String dateString = "";
		if (getIntent().getStringExtra("MotionDate") != null) {
			dateString = getIntent().getStringExtra("MotionDate");
		}
		// Stays null when the extra is missing or fails to parse; the parse exception is only
		// printed, and the null date is passed on to the query.
		Date date = null;
		try {
			if (!StringUtil.isEmpty(dateString)) {
				date = format2.parse(dateString);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		Map<Integer, MotionInfoBean> datylist = motioninfoserver.selectMoreMotionByDay(
				SharePreferecnceUtil.getMacAddress(this), 2, date, null);
		motionlist = new ArrayList<MotionInfoBean>();

		// The map's key order is not relied on; the values are copied into a list so they can be
		// sorted below.
		for (Integer key : datylist.keySet()) {
			motionlist.add(datylist.get(key));
		}
		@SuppressWarnings("rawtypes")
		Comparator cmp = new Comparator<MotionInfoBean>() {
			public int compare(MotionInfoBean o1, MotionInfoBean o2) {
				Integer time1 = Integer.valueOf(o1.getMotionTime());
				Integer time2 = Integer.valueOf(o2.getMotionTime());
				return time1.compareTo(time2);
			}
		};
		Collections.sort(motionlist, cmp);

	}

	private void initUI() {
		layout_title = (RelativeLayout) findViewById(R.id.layout_title);

		btn_back = (BackButton) findViewById(R.id.btn_back);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText(getResources().getString(R.string.List_of_details));

		lv_motionlist = (ListView) findViewById(R.id.lv_motionlist);

		// The adapter receives the sorted list, so rows appear in time order.
		motionAdapter = new MotionListDetailAdapter(motionlist, this);
		lv_motionlist.setAdapter(motionAdapter);

	}
}
