/*
 * Shows a swipeable gallery of photos with keyword labels, loaded from the server page by page,
 * and lets the user take a photo tagged with a location and upload it. onCreate wires the views
 * and starts the first fetch through executeTask. HomeDatatask appends each page to modelList and
 * installs a new PageAdapter, which renders items from that list and calls executeTask for the
 * next page when it builds the last loaded item. The camera path runs captureImage,
 * onActivityResult, CompressImage and UploadFile in that order. These share fileUri and the
 * latitude and longitude read when the button is pressed. The flag extra decides which endpoint is
 * fetched.
 */
package com.lanrevan.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.albero.webimage.imageloader.FetchableImageView;
import com.lanrevan.tasks.HomeTask;
import com.lanrevan.tasks.UploadImageTask;
import com.lanrevan.virtualdictionary.R;
import com.lanrevan.visualdictionary.AppUtill;
import com.lanrevan.visualdictionary.C;
import com.lanrevan.visualdictionary.GPSTracker;
import com.lanrevan.visualdictionary.JsonModel;
import com.lanrevan.visualdictionary.ProgressHUD;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class HomeActivity extends Activity {

	/**
	 * Request code that onActivityResult matches to recognise the camera's reply.
	 */
	private static final int CAMERA_CAPTURE_IMAGE_REQUEST_CODE = 100;
	/**
	 * Folder name under the public Pictures directory, also used as the log tag when the folder
	 * cannot be created.
	 */
	private static final String IMAGE_DIRECTORY_NAME = "visual dictionary";
	/**
	 * The only type for which getOutputMediaFile returns a file.
	 */
	public static final int MEDIA_TYPE_IMAGE = 1;
	private Context ctx;
	private ArrayList<JsonModel> modelList;
	private Uri fileUri; // file url to store
							// the captured image
	private ViewPager mPager;
	/**
	 * Header values of the item shown most recently; being static, they are shared by every
	 * instance and overwritten on each page change or data load.
	 */
	public static String name, loc;
	/**
	 * Read from GPSTracker when the camera button is pressed, and sent with the upload as strings.
	 */
	private double latitude, longitude;
	/**
	 * Server page number; starts at 1 and rises by one each time the adapter reaches the last
	 * loaded item in gallery mode.
	 */
	private int currentPage = 1;
	/**
	 * flag comes from the C.GALLERY extra and is compared with equals in executeTask, HomeDatatask
	 * and PageAdapter, so the launching intent must carry it.
	 */
	private String userId, deviceId, flag;
	private Typeface font;
	private TextView tname, location;
	/**
	 * Page to return to after a new page of data replaces the adapter, since a new adapter starts
	 * at the first item.
	 */
	private int pagerPosition = 0;
	/**
	 * The last item that has asked for the next gallery page, so that it asks only once.
	 */
	private int requestedPosition = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_layout);

		font = AppUtill.getMediumFontTypeface(this);

		ctx = getApplicationContext();

		// Identifies the device to the history endpoint when not in gallery mode.
		deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

		modelList = new ArrayList<JsonModel>();

		// Empty when no user id has been stored; sent as is with gallery requests and uploads.
		userId = PreferenceManager.getDefaultSharedPreferences(HomeActivity.this).getString(C.USER_ID, "");

		mPager = (ViewPager) findViewById(R.id.pager);

		flag = getIntent().getStringExtra(C.GALLERY);

		tname = (TextView) findViewById(R.id.name);
		tname.setTypeface(font);

		location = (TextView) findViewById(R.id.loc);
		location.setTypeface(font);

		final ImageView left = (ImageView) findViewById(R.id.arrow_left);
		left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// ViewPager clamps the index to its range, so pressing an arrow at either end
				// needs no bounds check.
				mPager.setCurrentItem(mPager.getCurrentItem() - 1, true);
			}
		});

		final ImageView right = (ImageView) findViewById(R.id.arrow_right);
		right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mPager.setCurrentItem(mPager.getCurrentItem() + 1, true);
			}
		});

		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// position indexes modelList directly, which holds every page loaded so far, in
				// order.
				JsonModel item = modelList.get(position);
				name = item.getUserName();
				loc = item.getLocation();
				tname.setText(item.getUserName());
				location.setText(item.getLocation());

				// The first item hides the left arrow and the last hides the right, each restoring the
				// other. Middle items restore both.
				if (position == 0) {
					left.setVisibility(View.GONE);
					right.setVisibility(View.VISIBLE);
				} else if (position == modelList.size() - 1) {
					right.setVisibility(View.GONE);
					left.setVisibility(View.VISIBLE);
				} else {
					left.setVisibility(View.VISIBLE);
					right.setVisibility(View.VISIBLE);
				}

			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int position) {

			}
		});

		// Loads the first page; later pages are requested by PageAdapter.
		executeTask("" + currentPage);

		Button camera = (Button) findViewById(R.id.button_com);
		camera.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				GPSTracker mloc = new GPSTracker(HomeActivity.this);

				// Location is read once, at the press and before the camera opens; if GPS is off
				// the camera does not start and GPSTracker's settings alert is shown instead.
				if (isDeviceSupportCamera()) {
					if (mloc.canGetLocation()) {

						latitude = mloc.getLatitude();
						longitude = mloc.getLongitude();

						captureImage();

					} else {
						Toast.makeText(HomeActivity.this, "GPS not enabled",
								Toast.LENGTH_SHORT).show();
						mloc.showSettingsAlert();
					}
				} else {
					Toast.makeText(getApplicationContext(),
							"Sorry! Your device doesn't support camera",
							Toast.LENGTH_LONG).show();

				}
			}
		});

		ImageView menu = (ImageView) findViewById(R.id.menu);
		menu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				HomeActivity.this.startActivity(new Intent(ctx,
						SettingActivity.class));
				overridePendingTransition(R.anim.pull_in_right,
						R.anim.push_out_left);
			}
		});

	}

	@Override
	public void onBackPressed() {
		AppUtill.onBackPressed(HomeActivity.this);
	}

	/**
	 * Asks the package manager whether the device reports a camera feature.
	 */
	private boolean isDeviceSupportCamera() {
		if (getApplicationContext().getPackageManager().hasSystemFeature(
				PackageManager.FEATURE_CAMERA)) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saved because the activity can be recreated while the camera app is in front;
		// onRestoreInstanceState puts it back before onActivityResult needs it.
		outState.putParcelable("file_uri", fileUri);
	}

	/**
	 * Reserves the output file first and only then launches the camera with EXTRA_OUTPUT, so the
	 * full-size photo is written to fileUri instead of being returned as a thumbnail.
	 */
	private void captureImage() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		fileUri = getOutputMediaFileUri(MEDIA_TYPE_IMAGE);
		if (fileUri == null) {
			Toast.makeText(getApplicationContext(),
					"Sorry! Failed to capture image", Toast.LENGTH_SHORT).show();
			return;
		}
		intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
		startActivityForResult(intent, CAMERA_CAPTURE_IMAGE_REQUEST_CODE);
	}

	/**
	 * @return null when there is no file to write the photo to
	 */
	public Uri getOutputMediaFileUri(int type) {
		File file = getOutputMediaFile(type);
		return file == null ? null : Uri.fromFile(file);
	}

	/**
	 * Builds Pictures/visual dictionary/photo.jpg, creating the folder if needed. The name is
	 * fixed, so each capture overwrites the previous photo. Returns null if the folder cannot be
	 * created or if type is not MEDIA_TYPE_IMAGE.
	 */
	private static File getOutputMediaFile(int type) {

		File mediaFile = null;

		File mediaStorageDir = new File(
				Environment
						.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
				IMAGE_DIRECTORY_NAME);

		if (!mediaStorageDir.exists()) {
			if (!mediaStorageDir.mkdirs()) {
				Log.d(IMAGE_DIRECTORY_NAME,
						"Oops! Failed create " + IMAGE_DIRECTORY_NAME
								+ " directory");
				return null;
			}
		}

		String mImageName = "photo.jpg";

		if (type == MEDIA_TYPE_IMAGE) {
			mediaFile = new File(mediaStorageDir.getPath() + File.separator
					+ mImageName);
		}

		return mediaFile;
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		fileUri = savedInstanceState.getParcelable("file_uri");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Only the camera request code is handled; a cancelled or failed capture shows a toast and
		// starts no compression.
		if (requestCode == CAMERA_CAPTURE_IMAGE_REQUEST_CODE) {
			if (resultCode == RESULT_OK) {
				previewCapturedImage();
			} else {
				Toast.makeText(getApplicationContext(),
						"Sorry! Failed to capture image", Toast.LENGTH_SHORT)
						.show();
			}
		}
	}

	private void previewCapturedImage() {
		new CompressImage().execute();
	}

	/**
	 * Shrinks the captured photo in place off the main thread, then hands it to UploadFile if it
	 * was rewritten and the network is up. It also serves as the cancel listener of its own
	 * progress dialog.
	 */
	@SuppressWarnings("unused")
	private class CompressImage extends AsyncTask<Void, Void, Void> implements
			DialogInterface.OnCancelListener {
		private ProgressHUD mProgressDialog;
		/**
		 * Stays false unless compress returns true, which also covers any exception thrown inside
		 * the try.
		 */
		private boolean compressed;

		@Override
		protected void onPreExecute() {
			mProgressDialog = ProgressHUD.show(HomeActivity.this, null, false,
					false, this);
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {

			Bitmap bmp = null;
			FileOutputStream fos = null;
			try {
				BitmapFactory.Options options = new BitmapFactory.Options();
				// Decodes at one eighth of each side, which is one sixty-fourth of the pixels: a
				// 4000 x 3000 photo becomes 500 x 375.
				options.inSampleSize = 8;
				bmp = BitmapFactory.decodeFile(fileUri.getPath(), options);
				File f = new File(fileUri.getPath());
				// The stream is opened only after decoding, because opening it empties the file
				// that was just read.
				fos = new FileOutputStream(f);

				// A photo that can't be decoded (null) or written back is not uploaded.
				compressed = bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (fos != null) {
					try {
						fos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Dismissed before either outcome, so if the upload starts only its own dialog
			// remains.
			mProgressDialog.dismiss();
			boolean net = AppUtill.hasConnectivity(ctx);
			if (!compressed) {
				Toast.makeText(ctx, "Sorry! Failed to capture image",
						Toast.LENGTH_SHORT).show();
			} else if (net) {
				new UploadFile(fileUri.getPath()).execute();

			} else {
				Toast.makeText(ctx, "Internet connection error.",
						Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onCancel(DialogInterface dialog) {
			// A cancelled AsyncTask skips onPostExecute, so no upload starts.
			this.cancel(true);
			mProgressDialog.dismiss();
		}

	}

	/**
	 * Shows a message whose OK button closes this activity; dismissing it with back leaves the
	 * activity open.
	 */
	private void ShowAlert(String message) {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

		alertDialogBuilder.setMessage(message).setCancelable(true)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
						finish();
						overridePendingTransition(R.anim.pull_in_left,
								R.anim.push_out_right);
					}
				});

		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();
	}

	/**
	 * Sends the compressed file with the stored user id and the location read at the camera press,
	 * behind a progress dialog that can cancel it.
	 */
	@SuppressWarnings("unused")
	private class UploadFile extends UploadImageTask implements
			DialogInterface.OnCancelListener {
		private ProgressHUD mProgressDialog;

		public UploadFile(String imagepath) {
			super(imagepath, userId, "" + latitude, "" + longitude);
		}

		@Override
		protected void onPreExecute() {
			mProgressDialog = ProgressHUD.show(HomeActivity.this, null, false,
					false, this);
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(String result) {
			mProgressDialog.dismiss();
			if (result != null) {
				JsonModel jm = new JsonModel(result);
				if (jm != null) {
					// On success the activity starts again with the extra set to "history", which
					// executeTask compares with C.GALLERY to pick the endpoint, and this instance
					// finishes. Any other response shows the server message, whose OK also closes
					// this activity.
					if (jm.getResponse().equals("success")) {
						startActivity(new Intent(getApplicationContext(),
								HomeActivity.class).putExtra(C.GALLERY,
								"history"));
						finish();
					} else {
						ShowAlert(jm.getMessage());
					}
				}

			}
		}

		@Override
		public void onCancel(DialogInterface dialog) {
			this.cancel(true);
			mProgressDialog.dismiss();
		}

	}

	/**
	 * Handles one page response. Each non-empty page is appended to modelList, the header shows
	 * that page's first item, and a new PageAdapter is set so the pager picks up the longer list.
	 */
	private class HomeDatatask extends HomeTask {

		public HomeDatatask(String userId, String pageNum, String url,
				String uuid) {
			super(userId, pageNum, url, uuid);

		}

		@Override
		protected void onPostExecute(String result) {
			if (result != null) {

				JsonModel jm = new JsonModel(result);

				JsonModel[] jmodel = jm.getGallery();

				if (jmodel != null && jmodel.length > 0) {
					for (JsonModel j : jmodel) {
						modelList.add(j);
					}

					JsonModel item = jmodel[0];
					name = item.getUserName();
					loc = item.getLocation();
					tname.setText(item.getUserName());
					location.setText(item.getLocation());

					mPager.setAdapter(new PageAdapter());
					// In gallery mode the pager jumps back to pagerPosition, the item that
					// triggered this fetch; in history mode it stays on the first item.
					if (flag.equals(C.GALLERY)) {
						mPager.setCurrentItem(pagerPosition, true);
					}
				} else if (modelList.isEmpty()) {
					// An empty page after loaded items is the end of the gallery, not an error.
					ShowAlert("No data found.");
				}

			} else {
				// A failed request ends in an alert whose OK closes the activity.
				ShowAlert("No data found.");
			}

		}
	}

	/**
	 * Renders one modelList entry per page and also triggers the fetch of further pages.
	 */
	private class PageAdapter extends PagerAdapter {

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {

			LayoutInflater mInflater = (LayoutInflater) ctx
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View convertView = mInflater.inflate(R.layout.pager_item,
					container, false);
			JsonModel item = modelList.get(position);
			FetchableImageView imageview = (FetchableImageView) convertView
					.findViewById(R.id.fetchableImageView1);
			imageview.setImage(item.getImage());

			// Keywords are split on single spaces. One to three words each get a tappable label,
			// and any other count shows none. For example, "sun sky sea" gives three labels and
			// two separators, while "a b c d" gives none. An empty string splits into one empty
			// word and shows one blank label.
			final String[] keys = item.getKeyWords().split(" ");

			TextView text = null, text2 = null, text3 = null;
			View v1 = null, v2 = null;

			switch (keys.length) {
			case 1:
				text = (TextView) convertView.findViewById(R.id.textView1);
				text.setText(keys[0]);
				text.setVisibility(View.VISIBLE);
				text.setTypeface(font);

				text.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Tapping a label opens KeyDetails with that word under C.SPEEKTEXT.
						HomeActivity.this.startActivity(new Intent(ctx,
								KeyDetails.class).putExtra(C.SPEEKTEXT,
								keys[0]));
						overridePendingTransition(R.anim.pull_in_right,
								R.anim.push_out_left);
					}
				});

				v1 = convertView.findViewById(R.id.view1);
				// view1 is shown for one to three words, view2 only for three.
				v1.setVisibility(View.VISIBLE);

				break;
			case 2:
				text = (TextView) convertView.findViewById(R.id.textView1);
				text.setText(keys[0]);
				text.setTypeface(font);
				text.setVisibility(View.VISIBLE);

				text.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						HomeActivity.this.startActivity(new Intent(ctx,
								KeyDetails.class).putExtra(C.SPEEKTEXT,
								keys[0]));
						overridePendingTransition(R.anim.pull_in_right,
								R.anim.push_out_left);
					}
				});

				text2 = (TextView) convertView.findViewById(R.id.textView2);
				text2.setText(keys[1]);
				text2.setTypeface(font);
				text2.setVisibility(View.VISIBLE);

				text2.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						HomeActivity.this.startActivity(new Intent(ctx,
								KeyDetails.class).putExtra(C.SPEEKTEXT,
								keys[1]));
						overridePendingTransition(R.anim.pull_in_right,
								R.anim.push_out_left);
					}
				});

				v1 = convertView.findViewById(R.id.view1);
				v1.setVisibility(View.VISIBLE);

				break;
			case 3:
				text = (TextView) convertView.findViewById(R.id.textView1);
				text.setText(keys[0]);
				text.setTypeface(font);
				text.setVisibility(View.VISIBLE);

				text.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						HomeActivity.this.startActivity(new Intent(ctx,
								KeyDetails.class).putExtra(C.SPEEKTEXT,
								keys[0]));
						overridePendingTransition(R.anim.pull_in_right,
								R.anim.push_out_left);
					}
				});

				text2 = (TextView) convertView.findViewById(R.id.textView2);
				text2.setText(keys[1]);
				text2.setTypeface(font);
				text2.setVisibility(View.VISIBLE);

				text2.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						HomeActivity.this.startActivity(new Intent(ctx,
								KeyDetails.class).putExtra(C.SPEEKTEXT,
								keys[1]));
						overridePendingTransition(R.anim.pull_in_right,
								R.anim.push_out_left);
					}
				});

				text3 = (TextView) convertView.findViewById(R.id.textView3);
				text3.setText(keys[2]);
				text3.setTypeface(font);
				text3.setVisibility(View.VISIBLE);

				text3.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						HomeActivity.this.startActivity(new Intent(ctx,
								KeyDetails.class).putExtra(C.SPEEKTEXT,
								keys[2]));
						overridePendingTransition(R.anim.pull_in_right,
								R.anim.push_out_left);
					}
				});

				v1 = convertView.findViewById(R.id.view1);
				v1.setVisibility(View.VISIBLE);

				v2 = convertView.findViewById(R.id.view2);
				v2.setVisibility(View.VISIBLE);
				break;

			default:
				break;
			}

			// ViewPager also builds pages next to the current one, so this fetch can start before
			// the last item is on screen. Example: after page 1 loads ten items, building position
			// 9 sets currentPage 2, requestedPosition 9 and pagerPosition 9. The new adapter
			// builds position 9 again, but the guard stops a second request. Once page 2 is
			// appended, the last position moves on. An empty reply leaves the list unchanged, so
			// the guard stops at the end.
			JsonModel jm = modelList.get(modelList.size() - 1);

			// reaching the last loaded item fetches the next gallery page
			if (item.equals(jm)) {
				if (flag.equals(C.GALLERY) && position != requestedPosition) {
					currentPage++;
					requestedPosition = position;
					pagerPosition = position;
					executeTask("" + currentPage);
				}
			}

			container.addView(convertView);
			return convertView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public int getCount() {
			return modelList.size();
		}

	}

	/**
	 * Chooses the endpoint from flag. Gallery mode sends the user id and page number to
	 * gallery/get. Any other flag asks gallery/history by device id with no page, so history is
	 * loaded once. Without connectivity only a toast is shown and nothing is fetched.
	 */
	private void executeTask(String pageNum) {

		boolean net = AppUtill.hasConnectivity(ctx);
		if (net) {
			if (flag.equals(C.GALLERY)) {
				new HomeDatatask(userId, pageNum, "gallery/get", null)
						.execute();
			} else {
				new HomeDatatask(null, null, "gallery/history", deviceId)
						.execute();
			}
		} else {
			Toast.makeText(ctx, "Internet connection error.",
					Toast.LENGTH_SHORT).show();
		}
	}

}
