package com.zenvodor.aptitudemaster;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;

import java.io.IOException;

public class Splash extends Activity {
	
	int first_time_run = 0;
	CountDownTimer cdt;
	
	@Override 
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);
		
		SharedPreferences FirstTimeRun = getSharedPreferences("FirstTimeRunCheck", MODE_PRIVATE);
		first_time_run = FirstTimeRun.getInt("FirstTime", 0);
		
		// Waits 2 seconds, then goes to Welcome if FirstTime was already 1 when onCreate read it,
		// otherwise to SignUp.
		cdt = new CountDownTimer(2000,1000){
			public void onTick(long millisUntilFinished){}
			
			public void onFinish(){
				//make the first time screen appropriate
				if(first_time_run == 1){
					Intent i = new Intent(Splash.this,Welcome.class);
					startActivity(i);
					finish();
				}
				else{
					Intent i = new Intent(Splash.this,SignUp.class);
					startActivity(i);
					finish();
				}
			}
		}.start();
		
		//Create the database.
		DataBaseHelper dbhlp = new DataBaseHelper(this);
		try {
			// Runs on the main thread while the timer counts down; an IOException becomes an Error
			// that is not caught here.
			dbhlp.createDataBase();
		} catch (IOException e) {
			throw new Error("Unable To Create Databse");
		}
	}
	
	/**
	 * A screen made again, as on rotation, starts its own timer, so the old one stops here.
	 */
	@Override
	protected void onDestroy(){
		cdt.cancel();
		super.onDestroy();
	}
	
	/**
	 * Ignoring back leaves the timer as the only way off this screen.
	 */
	@Override
	public void onBackPressed(){
		//disable the back press event here
	}
}
