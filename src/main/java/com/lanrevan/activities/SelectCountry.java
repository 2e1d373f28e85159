/*
 * Collects a user's name, country and privacy choice, and registers them through SavingUserTask.
 * On success it stores the returned user ID and moves on to Instructions. The country comes back
 * from AlertList through onActivityResult under request code 100. Saving requires, in order,
 * connectivity, a non-empty name, a non-empty country and the terms switch turned on; the first
 * failed check shows a toast and nothing is sent. The stored preferences set SCREEN_LEVEL to 1,
 * which Splash reads on later launches to open Instructions instead of this screen.
 */
package com.lanrevan.activities;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.lanrevan.tasks.SaveUserTask;
import com.lanrevan.virtualdictionary.R;
import com.lanrevan.visualdictionary.AppUtill;
import com.lanrevan.visualdictionary.C;
import com.lanrevan.visualdictionary.JsonModel;
import com.lanrevan.visualdictionary.ProgressHUD;

public class SelectCountry extends Activity {

	private TextView countryText;
	
	private EditText name;
	
	/**
	 * Android secure ID of the device, sent as the user_id argument of the save request.
	 */
	private String deviceId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_country);		
		
		RelativeLayout r = (RelativeLayout)findViewById(R.id.parrent);
		AppUtill.applyTypeface(AppUtill.getParentView(r), AppUtill.getMediumFontTypeface(this));
		
		deviceId= Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
		
		name= (EditText)findViewById(R.id.editText_name);
		
		countryText = (TextView)findViewById(R.id.textView_country);
		countryText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Request code 100 must match the check in onActivityResult, or the picked country
				// is ignored.
				startActivityForResult(  new Intent(SelectCountry.this, AlertList.class), 100);
				
			}
		});
		
		final ToggleButton isPrivate = (ToggleButton)findViewById(R.id.switch_private);
		final ToggleButton switchTerms = (ToggleButton)findViewById(R.id.switch_terms);
		
		TextView terms = (TextView) findViewById(R.id.textView_terms);
		terms.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getApplicationContext(),Terms.class));
				SelectCountry.this.overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
				
			}
		});
		
		Button bt = (Button)findViewById(R.id.button_save);
		bt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if(isValid()){
					
					if(switchTerms.isChecked()){				
						// The private toggle maps to the mediaPublic argument: checked gives "1",
						// unchecked "0".
						String s= (isPrivate.isChecked())?"1":"0";
						new SavingUserTask(name.getText().toString(),countryText.getText().toString(), deviceId,s).execute();
						
					}else{
						Toast.makeText(getApplicationContext(), "Please read terms and conditions.", Toast.LENGTH_SHORT).show();	
					}
				}
				
			}
		});
		
		
	}
	
	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		super.onActivityResult(requestCode, resultCode, data);       
		
		// The current text is saved first; a cancelled pick, another request code or a null intent
		// writes it back, leaving the country unchanged.
		String temp = countryText.getText().toString();
		
		if(requestCode==100 && resultCode== RESULT_OK && data!=null){			
			String result = data.getStringExtra("country");
			countryText.setText(result);
		}else{
			countryText.setText(temp);			
		}
		
	}
	
	/**
	 * The checks run as an else-if chain, so only the first failure is reported; e.g. with no
	 * connection and an empty name, only the connection toast shows.
	 */
	private boolean isValid(){
		
        boolean temp = true;
		  	
		  	if(!AppUtill.hasConnectivity(this)){
		  		temp=false;
		  		Toast.makeText(getApplicationContext(), "Internet connection error!", Toast.LENGTH_SHORT).show();		  		
		  		
		  	} else if(AppUtill.isEmpty(name.getText().toString())){
		  		temp=false;
		  		Toast.makeText(getApplicationContext(), "Please fill all required info!", Toast.LENGTH_SHORT).show();		  			  				  		
			}
		  	else if(AppUtill.isEmpty(countryText.getText().toString())){
		  		temp=false;
		  		Toast.makeText(getApplicationContext(), "Please fill all required info!", Toast.LENGTH_SHORT).show();		  			  				  		
			}
	        return temp;
	   }
	
	private void storeData(String value){
		
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(SelectCountry.this);
		SharedPreferences.Editor edt = sp.edit();
		// Level 1 sends Splash straight to Instructions on the next start; commit writes
		// synchronously, so the values are saved before Instructions is launched.
		edt.putInt(C.SCREEN_LEVEL, 1);
		edt.putString(C.USER_ID, value);
		edt.putString(C.USER_NAME, name.getText().toString());
		edt.commit();
	
	}
	
	
	private class SavingUserTask extends SaveUserTask implements DialogInterface.OnCancelListener{		
		
		private ProgressHUD pd;
		
		@Override
		protected void onPreExecute() {
			 // Passing this as the cancel listener ties HUD cancellation to onCancel, which stops
			 // the request.
			 pd = ProgressHUD.show(SelectCountry.this, null,false,false, this);
			super.onPreExecute();
		}
		
		public SavingUserTask(String username, String nationality,
				String user_id, String mediaPublic) {
			super(username, nationality, user_id, mediaPublic);
		}
		
		protected void onPostExecute(String result) {
			
			pd.dismiss();
			
			// A null result leaves the screen as it is with no message, so the user can press save
			// again.
			if(result!=null){
				
				JsonModel jm = new JsonModel(result);
				result = jm.getResponse();
				
				// Only the exact response "success" counts; any other value shows the toast and
				// stays on this screen.
				if(result.equals("success")) {
				
					// The ID stored comes from the server reply, not from deviceId.
					storeData(jm.getUserId());
					startActivity(new Intent(getApplicationContext(),Instructions.class));
					// Finished so this screen is not left under Instructions in the back stack.
					finish();
					SelectCountry.this.overridePendingTransition(R.anim.pull_in_right, R.anim.push_out_left);
				}
				else{
					Toast.makeText(getApplicationContext(), "Unable to save.", Toast.LENGTH_SHORT).show();
				}	
				
			}
			
		}
		
		@Override
		public void onCancel(DialogInterface dialog) {
			this.cancel(true);
			pd.dismiss();
		}
		
	}
	
}
