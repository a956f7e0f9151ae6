/*
 * Builder creates the dialog up front and each setter writes straight onto it. create therefore
 * returns the same instance every time, and a setter used after create still changes that dialog.
 */
package com.jalvedex.view;

import android.app.AlertDialog;
import android.content.Context;

/** An AlertDialog that its Builder fills with a title, an icon and a message. */
public class CustomDialog extends AlertDialog {
	public CustomDialog(Context context) {
		super(context);
	}

	public static class Builder {
		final CustomDialog dialog;

		public Builder(Context context) {
			dialog = new CustomDialog(context);
		}

		public Builder setTitle(String title) {
			dialog.setTitle(title);
			return this;
		}

		public Builder setIcon(int icon) {
			dialog.setIcon(icon);
			return this;
		}

		public Builder setMessage(String message) {
			dialog.setMessage(message);
			return this;
		}

		public CustomDialog create() {
			return dialog;
		}
	}
}
