/*
 * Dialog showing a title and a dismiss button; Butter Knife binds the button once the layout is
 * set, and a click closes the dialog and then runs the Runnable handed to the constructor.
 */
package com.dalrivan.timeart.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dalrivan.timeart.R;

/**
 * 闹钟提醒对话框
 *
 */
public class AlarmAlertDialog extends Dialog {

	private Runnable mRunnable;

	private String mTitle;

	public AlarmAlertDialog(Context context, String title, Runnable runnable) {
		super(context, R.style.TAAlarmDialog);
		this.mRunnable = runnable;
		this.mTitle = title;
		setCanceledOnTouchOutside(false); // 点击对话框外的区域不会关闭对话框
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alert_dialog);
		TextView titleTv = ((TextView) findViewById(R.id.title));
		titleTv.setText(mTitle);
		// Must follow setContentView, because the injector looks the button up among the dialog's
		// views.
		ButterKnife.inject(this);
	}

	@OnClick(R.id.btn_alarm_dismiss)
	void onDismiss() {
		this.dismiss();

		mRunnable.run();
	}

}
