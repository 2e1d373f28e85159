/*
 * Plays a three-page introduction in a ViewPager with a circle indicator, then moves on to the
 * gallery. Each page that is built arms a two-second timer on a shared handler, but only the last
 * page's timer acts. It records the screen level, opens HomeActivity in gallery mode and closes
 * this screen. Pressing back clears the handler, so no launch follows.
 */
package com.lanrevan.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanrevan.virtualdictionary.R;
import com.lanrevan.visualdictionary.AppUtill;
import com.lanrevan.visualdictionary.C;
import com.viewpagerindicator.CirclePageIndicator;

public class Instructions extends Activity {

	/**
	 * Shared by every page timer, so one call can clear them all.
	 */
	private Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.instructions);

		TextView tv = (TextView) findViewById(R.id.textView_ins);
		tv.setTypeface(AppUtill.getCondensedFontTypeface(this));

		ViewPager mPager = (ViewPager) findViewById(R.id.pager);
		mPager.setAdapter(new PageAdapter());
		CirclePageIndicator mIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
		mIndicator.setViewPager(mPager);

	}

	private void storeData() {
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(Instructions.this);
		SharedPreferences.Editor edt = sp.edit();
		// Written with commit, so the value is stored before the next activity starts.
		edt.putInt(C.SCREEN_LEVEL, 2);
		edt.commit();
	}

	private class PageAdapter extends PagerAdapter {

		/**
		 * Page layouts in display order; getCount and the last-page check both rely on this array.
		 */
		private int[] res = new int[] { R.layout.pager_item1,
				R.layout.pager_item2, R.layout.pager_item3 };

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {

			LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View v = mInflater.inflate(res[position], container, false);

			TextView tv = (TextView) v.findViewById(R.id.textView1);
			tv.setTypeface(AppUtill.getMediumFontTypeface(Instructions.this));

			// after the last instruction page, move on to the gallery; a rebuilt last page replaces
			// the timer of its earlier build
			if (res[position] == R.layout.pager_item3) {
				handler.removeCallbacksAndMessages(null);
			}
			// Pages other than the last also post a timer, which fires and does nothing. ViewPager
			// may build the last page as soon as the second is shown, so the countdown can start
			// before the last page appears.
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {

					if (res[position] == R.layout.pager_item3) {
						storeData();
						startActivity(new Intent(getApplicationContext(),
								HomeActivity.class).putExtra(C.GALLERY,
								C.GALLERY));
						finish();
						overridePendingTransition(R.anim.pull_in_right,R.anim.push_out_left);
					}

				}
			}, 2000);

			container.addView(v);
			return v;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public int getCount() {
			return res.length;
		}

	}

	@Override
	public void onBackPressed() {
		// Cancels a pending last-page timer so the gallery is not opened after leaving.
		handler.removeCallbacksAndMessages(null);
		finish();
	}

}
