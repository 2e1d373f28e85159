/*
 * Shows the dictionary entry for a word passed in the launching intent. onCreate fills in the word
 * and the HomeActivity name and location, then starts GetDictionaryTask with the stored user ID.
 * When the task returns, its result sets the entry, the description and the audio link. play()
 * streams that link when the speaker is tapped, or at once if the auto-play preference is on. A
 * missing result or dictionary opens an alert whose OK button closes the screen; since back is
 * ignored, the close button and that alert are the only ways out.
 */
package com.lanrevan.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanrevan.tasks.KeyTask;
import com.lanrevan.virtualdictionary.R;
import com.lanrevan.visualdictionary.AppUtill;
import com.lanrevan.visualdictionary.C;
import com.lanrevan.visualdictionary.JsonModel;
import com.lanrevan.visualdictionary.ProgressHUD;

public class KeyDetails extends Activity{
	
	
	/**
	 * Audio URL from the last dictionary lookup; it stays null until onPostExecute sets it, and
	 * play() reads it.
	 */
	private String link;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.details_view);
		
		RelativeLayout r = (RelativeLayout)findViewById(R.id.parrent);
		AppUtill.applyTypeface(AppUtill.getParentView(r), AppUtill.getMediumFontTypeface(this));
		
		String text = getIntent().getStringExtra(C.SPEEKTEXT);
		
		// Empty string when no user ID has been stored; it is passed unchanged to the lookup task.
		String userID = PreferenceManager.getDefaultSharedPreferences(KeyDetails.this).getString(C.USER_ID, "");
	
		TextView t= (TextView)findViewById(R.id.textView_noun);
		t.setText(text);
		
		TextView tname= (TextView)findViewById(R.id.name);
		TextView location= (TextView)findViewById(R.id.loc);
		// Read from static fields of HomeActivity, so these show whatever that activity last set.
		tname.setText(HomeActivity.name);
		location.setText(HomeActivity.loc);
		
		ImageView speeker= (ImageView)findViewById(R.id.imageView_speeker);
		speeker.setOnClickListener(new View.OnClickListener() {

	        @Override
	        public void onClick(View v) {
	           play();
	             
	        }

	    });
		
		Button close = (Button)findViewById(R.id.button_close);
		close.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				KeyDetails.this.finish();
				overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
				
			}
		});
		
		// Started last, after the views and listeners exist, because onPostExecute writes into
		// those views.
		new GetDictionaryTask(userID, text).execute();

	}
		
	/**
	 * Streams the audio at link; the stream is prepared off the main thread and played when ready,
	 * and the player is released when playback ends or fails.
	 */
	private void play(){
		MediaPlayer player = new MediaPlayer();
		try {
			
		    player.setAudioStreamType(AudioManager.STREAM_MUSIC);
		    player.setDataSource(link);		  
		    player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
		    	public void onPrepared(MediaPlayer mp) {
		    		mp.start();
		    	}
		    });
		    player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
		    	public void onCompletion(MediaPlayer mp) {
		    		mp.release();
		    	}
		    });
		    player.prepareAsync();
		    
		    } catch (Exception e) {
		    	// Reached when setup throws before prepareAsync; neither listener fires for such a
		    	// player, so it is released here.
		    	player.release();
		    }
	}
	
	
	private class GetDictionaryTask extends KeyTask implements DialogInterface.OnCancelListener{
		
		private ProgressHUD pd;
		
		@Override
		protected void onPreExecute() {			
			 // The HUD registers this task as its cancel listener, so cancelling the HUD runs
			 // onCancel below.
			 pd = ProgressHUD.show(KeyDetails.this, null,false,false, this);
			super.onPreExecute();
		}
		
		public GetDictionaryTask(String user_id, String keyword) {
			super(user_id, keyword);			
		}

		protected void onPostExecute(String result) {
			
			// Dismissed first so the spinner goes away on every outcome, including both alert
			// paths.
			pd.dismiss();
			
			if(null!=result){
				
				JsonModel jm= new JsonModel(result);
				
				// Replaces jm with its dictionary part; null here means the reply had no entry for
				// the word.
				jm= jm.getDictionary();
				
				if(null!=jm) {
				
						link= jm.getMp3();
						String entry= jm.getEntry();
						String desc= jm.getDesc();
											
						
						TextView t= (TextView)findViewById(R.id.textView_adjective);
						t.setText(entry);
												
						TextView t1= (TextView)findViewById(R.id.textView_desc);
						t1.setText(desc);
						// Lets a long description scroll inside its TextView.
						t1.setMovementMethod(new ScrollingMovementMethod());
						
						// Auto-play only when the C.IS_AUTO_PLAY preference is on, which defaults to
						// off.
						boolean b= PreferenceManager.getDefaultSharedPreferences(KeyDetails.this).getBoolean(C.IS_AUTO_PLAY, false);
						
						if(b){
							play();
						}	
					
				}else {
					ShowAlert();
					
				} 
			}else { ShowAlert();}
			
		}
		
		@Override
		public void onCancel(DialogInterface dialog) {
			this.cancel(true);
			pd.dismiss();
		}
		
	}
	
	/**
	 * Left empty so the back key does nothing; leaving goes through the close button or the
	 * alert's OK.
	 */
	@Override
	public void onBackPressed() {
		
	}
	
	private void ShowAlert(){
		
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

		// set dialog message
		alertDialogBuilder
			.setMessage("Sorry can't find a meaning for this word.")
			.setCancelable(true)
			
			.setPositiveButton("OK",new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,int id) {
					
					// if this button is clicked, close
					// current activity
					dialog.cancel();
					KeyDetails.this.finish();
					overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
				}
			});

		// create alert dialog
		AlertDialog alertDialog = alertDialogBuilder.create();

		// show it
		alertDialog.show();
				
	}

}
