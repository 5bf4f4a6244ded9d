/*
 * Hosts three swipeable pages and an options menu that opens further screens. The pager adapter
 * creates a new fragment for each position: 0 gives Payment, 1 gives Portalinfo, and any other
 * position gives Feedback. getCount fixes the pager at three pages. onOptionsItemSelected maps
 * four menu ids to the screen to start.
 */
package com.seldevia.mobile;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;

import id.go.baznas.seldevia.R;

/**
 * The screen after login: a pager of Payment, Portalinfo and Feedback, with the reports, the
 * magazines and the profile in the options menu.
 */
public class HomeActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);

		ViewPager pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {

			@Override
			public Fragment getItem(int position) {
				switch (position) {
				case 0:
					return new Payment();
				case 1:
					return new Portalinfo();
				default:
					return new Feedback();
				}
			}

			@Override
			public int getCount() {
				return 3;
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.home, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Class<?> screen;
		switch (item.getItemId()) {
		case R.id.menu_lapdon:
			screen = Lapdon.class;
			break;
		case R.id.menu_monthly:
			screen = Monthly.class;
			break;
		case R.id.menu_majalah:
			screen = Majalah.class;
			break;
		case R.id.menu_profile:
			screen = Profile.class;
			break;
		default:
			// Ids not matched here return the superclass result, which lets the fragments handle
			// their own menu items.
			return super.onOptionsItemSelected(item);
		}
		startActivity(new Intent(this, screen));
		return true;
	}
}
