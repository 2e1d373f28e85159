/*
 * Settings screen that greets the stored user name and offers two switches and some navigation.
 * The auto-play switch writes C.IS_AUTO_PLAY, which KeyDetails reads after a lookup, and the
 * private switch sends its new state to the server on each change. Home, history and about links
 * open other screens; back is ignored, so the close button or a link is the way out.
 */
package com.lanrevan.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.lanrevan.tasks.UserPublicImgTask;
import com.lanrevan.virtualdictionary.R;
import com.lanrevan.visualdictionary.AppUtill;
import com.lanrevan.visualdictionary.C;

public class SettingActivity extends Activity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting);
		
		RelativeLayout r = (RelativeLayout)findViewById(R.id.sett);
		AppUtill.applyTypeface(AppUtill.getParentView(r), AppUtill.getMediumFontTypeface(this));
		
		// An empty string when no name has been stored, giving just "hello, ".
		String name = PreferenceManager.getDefaultSharedPreferences(SettingActivity.this).getString(C.USER_NAME, "");
		
		TextView nameText= (TextView) findViewById(R.id.textView_name);
		nameText.setText("hello, "+name);
		
		final String deviceId= Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
		
		TextView t= (TextView)findViewById(R.id.textView_home);
		
		boolean b= PreferenceManager.getDefaultSharedPreferences(SettingActivity.this).getBoolean(C.IS_AUTO_PLAY, false);
		ToggleButton swt = (ToggleButton)findViewById(R.id.switch_terms);
		// The stored value is applied before the listener is attached, so this setChecked does not
		// trigger a redundant write.
		if(b){
			swt.setChecked(true);
		}
		swt.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				
				SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(SettingActivity.this);
				// Writes on every toggle, so a lookup that finishes later sees the new setting.
				sp.edit().putBoolean(C.IS_AUTO_PLAY, isChecked).commit();
				
			}
		});
		
		ToggleButton swt1 = (ToggleButton)findViewById(R.id.switch_private);
		swt1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				
				// Each change starts a new request, identified by the device ID rather than the
				// stored user ID; no result is handled here.
				new UserPublicImgTask(deviceId, isChecked?"1":"0").execute();

				
			}
		});
		
		
		
		t.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent intent=new Intent(getApplicationContext(),HomeActivity.class);
				// Passes C.GALLERY as both key and value, the same extra Splash uses for its level
				// 2 route.
				intent.putExtra(C.GALLERY, C.GALLERY);
				// start a fresh task with HomeActivity as its only activity
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|
		                Intent.FLAG_ACTIVITY_CLEAR_TOP|
		                Intent.FLAG_ACTIVITY_CLEAR_TASK);
			    startActivity(intent);				
				finish();
				overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
				
			}
		});
		
		TextView t1= (TextView)findViewById(R.id.textView_history);
		t1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Unlike the home link, this adds no task flags and sends "history" as the gallery
				// extra.
				startActivity(new Intent(getApplicationContext(),HomeActivity.class).putExtra(C.GALLERY, "history"));
				finish();
				overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
				
			}
		});
		
		TextView t2= (TextView)findViewById(R.id.textView_about);
		t2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getApplicationContext(),About.class));
				overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
				
			}
		});
		
		
		Button close = (Button) findViewById(R.id.button_close);
		close.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				
				finish();
				overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
				
			}
		});
		

	}

	/**
	 * Left empty so the back key does nothing here.
	 */
	@Override
	public void onBackPressed() {
		
	}

}
