/*
 * Activity that hosts the installed-game list: it sets a layout with a fragment container and
 * places a new AppListFragment in it.
 */
package com.cybeno.greatwall.applist;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import butterknife.ButterKnife;

import com.cybeno.greatwall.base.ui.activity.BaseActivity;
import com.synb.topspeed.R;

public class AppListActivity extends BaseActivity
{
	public static Intent createIntent(Context context)
	{
		return new Intent(context, AppListActivity.class);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_layout);
		ButterKnife.bind(this);
		
		// Only on first creation; after recreation the fragment manager restores the existing
		// fragment, so adding it again would stack a duplicate.
		if (savedInstanceState == null)
		{
			addFragment(R.id.fragment_container, AppListFragment.newInstance());
		}
	}

}
