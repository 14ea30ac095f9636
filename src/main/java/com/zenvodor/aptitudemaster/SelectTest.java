/*
 * Test selection screen. The negative field is a 0/1 flag flipped by the toggle button. When
 * Stress Test or Timed Test starts, the flag is copied into a shared bundle as "NegativeEnabled".
 * The online test and high score screens are started without extras. The first time negative
 * marking is turned on, a one-off dialog explains it, and an int in the "FirstTimeRunCheck"
 * preferences records that it was shown so it does not appear again.
 */
package com.zenvodor.aptitudemaster;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

public class SelectTest extends SherlockActivity {
  
  Intent i;
  Button online,stress,timed,highscore,settingsTile,negativemarkswitch;
  /**
   * Starts at 0 (off) every time the activity is created and is not saved. Only the toggle handler
   * changes it.
   */
  int negative = 0;
  
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    overridePendingTransition(R.anim.entry_anim, R.anim.exit_anim);
    setContentView(R.layout.select_test);
   
    // The preferences and editor are captured once here and used by the toggle handler. Only
    // "NegativeFirstTime" is read or written in them.
    final SharedPreferences FirstTimeRun = getSharedPreferences("FirstTimeRunCheck", MODE_PRIVATE);
	final SharedPreferences.Editor FTReditor = FirstTimeRun.edit();
      
    stress = (Button)findViewById(R.id.stress_button);
    timed = (Button)findViewById(R.id.timed_button);
    online = (Button)findViewById(R.id.online_test);
    highscore = (Button)findViewById(R.id.score);
    negativemarkswitch = (Button)findViewById(R.id.negativeToggle);
    settingsTile = (Button)findViewById(R.id.settings_tile);
    final Bundle bundle = new Bundle();
    
    settingsTile.setOnClickListener(new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			i = new Intent(SelectTest.this, Settings.class);
			startActivity(i);
		}
	});
    
    negativemarkswitch.setOnClickListener(new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// From 1, the toggle goes to 0 with the red tile and OFF label. From 0, it goes to 1
			// with the green tile and ON label.
			if(negative == 1){
				negativemarkswitch.setText("  Negative Mark OFF");
				negative = 0;
				negativemarkswitch.setBackgroundResource(R.drawable.tile_red);
				
			}
			else{
				negativemarkswitch.setText("  Negative Mark ON");
				negativemarkswitch.setBackgroundResource(R.drawable.tile_green);
				negative = 1;
				
				// The stored value defaults to 0 when the key is missing. Only turning the flag on
				// checks it, so the dialog can appear at most once until the preferences are
				// cleared.
				int negativefirsttime = FirstTimeRun.getInt("NegativeFirstTime", 0);
				if(negativefirsttime != 1)
				{
					showNegativeAlertDialog();
					// The flag is saved right after show() returns, since the dialog does not
					// block. commit writes it synchronously.
					FTReditor.putInt("NegativeFirstTime", 1);
					FTReditor.commit();
					
				}
				
			}
			
		}
	});
    
    
    stress.setOnClickListener(new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// The flag is read at click time, so the latest toggle state is what gets passed.
			bundle.putInt("NegativeEnabled", negative); 
			i = new Intent(SelectTest.this, StressTest.class);
			i.putExtras(bundle);
			startActivity(i);
		}
	});
   
    timed.setOnClickListener(new OnClickListener() {
 		
 		@Override
 		public void onClick(View v) {
 			bundle.putInt("NegativeEnabled", negative); 
 			i = new Intent(SelectTest.this, TimedTest.class);
 			i.putExtras(bundle);
 			startActivity(i);
 		}
 	});
    
    online.setOnClickListener(new OnClickListener() {
 		
 		@Override
 		public void onClick(View v) {
 			// The negative flag is not passed here, in line with the dialog text that limits
 			// negative marking to Stress and Timed tests.
 			i = new Intent(SelectTest.this, OnlineTest.class);
 			startActivity(i);
 			
 		}
 	});
    
    highscore.setOnClickListener(new OnClickListener() {
 		
 		@Override
 		public void onClick(View v) {
 			i = new Intent(SelectTest.this, HighScore.class);
 			startActivity(i);
 		}
 	});
  }
  
  /**
   * Reuses the two-button alert layout as a single-button notice. The no button is hidden and yes
   * is relabelled OK.
   */
  public void showNegativeAlertDialog(){
	  final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE); 
		dialog.setContentView(R.layout.dialog_alert);
		// With this set, neither the back key nor a touch outside closes the dialog, so only OK
		// dismisses it.
		dialog.setCancelable(false);
		TextView text = (TextView) dialog.findViewById(R.id.dialog_message);
		text.setText("You just turned on negative marking. It is applicable for Stress Test" +
	               " & Timed Test only.");
		Button yes = (Button) dialog.findViewById(R.id.dialog_yes_button);
		Button no = (Button) dialog.findViewById(R.id.dialog_no_button);
		yes.setText("OK");
		no.setVisibility(View.GONE);
		
		yes.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		
		
		dialog.show();
  }
  
  
  public boolean onCreateOptionsMenu(Menu menu) {
		com.actionbarsherlock.view.MenuInflater inflater = getSupportMenuInflater();
	    inflater.inflate(R.menu.menu_main, menu);
	    return true;
	}
  
  public boolean onOptionsItemSelected(MenuItem item) {
	    // Handle item selection
	    boolean consumed=true;
	    
	    // Handles the same three item ids as SelectPractice, with the same fallback to the
	    // superclass for anything else.
	    switch (item.getItemId()) {
	        case R.id.action_settings:
	            Intent i = new Intent(SelectTest.this, Settings.class);
				startActivity(i);
	            break;
	        case R.id.action_share:
	        	String achivMsg = "You should definitely check out AptitudeMaster."+"\n\n"+"Download AptitudeMaster now: "+"https://play.google.com/store/apps/details?id=com.zenvodor.aptitudemaster";
		    	Intent shareIntent = new Intent(Intent.ACTION_SEND);
		        shareIntent.setType("text/plain");
		        shareIntent.putExtra(Intent.EXTRA_TEXT,achivMsg);
		        startActivity(Intent.createChooser(shareIntent,"Share Using:"));
	            break;
	            
	        case R.id.action_rate:
	            
	            Uri marketUri = Uri.parse("market://details?id=com.zenvodor.aptitudemaster");
	            Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);
	           
	            try {
	            	startActivity(marketIntent);
	            } catch (ActivityNotFoundException e) {
	            	// no store app takes the market scheme: the store's web page instead
	            	startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.zenvodor.aptitudemaster")));
	            }
	            break;
	            
	        default:
	           consumed = super.onOptionsItemSelected(item);
	        
	    }
	    return consumed;
	    
	}	
  
}
