/*
 * Shows one page of a four-page introductory guide, chosen by an index carried in the fragment
 * arguments. onCreateView inflates the layout once, rebuilds the guide list, then fills the centre
 * image and two text lines from the entry at that index. The start button clears the guide flag in
 * shared preferences and opens the binding screen or the main screen, depending on whether the
 * stored Bluetooth address is valid. It then finishes the host activity.
 */
package com.quavidex.pedometer.fragment;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavidex.pedometer.R;
import com.quavidex.pedometer.activity.MainActivity;
import com.quavidex.pedometer.activity.UnbindActivity;
import com.quavidex.pedometer.entity.GuideBean;
import com.quavidex.pedometer.utils.SharePreferecnceUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The lint check against non-default fragment constructors is silenced; the argument bundle set
 * below is what carries position across recreation.
 */
@SuppressLint("ValidFragment")
public class FragmentWelcome extends Fragment {
	private View view = null;
	private ImageView img_center;
	private TextView tvguide1_01, tvguide1_02;
	private TextView btn_start;
	private int position;
	/**
	 * Rebuilt on each onCreateView; entry i holds the page shown for position i.
	 */
	private List<GuideBean> Guidelist;

	public FragmentWelcome() {
	}

	/**
	 * position selects the guide page and must be from 0 to 3, the indices that initBean fills.
	 * Android recreates fragments through the empty constructor, so it is kept in the arguments,
	 * which a restored instance gets back.
	 */
	public FragmentWelcome(int position) {
		this.position = position;
		Bundle args = new Bundle();
		args.putInt("position", position);
		setArguments(args);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is kept in the field, so a later onCreateView on the same instance
		// returns that view instead of inflating again.
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_welcome, container, false);
		}
		tvguide1_01 = (TextView) view.findViewById(R.id.tvguide1_01);
		tvguide1_02 = (TextView) view.findViewById(R.id.tvguide1_02);
		img_center = (ImageView) view.findViewById(R.id.img_center);
		btn_start = (TextView) view.findViewById(R.id.btn_start);

		// The fragment must have been given arguments holding position, or getArguments returns
		// null here.
		position = getArguments().getInt("position");
		initBean();
		init(Guidelist);

		btn_start.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The flag is stored before any navigation, so it is already written when the next
				// screen starts.
				SharePreferecnceUtil.setUserGuide(getActivity(), false);
				String macAddress = SharePreferecnceUtil
						.getMacAddress(getActivity());
				Intent intent;
				// checkBluetoothAddress accepts only the upper-case, colon-separated six-byte
				// form, so a null, empty or malformed stored value sends the user to
				// UnbindActivity.
				if (!BluetoothAdapter.checkBluetoothAddress(macAddress)) {
					intent = new Intent(getActivity(), UnbindActivity.class);
					startActivity(intent);
				} else {
					intent = new Intent(getActivity(), MainActivity.class);
					// MainActivity must read the address under this same extra key.
					intent.putExtra("EXTRA_MACADDRESS",
							macAddress);
					startActivity(intent);
				}
				// Finishing the host activity takes the guide off the back stack, so pressing Back
				// on the next screen does not return here.
				getActivity().finish();
			}
		});

		return view;
	}

	/**
	 * Builds the list of guide pages.
	 */
	private void initBean() {
		Guidelist = new ArrayList<GuideBean>();
		GuideBean guide1 = new GuideBean();
		guide1.setTitlefir(R.string.guide1_scanQRCode);
		guide1.setTitlesec(R.string.guide1_scanQRCodeBindShoes);
		guide1.setTitlethr(R.string.guide1_title_guide_startuse);
		guide1.setImg(R.drawable.icon_guide1);
		Guidelist.add(guide1);

		GuideBean guide2 = new GuideBean();
		guide2.setTitlefir(R.string.guide2_RecordingMotionData);
		guide2.setTitlesec(R.string.guide2_FullyRecordyourMovementData);
		// Only the language code is compared, so every Chinese locale picks the zh images, and any
		// other language gets the en images.
		String language = Locale.getDefault().getLanguage();
		if (language.equals("zh")) {
			guide2.setImg(R.drawable.icon_guide2);
		} else {
			guide2.setImg(R.drawable.icon_en_guide2);
		}
		Guidelist.add(guide2);

		GuideBean guide3 = new GuideBean();
		guide3.setTitlefir(R.string.guide3_DataSynchronization);
		guide3.setTitlesec(R.string.guide3_AutomaticSynchronization);
		guide3.setTitlethr(R.string.guide3_OpenAPPtoautomaticallySynchronizeData);
		if (language.equals("zh")) {
			guide3.setImg(R.drawable.icon_guide3);
		} else {
			guide3.setImg(R.drawable.icon_en_guide3);
		}
		Guidelist.add(guide3);

		GuideBean guide4 = new GuideBean();
		guide4.setTitlefir(R.string.guide4_AutomaticSynchronization);
		guide4.setTitlesec(R.string.guide4_QuickpointTwoCanTakePictures);
		guide4.setImg(R.drawable.icon_guide4);
		Guidelist.add(guide4);
	}

	/**
	 * Must run after initBean and after the views are looked up, since it reads the list and
	 * writes into those views.
	 */
	public void init(List<GuideBean> GuideList) {
		img_center.setBackgroundResource(Guidelist.get(position).getImg());
		tvguide1_01.setText(Guidelist.get(position).getTitlefir());
		tvguide1_02.setText(Guidelist.get(position).getTitlesec());
	}

}
