/*
 * Shows the terms text in the book font, with the medium font applied to the rest of the layout;
 * the close button and the back key both finish the screen with the same slide-out animation.
 */
package com.lanrevan.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanrevan.virtualdictionary.R;
import com.lanrevan.visualdictionary.AppUtill;

public class Terms extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.terms);
		
		RelativeLayout r = (RelativeLayout)findViewById(R.id.parrent);
		AppUtill.applyTypeface(AppUtill.getParentView(r), AppUtill.getMediumFontTypeface(this));
		
		TextView tv= (TextView)findViewById(R.id.textView_terms);
		// Set after applyTypeface so this view keeps the book font instead of the medium one.
		tv.setTypeface(AppUtill.getBookFontTypeface(this));
		
		
		Button bt = (Button)findViewById(R.id.button_close);
		bt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Terms.this.finish();
				overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
				
			}
		});

	}

	@Override
	public void onBackPressed() {
		this.finish();
		overridePendingTransition(R.anim.pull_in_left, R.anim.push_out_right);
	}
	
}
