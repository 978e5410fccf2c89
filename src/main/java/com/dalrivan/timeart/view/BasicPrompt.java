/*
 * Abstract OK/Cancel prompt: the constructor prepares a builder with the message, and show()
 * creates a new dialog from it each time, adding both buttons with a listener that calls
 * doPositive or doNegative by which was pressed. Closing the dialog any other way calls neither.
 */
package com.dalrivan.timeart.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public abstract class BasicPrompt {

	private String mMessage;

	private AlertDialog.Builder builder;
	
	private Context mContext;

	public BasicPrompt(Context context, String msg) {
		super();
		this.mMessage = msg;
		this.mContext = context;

	    builder = new AlertDialog.Builder(context);
		builder.setMessage(mMessage);
	}

	public void show() {
		AlertDialog alertDialog = builder.create();
		alertDialog.setButton(AlertDialog.BUTTON_POSITIVE,
				mContext.getString(android.R.string.ok),
				new ButtonListener());
		alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE,
				mContext.getString(android.R.string.cancel),
				new ButtonListener());
		alertDialog.show();
	}

	public abstract void doPositive();

	public abstract void doNegative();

	class ButtonListener implements DialogInterface.OnClickListener {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// which can only be BUTTON_POSITIVE or BUTTON_NEGATIVE here, since show() adds just
			// those two buttons.
			switch (which) {
			case AlertDialog.BUTTON_POSITIVE: {
				doPositive();
				break;
			}
			case AlertDialog.BUTTON_NEGATIVE: {
				doNegative();
				break;
			}
			}
		}
	}
}
