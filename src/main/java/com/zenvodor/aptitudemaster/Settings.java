/*
 * Shows four on/off preferences and a button that refreshes the local question bank from a server.
 * Each toggle keeps four things in step through its own setter: a Boolean field, a status label, a
 * switch image and a key in the "UserDetails" preferences. getAndSetSettings loads the stored
 * values once in onCreate through those same setters. The download button runs GetBankVersion, and
 * only when the server version differs from the stored "MyBankVersion" does that task start
 * UpdateQuestionBank. The two tasks share the outer fields bankVersion, my_bank_version, UptoDate,
 * products and jsonParser, and each is guarded by a 30 second timeout posted on the UI thread.
 */
package com.zenvodor.aptitudemaster;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.AsyncTask.Status;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Built on the ActionBarSherlock activity, so the up arrow, title and menu come through
 * getSupportActionBar and getSupportMenuInflater rather than the platform calls.
 */
public class Settings extends SherlockActivity{
	
	/**
	 * Opened in onCreate under the private name "UserDetails". It holds the four toggle keys and
	 * MyBankVersion, the version of the question bank stored on this device.
	 */
	SharedPreferences UserDetails;
	/**
	 * One editor is created in onCreate and reused by every setter and by UpdateQuestionBank. Each
	 * put is followed by commit, so values are written before the call returns.
	 */
	SharedPreferences.Editor UDeditor;
	
	Button ScoreSettingButton,MinMinderButton,DownloadQsButton,PracticeSettingButton,ShuffleButton;
	TextView ScoreSettingStatus,MinMinderStatus,ShuffleStatus,PracticeSettingStatus,DownloadQsStatus;
	ImageView ScoreSettingSwitch,MinMinderSwitch,ShuffleSwitch,PracticeSettingSwitch,DownloadQsSwitch;
	/**
	 * Boxed Booleans are null until getAndSetSettings runs. The click handlers compare them with
	 * false, which unboxes them, so loading must happen before any listener can fire, as onCreate
	 * arranges.
	 */
	Boolean score_setting_on,minute_minder_on,shuffle_on,prac_setting_on;
	
	/**
	 * Cleared by the download click and set true by GetBankVersion only when both versions match.
	 * GetBankVersion.onPostExecute reads it to choose between starting the update and reporting
	 * that nothing is needed.
	 */
	Boolean UptoDate=false;
	
	/**
	 * bankVersion is parsed from the server and is what UpdateQuestionBank saves as MyBankVersion.
	 * my_bank_version is the stored value and is also sent as user_version. Example: stored 3 and
	 * server 5 make UptoDate false, so an update is posted with user_version 3, and 5 is saved
	 * once it succeeds.
	 */
	int bankVersion=0,my_bank_version=0;


	
	/**
	 * One parser object serves both tasks. In the normal flow they run one after the other,
	 * because the update task is started only from the version task's onPostExecute.
	 */
	JSONParser jsonParser = new JSONParser();
    
    /**
     * Assigned by both tasks on their background threads; it holds the array from the most recent
     * response.
     */
    JSONArray products = null;
    
    // JSON Node names
    private static final String TAG_SUCCESS = "success";
    /**
     * Both server responses carry their rows under this array key, next to an integer success flag
     * where 1 means rows follow.
     */
    private static final String TAG_PRODUCTS = "products";
    
    /**
     * Keys of each question object in the update response. Each maps one-to-one onto a
     * QUESTION_TABLE column filled in UpdateQuestionBank.
     */
    private static final String TAG_QID = "qid";
    private static final String TAG_QUESTION = "question";
    private static final String TAG_OPT1 = "opt1";
    private static final String TAG_OPT2 = "opt2";
    private static final String TAG_OPT3 = "opt3";
    private static final String TAG_OPT4 = "opt4";
    private static final String TAG_ANSWER = "answer";
    private static final String TAG_QTYPE = "qtype";

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.entry_anim, R.anim.exit_anim);
		setContentView(R.layout.settings_layout);
		ActionBar bar=getSupportActionBar();
		// The up arrow's clicks arrive as android.R.id.home in onOptionsItemSelected, which
		// finishes this screen.
		bar.setDisplayHomeAsUpEnabled(true);

		bar.setTitle("Settings");
		
		//////Typefaces////
		
		Typeface segobold = Typeface.createFromAsset(getAssets(), "fonts/segoeuib.ttf");
		
		// The bold face loaded above is applied to the four row headings and to the download
		// button.
		TextView MinMinderHeading=(TextView)findViewById(R.id.minute_minder_heading);
		MinMinderHeading.setTypeface(segobold);
		
		MinMinderButton=(Button)findViewById(R.id.minute_minder_button);
		MinMinderStatus=(TextView)findViewById(R.id.minute_minder_status);
		MinMinderSwitch=(ImageView)findViewById(R.id.minute_minder_switch);
		
		TextView ScoreSettingHeading=(TextView)findViewById(R.id.score_setting_heading);
		ScoreSettingHeading.setTypeface(segobold);
		
		ScoreSettingButton=(Button)findViewById(R.id.score_settings_button);
		ScoreSettingStatus=(TextView)findViewById(R.id.score_settings_status);
		ScoreSettingSwitch=(ImageView)findViewById(R.id.score_settings_switch);

		// The download row has no status label or switch image, so only its button is looked up
		// and styled.
		DownloadQsButton=(Button)findViewById(R.id.qupdate_settings_button);
		DownloadQsButton.setTypeface(segobold);
		
		TextView ShuffleHeading=(TextView)findViewById(R.id.shuffle_heading);
		ShuffleHeading.setTypeface(segobold);
		
		ShuffleButton=(Button)findViewById(R.id.shuffle_button);
		ShuffleStatus=(TextView)findViewById(R.id.shuffle_status);
		ShuffleSwitch=(ImageView)findViewById(R.id.shuffle_switch);
		
		TextView PracticeSettingHeading=(TextView)findViewById(R.id.practice_settings_heading);
		PracticeSettingHeading.setTypeface(segobold);
		
		PracticeSettingButton=(Button)findViewById(R.id.practice_settings_button);
		PracticeSettingStatus=(TextView)findViewById(R.id.practice_settings_status);
		PracticeSettingSwitch=(ImageView)findViewById(R.id.practice_settings_switch);
		
		// Must come before getAndSetSettings, which reads through UserDetails and writes through
		// UDeditor.
		UserDetails = getSharedPreferences("UserDetails", MODE_PRIVATE);
		UDeditor = UserDetails.edit();
		
		AdView adView = (AdView) this.findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();    
		adView.loadAd(adRequest);
		
		// Paints every row from stored values before any listener is attached, so the Boolean
		// fields are non-null when the first click compares them.
		getAndSetSettings();

		MinMinderButton.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				// The field's current value picks the direction of the flip. The setter then
				// updates the field, label, image and preference together, so the next tap sees
				// the new state.
				if(minute_minder_on==false){
				setMinuteMinderSettings(true,"ON","#0099ff",getResources().getDrawable(R.drawable.switch_on));
				}
				else{
					setMinuteMinderSettings(false,"OFF","#acacac",getResources().getDrawable(R.drawable.switch_off));
				}
				
			}
			
		});
		
		
		// Every row pairs its toggle with a long press that explains it. Returning true consumes
		// the long press, so the click toggle does not also fire.
		MinMinderButton.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				showDetailsDialog("Minute minder helps you keep track of each passing minute during a test. A sound will be played at the end of each minute to alert you.");
				return true;
			}


		});
		
		ScoreSettingButton.setOnClickListener(new OnClickListener(){
			
			@Override
			public void onClick(View v){
				// Same flip pattern as the minute minder, but stored under ScoreSetting.
				if(score_setting_on==false){
					setScoreSettings(true,"ON","#0099ff",getResources().getDrawable(R.drawable.switch_on));
					}
				else{
						setScoreSettings(false,"OFF","#acacac",getResources().getDrawable(R.drawable.switch_off));
					}
				}
			
			
		});
		
		ScoreSettingButton.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				showDetailsDialog("Your score will be automatically submitted after you complete an online test. This score is used for evaluating your rank. If you turn this setting OFF you wont be able to see your rank.");
				return true;
			}


		});
		
		DownloadQsButton.setOnClickListener(new OnClickListener(){

			public void onClick(View v){
				// Checked before any task is created, so a tap while offline only shows a hint.
				if(haveNetworkConnection()){
					// Read again on each tap, because a finished update may have saved a newer
					// version since the screen opened.
					my_bank_version=UserDetails.getInt("MyBankVersion", 0);
					// Cleared before the task starts, so only this check's own comparison can mark
					// the bank current.
					UptoDate=false;
					// Declared final so the delayed runnable below can reach the task to read its
					// status and cancel it.
					final GetBankVersion getbv= new GetBankVersion();
					getbv.execute();
					// give up if the check is still running after 30 seconds
	        		Handler handler = new Handler();
	        		// The Handler is created on the UI thread, so this check runs there 30000 ms
	        		// (30 s) later. After cancel(true), AsyncTask does not call onPostExecute, so
	        		// the progress dialog is dismissed here and the not-online dialog appears.
	        		handler.postDelayed(new Runnable() {
	        			   public void run() {
	        			     // Only a task that is still RUNNING is cancelled. A FINISHED task has
	        			     // already dismissed its dialog and reported in its own onPostExecute.
	        			     if(getbv.getStatus()==Status.RUNNING){
	        			        getbv.cancel(true);
	        			        // progress is never null here: onPreExecute, which creates it,
	        			        // runs on the UI thread inside execute, before this runnable was
	        			        // posted.
	        			        getbv.progress.dismiss();
	        			           showNotOnlineDialog();
	        			         }
	        			       }
	        			}, 30000);
					}
				else{
					showDetailsDialog("Please connect to the internet and try again!");
				}
			
			}
		});
		
		
		DownloadQsButton.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				showDetailsDialog("Select this option to update your question bank with all the latest questions.");
				return true;
			}


		});
		
		
		ShuffleButton.setOnClickListener(new OnClickListener(){
			
			@Override
			public void onClick(View v){
				// Same flip pattern, stored under ShuffleSetting.
				if(shuffle_on==false)
					setShuffleSettings(true,"ON","#0099ff",getResources().getDrawable(R.drawable.switch_on));
				else
					setShuffleSettings(false,"OFF","#acacac",getResources().getDrawable(R.drawable.switch_off));
			}
			
		});
		
		ShuffleButton.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				showDetailsDialog("Turn this setting ON to shuffle questions in Practice Mode. When turned OFF, you will be presented with questions sequentially. Turning OFF this setting also allows you to jump to any particular question.");
				return true;
			}


		});
		
		PracticeSettingButton.setOnClickListener(new OnClickListener(){
			
			@Override
			public void onClick(View v){
				// Same flip pattern, stored under PracticeSetting.
				if(prac_setting_on==false){
					setPracticeSettings(true,"ON","#0099ff",getResources().getDrawable(R.drawable.switch_on));
				}
				else{
						setPracticeSettings(false,"OFF","#acacac",getResources().getDrawable(R.drawable.switch_off));
				}
			}
			
		});
		
		PracticeSettingButton.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				showDetailsDialog("This setting controls the sound effects in practice mode.");
				return true;
			}


		});

	}
	
	/**
	 * Reads the four keys with their defaults: minute minder off, the other three on. Each value
	 * goes through its setter with the matching label, colour and image. Because the setters also
	 * write back, every key is stored after the first visit, even where only a default was read.
	 */
	public void getAndSetSettings(){
		minute_minder_on = UserDetails.getBoolean("MinMinderSetting", false);
		score_setting_on = UserDetails.getBoolean("ScoreSetting", true);
		shuffle_on = UserDetails.getBoolean("ShuffleSetting", true);
		prac_setting_on = UserDetails.getBoolean("PracticeSetting", true);
		
	if(minute_minder_on==true)
		setMinuteMinderSettings(true,"ON","#0099ff",getResources().getDrawable(R.drawable.switch_on));
	else
		setMinuteMinderSettings(false,"OFF","#acacac",getResources().getDrawable(R.drawable.switch_off));
	
	if(score_setting_on==true)
		setScoreSettings(true,"ON","#0099ff",getResources().getDrawable(R.drawable.switch_on));
	else
		setScoreSettings(false,"OFF","#acacac",getResources().getDrawable(R.drawable.switch_off));
	
	if(shuffle_on==true)
		setShuffleSettings(true,"ON","#0099ff",getResources().getDrawable(R.drawable.switch_on));
	else
		setShuffleSettings(false,"OFF","#acacac",getResources().getDrawable(R.drawable.switch_off));
	
	if(prac_setting_on==true)
		setPracticeSettings(true,"ON","#0099ff",getResources().getDrawable(R.drawable.switch_on));
	else
		setPracticeSettings(false,"OFF","#acacac",getResources().getDrawable(R.drawable.switch_off));
	
	}

	
	/**
	 * Every caller passes one of two fixed bundles: true with "ON", "#0099ff" and switch_on, or
	 * false with "OFF", "#acacac" and switch_off. Color.parseColor accepts that #RRGGBB form. The
	 * field is assigned first, so a click handler that runs later reads the value just shown.
	 */
	public void setMinuteMinderSettings(Boolean status, String statusText,String statusColor,Drawable on_off){
		minute_minder_on=status;
		MinMinderStatus.setText(statusText);
		MinMinderStatus.setTextColor(Color.parseColor(statusColor));
		MinMinderSwitch.setImageDrawable(on_off);
		
		UDeditor.putBoolean("MinMinderSetting", status);
		// commit writes synchronously on the UI thread, so the value is saved before the next tap
		// can flip it again.
		UDeditor.commit();
		
	}
	
	
	/**
	 * Same scheme as setMinuteMinderSettings, kept in the ScoreSetting key.
	 */
	public void setScoreSettings(Boolean status, String statusText,String statusColor,Drawable on_off){
		score_setting_on=status;
		ScoreSettingStatus.setText(statusText);
		ScoreSettingStatus.setTextColor(Color.parseColor(statusColor));
		ScoreSettingSwitch.setImageDrawable(on_off);
		
		UDeditor.putBoolean("ScoreSetting", status);
		UDeditor.commit();
		
	}
	
	/**
	 * Same scheme, kept in the ShuffleSetting key.
	 */
	public void setShuffleSettings(Boolean status, String statusText,String statusColor,Drawable on_off){
		shuffle_on=status;
		ShuffleStatus.setText(statusText);
		ShuffleStatus.setTextColor(Color.parseColor(statusColor));
		ShuffleSwitch.setImageDrawable(on_off);
		
		UDeditor.putBoolean("ShuffleSetting", status);
		UDeditor.commit();
		
	}
	
	/**
	 * Same scheme, kept in the PracticeSetting key.
	 */
	public void setPracticeSettings(Boolean status, String statusText,String statusColor,Drawable on_off){
		prac_setting_on=status;
		PracticeSettingStatus.setText(statusText);
		PracticeSettingStatus.setTextColor(Color.parseColor(statusColor));
		PracticeSettingSwitch.setImageDrawable(on_off);
		
		UDeditor.putBoolean("PracticeSetting", status);
		UDeditor.commit();
		
		
	}
	
	
	/**
	 * Builds a one-button message box from the shared dialog_alert layout. The title bar is
	 * removed, the second button is hidden and the first becomes OK, which only dismisses. It
	 * serves the long-press explanations, the offline hint and the results of the two tasks.
	 */
	public void showDetailsDialog(String msg){
		
		final Dialog dialog = new Dialog(this);
		// Remove the default title 
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Set content view
		dialog.setContentView(R.layout.dialog_alert);
		// The regular face is created from assets on each call, once per dialog shown.
		Typeface segoregular = Typeface.createFromAsset(getAssets(), "fonts/segoeui.ttf");
		
		TextView text = (TextView)dialog.findViewById(R.id.dialog_message);
		text.setText(msg);
		text.setTypeface(segoregular);
		Button yes=(Button)dialog.findViewById(R.id.dialog_yes_button);
		Button no=(Button)dialog.findViewById(R.id.dialog_no_button);
		yes.setText("OK");
		no.setVisibility(View.GONE);
		
		yes.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
			
		});
		
		
		dialog.show();
		
	}
	
	/**
	 * Uses the same layout as showDetailsDialog with a fixed connectivity message and the layout's
	 * own typeface. It is shown when a response is null or a task times out.
	 */
	public void showNotOnlineDialog(){
		
		final Dialog dialog = new Dialog(this);
		// Remove the default title 
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Set content view
		dialog.setContentView(R.layout.dialog_alert);
		// Not cancelable, so back presses and outside taps are ignored and only OK closes it.
		dialog.setCancelable(false);
		
		TextView text = (TextView)dialog.findViewById(R.id.dialog_message);
		text.setText("There seems to be some connectivity problems. Please try again.");
		Button yes=(Button)dialog.findViewById(R.id.dialog_yes_button);
		Button no=(Button)dialog.findViewById(R.id.dialog_no_button);
		yes.setText("OK");
		no.setVisibility(View.GONE);
		
		yes.setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
			
		});
		
		
		dialog.show();
		
		
	}
	
	 /**
	  * Scans every network the system reports and returns true if any network of type WIFI or
	  * MOBILE is connected. Other types are ignored, so a device linked only through them counts
	  * as offline. A true result says nothing about reaching the server, which is why both tasks
	  * also treat a null response as a connection problem.
	  */
	 private boolean haveNetworkConnection() {
	        boolean haveConnectedWifi = false;
	        boolean haveConnectedMobile = false;

	        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	        NetworkInfo[] netInfo = cm.getAllNetworkInfo();
	        for (NetworkInfo ni : netInfo) {
	            if (ni.getTypeName().equalsIgnoreCase("WIFI"))
	                if (ni.isConnected())
	                    haveConnectedWifi = true;
	            if (ni.getTypeName().equalsIgnoreCase("MOBILE"))
	                if (ni.isConnected())
	                    haveConnectedMobile = true;
	        }
	        return haveConnectedWifi || haveConnectedMobile;
	    }
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The share and rate entries come from settings_menu and are handled in
		// onOptionsItemSelected.
		getSupportMenuInflater().inflate(R.menu.settings_menu, menu);
		return true;
		
	}
	
	/////Implementing Actionbar buttons////////
	 
	@Override
	public boolean onOptionsItemSelected(
			com.actionbarsherlock.view.MenuItem item) {
		// Each handled id returns true; any other item falls through to the superclass.
		switch(item.getItemId())
		{
		
		case android.R.id.home:
			finish();
				return true;
		
		case R.id.action_share:
			// Plain-text share; the chooser lets the user pick the receiving app, and the message
			// includes the store link.
			String achivMsg = "You should definitely check out AptitudeMaster.\n\nDownload AptitudeMaster now: https://play.google.com/store/apps/details?id=com.zenvodor.aptitudemaster";
			Intent shareIntent = new Intent(Intent.ACTION_SEND);
		    shareIntent.setType("text/plain");
		    shareIntent.putExtra(Intent.EXTRA_TEXT, achivMsg);
		    startActivity(Intent.createChooser(shareIntent,"Share Using:"));
		    return true;
		    
		case R.id.action_rate:
			// The market scheme opens an installed store app directly; the catch below covers
			// devices without one.
			Uri marketUri=Uri.parse("market://details?id=com.zenvodor.aptitudemaster");
			
			Intent marketIntent=new Intent(Intent.ACTION_VIEW,marketUri);
			
			try {
				startActivity(marketIntent);
			} catch (ActivityNotFoundException e) {
				// no store app takes the market scheme: the store's web page instead
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.zenvodor.aptitudemaster")));
			}
			
			return true;
		}
		
		return super.onOptionsItemSelected(item);
	}
	
	
	
	/**
	 * Fetches the server's current bank version off the UI thread and decides in onPostExecute
	 * what happens next. A null response sets unstableConnection. Equal versions set UptoDate and
	 * only show a message. Every other result starts UpdateQuestionBank, including a success flag
	 * other than 1 or a JSONException.
	 */
	class GetBankVersion extends AsyncTask<String, String, String>{

		/**
		 * Created in onPreExecute. The click handler's timeout reaches into this field to dismiss
		 * the dialog when it cancels the task.
		 */
		Dialog progress;
        boolean unstableConnection=false;
        String url_get_bank_version = "http://www.quizbank-server.example/android_connect/get_bank_version.php";
       
		@Override
        protected void onPreExecute() {
                super.onPreExecute();
                // The dialog is not cancelable, so it stays up until onPostExecute or the 30
                // second timeout dismisses it.
                progress = new Dialog(Settings.this);
        		// Remove the default title 
        		progress.requestWindowFeature(Window.FEATURE_NO_TITLE);
        		// Set content view
        		progress.setContentView(R.layout.dialog_progress);
        		((TextView)progress.findViewById(R.id.progress_text)).setText("Verifying...");
                progress.setCancelable(false);
        		progress.show();
               
                   
        }

        /**
         * The GET carries an empty parameter list and asks only for the version.
         */
        @Override
        protected String doInBackground(String... args) {
                  
                  // Building Parameters
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					// getting JSON string from URL
					JSONObject json = jsonParser.makeHttpRequest(url_get_bank_version, "GET", params);
					
                    
                    // A null result from the parser is taken as a failed connection and passed to
                    // onPostExecute through the flag below.
                    if(json!=null){
	                    // Check your log cat for JSON reponse
	                    Log.d("BankVersion Result: ", json.toString());
	                    
	                  
	
	
	                    try {
	                            // Checking for SUCCESS TAG
	                            int success = json.getInt(TAG_SUCCESS);
	
	                            if (success == 1) {
	                                    // products found
	                                    // Getting Array of Products
	                                    products = json.getJSONArray(TAG_PRODUCTS);
	
	                                    
		        				        // Only the first row is read; it carries the version as a
		        				        // string under bank_version, which is parsed to an int.
		        				        JSONObject c = products.getJSONObject(0);
	        		        	
		        		        		// Storing each json item in variable
		        		        		bankVersion = Integer.parseInt(c.getString("bank_version"));
		        		        		// my_bank_version is read in the click handler before this
		        		        		// task starts, and UptoDate is set false there, so if
		        		        		// success is not 1 or parsing throws, the update runs.
		        		        		if(my_bank_version==bankVersion)
		        		        			UptoDate=true;
		        		        		else
		        		        			UptoDate=false;
		        		        		
	                                  
	                                    
	                            } 
	                    } catch (JSONException e) {
	                            e.printStackTrace();
	                    }
                    }//end if json unstable connection check
                    else{
                    
                	unstableConnection=true;
                	
                }
                
                
                // The String result is not used; every outcome reaches onPostExecute through the
                // fields.
                return null;
        }

        /**
         * After completing background task Dismiss the progress dialog
         * **/
        protected void onPostExecute(String file_url) {
                // dismiss the dialog after getting all products
        		progress.dismiss();
                // onPostExecute already runs on the UI thread, and runOnUiThread runs the block at
                // once when called there.
                runOnUiThread(new Runnable() {
                        public void run() {
                        	
                        	    if(unstableConnection){
 			                    	showNotOnlineDialog();
 			                    }
 		                       else{
 		                      		if(!UptoDate){
 		                      		// Built here on the UI thread, which also opens the database
 		                      		// through the task's field initializer.
 		                      		final UpdateQuestionBank upqsbank= new UpdateQuestionBank();
 		                      		upqsbank.execute();
 		                      		// give up if the update is still running after 30 seconds
 		                      		Handler handler = new Handler();
 		                      		// The same 30 second guard as the version check, now applied
 		                      		// to the update task.
 		                      		handler.postDelayed(new Runnable() {
 		                      			   public void run() {
 		                      			     if(upqsbank.getStatus()==Status.RUNNING){
 		                      			    	 upqsbank.cancel(true);
 		                      			    	 // Set during execute by onPreExecute, so the dialog
 		                      			    	 // exists by the time this check runs.
 		                      			    	 upqsbank.progress.dismiss();
 		                      			    	 showNotOnlineDialog();
 		                      			         }
 		                      			       }
 		                      			}, 30000);
 		                      		}
 		                      	  else
 		                      		  showDetailsDialog("Your Question Bank is already Up to date.");
 		                      		
 		                      	}

                        }
                });

        }

}
	
	
	
	
	
	
	
	/**
	 * Sends the stored version, then inserts each returned question whose ID is not yet in
	 * QUESTION_TABLE. onPostExecute checks four outcomes in order: no response, every row already
	 * present, at least one row handed to insert, or anything else. Only the second and third save
	 * bankVersion as MyBankVersion.
	 */
	class UpdateQuestionBank extends AsyncTask<String, String, String> {

	
		Dialog progress;
        /**
         * The database is opened when the task object is built, which is on the UI thread in
         * GetBankVersion.onPostExecute. It is closed in this task's onPostExecute, or in
         * onCancelled when the download was given up.
         */
        SQLiteDatabase db=openOrCreateDatabase("aptitudeDB",SQLiteDatabase.CREATE_IF_NECESSARY,null);
        /**
         * One ContentValues is reused for every row. All eight columns are put before each insert,
         * so each insert carries only the current row's values.
         */
        ContentValues con_val=new ContentValues();
        
        String url_update_qs_bank = "http://www.quizbank-server.example/android_connect/update_qs_bank.php";
        /**
         * Set only when the success flag is 1 and at least one row was not already present.
         */
        Boolean updateSuccess = false;
        Boolean alreadyUptoDate = false;
        Boolean unstableConnection=false;
        /**
         * Counts rows skipped because their ID is already stored. Example: 10 rows with all 10
         * present give failCount 10, equal to the length, so alreadyUptoDate is set. With 7
         * present, 3 are inserted and updateSuccess is set. An empty array gives 0 equal to 0,
         * which also counts as already up to date.
         */
        int failCount=0;
       
        /**
         * Before starting background thread Show Progress Dialog
         * */
        @Override
        protected void onPreExecute() {
                super.onPreExecute();
                progress = new Dialog(Settings.this);
        		// Remove the default title 
        		progress.requestWindowFeature(Window.FEATURE_NO_TITLE);
        		// Set content view
        		progress.setContentView(R.layout.dialog_progress);
        		((TextView)progress.findViewById(R.id.progress_text)).setText("Updating...");
                progress.setCancelable(false);
        		progress.show();
        }

        /**
         * getting All products from url
         * */
        protected String doInBackground(String... args) {
                  
                  // Building Parameters
                  List<NameValuePair> params = new ArrayList<NameValuePair>();
                  // The version read at click time goes to the server as user_version in the POST
                  // form.
                  params.add(new BasicNameValuePair("user_version", String.valueOf(my_bank_version)) );
                  // getting JSON string from URL
                  JSONObject json = jsonParser.makeHttpRequest(url_update_qs_bank, "POST", params);
                  
                  // As in GetBankVersion, a null result marks the connection as unstable.
                  if(json!=null){
                  // Check your log cat for JSON reponse
                  Log.d("All Products: ", json.toString());

                  try {
                          // Checking for SUCCESS TAG
                          int success = json.getInt(TAG_SUCCESS);

                          if (success == 1) {
                                  // products found
                                  // Getting Array of Products
                                  products = json.getJSONArray(TAG_PRODUCTS);
                                  
                                  
                                  // looping through All Products
                                  for (int i = 0; i < products.length(); i++) {
		        		        		JSONObject c = products.getJSONObject(i);
		        		        		// Storing each json item in variable
		        		        		String QsID = c.getString(TAG_QID);	        		        		
		        		        		// The ID is bound as a query argument. Any returned row
		        		        		// means the question already exists, so it is skipped.
		        		        		Cursor verifyCursor = db.rawQuery("SELECT * FROM QUESTION_TABLE WHERE ID=?",new String[]{QsID});
		        		        		if(verifyCursor.getCount()==0){
		        		        			// Storing each json item in variable
		        		        			con_val.put("ID", c.getString(TAG_QID));
		        		        			con_val.put("QUESTION", c.getString(TAG_QUESTION));
		        		        			con_val.put("OPTION1", c.getString(TAG_OPT1));
		        		        			con_val.put("OPTION2", c.getString(TAG_OPT2));
		        		        			con_val.put("OPTION3", c.getString(TAG_OPT3));
		        		        			con_val.put("OPTION4", c.getString(TAG_OPT4));
		        		        			con_val.put("ANSWER", c.getString(TAG_ANSWER));
		        		        			con_val.put("QTYPE", c.getString(TAG_QTYPE));
		        		        			// Runs on the background thread against the database
		        		        			// opened on the UI thread when the task was built.
		        		        			db.insert("QUESTION_TABLE", null, con_val);
		        		        		}
		        		        		else
		        		        			failCount++;
		        		        		// Each cursor is closed inside the loop, before the next
		        		        		// row is queried.
		        		        		verifyCursor.close();
                                  }
                                  
                                  
                                  // The early return leaves updateSuccess false, which is why
                                  // onPostExecute tests alreadyUptoDate first.
                                  if(failCount==products.length()){
                             		 alreadyUptoDate=true;
                             		 return null;
                                  }
                                  else
                                  updateSuccess = true;
                                  
                          } else {
                                  // A success flag other than 1 leaves both result flags false,
                                  // which leads to the retry toast.
                                  updateSuccess = false;
                          }
                  } catch (JSONException e) {
                          e.printStackTrace();
                  }
                 }//end if json unstable connection check
                 else{
                 
             	unstableConnection=true;
             	
             }
                
                // As in GetBankVersion, the result is carried by the flags rather than the return
                // value.
                return null;
        }

        /**
         * After completing background task Dismiss the progress dialog
         * **/
        protected void onPostExecute(String file_url) {
                // dismiss the dialog after getting all products
        		progress.dismiss();
        		// Closed only after doInBackground has returned, so no query or insert is still
        		// pending on it.
        		db.close();
                runOnUiThread(new Runnable() {
                        public void run() {
                        		
                        	   if(unstableConnection){
			                    	showNotOnlineDialog();
			                    }
		                       else{
		                      		// alreadyUptoDate is tested before updateSuccess. When neither
		                      		// is set, a toast asks the user to retry and the stored
		                      		// version stays as it was, so the next tap tries the update
		                      		// again.
		                      		if(alreadyUptoDate){
		                      			
		                      			// Saves the server version even though nothing was
		                      			// inserted, so the next check finds the versions equal and
		                      			// skips the update.
		                      			UDeditor.putInt("MyBankVersion", bankVersion);
		               					UDeditor.commit();
		                      			showDetailsDialog("Your Question Bank is already Up to date.");	
		                      		}
		                      		else if(updateSuccess){
		                      			
		                      			// Saved only after at least one row reached insert, so the
		                      			// stored version moves ahead together with the table.
		                      			UDeditor.putInt("MyBankVersion", bankVersion);
		               					UDeditor.commit();
		                      			showDetailsDialog("Your question bank has been successfully updated.");	
		                      		}
		                      		else
		                      			Toast.makeText(getApplicationContext(), "Oops something went wrong! Try again.", Toast.LENGTH_SHORT).show();
		                      	 }

                        }
                });

        }

        /**
         * The timeout has already dismissed the dialog and shown the offline message, so this
         * handler only releases the database.
         */
        @Override
        protected void onCancelled() {
                db.close();
        }

}

}
