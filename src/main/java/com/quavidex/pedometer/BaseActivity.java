package com.quavidex.pedometer;

import android.support.v4.app.FragmentActivity;

/**
 * The superclass of every screen: a support FragmentActivity, for getSupportFragmentManager.
 */
public class BaseActivity extends FragmentActivity {
}
