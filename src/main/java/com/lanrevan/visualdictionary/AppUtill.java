package com.lanrevan.visualdictionary;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanrevan.virtualdictionary.R;

/**
 * Helpers shared by the screens: text checks, connectivity, typefaces and back navigation.
 */
public class AppUtill {

	/**
	 * True for null and for text that holds only white space.
	 */
	public static boolean isEmpty(String text) {
		return text == null || text.trim().length() == 0;
	}

	public static boolean hasConnectivity(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static Typeface getMediumFontTypeface(Context context) {
		return Typeface.create("sans-serif-medium", Typeface.NORMAL);
	}

	public static Typeface getCondensedFontTypeface(Context context) {
		return Typeface.create("sans-serif-condensed", Typeface.NORMAL);
	}

	public static Typeface getBookFontTypeface(Context context) {
		return Typeface.create("sans-serif", Typeface.NORMAL);
	}

	/**
	 * The view whose whole tree gets a screen's typeface.
	 */
	public static View getParentView(RelativeLayout layout) {
		return layout;
	}

	/**
	 * Sets the typeface of every TextView in the tree under view.
	 */
	public static void applyTypeface(View view, Typeface typeface) {
		if (view instanceof TextView) {
			((TextView) view).setTypeface(typeface);
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				applyTypeface(group.getChildAt(i), typeface);
			}
		}
	}

	/**
	 * Closes the screen with the slide-back animation.
	 */
	public static void onBackPressed(Activity activity) {
		activity.finish();
		activity.overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
	}

}
