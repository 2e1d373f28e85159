/*
 * Robolectric tests of the screens that work without the API server: splash routing by stored
 * level, the registration checks, the country picker, terms, the instruction pages and settings.
 * Each screen is built with buildActivity(...).setup(), state goes in through the default
 * SharedPreferences, and the main looper is moved on by hand so timed steps fire only when a test
 * allows. Screens that get started are read from the shadow's queue, not launched. ServerJobsTest
 * imports the static helpers.
 */
package com.lanrevan.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.lanrevan.virtualdictionary.R;
import com.lanrevan.visualdictionary.C;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The screens and rules that need no server. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	/**
	 * The tests put SCREEN_LEVEL and USER_NAME here before building a screen and read SCREEN_LEVEL
	 * back afterward.
	 */
	static SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	/**
	 * Each call takes one intent off the shadow's queue, so a second call returns null unless
	 * another screen was started in between.
	 */
	static Intent next(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * The assertions compare this with full class names.
	 */
	static String screen(Intent intent) {
		return intent.getComponent().getShortClassName();
	}

	@Test
	public void splashRoutesByStoredLevel() {
		// Indexed by stored level: 0 goes to the country form, 1 to instructions and 2 to home.
		String[] routes = { "com.lanrevan.activities.SelectCountry",
				"com.lanrevan.activities.Instructions", "com.lanrevan.activities.HomeActivity" };
		for (int level = 0; level < 3; level++) {
			// Uses commit, not apply, so the level is written before the splash is built.
			prefs().edit().putInt(C.SCREEN_LEVEL, level).commit();
			Activity splash = Robolectric.buildActivity(Splash.class).setup().get();
			assertEquals("Version 1.0", text(splash, R.id.textView_ver));
			// At 1900 ms nothing has started, and 200 ms later the next screen has, so the switch
			// happens between 1.9 s and 2.1 s.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
			assertNull(next(splash));
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
			Intent intent = next(splash);
			assertEquals(routes[level], screen(intent));
			assertTrue(splash.isFinishing());
			if (level == 2) {
				// Only the home route carries the gallery extra, in gallery mode.
				assertEquals(C.GALLERY, intent.getStringExtra(C.GALLERY));
			}
		}
	}

	@Test
	public void registrationChecksInOrderAndSendsNothing() {
		SelectCountry activity = Robolectric.buildActivity(SelectCountry.class).setup().get();
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		// Keeps the real network info to put back at the next step. With no active network, the
		// connectivity toast must come before any field check.
		shadowOf(cm).setActiveNetworkInfo(null);
		activity.findViewById(R.id.button_save).performClick();
		assertEquals("Internet connection error!", ShadowToast.getTextOfLatestToast());

		shadowOf(cm).setActiveNetworkInfo(network);
		activity.findViewById(R.id.button_save).performClick();
		// The checks go in order: name, then country, then terms. Each fill moves the toast on to
		// the next one.
		assertEquals("Please fill all required info!", ShadowToast.getTextOfLatestToast());
		((EditText) activity.findViewById(R.id.editText_name)).setText("Ann");
		// Clears the last toast so the same text seen next comes from this click, not the one
		// before.
		ShadowToast.reset();
		activity.findViewById(R.id.button_save).performClick();
		assertEquals("Please fill all required info!", ShadowToast.getTextOfLatestToast());
		((TextView) activity.findViewById(R.id.textView_country)).setText("France");
		activity.findViewById(R.id.button_save).performClick();
		assertEquals("Please read terms and conditions.", ShadowToast.getTextOfLatestToast());
		// No dialog and no started screen show that nothing was sent.
		assertNull(ShadowDialog.getLatestDialog());
		assertNull(next(activity));
	}

	@Test
	public void countryPickedInAlertListShowsOnRegistration() {
		SelectCountry activity = Robolectric.buildActivity(SelectCountry.class).setup().get();
		activity.findViewById(R.id.textView_country).performClick();
		// Tapping the country label starts the picker for a result.
		Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals("com.lanrevan.activities.AlertList", screen(pick));

		AlertList list = Robolectric.buildActivity(AlertList.class, pick).setup().get();
		ListView view = list.getListView();
		// Reads the text of item 2 before the click so it can be compared with the returned extra.
		String country = (String) view.getItemAtPosition(2);
		shadowOf(view).performItemClick(2);
		assertTrue(list.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
		assertEquals(country, shadowOf(list).getResultIntent().getStringExtra("country"));

		TextView countryText = (TextView) activity.findViewById(R.id.textView_country);
		// Feeds the picker's result back to the form. The canceled result with null data after it
		// must leave the chosen country in place.
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, shadowOf(list).getResultIntent());
		assertEquals(country, countryText.getText().toString());
		shadowOf(activity).receiveResult(pick, Activity.RESULT_CANCELED, null);
		assertEquals(country, countryText.getText().toString());
	}

	@Test
	public void termsOpenFromRegistrationAndClose() {
		SelectCountry activity = Robolectric.buildActivity(SelectCountry.class).setup().get();
		activity.findViewById(R.id.textView_terms).performClick();
		Intent intent = next(activity);
		assertEquals("com.lanrevan.activities.Terms", screen(intent));
		Activity terms = Robolectric.buildActivity(Terms.class, intent).setup().get();
		terms.findViewById(R.id.button_close).performClick();
		assertTrue(terms.isFinishing());
	}

	@Test
	public void instructionsStoreLevelTwoOnceAfterTheLastPageUnlessLeft() {
		Activity left = Robolectric.buildActivity(Instructions.class).setup().get();
		((ViewPager) left.findViewById(R.id.pager)).setCurrentItem(1, false);
		// Leaving from page 1 by back must store nothing and start nothing, even after 2.1 s.
		left.onBackPressed();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
		assertNull(next(left));
		assertEquals(0, prefs().getInt(C.SCREEN_LEVEL, 0));

		Activity activity = Robolectric.buildActivity(Instructions.class).setup().get();
		// Staying on the first page for 2.1 s starts nothing.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
		assertNull(next(activity));
		ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
		// Going 1, 0, then 2 reaches the last page. Only then does home start, with level 2 stored
		// and exactly one start, as the last next shows.
		pager.setCurrentItem(1, false);
		pager.setCurrentItem(0, false);
		pager.setCurrentItem(2, false);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
		Intent intent = next(activity);
		assertEquals("com.lanrevan.activities.HomeActivity", screen(intent));
		assertEquals(C.GALLERY, intent.getStringExtra(C.GALLERY));
		assertEquals(2, prefs().getInt(C.SCREEN_LEVEL, 0));
		assertNull(next(activity));
	}

	@Test
	public void settingsStoreAutoPlayAndNavigate() {
		// The greeting is built from USER_NAME.
		prefs().edit().putString(C.USER_NAME, "Ann").commit();
		Activity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		assertEquals("hello, Ann", text(settings, R.id.textView_name));
		ToggleButton autoPlay = (ToggleButton) settings.findViewById(R.id.switch_terms);
		assertFalse(autoPlay.isChecked());
		// One click stores IS_AUTO_PLAY. A fresh instance then shows the toggle checked.
		autoPlay.performClick();
		assertTrue(prefs().getBoolean(C.IS_AUTO_PLAY, false));
		Activity again = Robolectric.buildActivity(SettingActivity.class).setup().get();
		assertTrue(((ToggleButton) again.findViewById(R.id.switch_terms)).isChecked());

		again.findViewById(R.id.textView_about).performClick();
		Intent about = next(again);
		assertEquals("com.lanrevan.activities.About", screen(about));
		Activity aboutScreen = Robolectric.buildActivity(About.class, about).setup().get();
		aboutScreen.findViewById(R.id.button_close).performClick();
		assertTrue(aboutScreen.isFinishing());

		again.findViewById(R.id.textView_history).performClick();
		// History opens home in "history" mode. Home reopens the gallery and clears the task.
		assertEquals("history", next(again).getStringExtra(C.GALLERY));
		again.findViewById(R.id.textView_home).performClick();
		Intent home = next(again);
		assertEquals(C.GALLERY, home.getStringExtra(C.GALLERY));
		assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
	}
}
