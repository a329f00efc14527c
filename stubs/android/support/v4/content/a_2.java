// Stand-in for the support library's short-named permission helper that the app calls;
// it hands on to the real ContextCompat.
package android.support.v4.content;

import android.content.Context;

public class a_2
{
	public static int checkSelfPermission(Context context, String permission)
	{
		return ContextCompat.checkSelfPermission(context, permission);
	}
}
