/*
 * Shows and edits the profile of the single user stored as "Master": sex, birthday, height, weight
 * and step length. initData reads the PersonInfo row into the TextViews and caches a
 * PersonInfoBean through Constants when a row exists. Tapping a row or a unit label opens a dialog
 * view handed the TextViews to work on, and nothing reaches the database until the finish button
 * is pressed. The finish button requires non-empty height, weight and steps, then insertUserInfo
 * parses the displayed text back, inserts or updates the row through PersonInfoServerimpl, and
 * MainActivity opens in a cleared task. The displayed text is the state shared by loading, the
 * dialogs and saving, so it must stay in a form insertUserInfo can parse.
 */
package com.quavidex.pedometer.activity;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quavidex.pedometer.BaseActivity;
import com.quavidex.pedometer.R;
import com.quavidex.pedometer.application.PedometerApplication;
import com.quavidex.pedometer.base.Constants;
import com.quavidex.pedometer.customerview.BackButton;
import com.quavidex.pedometer.customerview.DateDialogView;
import com.quavidex.pedometer.customerview.HeightDialogView;
import com.quavidex.pedometer.customerview.SexDialogView;
import com.quavidex.pedometer.customerview.StepsDialogView;
import com.quavidex.pedometer.customerview.WeightDialogView;
import com.quavidex.pedometer.db.DatabaseHelper;
import com.quavidex.pedometer.entity.PersonInfoBean;
import com.quavidex.pedometer.impl.PersonInfoServerimpl;
import com.quavidex.pedometer.utils.SharePreferecnceUtil;
import com.quavidex.pedometer.utils.StringUtil;
import com.quavidex.pedometer.utils.TimeUtil;
import com.quavidex.pedometer.utils.ToastUtil;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 个人信息
 *
 */
public class UserInfoActivity extends BaseActivity implements View.OnClickListener {
	private RelativeLayout layout_title;
	private LinearLayout lay_sex, lay_birthday, lay_height, lay_weight,
			lay_steps;
	private Button btn_finish;
	private ImageView im_warn;
	private TextView tv_sex, tv_birthday, tv_height, tv_weight, tv_steps,
			tv_heightunit, tv_weightunit, tv_stepstunit, tv_warn;
	private BackButton btn_back;
	DatabaseHelper db;
	ToastUtil toast;

	/**
	 * Only an explicit false hides the finish button; a missing extra counts as true. INVISIBLE
	 * keeps the button's layout space.
	 */
	public final static String IS_FIRST = "IS_FIRST";
	private TextView tvTitle;
	 private PedometerApplication application ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_userinfo);
		  application = (PedometerApplication) getApplication();  
		  application.addActivity(this);
		initUI();
		initData();
		if (this.getIntent() != null) {
			if (!this.getIntent().getBooleanExtra(IS_FIRST, true)) {
				btn_finish.setVisibility(View.INVISIBLE);
			}
		}
	}

	@Override
	protected void onDestroy() {
		application.removeActivity(this); 
		super.onDestroy();
	}
	private void initUI() {
		layout_title = (RelativeLayout) findViewById(R.id.layout_title);

		lay_sex = (LinearLayout) findViewById(R.id.lay_sex);
		lay_birthday = (LinearLayout) findViewById(R.id.lay_birthday);
		lay_height = (LinearLayout) findViewById(R.id.lay_height);
		lay_weight = (LinearLayout) findViewById(R.id.lay_weight);
		lay_steps = (LinearLayout) findViewById(R.id.lay_steps);
		// 个人信息修改监听
		lay_sex.setOnClickListener(this);
		lay_birthday.setOnClickListener(this);
		lay_height.setOnClickListener(this);
		lay_weight.setOnClickListener(this);
		lay_steps.setOnClickListener(this);
		
		btn_back = (BackButton) findViewById(R.id.btn_back);
		btn_finish = (Button) findViewById(R.id.btn_finish);
		btn_finish.setOnClickListener(this);
		
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText(getResources().getString(R.string.personinfo));

		tv_sex = (TextView) findViewById(R.id.tv_sex);
		tv_birthday = (TextView) findViewById(R.id.tv_birthday);
		tv_height = (TextView) findViewById(R.id.tv_height);
		tv_heightunit = (TextView)findViewById(R.id.tv_heightunit);
		tv_heightunit.setOnClickListener(this);
		tv_weight = (TextView) findViewById(R.id.tv_weight);
		tv_weightunit = (TextView)findViewById(R.id.tv_weightunit);
		tv_weightunit.setOnClickListener(this);
		tv_steps = (TextView) findViewById(R.id.tv_steps);
		tv_stepstunit = (TextView)findViewById(R.id.tv_stepsunit);
		tv_stepstunit.setOnClickListener(this);
		
		toast = new ToastUtil(this);
		tv_warn = (TextView) findViewById(R.id.userinfo_text_warn);
		im_warn = (ImageView) findViewById(R.id.userinfo_image_warn);

	}

	/**
	 * Every matching row overwrites the fields, so with several rows the last one wins; with none
	 * the views keep their layout text and Constants is left unchanged.
	 */
	private void initData() {
		db = DatabaseHelper.getInstance(this);
		Cursor table = db.select("PersonInfo", new String[] { "*" },
				"UserName = ?", new String[] { "Master" }, null, null, null,
				null);
			SimpleDateFormat format = TimeUtil.DateFormatByLanguate(this);
			String man = getResources().getString(R.string.man);
			String woman = getResources().getString(R.string.women);
			PersonInfoBean pb = new PersonInfoBean();
			pb.setUserName("Master");
			pb.setSecret("1234");
			while (table.moveToNext()) {
				// Date.valueOf needs year-month-day text and throws IllegalArgumentException on
				// any other stored form.
				pb.setBirthday(java.sql.Date.valueOf(table.getString(table.getColumnIndex("Birthday"))));// 转成和数据库一样的 sql.Date
				pb.setHeight(table.getFloat(table.getColumnIndex("Height")));
				// A stored "0" maps to the man string and any other value to the woman string, the
				// reverse of the mapping in insertUserInfo.
				pb.setSex("0".equals(table.getString(table.getColumnIndex("Sex"))) ? man : woman);
				pb.setSteps(table.getFloat(table.getColumnIndex("Steps")));
				pb.setWeight(table.getFloat(table.getColumnIndex("Weight")));
				
				tv_sex.setText("0".equals(table.getString(table.getColumnIndex("Sex"))) ? man : woman);
				// Displayed in the language-dependent format from TimeUtil, which insertUserInfo
				// has to convert back.
				tv_birthday.setText(format.format(java.sql.Date.valueOf(table.getString(table.getColumnIndex("Birthday")))));
				tv_height
						.setText(String.valueOf(table.getFloat(table.getColumnIndex("Height"))));
				tv_heightunit.setText(SharePreferecnceUtil.getPreferenceHeightunit(UserInfoActivity.this));
				tv_weight.setText(String.valueOf(table.getFloat(table.getColumnIndex("Weight"))));
				tv_weightunit.setText(SharePreferecnceUtil.getPreferenceWeightunit(UserInfoActivity.this));
				tv_steps.setText(table.getString(table.getColumnIndex("Steps")));
				tv_stepstunit.setText(SharePreferecnceUtil.getPreferenceStepunit(this));
			}
			// Guarded so an empty table does not replace the cached bean with one holding only the
			// user name.
			if (table.getCount() != 0) {
			Constants.setPb(pb);
			}
			table.close();
	}

	/**
	 * 获取状态栏高度
	 */
	public int getStatusBarHeight() {

		int result = 0;
		// getIdentifier returns 0 when the platform has no such dimension, leaving the result at
		// 0.
		int resourceId = getResources().getIdentifier("status_bar_height",
				"dimen", "android");

		if (resourceId > 0) {

			result = getResources().getDimensionPixelSize(resourceId);
		}
		return result;
	}

	/**
	 * Constants holds this new bean from here on, even if a later empty-field check returns early;
	 * the setters below fill that same object.
	 */
	private void insertUserInfo() {

		PersonInfoServerimpl pi = new PersonInfoServerimpl(this);

		PersonInfoBean pb = new PersonInfoBean();
		pb.setUserName("Master");
		pb.setSecret("1234");
		Constants.setPb(pb);
		String sex = "";
		String manstr = getResources().getString(R.string.man);
		// Text equal to the man string becomes "0", anything else "1".
		if (manstr.equals(tv_sex.getText().toString()))
			sex = "0";
		else
			sex = "1";
		pb.setSex(sex);
		String birthday = "";
		// For Chinese, the year and month markers in the shown date are turned into "-" and the
		// day marker is dropped, giving year-month-day text for Date.valueOf. Other languages are
		// passed on as displayed and must already be in that form.
		if ((Locale.getDefault().getLanguage()).equals("zh")) {
			 birthday = tv_birthday.getText().toString().replace(getResources().getString(R.string.year), "-").replace(getResources().getString(R.string.month), "-").replace(getResources().getString(R.string.day), "");			
		} else {
			birthday = tv_birthday.getText().toString();
		}
		// 直接转成 SQL 的相应日期格式
		pb.setBirthday(java.sql.Date.valueOf(birthday));
		String height = tv_height.getText().toString();
		// An empty field shows a toast and returns before any database access; Float.valueOf
		// throws NumberFormatException on non-numeric text.
		if (!StringUtil.isEmpty(height)) {
			pb.setHeight(Float.valueOf(height));
		} else {
			toast.getToast(getResources().getString(R.string.emt_height));
			return;
		}
		String weight = tv_weight.getText().toString();
		if (!StringUtil.isEmpty(weight)) {
			pb.setWeight(Float.valueOf(weight));
		} else {
			toast.getToast(getResources().getString(R.string.emt_weight));
			return;
		}
		String steps = tv_steps.getText().toString();
		if (!StringUtil.isEmpty(steps)) {
			pb.setSteps(Float.valueOf(steps));
		} else {
			toast.getToast(getResources().getString(R.string.emt_steps));
			return;
		}
		// An existing row for the user name decides between insert and update.
		Cursor cursor = db.select("PersonInfo", new String[] { "*" },
				"UserName = ?", new String[] { pb.getUserName() }, null, null,
				null, null);
		if (cursor.getCount() == 0) {
			if (pi.add(pb)) {
				toast.getToast(getResources().getString(R.string.save_success));
			} else {
				toast.getToast(getResources()
						.getString(R.string.save_error));
			}
		} else {
			// The update sends column names mapped to the raw text: sex as "0"/"1", birthday as
			// the converted text, and numbers exactly as displayed.
			Map<String, String> map = new HashMap<String, String>();
			map.put("Sex", sex);
			map.put("Birthday", birthday);
			map.put("Height", height);
			map.put("Weight", weight);
			map.put("Steps", steps);
			if (pi.updata(pb.getUserName(), map)) {
				toast.getToast(getResources().getString(R.string.save_success));
			} else {
				toast.getToast(getResources()
						.getString(R.string.save_error));
			}
		}
		// Reached only after one of the save branches; the early returns above happen before the
		// cursor is opened.
		cursor.close();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_finish:
			// userinfoInputComplete checks the same three fields as insertUserInfo's empty checks,
			// so those returns are not reached from here. MainActivity opens whether or not the
			// save succeeded.
			if (userinfoInputComplete()) {
				insertUserInfo();
				// 填好个人信息并且提交后跳转到首页
				Intent intent = new Intent(UserInfoActivity.this,
						MainActivity.class);
				// 清空任务栈中的activity
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(intent);

			} else {
				Toast.makeText(this, R.string.person_information_no_complete,
						Toast.LENGTH_SHORT).show();
			}

			break;

		case R.id.lay_sex:
			// Each dialog gets the clicked view and the TextViews to update.
			new SexDialogView(UserInfoActivity.this, v, tv_sex).showPw();
			break;

		case R.id.lay_birthday:
			new DateDialogView(UserInfoActivity.this, v, tv_birthday).showPw();
			break;
		case R.id.lay_height:
		// The unit label opens the same dialog as its row; the height dialog also receives the
		// steps views.
		case R.id.tv_heightunit:
			new HeightDialogView(UserInfoActivity.this, v, tv_height,tv_heightunit,tv_steps,tv_stepstunit).showPw();
			break;
		case R.id.lay_weight:
		case R.id.tv_weightunit:
			new WeightDialogView(UserInfoActivity.this, v, tv_weight,tv_weightunit).showPw();
			break;
		case R.id.lay_steps:
		case R.id.tv_stepsunit:
				new StepsDialogView(UserInfoActivity.this, v, tv_steps, tv_stepstunit).showPw();
			break;

		default:
			break;
		}
	}

	/**
	 * True only when height, weight and steps text are all non-empty; sex and birthday are not
	 * checked.
	 */
	private boolean userinfoInputComplete() {
		boolean flag = false;
		String height = tv_height.getText().toString();
		height.replaceAll(" ", "");
		if (!height.equals("")) {
			String weight = tv_weight.getText().toString();
			weight.replaceAll(" ", "");
			if (!weight.equals("")) {
				String steplength = tv_steps.getText().toString();
				steplength.replaceAll(" ", "");
				if (!steplength.equals("")) {
					flag = true;
				}
			}
		}
		return flag;
	}

}
