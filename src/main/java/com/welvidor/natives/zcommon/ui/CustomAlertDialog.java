/*
 * Builds the SDK alert through a builder. Its setters only store the title, message, button labels
 * and listeners. create inflates the alert layout, fills it in and attaches it to a dialog in the
 * SDK's dialog style, making a new dialog on each call.
 */
package com.welvidor.natives.zcommon.ui;

import android.content.Context;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.welvidor.natives.ivp.R;

/** The SDK's alert: a title, a message and up to two buttons, in its own look. */
public class CustomAlertDialog extends Dialog {

	public CustomAlertDialog(Context context) {
		super(context, R.style.ivp_common_dialog);
	}

	public static class Builder {
		private final Context context;
		private CharSequence title;
		private CharSequence message;
		/**
		 * String resource ids; 0, the default, hides that button.
		 */
		private int positiveText, negativeText;
		private DialogInterface.OnClickListener positiveListener, negativeListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(int titleId) {
			title = context.getText(titleId);
			return this;
		}

		public Builder setMessage(int messageId) {
			message = context.getText(messageId);
			return this;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
			positiveText = textId;
			positiveListener = listener;
			return this;
		}

		public Builder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
			negativeText = textId;
			negativeListener = listener;
			return this;
		}

		public CustomAlertDialog create() {
			final CustomAlertDialog dialog = new CustomAlertDialog(context);
			View view = View.inflate(context, R.layout.ivp_common_dialog_alert, null);
			TextView titleView = (TextView) view.findViewById(R.id.ivp_alert_title);
			titleView.setText(title);
			// The title row is hidden when no title was set, while the message view is always
			// shown.
			titleView.setVisibility(title == null ? View.GONE : View.VISIBLE);
			((TextView) view.findViewById(R.id.ivp_alert_message)).setText(message);
			// The positive and negative buttons pass BUTTON_POSITIVE or BUTTON_NEGATIVE as which
			// to their listener.
			button(dialog, (Button) view.findViewById(R.id.ivp_alert_positive), positiveText, positiveListener,
					DialogInterface.BUTTON_POSITIVE);
			button(dialog, (Button) view.findViewById(R.id.ivp_alert_negative), negativeText, negativeListener,
					DialogInterface.BUTTON_NEGATIVE);
			dialog.setContentView(view);
			return dialog;
		}

		private static void button(final CustomAlertDialog dialog, Button button, int textId,
				final DialogInterface.OnClickListener listener, final int which) {
			// A button without a label is hidden and gets no click handler.
			if (textId == 0) {
				button.setVisibility(View.GONE);
				return;
			}
			button.setText(textId);
			button.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// A given listener replaces the default dismiss, so the listener must close
					// the dialog itself if it should close.
					if (listener != null) {
						listener.onClick(dialog, which);
					} else {
						dialog.dismiss();
					}
				}
			});
		}
	}
}
