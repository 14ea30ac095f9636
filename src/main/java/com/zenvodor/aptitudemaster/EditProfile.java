/*
 * Lets the user edit the name and place stored in the "UserDetails" shared preferences, with the
 * stored email shown but locked. The fields are filled from preferences with " " as the fallback.
 * Three identical text watchers switch the Save button's background depending on whether every
 * field holds more than one character. Save writes all three keys only when none is empty and
 * reports the result through a custom toast. Leaving by back or the up arrow first shows the
 * interstitial if it has loaded, and closing the ad finishes the activity; otherwise the activity
 * finishes at once.
 */
package com.zenvodor.aptitudemaster;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class EditProfile extends SherlockActivity  {

	EditText uname, place, emailid;
	Typeface segobold;
	/**
	 * Loaded once in onCreate; its listener finishes the activity, so showing it on exit defers
	 * the finish until the ad is closed.
	 */
	private InterstitialAd interstitial;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.signup);

		ActionBar bar = getSupportActionBar();
		bar.setDisplayHomeAsUpEnabled(true);
		bar.setTitle("Edit Profile");
		
		interstitial = new InterstitialAd(this);
		interstitial.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
		AdRequest adRequest = new AdRequest.Builder().build();
		interstitial.loadAd(adRequest);

		interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
        		// Without this, closing the ad shown on back or up would leave the user on this
        		// screen.
        		finish();
            }
        });
		
		uname = (EditText)findViewById(R.id.namebox);
		place = (EditText)findViewById(R.id.placebox);
		emailid = (EditText)findViewById(R.id.emailbox);
		
		TextView next = (TextView)findViewById(R.id.do_it_later_button);
		next.setVisibility(View.GONE);

		final Button save = (Button)findViewById(R.id.register_button);
	
		// Kept in a field because showMyToast reuses it, so the toast only works after this line
		// has run.
		segobold = Typeface.createFromAsset(getAssets(),"fonts/segoeuib.ttf");

		final TextView head = (TextView)findViewById(R.id.pop_text);
		head.setTypeface(segobold);
		
		LinearLayout HeadRow = (LinearLayout)findViewById(R.id.headrow);
		
		final SharedPreferences UserDetails = getSharedPreferences("UserDetails", MODE_PRIVATE);
		final SharedPreferences.Editor UDeditor = UserDetails.edit();

		head.setText("Make changes here...");
		HeadRow.setBackgroundResource(R.drawable.header_blue);
		
		// The fallback " " has length 1, so an unset field fails the watchers' "> 1" test but
		// still passes Save's non-empty check.
		uname.setText(UserDetails.getString("Name", " "));
		emailid.setText(UserDetails.getString("Emailid", " "));
		// The email is shown for reference only and cannot be typed into, so only name and place
		// can change.
		emailid.setEnabled(false);
		place.setText(UserDetails.getString("Place", " "));
		save.setText("Save");
		// Set explicitly because the watchers are attached after the setText calls above and so
		// did not fire for the initial values.
		save.setBackgroundResource(R.drawable.selector_next_prev_button);
		
		uname.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start,
					int before, int count) {

				// Every field needs at least two characters: a one-letter name gives the inactive
				// reg_button look, while "Al" with the other two filled gives the active one.
				if(uname.getText().toString().length() > 1 && emailid.getText().toString().length() > 1 && place.getText().toString().length() > 1) {
					save.setBackgroundResource(R.drawable.selector_next_prev_button);

				} else {
					save.setBackgroundResource(R.drawable.reg_button);
				}
			}

		});

		place.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start,
					int before, int count) {

				if(uname.getText().toString().length() > 1 && emailid.getText().toString().length() > 1 && place.getText().toString().length() > 1) {
					save.setBackgroundResource(R.drawable.selector_next_prev_button);

				} else {
					save.setBackgroundResource(R.drawable.reg_button);
				}
			}

		});

		emailid.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start,
					int before, int count) {

				if(uname.getText().toString().length() > 1 && emailid.getText().toString().length() > 1 && place.getText().toString().length() > 1) {
					save.setBackgroundResource(R.drawable.selector_next_prev_button);

				} else {
					save.setBackgroundResource(R.drawable.reg_button);
				}
			}

		});

		// The button stays clickable whatever its background, so the real validation happens in
		// this handler.
		save.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				//Hiding the virtual keyboard from the screen
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			    imm.hideSoftInputFromWindow(place.getWindowToken(), 0);
			    
			    //Retrieve entered data
			    String username = uname.getText().toString();
			    String email = emailid.getText().toString();
				String placedetail = place.getText().toString();
				String msg = "";
				
				//Saving the details into the shared preferences
				if(!username.equals("") && !placedetail.equals("") && !email.equals("")){
			    	UDeditor.putString("Name", username);
					UDeditor.putString("Emailid", email);
					UDeditor.putString("Place", placedetail);
					// commit writes to disk synchronously before the toast appears.
					UDeditor.commit();
					msg = "Changes saved succesfully!";
					showMyToast(msg);
				} else {
					msg = "Please fill in your details...";
					showMyToast(msg);
				}

			}
		});

	}

	/**
	 * Inflates the custom toast layout, sets its text in the bold font and shows it briefly from
	 * the application context.
	 */
	public void showMyToast(String msg) {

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
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean flag = true;
		// The up arrow behaves exactly like back; other items go to the superclass, whose result
		// is returned.
		switch (item.getItemId()) {
	    case android.R.id.home:
			if(interstitial.isLoaded()) {
				interstitial.show();
			} else {
				finish();
			}
	        break;
	    default:
	        flag = super.onOptionsItemSelected(item);
	        break;
		}
	    return flag;
	}
	
	
    @Override
    public void onBackPressed() {
		if(interstitial.isLoaded()) {
			interstitial.show();
		} else {
			finish();
		}
    }
}
