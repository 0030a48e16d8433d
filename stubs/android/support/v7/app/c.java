package android.support.v7.app;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Stand-in for the support library's alert dialog and its builder under their shortened names,
 * over the framework's AlertDialog.
 */
public class c {

	private final AlertDialog dialog;

	c(AlertDialog dialog) {
		this.dialog = dialog;
	}

	public void show() {
		dialog.show();
	}

	public static class a {

		private final AlertDialog.Builder builder;

		public a(Context context) {
			builder = new AlertDialog.Builder(context);
		}

		/** Title. */
		public a a(CharSequence title) {
			builder.setTitle(title);
			return this;
		}

		/** Message. */
		public a b(CharSequence message) {
			builder.setMessage(message);
			return this;
		}

		/** Positive button. */
		public a a(CharSequence text, DialogInterface.OnClickListener listener) {
			builder.setPositiveButton(text, listener);
			return this;
		}

		/** Negative button. */
		public a b(CharSequence text, DialogInterface.OnClickListener listener) {
			builder.setNegativeButton(text, listener);
			return this;
		}

		/** Positive button with the framework's OK. */
		public a a(DialogInterface.OnClickListener listener) {
			return a(builder.getContext().getText(android.R.string.ok), listener);
		}

		/** Negative button with the framework's Cancel. */
		public a b(DialogInterface.OnClickListener listener) {
			return b(builder.getContext().getText(android.R.string.cancel), listener);
		}

		public a a(DialogInterface.OnCancelListener listener) {
			builder.setOnCancelListener(listener);
			return this;
		}

		/** Creates the dialog. */
		public c a() {
			return new c(builder.create());
		}
	}
}
