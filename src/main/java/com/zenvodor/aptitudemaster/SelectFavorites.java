/*
 * Shows how many favorite questions are stored for each of four categories (Quantitative, Verbal,
 * Reasoning, GK) and lets the user open or clear them. onCreate opens the database at a fixed path
 * and keeps it in the db field until onDestroy closes it. It then calls setFavCounts, which writes
 * each category's row count from FAV_TABLE onto a count button. A tap on a category reads that
 * count back from the button text and, when it is at least 1, starts Favorites with the category
 * under "mode". A long press goes through showWarningDialog, which deletes that category's rows
 * and recounts.
 */
package com.zenvodor.aptitudemaster;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class SelectFavorites extends SherlockActivity{
	
	/**
	 * Opened in onCreate and used by setFavCounts and the delete in showWarningDialog. It is
	 * closed in onDestroy, so nothing may touch it after that.
	 */
	SQLiteDatabase db;
	/**
	 * The four count buttons are assigned inside setFavCounts, not in onCreate. Their text is the
	 * only place the click handlers read the stored count from.
	 */
	Button quant,reas,verb,gk,QCount,VCount,RCount,GKCount;
	
	protected void onCreate(Bundle savedInstanceState) {
	    
		super.onCreate(savedInstanceState);
		
	    overridePendingTransition(R.anim.entry_anim, R.anim.exit_anim);
	    
	    setContentView(R.layout.select_favorites_layout);
	    
	    ActionBar bar = getSupportActionBar();
		bar.setDisplayHomeAsUpEnabled(true);
		bar.setTitle("Favorite's");
	    
		// The same asset font is loaded again by showMyToast on every toast.
		Typeface segobold = Typeface.createFromAsset(getAssets(), "fonts/segoeuib.ttf");
		
	    quant = (Button)findViewById(R.id.fav_quant_button);
	    quant.setTypeface(segobold);
	    reas = (Button)findViewById(R.id.fav_reason_button);
	    reas.setTypeface(segobold);
	    verb = (Button)findViewById(R.id.fav_verbal_button);
	    verb.setTypeface(segobold);
	    gk = (Button)findViewById(R.id.fav_gk_button);
	    gk.setTypeface(segobold);
	    
	    AdView adView = (AdView) this.findViewById(R.id.adView);
	    AdRequest adRequest = new AdRequest.Builder().build();
	    adView.loadAd(adRequest); 
	    
	    // Opened read-write and left open for the life of the activity. FAV_TABLE itself is
	    // created with IF NOT EXISTS by SelectPractice.
	    db =  SQLiteDatabase.openDatabase("/data/data/com.zenvodor.aptitudemaster/databases/aptitudeDB", null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
	    // This must run before any click can arrive, because it is what assigns QCount, VCount,
	    // RCount and GKCount, which the handlers below parse.
	    setFavCounts();
	    
	    // One Bundle is shared by all four click handlers. Each handler overwrites "mode" before
	    // copying the bundle into its Intent, so an earlier tap's category is replaced.
	    final Bundle bundle = new Bundle();
	    
	    quant.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// The count comes from the button text rather than a new query. For example, "0"
				// parses to 0 and shows the toast, while "3" opens Favorites.
				if(Integer.parseInt(QCount.getText().toString()) >= 1)
				{
					bundle.putString("mode", "Quantitative");
					Intent i = new Intent(SelectFavorites.this, Favorites.class);
					i.putExtras(bundle);
					startActivity(i);
					// The screen closes after starting Favorites, so going back from Favorites
					// does not return to it.
					finish();
				}
				else{
					showMyToast("No questions found there!");
				}
				
			}
		});
	    
	    quant.setOnLongClickListener(new OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				showWarningDialog("Quantitative");
				// Returning true consumes the long press, so the normal click handler does not
				// also fire and open Favorites.
				return true;
			}
		});
	    
	    
	    verb.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(Integer.parseInt(VCount.getText().toString()) >= 1)
				{
					bundle.putString("mode", "Verbal");
					Intent i = new Intent(SelectFavorites.this, Favorites.class);
					i.putExtras(bundle);
					startActivity(i);
					finish();
				}
				else
					showMyToast("No questions found there!");
			}
		});
	    
	    verb.setOnLongClickListener(new OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				showWarningDialog("Verbal");
				return true;
			}
		});
	    
	    reas.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(Integer.parseInt(RCount.getText().toString()) >= 1)
				{
					
					bundle.putString("mode", "Reasoning");
					Intent i = new Intent(SelectFavorites.this, Favorites.class);
					i.putExtras(bundle);
					startActivity(i);
					finish();
				}
				else
					showMyToast("No questions found there!");
			}
		});
	    
	    reas.setOnLongClickListener(new OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				showWarningDialog("Reasoning");
				return true;
			}
		});
	    
	    gk.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(Integer.parseInt(GKCount.getText().toString()) >= 1)
				{
					
					bundle.putString("mode", "GK");
					Intent i = new Intent(SelectFavorites.this, Favorites.class);
					i.putExtras(bundle);
					startActivity(i);
					finish();
				}
				else
					showMyToast("No questions found there!");
				
			}
		});
	    
	    gk.setOnLongClickListener(new OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				showWarningDialog("GK");
				return true;
			}
		});
	    
	  }
	
	public void setFavCounts(){
		// longForQuery returns the single number in the first column of the first row, here
		// COUNT(*) of rows whose QTYPE equals the literal. A category with no rows gives "0",
		// which the click handlers treat as empty.
		String quant = String.valueOf(DatabaseUtils.longForQuery(db, "SELECT COUNT(*) FROM FAV_TABLE WHERE QTYPE='Quantitative' ", null));
		String verbal = String.valueOf(DatabaseUtils.longForQuery(db, "SELECT COUNT(*) FROM FAV_TABLE WHERE QTYPE='Verbal' ", null));
		String reason = String.valueOf(DatabaseUtils.longForQuery(db, "SELECT COUNT(*) FROM FAV_TABLE WHERE QTYPE='Reasoning' ", null));
		String gk = String.valueOf(DatabaseUtils.longForQuery(db, "SELECT COUNT(*) FROM FAV_TABLE WHERE QTYPE='GK' ", null));
		
		// Looked up again on every call, including after a delete. Each lookup returns the same
		// view in this activity's layout.
		QCount = (Button)findViewById(R.id.qcount_button);
		QCount.setText(quant);
		
		VCount = (Button)findViewById(R.id.vcount_button);
		VCount.setText(verbal);
		
		RCount = (Button)findViewById(R.id.rcount_button);
		RCount.setText(reason);
		
		GKCount = (Button)findViewById(R.id.gkcount_button);
		GKCount.setText(gk);
		
	}
	
	/**
	 * toBeDeleted is used twice: it is shown in the prompt and bound as the QTYPE value of the
	 * DELETE. It must be one of the four strings that setFavCounts counts by.
	 */
	public void showWarningDialog(final String toBeDeleted){
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE); 
		dialog.setContentView(R.layout.dialog_alert);
		TextView text = (TextView) dialog.findViewById(R.id.dialog_message);
		text.setText("Are you sure you want to remove all questions from your favorites (" + toBeDeleted +")?");
		Button yes = (Button) dialog.findViewById(R.id.dialog_yes_button);
		Button no = (Button) dialog.findViewById(R.id.dialog_no_button);
		
		yes.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Every row of that category is removed. setFavCounts then updates the buttons, so
				// a later tap on the category sees 0 and shows the toast instead of opening
				// Favorites.
				db.execSQL("DELETE FROM FAV_TABLE WHERE QTYPE=?", new Object[]{toBeDeleted});
				setFavCounts();
				dialog.dismiss();
			}
		});
		
		no.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		
		dialog.show();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		com.actionbarsherlock.view.MenuInflater inflater = getSupportMenuInflater();
	    inflater.inflate(R.menu.settings_menu, menu);
	    
	    return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Stays true for the three ids handled here. Any other item is passed to the superclass,
		// whose result is returned.
		boolean consumed=true;
	    
	    switch (item.getItemId()) {
	    	
	    	// The up arrow is enabled in onCreate. Here it only closes this screen.
	    	case android.R.id.home:
	    		finish();
	    		break;
	    	
	        case R.id.action_share:
	        	String achivMsg = "You should definitely check out AptitudeMaster."+"\n\n"+"Download AptitudeMaster now: "+"https://play.google.com/store/apps/details?id=com.zenvodor.aptitudemaster";
		    	Intent shareIntent = new Intent(Intent.ACTION_SEND);
		        shareIntent.setType("text/plain");
		        shareIntent.putExtra(Intent.EXTRA_TEXT,achivMsg);
		        // The chooser lets the user pick any app that accepts plain text.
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
	
	@Override
	protected void onDestroy(){
		// The database is closed before the superclass runs. A dialog listener that fired after
		// this would use a closed database.
		db.close();
		super.onDestroy();
	}
	
	/**
	 * Shows msg as a short Toast built from a custom layout, with the asset font applied to its
	 * text view.
	 */
	public void showMyToast(String msg){
		Typeface segobold = Typeface.createFromAsset(getAssets(), "fonts/segoeuib.ttf");
		LayoutInflater inflater = getLayoutInflater();
		View layout = inflater.inflate(R.layout.custom_toast_layout,(ViewGroup) findViewById(R.id.custom_toast_layout));
		TextView text = (TextView) layout.findViewById(R.id.toastText);
		
		text.setText(msg);
		text.setTypeface(segobold);
		
		Toast toast = new Toast(getApplicationContext());
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setView(layout);
		toast.show();
	}
  
}
