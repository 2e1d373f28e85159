/*
 * Shows the about screen with every label in the medium typeface and leaves it, by the close
 * button or by back, through AppUtill.onBackPressed, which finishes the activity with the
 * slide-back animation.
 */
package com.lanrevan.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.lanrevan.virtualdictionary.R;
import com.lanrevan.visualdictionary.AppUtill;

/**
 * About the app; close and back leave it like Terms.
 */
public class About extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);

		RelativeLayout r = (RelativeLayout) findViewById(R.id.parrent);
		// The typeface is set on each TextView in the tree under the parrent layout once, at
		// creation.
		AppUtill.applyTypeface(AppUtill.getParentView(r), AppUtill.getMediumFontTypeface(this));

		Button bt = (Button) findViewById(R.id.button_close);
		bt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The button goes through onBackPressed so both ways out share the same animation.
				onBackPressed();
			}
		});
	}

	@Override
	public void onBackPressed() {
		AppUtill.onBackPressed(this);
	}

}
