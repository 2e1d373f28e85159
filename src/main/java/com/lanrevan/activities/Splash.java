/*
 * Shows a splash screen, then after a two-second delay routes by the stored SCREEN_LEVEL and
 * finishes itself. A level of 1 opens Instructions, 2 opens HomeActivity with the gallery extra,
 * and any other value, including the default 0, opens SelectCountry.
 */
package com.lanrevan.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.lanrevan.virtualdictionary.R;
import com.lanrevan.visualdictionary.AppUtill;
import com.lanrevan.visualdictionary.C;

public class Splash extends Activity {
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		
		TextView tv= (TextView)findViewById(R.id.textView_ver);
		tv.setTypeface(AppUtill.getMediumFontTypeface(this));
		
		// Read once here and made final so the delayed Runnable can use it; a change during the
		// delay is not seen.
		final int level=  PreferenceManager.getDefaultSharedPreferences(this).getInt(C.SCREEN_LEVEL, 0);
		
		// The Handler is bound to the main thread's looper, so the activity calls in run() happen
		// on the UI thread.
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				
				switch(level){
				case 1: startActivity(new Intent(getApplicationContext(),Instructions.class)); Splash.this.finish();
						overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
						break;
				case 2: Splash.this.startActivity(new Intent(getApplicationContext(),HomeActivity.class).putExtra(C.GALLERY, C.GALLERY)); 
						Splash.this.finish();
						overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
						break;
				default: startActivity(new Intent(getApplicationContext(),SelectCountry.class));
						Splash.this.finish();
						overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
				}
				
			}
		}, 2000);
		
	}
}
