/*
 * Collects a name, place and email for a new user, stores them in the UserDetails preferences and
 * marks the first run as done. Three text watchers restyle the register button as the fields
 * change, and the email field's click and focus listeners share one flag so the warning dialog
 * appears once. Both the register and skip paths read FirstTime before calling commitExtras,
 * because commitExtras sets it to 1. On a first run both paths open Welcome, then close this
 * screen.
 */
package com.zenvodor.aptitudemaster;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class SignUp extends SherlockActivity {
	
	Typeface segobold;
	/**
	 * FirstTimeRunCheck holds only the FirstTime flag (missing or 0 means first run, 1 after
	 * commitExtras); UserDetails holds the profile, settings and counters.
	 */
	SharedPreferences FirstTimeRun, UserDetails;
	/**
	 * Created once in onCreate and reused, so the register click and commitExtras write through
	 * the same UDeditor.
	 */
	SharedPreferences.Editor FTReditor, UDeditor;
	EditText uname, place, emailid;
	Boolean unameok=false, emailok=false, placeok=false;
	/**
	 * Shared by the email click and focus listeners, so the warning shows at most once per
	 * instance of this screen.
	 */
	Boolean warningDisplayed = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.signup);
		getSupportActionBar().setTitle("New User ?");
		segobold = Typeface.createFromAsset(getAssets(),"fonts/segoeuib.ttf");
		TextView head = (TextView)findViewById(R.id.pop_text);
		head.setTypeface(segobold);
		
		// Final so the register click listener can hide the keyboard with it.
		final InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		UserDetails = getSharedPreferences("UserDetails", MODE_PRIVATE);
		UDeditor = UserDetails.edit();
		FirstTimeRun = getSharedPreferences("FirstTimeRunCheck", MODE_PRIVATE);
		FTReditor = FirstTimeRun.edit();
		uname = (EditText)findViewById(R.id.namebox);
		place = (EditText)findViewById(R.id.placebox);
		emailid = (EditText)findViewById(R.id.emailbox);
		final Button ok = (Button)findViewById(R.id.register_button);
		TextView DoItLater = (TextView)findViewById(R.id.do_it_later_button);
		
		
		DoItLater.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v){
				// A missing key reads as 0, so on a first launch skipping still leads to Welcome;
				// later, with FirstTime at 1, this screen just closes.
				int firsttime = FirstTimeRun.getInt("FirstTime", 0);
				if(firsttime == 0){
					Intent i = new Intent(SignUp.this,Welcome.class);
					startActivity(i);
				}
				// Must follow the check above, since commitExtras sets FirstTime to 1.
				commitExtras();
				finish();
			}
		});
		
		
		
		uname.addTextChangedListener(new TextWatcher(){
			    @Override
			    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			       	}							         
			    @Override
			    public void onTextChanged(CharSequence s, int start, int before, int count) {
			    	 // Highlights the button only when every field has at least two characters:
			    	 // "Al", "Po", "a@" highlights it, while any one-character field restores the
			    	 // plain background. Only the look changes; the register click does its own
			    	 // checks.
			    	 if(uname.getText().toString().length()>1 && emailid.getText().toString().length() > 1 && place.getText().toString().length() > 1){
			     		ok.setBackgroundResource(R.drawable.selector_next_prev_button);
			     	}else{
			     		ok.setBackgroundResource(R.drawable.reg_button);
			     	}
			     }					         
			    @Override
			    public void afterTextChanged(Editable s) {
			    }
			});
		
		// Same test as the name watcher, so an edit in any of the three fields updates the button.
		place.addTextChangedListener(new TextWatcher(){
		    @Override
		    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		       	}							         
		    @Override
		    public void onTextChanged(CharSequence s, int start, int before, int count) {
		    	 if(uname.getText().toString().length()>1 && emailid.getText().toString().length() > 1 && place.getText().toString().length() > 1){
		     		ok.setBackgroundResource(R.drawable.selector_next_prev_button);
		     	}else{
		     		ok.setBackgroundResource(R.drawable.reg_button);
		     	}
		     }					         
		    @Override
		    public void afterTextChanged(Editable s) {
		    }
		});
		
		emailid.addTextChangedListener(new TextWatcher(){
		    @Override
		    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		       	}							         
		    @Override
		    public void onTextChanged(CharSequence s, int start, int before, int count) {
		    	 if(uname.getText().toString().length()>1 && emailid.getText().toString().length() > 1 && place.getText().toString().length() > 1){
		     		ok.setBackgroundResource(R.drawable.selector_next_prev_button);
		     	}else{
		     		ok.setBackgroundResource(R.drawable.reg_button);
		     	}
		     }					         
		    @Override
		    public void afterTextChanged(Editable s) {
		    }
		});

		emailid.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v){
				if(warningDisplayed == false){
					showWarningDialog();
					warningDisplayed = true;
				}
			}
		});
		// Fires on both gaining and losing focus; the flag keeps the dialog from showing again.
		emailid.setOnFocusChangeListener(new OnFocusChangeListener(){
			@Override
			public void onFocusChange(View v, boolean hasFocus){
				if(warningDisplayed == false){
					showWarningDialog();
					warningDisplayed = true;
				}
			}
		});
		
		ok.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v){
				// Any view attached to this window gives the token needed to hide the keyboard.
				imm.hideSoftInputFromWindow(place.getWindowToken(), 0);
				String username = uname.getText().toString();
				String email = emailid.getText().toString();
				String placedetail = place.getText().toString();
				// Only empty text is rejected here, so a one-character name passes even though the
				// button stays plain.
				if(username.equals("") || placedetail.equals("") || email.equals("")){
					String msg = "Please fill in your details...";
					showMyToast(msg);
				}
				else if(!email.contains("@")){
					String msg = "Please enter a valid email id!";
					showMyToast(msg);
				}
				else{
					UDeditor.putString("Name", username);
					UDeditor.putString("Emailid", email);
					UDeditor.putString("Place", placedetail);
					// The profile is committed on its own, before commitExtras commits the
					// defaults.
					UDeditor.commit();
					
					// Read before commitExtras, which sets FirstTime to 1; read after it, Welcome
					// would never open.
					int firsttime = FirstTimeRun.getInt("FirstTime", 0);
					commitExtras();
					if(firsttime == 0){
						Intent i = new Intent(SignUp.this,Welcome.class);
						startActivity(i);
					}
					finish();
				}
			}
		});
	
	}
	
	/**
	 * Runs on every sign-up or skip, but sets these settings and counters to their defaults only on
	 * the first run, with ActiveSince, so a later sign-up keeps them. Counts are stored as strings.
	 */
	public void commitExtras(){
		int firsttime = FirstTimeRun.getInt("FirstTime", 0);
		if(firsttime == 0){
			UDeditor.putBoolean("MinMinderSetting", false);
			UDeditor.putBoolean("ScoreSetting", true);
			UDeditor.putBoolean("QDownloadSetting", true);
			UDeditor.putBoolean("PracticeSetting", true);
			UDeditor.putString("StressTestCompleted", "0"); 
			UDeditor.putString("TimedTestCompleted", "0");
			UDeditor.putString("OnlineTestCompleted", "0");
			UDeditor.putString("OnlineLastAttempted", "Never");
			UDeditor.putString("TotalTestCompleted", "0");
			FTReditor.putInt("FirstTime", 1);
			FTReditor.commit();
			Calendar c = Calendar.getInstance();
			// Day, short month name and four-digit year, formatted in the device's default locale.
			SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy");
			String ActiveDate = sdf.format(c.getTime());
			UDeditor.putString("ActiveSince", ActiveDate);
		}
		// One commit covers the defaults and ActiveSince above.
		UDeditor.commit();
	}
	
	/**
	 * Reuses the two-button alert layout as a one-button notice about the email field.
	 */
	public void showWarningDialog(){
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_alert);
		// Not cancelable, so the back key cannot close it; only OK dismisses it.
		dialog.setCancelable(false);
		TextView text = (TextView) dialog.findViewById(R.id.dialog_message);
		text.setText("Email ID once set cannot be modified later!");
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

	/**
	 * Shows msg in the custom toast layout for the long duration.
	 */
	public void showMyToast(String msg){
		LayoutInflater inflater = getLayoutInflater();
		View layout = inflater.inflate(R.layout.custom_toast_layout, (ViewGroup) findViewById(R.id.custom_toast_layout));
		TextView text = (TextView) layout.findViewById(R.id.toastText);
		text.setText(msg);
		// segobold is loaded in onCreate, so this must run after onCreate.
		text.setTypeface(segobold);
		Toast toast = new Toast(getApplicationContext());
		toast.setDuration(Toast.LENGTH_LONG);
		toast.setView(layout);
		toast.show();
	}
}
