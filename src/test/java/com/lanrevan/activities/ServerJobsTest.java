/*
 * Tests that go through the API server running at C.REQUEST_URL: registration, the paged gallery,
 * empty history, camera capture and upload, the location alert, word meanings with audio, the
 * public switch and the history task. The tasks answer off the main thread, so waitFor drains the
 * main looper and sleeps in turns until a condition holds. register makes a fresh user through
 * SaveUserTask on a new device id and stores the user's id. photo writes a banded JPEG, and the
 * assertions expect the server to tag it "red" and "blue".
 */
package com.lanrevan.activities;

import static com.lanrevan.activities.ScreensTest.next;
import static com.lanrevan.activities.ScreensTest.prefs;
import static com.lanrevan.activities.ScreensTest.screen;
import static com.lanrevan.activities.ScreensTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrevan.tasks.HistoryTask;
import com.lanrevan.tasks.SaveUserTask;
import com.lanrevan.tasks.UploadImageTask;
import com.lanrevan.tasks.UserGetTask;
import com.lanrevan.virtualdictionary.R;
import com.lanrevan.visualdictionary.C;
import com.lanrevan.visualdictionary.JsonModel;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** The jobs that go through the API server stand-in, which must run at C.REQUEST_URL. */
@RunWith(RobolectricTestRunner.class)
public class ServerJobsTest {

	/**
	 * Runs up to 1000 rounds of idle, check and a 20 ms sleep, about 20 s plus idle time, then
	 * fails. The check follows the idle so results posted to the main looper have run first.
	 */
	static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 1000; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return;
			}
			Thread.sleep(20);
		}
		fail("timed out");
	}

	/**
	 * Writes the shadowed secure ANDROID_ID, so the device id seen in the test is the one given.
	 */
	static void useDevice(String uuid) {
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
				Settings.Secure.ANDROID_ID, uuid);
	}

	/** Registers through the app's task and makes the device and the stored user that one. */
	static String register(String publicImg) throws Exception {
		// nanoTime gives each call its own uuid within the run, so a register never reuses an
		// earlier device.
		String uuid = "device-" + System.nanoTime();
		useDevice(uuid);
		// execute().get() blocks until the task answers, and JsonModel parses the new user id.
		// publicImg is passed through as given, "0" or "1" here.
		String userId = new JsonModel(new SaveUserTask("Ann", "France", uuid, publicImg).execute().get()).getUserId();
		prefs().edit().putString(C.USER_ID, userId).commit();
		return uuid;
	}

	/** A photo of red and blue bands, 16 rows each, so that any part of it shows both. */
	static File photo(File file, int width, int height) throws Exception {
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < width; x++) {
			for (int y = 0; y < height; y++) {
				// Rows 0 to 15 are red and rows 16 to 31 blue, repeating every 32 rows. For
				// example, a 40 by 30 photo has 16 red rows over 14 blue ones.
				image.setRGB(x, y, y / 16 % 2 == 0 ? 0xDC1414 : 0x1E46DC);
			}
		}
		// Creates the folder first, which matters for the camera output path.
		file.getParentFile().mkdirs();
		ImageIO.write(image, "jpg", file);
		return file;
	}

	/** The keyword label of that id on the pager's first page. */
	static String label(ViewPager pager, int id) {
		// Reads from the pager's first child view.
		return ((TextView) pager.getChildAt(0).findViewById(id)).getText().toString();
	}

	static ViewPager loadedPager(Activity activity) throws InterruptedException {
		ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
		// Waits until the adapter is set and at least one page view exists, since pages arrive
		// after a background load.
		waitFor(() -> pager.getAdapter() != null && pager.getChildCount() > 0);
		return pager;
	}

	static void assertAlertClosesScreen(Activity activity, String message) throws InterruptedException {
		// Matches the message exactly, so an older alert that is still the latest doesn't count.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& message.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
		// Clicks OK, then idles so the finish it triggers has run before the check.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
	}

	/** Fills in the registration form on this device, terms accepted, and saves it. */
	static Activity saveRegistration(String deviceId) {
		// The device id is set before the form is built.
		useDevice(deviceId);
		Activity activity = Robolectric.buildActivity(SelectCountry.class).setup().get();
		((TextView) activity.findViewById(R.id.editText_name)).setText("Ann");
		((TextView) activity.findViewById(R.id.textView_country)).setText("France");
		// Accepts the terms, the last check before the save.
		activity.findViewById(R.id.switch_terms).performClick();
		activity.findViewById(R.id.button_save).performClick();
		return activity;
	}

	@Test
	public void registerStoresTheUserOrToastsTheError() throws Exception {
		// This first save, on a blank device id, must end in the error toast.
		saveRegistration("");
		waitFor(() -> "Unable to save.".equals(ShadowToast.getTextOfLatestToast()));

		Activity activity = saveRegistration("device-" + System.nanoTime());
		// A good save finishes the form, opens instructions, stores level 1 and the name, and
		// stores an id made only of digits.
		waitFor(activity::isFinishing);
		assertEquals("com.lanrevan.activities.Instructions", screen(next(activity)));
		assertEquals(1, prefs().getInt(C.SCREEN_LEVEL, 0));
		assertEquals("Ann", prefs().getString(C.USER_NAME, ""));
		assertTrue(prefs().getString(C.USER_ID, "").matches("\\d+"));
	}

	@Test
	public void galleryShowsPageOneAndAsksForTheNext() throws Exception {
		register("1");
		File file = photo(new File(RuntimeEnvironment.getApplication().getCacheDir(), "p.jpg"), 40, 30);
		// Makes 21 uploads with latitude "10.5" and longitudes 0 to 20, more than two pages of 10.
		// The first page shows "10.5, 20", so the last upload comes first.
		for (int i = 0; i < 21; i++) {
			new UploadImageTask(file.getPath(), prefs().getString(C.USER_ID, ""), "10.5", "" + i).execute().get();
		}
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class).putExtra(C.GALLERY, C.GALLERY);
		Activity activity = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
		ViewPager pager = loadedPager(activity);
		// One page holds 10 items.
		assertEquals(10, pager.getAdapter().getCount());
		assertEquals("Ann", text(activity, R.id.name));
		assertEquals("10.5, 20", text(activity, R.id.loc));
		assertEquals("red", label(pager, R.id.textView1));
		assertEquals("blue", label(pager, R.id.textView2));
		ImageView image = (ImageView) pager.getChildAt(0).findViewById(R.id.fetchableImageView1);
		waitFor(() -> image.getDrawable() != null);

		activity.findViewById(R.id.arrow_right).performClick();
		assertEquals(1, pager.getCurrentItem());
		// the last item asks for the next page once, though built again before the answer
		pager.setCurrentItem(9, false);
		// The last item is built a second time before the answer. A second request for page two
		// would push the count to 30, but it has to stay at 20 after a further 300 ms.
		pager.setCurrentItem(0, false);
		pager.setCurrentItem(9, false);
		waitFor(() -> pager.getAdapter().getCount() >= 20);
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(20, pager.getAdapter().getCount());
		// paging on to the empty page after the last one leaves the gallery open
		int count;
		// Each pass jumps to the last item, waits 300 ms and drains the looper. The loop ends when
		// a pass adds nothing, and an empty page must raise no alert.
		do {
			count = pager.getAdapter().getCount();
			pager.setCurrentItem(count - 1, false);
			Thread.sleep(300);
			shadowOf(Looper.getMainLooper()).idle();
		} while (pager.getAdapter().getCount() > count);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void historyWithoutPhotosShowsNoData() throws Exception {
		// A new user with no uploads has an empty history, which must end in the "No data found."
		// alert whose OK closes the screen.
		register("0");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class).putExtra(C.GALLERY, "history");
		Activity activity = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
		assertAlertClosesScreen(activity, "No data found.");
	}

	/** On history, with a camera and a location, the camera button pressed. */
	static HomeActivity pressCamera() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// Turns on a camera and GPS at 51.5, -0.25. The uploaded photo's loc later shows these
		// coordinates.
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(51.5);
		here.setLongitude(-0.25);
		shadowOf(lm).simulateLocation(here);

		Intent intent = new Intent(app, HomeActivity.class).putExtra(C.GALLERY, "history");
		HomeActivity activity = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
		activity.findViewById(R.id.button_com).performClick();
		return activity;
	}

	@Test
	public void photoIsShrunkUploadedAndComesBackInHistory() throws Exception {
		register("0");
		HomeActivity activity = pressCamera();
		// The capture intent names the output file in EXTRA_OUTPUT. The test writes the photo
		// there, as a camera would, and returns RESULT_OK with null data.
		Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		File file = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		photo(file, 800, 600);
		shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
		waitFor(activity::isFinishing);
		// The 800 px wide photo on disk is 100 px wide after the upload.
		assertEquals(100, ImageIO.read(file).getWidth());

		// The finished screen starts history, which then shows the single upload with its location
		// and tags.
		Intent history = next(activity);
		assertEquals("history", history.getStringExtra(C.GALLERY));
		Activity shown = Robolectric.buildActivity(HomeActivity.class, history).setup().get();
		ViewPager pager = loadedPager(shown);
		assertEquals(1, pager.getAdapter().getCount());
		assertEquals("51.5, -0.25", text(shown, R.id.loc));
		assertEquals("red", label(pager, R.id.textView1));
		assertEquals("blue", label(pager, R.id.textView2));
	}

	@Test
	public void captureOrUploadFailureIsShown() throws Exception {
		register("0");
		// storage that takes no new folder
		Path pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toPath();
		// Pictures has to exist and be empty here, or the delete throws.
		Files.delete(pictures);
		Files.createSymbolicLink(pictures, Paths.get("/proc"));
		HomeActivity noFolder = pressCamera();
		assertEquals("Sorry! Failed to capture image", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(noFolder).getNextStartedActivityForResult());
		// Removes the link so the next camera press can make its folder again.
		Files.delete(pictures);

		ShadowToast.reset();
		// With invalid data disallowed, the text file no longer decodes as an image. That must
		// give the same failure toast, and the screen stays open.
		ShadowBitmapFactory.setAllowInvalidImageData(false);
		HomeActivity notPhoto = pressCamera();
		Intent shot = shadowOf(notPhoto).getNextStartedActivityForResult().intent;
		Files.write(new File(((Uri) shot.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()).toPath(), "not a photo".getBytes());
		shadowOf(notPhoto).receiveResult(shot, Activity.RESULT_OK, null);
		waitFor(() -> "Sorry! Failed to capture image".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(notPhoto.isFinishing());

		// With USER_ID removed, even a valid photo must end in the closing alert.
		prefs().edit().remove(C.USER_ID).commit();
		HomeActivity activity = pressCamera();
		Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
		photo(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), 80, 60);
		shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
		assertAlertClosesScreen(activity, "A user and a photo are needed");
	}

	@Test
	public void cameraWithLocationOffShowsTheSettingsAlert() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		// With both providers off, the press must toast, and the alert's positive button must
		// start the location settings, as GPSTracker.showSettingsAlert does.
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		Intent intent = new Intent(app, HomeActivity.class).putExtra(C.GALLERY, C.GALLERY);
		Activity activity = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
		activity.findViewById(R.id.button_com).performClick();
		assertEquals("GPS not enabled", ShadowToast.getTextOfLatestToast());
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, next(activity).getAction());
	}

	@Test
	public void keywordMeaningIsShownAndPlayedOrAlerted() throws Exception {
		List<ShadowMediaPlayer> players = new ArrayList<>();
		// Every source reports a 1000 ms length and a 100 ms prepare delay, so a player stays
		// PREPARING until the looper moves on 100 ms.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 100));
		// Records each player, so the auto-play one (index 0) and the speaker one (index 1) are
		// checked apart.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		prefs().edit().putBoolean(C.IS_AUTO_PLAY, true).commit();
		// KeyDetails shows these static HomeActivity fields as its name and location.
		HomeActivity.name = "Ann";
		HomeActivity.loc = "1.5, 2.5";
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), KeyDetails.class).putExtra(C.SPEEKTEXT, "red");
		Activity activity = Robolectric.buildActivity(KeyDetails.class, intent).setup().get();
		// Waits for the meaning to arrive, since the text fields fill in after a background call.
		waitFor(() -> !text(activity, R.id.textView_adjective).isEmpty());
		assertEquals("red", text(activity, R.id.textView_noun));
		assertEquals("noun", text(activity, R.id.textView_adjective));
		assertTrue(text(activity, R.id.textView_desc).startsWith("red color or pigment"));
		assertEquals("Ann", text(activity, R.id.name));
		assertEquals("1.5, 2.5", text(activity, R.id.loc));
		assertEquals(1, players.size());
		assertEquals(DataSource.toDataSource(C.REQUEST_URL + "audio/red"), players.get(0).getDataSource());
		// the stream is prepared off the main thread, which goes on at once
		assertEquals(ShadowMediaPlayer.State.PREPARING, players.get(0).getState());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
		activity.findViewById(R.id.imageView_speeker).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals(ShadowMediaPlayer.State.STARTED, players.get(1).getState());
		activity.findViewById(R.id.button_close).performClick();
		assertTrue(activity.isFinishing());

		// Reuses the intent with a word that has no meaning, which must end in the closing alert.
		intent.putExtra(C.SPEEKTEXT, "qwzxv");
		Activity unknown = Robolectric.buildActivity(KeyDetails.class, intent).setup().get();
		assertAlertClosesScreen(unknown, "Sorry can't find a meaning for this word.");
	}

	@Test
	public void publicSwitchReachesTheServer() throws Exception {
		String uuid = register("0");
		Activity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
		// One click from a user registered with "0". waitFor then polls the server until
		// publicImag reads "1", and checked exceptions are wrapped because BooleanSupplier can't
		// throw them.
		settings.findViewById(R.id.switch_private).performClick();
		waitFor(() -> {
			try {
				return new JsonModel(new UserGetTask(uuid).execute().get()).getPublicImag().equals("1");
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		});
	}

	@Test
	public void historyTaskReturnsTheUsersPhotos() throws Exception {
		String uuid = register("0");
		File file = photo(new File(RuntimeEnvironment.getApplication().getCacheDir(), "h.jpg"), 40, 30);
		// Uploads one photo at latitude "1" and longitude "2". HistoryTask for this device must
		// return exactly that photo, with the user's name and its tags joined by a space.
		new UploadImageTask(file.getPath(), prefs().getString(C.USER_ID, ""), "1", "2").execute().get();
		JsonModel[] gallery = new JsonModel(new HistoryTask(uuid).execute().get()).getGallery();
		assertEquals(1, gallery.length);
		assertEquals("Ann", gallery[0].getUserName());
		assertEquals("red blue", gallery[0].getKeyWords());
	}
}
