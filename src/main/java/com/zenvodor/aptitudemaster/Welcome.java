/*
 * Home screen that leads to milestones, test selection, practice selection, high scores and,
 * through the action bar, to settings, sharing and rating. Each time it resumes, it reads the best
 * scores from the MyBest preferences. For each of the three modes it shows the larger of the
 * normal and negative score. A mode with no stored score keeps the text from the layout.
 */
package com.zenvodor.aptitudemaster;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

public class Welcome extends SherlockActivity {
	
	@Override 
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Applies the entry and exit animations to the change into this screen.
		overridePendingTransition(R.anim.entry_anim, R.anim.exit_anim);
		setContentView(R.layout.welcome);
		ImageButton test = (ImageButton)findViewById(R.id.test_button);
		ImageButton practice = (ImageButton)findViewById(R.id.practice_button);
		Button welcome = (Button)findViewById(R.id.WelcomText);
		Button preview1 = (Button)findViewById(R.id.StressPreview);
		Button preview2 = (Button)findViewById(R.id.TimedPreview);
		Button preview3 = (Button)findViewById(R.id.OnlinePreview);
		
		// The welcome banner acts as a button that opens Milestones.
		welcome.setOnClickListener(new OnClickListener(){
		@Override
		public void onClick(View v){
			Intent i = new Intent(Welcome.this,Milestones.class);
			startActivity(i);				
			}
		});
		
		// One listener serves all three previews, and each opens HighScore whichever mode was
		// tapped.
		preview1.setOnClickListener(scorePreviewClickListener);
		preview2.setOnClickListener(scorePreviewClickListener);
		preview3.setOnClickListener(scorePreviewClickListener);
		test.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v){
				Intent i = new Intent(Welcome.this,SelectTest.class);
				startActivity(i);				
			}
		});
		practice.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v){
				Intent i = new Intent(Welcome.this,SelectPractice.class);
				startActivity(i);				
			}
		});
	}
	
	/**
	 * Field initializers run at construction, before onCreate, so this is already set when the
	 * previews use it.
	 */
	private OnClickListener scorePreviewClickListener = new OnClickListener(){
		@Override
		public void onClick(View v){
			Intent i = new Intent(Welcome.this,HighScore.class);
			startActivity(i);				
		}
	};
	
	@Override
	protected void onResume(){
		super.onResume();
		// Runs on every resume, so a new best appears after returning from a test.
		getAndSetScorePreview();
	}
	
	public void getAndSetScorePreview(){
		SharedPreferences MyBestScore = getSharedPreferences("MyBest", MODE_PRIVATE);
		Float stress,neg_stress,timed,neg_timed,online,neg_online;
		// 99999 is the default for a missing key and marks "no score" in the checks below.
		stress = MyBestScore.getFloat("Stress", 99999);
		neg_stress = MyBestScore.getFloat("NegativeStress", 99999);
		timed = MyBestScore.getFloat("Timed", 99999);
		neg_timed = MyBestScore.getFloat("NegativeTimed", 99999);
		online = MyBestScore.getFloat("Online", 99999);
		neg_online = MyBestScore.getFloat("NegativeOnline", 99999);
		Button s = (Button)findViewById(R.id.StressPreview);
		Button t = (Button)findViewById(R.id.TimedPreview);
		Button o = (Button)findViewById(R.id.OnlinePreview);
		
		// With Stress 12.5 and NegativeStress 8.0 the button reads "Stress\n12.5"; on a tie the
		// else branch shows the same number; with only one score stored, that one shows.
		if(stress != 99999 && neg_stress != 99999){
			if(stress>neg_stress){
				s.setText("Stress\n" + stress);
			}
			else{
				s.setText("Stress\n" + neg_stress);
			}
		}
		else if(stress != 99999){
			s.setText("Stress\n" + stress);
		}
		else if(neg_stress != 99999){
			s.setText("Stress\n" + neg_stress);
		} 
		
		// Same rule as Stress, for the Timed scores.
		if(timed != 99999 && neg_timed != 99999){
			if(timed>neg_timed){
				t.setText("Timed\n" + timed);
			}
			else{
				t.setText("Timed\n" + neg_timed);
			}
		}
		else if(timed != 99999){
			t.setText("Timed\n" + timed);
		}
		else if(neg_timed != 99999){
			t.setText("Timed\n" + neg_timed);
		}
		
		// Same rule again, for the Online scores.
		if(online != 99999 && neg_online != 99999){
			if(online>neg_online){
				o.setText("Online\n" + online);
			}
			else{
				o.setText("Online\n" + neg_online);
			}
		}
		else if(online != 99999){
			o.setText("Online\n" + online);
		}
		else if(neg_online != 99999){
			o.setText("Online\n" + neg_online);
		}
	}

	public void showMyToast(String msg){
		Typeface segobold = Typeface.createFromAsset(getAssets(),"fonts/segoeuib.ttf");
		LayoutInflater inflater = getLayoutInflater();
		View layout = inflater.inflate(R.layout.custom_toast_layout, (ViewGroup) findViewById(R.id.custom_toast_layout));
		TextView text = (TextView) layout.findViewById(R.id.toastText);
		text.setText(msg);
        text.setTypeface(segobold);
		Toast toast = new Toast(getApplicationContext());
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setView(layout);
		toast.show();
	}
	
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getSupportMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// True marks the item as handled here; any other item goes to the superclass.
		boolean result = false;
		switch (item.getItemId()) {
		case R.id.action_settings:
			Intent i = new Intent(this, Settings.class);
			startActivity(i);
			result = true;
			break;
			
		case R.id.action_share:
			String achivMsg ="You should definitely check out AptitudeMaster.\n\n" + "Download AptitudeMaster now: " +"https://play.google.com/store/apps/details?id=com.zenvodor.aptitudemaster";
			Intent shareIntent = new Intent(Intent.ACTION_SEND); 
			shareIntent.setType("text/plain");
			shareIntent.putExtra(Intent.EXTRA_TEXT, achivMsg);  
			// Lets the user choose which installed app sends the plain-text message.
			startActivity(Intent.createChooser(shareIntent, "Share Using:"));
			result = true;
			break;
			
		case R.id.action_rate:
			// The market scheme is opened by an installed store app, if there is one.
			Uri marketUri = Uri.parse("market://details?id=com.zenvodor.aptitudemaster");
			Intent marketIntent = new Intent(Intent.ACTION_VIEW,marketUri);
			try {
				startActivity(marketIntent);
			} catch (ActivityNotFoundException e) {
				// no store app takes the market scheme: the store's web page instead
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.zenvodor.aptitudemaster")));
			}
			result = true;
			break;
			
		default:
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}
}
