/*
 * Entry screen for practice mode. onCreate first makes sure FAV_TABLE exists, then wires up the
 * tiles. Each of the four category tiles starts Practice with "mode" set to the category name. The
 * favorites tile opens SelectFavorites, and both the settings tile and the settings menu item open
 * Settings. No handler here finishes the activity, so going back from those screens returns here.
 */
package com.zenvodor.aptitudemaster;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

public class SelectPractice extends SherlockActivity {
  
  /**
   * Reused by every listener. It holds only the Intent most recently started.
   */
  Intent i;
  Button quantitative,verbal,reasoning,gk,fav,settingsTile;
  int qs = 0 , qnum = 0;
  
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    overridePendingTransition(R.anim.entry_anim, R.anim.exit_anim);
    setContentView(R.layout.select_practice);
    
    quantitative = (Button)findViewById(R.id.quantitative);
    verbal = (Button)findViewById(R.id.verbal);
    reasoning = (Button)findViewById(R.id.reasoning);
    gk = (Button)findViewById(R.id.generalknowledge);
    fav = (Button)findViewById(R.id.fav_button);
    settingsTile = (Button)findViewById(R.id.settings_tile);
    
    // Shared by the four category tiles. Each tile overwrites "mode" before copying the bundle
    // into its Intent.
    final Bundle bundle = new Bundle();
    // The database is opened at its fixed app-data path. Only the table-creation step below uses
    // it here, and it is closed after it.
    SQLiteDatabase db =  SQLiteDatabase.openDatabase("/data/data/com.zenvodor.aptitudemaster/databases/aptitudeDB", null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
    
    // Eight TEXT columns. QTYPE holds the category strings that SelectFavorites counts and deletes
    // by. IF NOT EXISTS makes this safe to run on every onCreate without failing or clearing saved
    // favorites.
    String CREATE = "CREATE TABLE IF NOT EXISTS FAV_TABLE"
			+ "(ID TEXT, QUESTION TEXT, OPTION1 TEXT, OPTION2 TEXT, OPTION3 TEXT, OPTION4 TEXT, ANSWER TEXT, QTYPE TEXT);"; 
    				
    db.execSQL(CREATE);
    db.close();
    
    settingsTile.setOnClickListener(new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			i = new Intent(SelectPractice.this, Settings.class);
			startActivity(i);
		}
	});
    
    quantitative.setOnClickListener(new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// These four mode strings are the same ones SelectFavorites uses as QTYPE values.
			bundle.putString("mode", "Quantitative");
			i = new Intent(SelectPractice.this, Practice.class);
			i.putExtras(bundle);
			startActivity(i);
		}
	});
    
    verbal.setOnClickListener(new OnClickListener() {
 		
 		@Override
 		public void onClick(View v) {
 			bundle.putString("mode", "Verbal");
 			i = new Intent(SelectPractice.this, Practice.class);
 			i.putExtras(bundle);
 			startActivity(i);
 			
 		}
 	});
    
    reasoning.setOnClickListener(new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			bundle.putString("mode", "Reasoning");
			i = new Intent(SelectPractice.this, Practice.class);
			i.putExtras(bundle);
			startActivity(i);
		}
	});
    
    gk.setOnClickListener(new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			bundle.putString("mode", "GK");
			i = new Intent(SelectPractice.this, Practice.class);
			i.putExtras(bundle);
			startActivity(i);
		}
	});
    
    fav.setOnClickListener(new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Started without extras. SelectFavorites reads its counts straight from the database.
			i = new Intent(SelectPractice.this, SelectFavorites.class);
			startActivity(i);	
		}
	});
    
  }
  
  /**
   * The menu's items are matched by id in onOptionsItemSelected.
   */
  public boolean onCreateOptionsMenu(Menu menu) {
		com.actionbarsherlock.view.MenuInflater inflater = getSupportMenuInflater();
	    inflater.inflate(R.menu.menu_main, menu);
	    return true;
	}
  
  /**
   * Returns true for the settings, share and rate ids. Other items go to the superclass.
   */
  public boolean onOptionsItemSelected(MenuItem item) {
	    // Handle item selection
	    boolean consumed=true;
	    
	    switch (item.getItemId()) {
	        // Does the same as the settings tile.
	        case R.id.action_settings:
	            Intent i = new Intent(SelectPractice.this, Settings.class);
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
