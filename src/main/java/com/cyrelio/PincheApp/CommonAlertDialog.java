/*
 * Builds a one-message dialog through its Builder, which only collects the message, type, titles
 * and listeners until build passes itself to the private constructor. The constructor fills the
 * dlg_alert layout once from those values. Each button's listener is wrapped so the dialog is
 * dismissed first and the caller's listener, if any, runs after.
 */
package com.cyrelio.PincheApp;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

/**
 * A message with OK, and Cancel for a confirmation. Either button runs its listener and closes
 * the dialog.
 */
public class CommonAlertDialog extends Dialog {
	public static final int DIALOGTYPE_CONFIRM = 1;

	private CommonAlertDialog(Context context, final Builder b) {
		super(context);
		// Must come before setContentView, because Android refuses a window feature requested
		// after content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dlg_alert);
		((TextView) findViewById(R.id.txt_message)).setText(b.message);
		Button ok = (Button) findViewById(R.id.btnOK);
		Button cancel = (Button) findViewById(R.id.btnCancel);
		// A null title leaves the layout's own button text.
		if (b.positiveTitle != null) {
			ok.setText(b.positiveTitle);
		}
		if (b.negativeTitle != null) {
			cancel.setText(b.negativeTitle);
		}
		// Only type 1 shows Cancel; the default type 0 leaves just OK.
		cancel.setVisibility(b.type == DIALOGTYPE_CONFIRM ? View.VISIBLE : View.GONE);
		ok.setOnClickListener(close(b.positiveListener));
		cancel.setOnClickListener(close(b.negativeListener));
	}

	private View.OnClickListener close(final View.OnClickListener listener) {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (listener != null) {
					listener.onClick(v);
				}
			}
		};
	}

	public static class Builder {
		private final Context context;
		/**
		 * Starts as empty text, so a dialog built without a message shows nothing rather than
		 * receiving null.
		 */
		private String message = "";
		private int type;
		private View.OnClickListener positiveListener, negativeListener;
		private String positiveTitle, negativeTitle;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder message(String message) {
			this.message = message;
			return this;
		}

		public Builder type(int type) {
			this.type = type;
			return this;
		}

		public Builder positiveListener(View.OnClickListener listener) {
			this.positiveListener = listener;
			return this;
		}

		public Builder negativeListener(View.OnClickListener listener) {
			this.negativeListener = listener;
			return this;
		}

		public Builder positiveTitle(String title) {
			this.positiveTitle = title;
			return this;
		}

		public Builder negativeTitle(String title) {
			this.negativeTitle = title;
			return this;
		}

		public CommonAlertDialog build() {
			return new CommonAlertDialog(context, this);
		}
	}
}
