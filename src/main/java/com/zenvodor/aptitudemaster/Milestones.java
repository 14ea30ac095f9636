/*
 * Shows the user's milestones in four expandable panels. The values come from the "UserDetails"
 * preferences and from row counts over QUESTION_TABLE in a SQLite database held in db. onCreate
 * binds the views, fonts and ad, fills the active-since, online-test and total-test panels once,
 * and wires each panel button to flip its arrow and hint. onResume refreshes the total question
 * count into qsBank and its status view each time the screen comes back. The question-bank panel
 * reads qsBank and runs per-type counts only when it is expanded.
 */
package com.zenvodor.aptitudemaster;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class Milestones extends SherlockActivity{
	
	TextView ActiveSinceHead,OTCHead,TTCHead,QsBankHead;
	TextView ActiveSinceStatus,OTCStatus,TTCStatus,QsBankStatus;
	TextView ActiveSinceHint,OTCHint,TTCHint,QsBankHint;
	Button EditProfile,ActiveSinceButton,OTCButton,TTCButton,QsBankButton;
	ImageView AsArrow,OTCArrow,TTCArrow,QBArrow;
	/**
	 * Expansion state of each panel, starting false. The first tap on each button takes the expand
	 * branch, which shows the up arrow and the hint.
	 */
	boolean active_since_clicked=false,otc_clicked=false,ttc_clicked=false,qsbank_clicked=false;
	/**
	 * Total row count of QUESTION_TABLE as text. It is set in onResume and read when the
	 * question-bank panel expands; onResume runs before any click is handled, so it is set by
	 * then.
	 */
	String qsBank;
	/**
	 * Opened once in onCreate and used by onResume and the question-bank listener; every query
	 * here needs it open.
	 */
	SQLiteDatabase db;
	
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.milestones);
		ActionBar bar=getSupportActionBar();
		bar.setDisplayHomeAsUpEnabled(true);
		bar.setTitle("Milestones");
		
		// Headings get the bold face and hints the regular one; status views keep the font from
		// the layout.
		Typeface segobold = Typeface.createFromAsset(getAssets(),  "fonts/segoeuib.ttf");
		Typeface segoregular = Typeface.createFromAsset(getAssets(),  "fonts/segoeui.ttf");
		
		//TextViews
		ActiveSinceHead=(TextView)findViewById(R.id.active_since_heading);
		ActiveSinceHead.setTypeface(segobold);
		ActiveSinceStatus=(TextView)findViewById(R.id.active_since_status);
		ActiveSinceHint=(TextView)findViewById(R.id.active_since_hint);
		ActiveSinceHint.setTypeface(segoregular);
		ActiveSinceButton=(Button)findViewById(R.id.active_since_button);
		AsArrow=(ImageView)findViewById(R.id.as_arrow);
		
		OTCHead=(TextView)findViewById(R.id.online_completed_heading);
		OTCHead.setTypeface(segobold);
		OTCStatus=(TextView)findViewById(R.id.online_completed_status);
		OTCHint=(TextView)findViewById(R.id.online_completed_hint);
		OTCHint.setTypeface(segoregular);
		OTCButton=(Button)findViewById(R.id.online_completed_button);
		OTCArrow=(ImageView)findViewById(R.id.otc_arrow);
		
		TTCHead=(TextView)findViewById(R.id.total_test_completed_heading);
		TTCHead.setTypeface(segobold);
		TTCStatus=(TextView)findViewById(R.id.total_test_completed_status);
		TTCHint=(TextView)findViewById(R.id.total_test_completed_hint);
		TTCHint.setTypeface(segoregular);
		TTCButton=(Button)findViewById(R.id.total_test_completed_button);
		TTCArrow=(ImageView)findViewById(R.id.ttc_arrow);
		
		QsBankHead=(TextView)findViewById(R.id.question_bank_heading);
		QsBankHead.setTypeface(segobold);
		QsBankStatus=(TextView)findViewById(R.id.question_bank_status);
		QsBankHint=(TextView)findViewById(R.id.question_bank_hint);
		QsBankHint.setTypeface(segoregular);
		QsBankButton=(Button)findViewById(R.id.question_bank_button);
		QBArrow=(ImageView)findViewById(R.id.qb_arrow);
		
		
		EditProfile=(Button)findViewById(R.id.edit_profile_button);
		
		// Final so the click listener can read it. The email is read at click time, so a sign-up
		// made after onCreate is seen on the next tap.
		final SharedPreferences UserDetails=getSharedPreferences("UserDetails", MODE_PRIVATE);
		
		AdView adView = (AdView)this.findViewById(R.id.adView);
	    AdRequest adRequest = new AdRequest.Builder().build();
	    adView.loadAd(adRequest);
		
		 try {
			 
	        	// Flags hold only NO_LOCALIZED_COLLATORS, so the file opens read-write without
	        	// locale collator setup. A failure is rethrown, so onCreate stops rather than
	        	// going on with db unset.
	        	db = SQLiteDatabase.openDatabase("/data/data/com.zenvodor.aptitudemaster/databases/aptitudeDB", null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
	     
	        } catch (SQLException sqle){
	 
	            throw sqle;
	        }
		
		// Each value is shown as the stored string. A missing key gives an empty string, so the
		// hint would read "You've completed  online tests."
		String ActiveDate=UserDetails.getString("ActiveSince","");
		String OTC=UserDetails.getString("OnlineTestCompleted","");
		String OTAttempted=UserDetails.getString("OnlineLastAttempted","");
		String TTC=UserDetails.getString("TotalTestCompleted","");
		String StressCount =UserDetails.getString("StressTestCompleted","");
		String TimedCount=UserDetails.getString("TimedTestCompleted","");
	
		ActiveSinceStatus.setText(ActiveDate);
		ActiveSinceHint.setText("You've been active since "+ActiveDate);
		
		OTCStatus.setText(OTC);
		OTCHint.setText("You've completed "+OTC+" online tests.\nLast Attempted: "+OTAttempted);
		
		TTCStatus.setText(TTC);
		// The total shown is the stored TotalTestCompleted value, listed beside the three per-mode
		// counts; it is not summed from them here.
		TTCHint.setText("You've completed a total of "+TTC+" tests.\n \u2666 Stress Test: "+StressCount+"\n \u2666 Timed Test: "+TimedCount+"\n \u2666 Online Test: "+OTC);
		
		EditProfile.setOnClickListener(new View.OnClickListener() {
		
			public void onClick(View v) {
				String emailId=UserDetails.getString("Emailid","");
				// An empty stored email is taken as no account yet, so the button opens sign-up
				// instead of profile editing.
				if(emailId.equals(""))
				{
					final Intent i= new Intent(Milestones.this,SignUp.class);
					startActivity(i);
				}
				else
				{
					final Intent i= new Intent(Milestones.this,EditProfile.class);
					startActivity(i);
				}
			}
		});
		
		ActiveSinceButton.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				// The same toggle is used by all four panels: collapsed gets a down arrow and a
				// gone hint, expanded gets an up arrow and a visible hint.
				if(active_since_clicked==true){
					AsArrow.setImageDrawable(getResources().getDrawable(R.drawable.arrow_down));
					active_since_clicked=false;
					ActiveSinceHint.setVisibility(View.GONE);
				}
				else {
					AsArrow.setImageDrawable(getResources().getDrawable(R.drawable.arrow_up));
					active_since_clicked=true;
					ActiveSinceHint.setVisibility(View.VISIBLE);
				}	
			}
		});
		
		OTCButton.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				if(otc_clicked==true){
					OTCArrow.setImageDrawable(getResources().getDrawable(R.drawable.arrow_down));
					otc_clicked=false;
					OTCHint.setVisibility(View.GONE);
				}
				else {
					OTCArrow.setImageDrawable(getResources().getDrawable(R.drawable.arrow_up));
					otc_clicked=true;
					OTCHint.setVisibility(View.VISIBLE);
				}	
			}
		});
		
		TTCButton.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				if(ttc_clicked==true){
					TTCArrow.setImageDrawable(getResources().getDrawable(R.drawable.arrow_down));
					ttc_clicked=false;
					TTCHint.setVisibility(View.GONE);
				}
				else {
					TTCArrow.setImageDrawable(getResources().getDrawable(R.drawable.arrow_up));
					ttc_clicked=true;
					TTCHint.setVisibility(View.VISIBLE);
				}	
			}
		});
		
		QsBankButton.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				if(qsbank_clicked==true){
					QBArrow.setImageDrawable(getResources().getDrawable(R.drawable.arrow_down));
					qsbank_clicked=false;
					QsBankHint.setVisibility(View.GONE);
				}
				else {
					QBArrow.setImageDrawable(getResources().getDrawable(R.drawable.arrow_up));
					qsbank_clicked=true;
					// The per-type counts are queried on every expansion, so they reflect rows
					// added since the last one. The four lines need not add up to qsBank if rows
					// carry other QTYPE values.
					String quant=String.valueOf(DatabaseUtils.longForQuery(db,"SELECT COUNT(*) FROM QUESTION_TABLE WHERE QTYPE='Quantitative' ",null));
					String verbal=String.valueOf(DatabaseUtils.longForQuery(db,"SELECT COUNT(*) FROM QUESTION_TABLE WHERE QTYPE='Verbal' ",null));
					String reason=String.valueOf(DatabaseUtils.longForQuery(db,"SELECT COUNT(*) FROM QUESTION_TABLE WHERE QTYPE='Reasoning' ",null));
					String gk=String.valueOf(DatabaseUtils.longForQuery(db,"SELECT COUNT(*) FROM QUESTION_TABLE WHERE QTYPE='GK' ",null));
					QsBankHint.setText("You currently have "+qsBank
							+" questions in your question bank.\n"+" \u2022 "+quant+" Quantitative questions\n"+" \u2022 "+reason+" Reasoning questions\n"+
							" \u2022 "+verbal+" Verbal questions\n"+" \u2022 "+gk+" GK questions");
					QsBankHint.setVisibility(View.VISIBLE);
				}	
			}
		});
	}
	
	protected void onResume() {
	    super.onResume();
	   
	    // queryNumEntries counts every row. Running it in onResume refreshes the figure after
	    // returning from another activity.
	    qsBank=String.valueOf(DatabaseUtils.queryNumEntries(db, "QUESTION_TABLE"));

	    QsBankStatus.setText(String.valueOf(qsBank));
	}
	
	public boolean onCreateOptionsMenu(Menu menu) {
	    MenuInflater inflater = getSupportMenuInflater();
	    inflater.inflate(R.menu.milestone_menu, menu);
	    return true;
	}
	
	public boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId()){
			case R.id.action_settings:
	        	final Intent settings= new Intent(this,Settings.class);
				startActivity(settings);
	            break;
	        case android.R.id.home:
	        	// The database is closed on these two exits, up navigation and back, before the
	        	// activity finishes, and in onDestroy on any other.
	        	db.close();
	        	finish();

			 	break;
			default:
				return super.onOptionsItemSelected(item);
		}
		    return true;
	}
	
	public void onBackPressed(){
		// Closes the database and finishes without calling super.onBackPressed; finish() gives the
		// same exit.
		db.close();
		finish();
		}
	
	@Override
	protected void onDestroy(){
		// Covers teardown paths other than back and up navigation.
		db.close();
		super.onDestroy();
	}

}
