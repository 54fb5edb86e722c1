/*
 * Image view that closes the screen holding it when tapped. Both constructors keep the context and
 * attach the listener through init. The context must be an Activity, or the cast in onClick throws
 * ClassCastException.
 */
package com.quavidex.pedometer.customerview;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class BackButton extends ImageView {
	
	
	Context mContext;
	public BackButton(Context context) {
		super(context);
		mContext = context;
		init();
	}
	
	
	public void init() {
		setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				((Activity)mContext).finish();
				
			}
		});
	}


	public BackButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}

}
