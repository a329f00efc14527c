/*
 * Base for the app's screens. onCreate lets the subclass set its layout and then shows the action
 * bar's up arrow only when isParentReachable returns true. A tap on that arrow is handled as a
 * back press. Subclasses supply the layout and the analytics names, while the other hooks return
 * fixed defaults. ParentChecker decides reachability by trying to load each parent class name.
 */
package com.garvalio.luminous.flowers.wallpapers;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;
import android.view.MenuItem;

public abstract class AndromoActivity extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView();
		ActionBar actionBar = getActionBar();
		// getActionBar can return null, for example on a window without an action bar, and then no
		// up arrow is set.
		if (actionBar != null && isParentReachable())
		{
			actionBar.setDisplayHomeAsUpEnabled(true);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		if (item.getItemId() == android.R.id.home)
		{
			// Up behaves exactly like back: it returns to whatever screen is beneath and does not
			// start a parent screen.
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	protected abstract void setContentView();

	protected abstract String getActivityTitleForAnalytics();

	protected abstract String getActivityTypeForAnalytics();

	public String[] getParentClassNamesArray()
	{
		return new String[0];
	}

	protected boolean getHandleCustomWindowColor()
	{
		return false;
	}

	protected boolean isDetailActivity()
	{
		return false;
	}

	protected boolean isParentReachable()
	{
		// Default false keeps the up arrow hidden; onCreate reads it once.
		return false;
	}

	protected boolean isToolbarEnabled()
	{
		return true;
	}

	protected void setToolbarTitle(int titleId)
	{
		setTitle(titleId);
	}

	// Called when a delayed ad may be loaded; the screens that show ads override it.
	public void onDelayedAdLoad()
	{
	}

	public static class ParentChecker
	{
		// A parent is reachable when one of the activity's parent classes is part of the app.
		public boolean isReachable(AndromoActivity activity, String navigationStyle)
		{
			// With the default empty array the loop never runs and the result is false; the first
			// name that loads ends the search.
			for (String className : activity.getParentClassNamesArray())
			{
				try
				{
					Class.forName(className);
					return true;
				}
				catch (ClassNotFoundException e)
				{
				}
			}
			return false;
		}
	}
}
