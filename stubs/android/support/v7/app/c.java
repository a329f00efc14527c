// Stand-in for the support library's short-named alert dialog and its builder, as the app
// calls them; it hands on to android.app.AlertDialog.Builder.
package android.support.v7.app;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class c
{
	public static class a_2
	{
		private final AlertDialog.Builder builder;

		public a_2(Context context)
		{
			builder = new AlertDialog.Builder(context);
		}

		public a_2 b(CharSequence message)
		{
			builder.setMessage(message);
			return this;
		}

		public a_2 a(DialogInterface.OnClickListener listener)
		{
			builder.setPositiveButton(android.R.string.ok, listener);
			return this;
		}

		public a_2 b(DialogInterface.OnClickListener listener)
		{
			builder.setNegativeButton(android.R.string.cancel, listener);
			return this;
		}

		public AlertDialog d()
		{
			return builder.create();
		}
	}
}
