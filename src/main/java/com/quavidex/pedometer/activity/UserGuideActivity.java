/*
 * Shows the first-run guide as swipeable pages in a ViewPager, with a circle indicator that
 * follows the pager once setViewPager links the two. The adapter creates a FragmentWelcome for
 * whichever index the pager asks for. The screen registers with the application while it lives, so
 * the application can close it.
 */
package com.quavidex.pedometer.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.quavidex.pedometer.BaseActivity;
import com.quavidex.pedometer.R;
import com.quavidex.pedometer.application.PedometerApplication;
import com.quavidex.pedometer.fragment.FragmentWelcome;
import com.viewpagerindicator.CirclePageIndicator;

/**
 * First-run guide: the four FragmentWelcome pages. A page's btn_start ends the guide and routes on.
 */
public class UserGuideActivity extends BaseActivity {
	private PedometerApplication application;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_userguide);
		application = (PedometerApplication) getApplication();
		application.addActivity(this);
		ViewPager pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {

			@Override
			public int getCount() {
				// FragmentWelcome builds exactly four pages, indices 0 to 3.
				return 4;
			}

			@Override
			public Fragment getItem(int position) {
				// FragmentPagerAdapter calls getItem only when its fragment manager holds no
				// fragment for that position yet, so each page is built once and then kept.
				return new FragmentWelcome(position);
			}
		});
		CirclePageIndicator indicator = (CirclePageIndicator) findViewById(R.id.indicator);
		indicator.setViewPager(pager);
	}

	@Override
	protected void onDestroy() {
		application.removeActivity(this);
		super.onDestroy();
	}
}
