/*
 * Sets up an action bar with two tabs, each carrying its own fragment instance as its tag.
 * Selecting a tab swaps that fragment into the activity's content area. The two fragments are
 * created once in onCreate and reused on every switch.
 */
package com.zenvodor.aptitudemaster;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.ActionBar.Tab;
import com.actionbarsherlock.app.SherlockFragmentActivity;

/**
 * Shows the best scores as two action-bar tabs: Personal Best and Global Best.
 */
public class HighScore extends SherlockFragmentActivity implements ActionBar.TabListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.entry_anim, R.anim.exit_anim);
		ActionBar bar = getSupportActionBar();
		bar.setTitle("High Scores");
		bar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		// The first tab added becomes the selected one, so its listener shows PersonalBest without
		// a click.
		bar.addTab(bar.newTab().setText("Personal Best").setTag(new PersonalBest()).setTabListener(this));
		bar.addTab(bar.newTab().setText("Global Best").setTag(new GlobalBest()).setTabListener(this));
	}

	public void onTabSelected(Tab tab, FragmentTransaction ft) {
		// replace removes whichever fragment is showing; the action bar commits the transaction
		// after this returns.
		ft.replace(android.R.id.content, (Fragment) tab.getTag());
	}

	/**
	 * Nothing to undo here, because the replace in onTabSelected already removes the old fragment.
	 */
	public void onTabUnselected(Tab tab, FragmentTransaction ft) {
	}

	public void onTabReselected(Tab tab, FragmentTransaction ft) {
	}
}
