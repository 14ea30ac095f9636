/*
 * Runs a multiple-choice practice session for the one question category given in the launching
 * intent's "mode" extra. startPractice opens the SQLite database and queries QUESTION_TABLE for
 * that category, in random order when shuffling is on. The resulting cursor c is the shared
 * position: readQuestion copies its current row into the string fields, and update_qs paints them,
 * with qs as the one-based number shown to the user. Picking an option grades it at once through
 * the show-answer button, and favorites are copied into or removed from FAV_TABLE in the same
 * database.
 */
package com.zenvodor.aptitudemaster;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class Practice extends SherlockActivity {
	/**
	 * The current question's columns, copied by readQuestion from the cursor row; mod is the
	 * category used both to filter QUESTION_TABLE and as QTYPE for favorites.
	 */
	String id,ques = " ",option1,option2,option3,option4,answer,mod;
	TextView qsno;
	TextView question;
	ScrollView qscroll;
	ImageView prac_type,skipqs,shareqs,fav;
	ImageButton next,previous,showanswer;
	RadioButton opt1;
	RadioButton opt2;
	RadioButton opt3;
	RadioButton opt4;
	RadioGroup rg;
	MediaPlayer corr_ans,wrg_ans;
	SharedPreferences UserDetails;
	Boolean prac_setting_on,shuffle_on;
	/**
	 * qcount is the row count of the query; qs is normally the cursor position plus one, and
	 * exceeds qcount only for the moment after Next runs past the last row.
	 */
	int qcount;
	int qs = 1;
	Typeface segoregular,segobold;
	SQLiteDatabase db; 
	Cursor c;
	ContentValues ConVal;
	/**
	 * One shared toast, so update_qs can cancel a right/wrong result that is still showing when
	 * the question changes.
	 */
	Toast RightWrongToast;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.entry_anim, R.anim.exit_anim);
		setContentView(R.layout.practice_layout);
		
		qsno = (TextView)findViewById(R.id.QsNoText);
		question = (TextView)findViewById(R.id.qsView);
		prac_type = (ImageView)findViewById(R.id.PracticeTypeView);
		fav = (ImageView)findViewById(R.id.fav_button);
		qscroll = (ScrollView)findViewById(R.id.QsScroller);
		next = (ImageButton)findViewById(R.id.next_button);
		showanswer = (ImageButton) findViewById(R.id.show_answer);
		previous = (ImageButton)findViewById(R.id.previous_button);
		skipqs = (ImageView)findViewById(R.id.goto_button);
		shareqs = (ImageView)findViewById(R.id.share_qs_button);
		RightWrongToast = new Toast(getApplicationContext());
		ConVal = new ContentValues();
		opt1 = (RadioButton)findViewById(R.id.option1);
		opt2 = (RadioButton)findViewById(R.id.option2);
		opt3 = (RadioButton)findViewById(R.id.option3);
		opt4 = (RadioButton)findViewById(R.id.option4);
		rg = (RadioGroup)findViewById(R.id.radioGroup1);
		

		UserDetails = getSharedPreferences("UserDetails",MODE_PRIVATE);
		// Both settings default to true when absent; PracticeSetting only gates the answer sounds.
		prac_setting_on = UserDetails.getBoolean("PracticeSetting", true);
		shuffle_on = UserDetails.getBoolean("ShuffleSetting", true);
		
		// With shuffling on, the jump-to-question control is hidden, so numbered jumps are only
		// offered in stored order.
		if(shuffle_on)
		{
		skipqs.setVisibility(View.GONE);
		}
		else
		{
		skipqs.setVisibility(View.VISIBLE);	
		}
		
		corr_ans = MediaPlayer.create(getApplicationContext(),R.raw.correct);
		wrg_ans = MediaPlayer.create(getApplicationContext(),R.raw.wrong);
		
		segobold = Typeface.createFromAsset(getAssets(),"fonts/segoeuib.ttf");
		question.setTypeface(segobold);
		segoregular = Typeface.createFromAsset(getAssets(),"fonts/segoeui.ttf");
		opt1.setTypeface(segoregular);
		opt2.setTypeface(segoregular);
		opt3.setTypeface(segoregular);
		opt4.setTypeface(segoregular);
		
		AdView adView = (AdView)findViewById(R.id.adView);
	    
		AdRequest adRequest = new AdRequest.Builder().build();
	    adView.loadAd(adRequest);
		
		
		// Question, options and controls stay hidden until startPractice makes them visible.
		Bundle b = getIntent().getExtras();
		qsno.setText(" ");
		question.setVisibility(View.INVISIBLE);
		opt1.setVisibility(View.INVISIBLE);
		opt2.setVisibility(View.INVISIBLE);
		opt3.setVisibility(View.INVISIBLE);
		opt4.setVisibility(View.INVISIBLE);
		next.setVisibility(View.INVISIBLE);
		previous.setVisibility(View.GONE);
		showanswer.setVisibility(View.INVISIBLE);
		mod = b.getString("mode");
		
		// Only these four modes set a ribbon; any other value leaves the layout's default image.
		if(mod.equals("Quantitative"))
		{
			prac_type.setImageDrawable(getResources().getDrawable(R.drawable.ribbon_q));
		}
		else if(mod.equals("Verbal"))
		{
			prac_type.setImageDrawable(getResources().getDrawable(R.drawable.ribbon_v));
		}
		else if(mod.equals("GK"))
		{
			prac_type.setImageDrawable(getResources().getDrawable(R.drawable.ribbon_gk));
		}
		else if(mod.equals("Reasoning"))
		{
			prac_type.setImageDrawable(getResources().getDrawable(R.drawable.ribbon_r));
		}

		startPractice();
		
		
		shareqs.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			
				String Msg = optimiseQuestionForSharing();
				
				Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
		        shareIntent.setType("text/plain");
		        shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, Msg);
		        startActivity(Intent.createChooser(shareIntent,"Share Using:"));
			}
		});
		
		
		skipqs.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showSkipQsDialog();
				
			}
		});
		
		
        fav.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Toggles the favorite: it is added when no matching row exists, otherwise every
				// FAV_TABLE row with this ID is deleted.
				if(alreadyExists()==false)
				{
					fav.setImageDrawable(getResources().getDrawable(R.drawable.fav_on));
					addToFav();
				}
				else
				{
					db.delete("FAV_TABLE", "ID=?", new String[] { String.valueOf(id) });
					showMyToast("Deleted from favorites");
					fav.setImageDrawable(getResources().getDrawable(R.drawable.fav_off));
				}
				
			}
		});
        
		// The ribbon acts as a close button, doing the same as Back.
		prac_type.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				RightWrongToast.cancel();
				db.close();
				finish();
			}
		});
		
		
		// Tapping an option grades it immediately by clicking the show-answer button; its sound
		// effect is turned off around performClick so the synthetic click makes no extra sound,
		// then turned back on.
		opt1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showanswer.setSoundEffectsEnabled(false);
				showanswer.performClick();
				showanswer.setSoundEffectsEnabled(true);
			}
		});
		
		opt2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showanswer.setSoundEffectsEnabled(false);
				showanswer.performClick();
				showanswer.setSoundEffectsEnabled(true);
			}
		});
		
		opt3.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showanswer.setSoundEffectsEnabled(false);
				showanswer.performClick();
				showanswer.setSoundEffectsEnabled(true);
			}
		});
		
		opt4.setOnClickListener(new View.OnClickListener() {
			
			@Override
			
			public void onClick(View v) {
				showanswer.setSoundEffectsEnabled(false);
				showanswer.performClick();
				showanswer.setSoundEffectsEnabled(true);
			}
		});
		
		
		showanswer.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// With nothing checked the id is -1; rbutton is only used inside the branch that
				// requires a checked option.
				RadioButton rbutton = (RadioButton)findViewById(rg.getCheckedRadioButtonId());
				if(rg.getCheckedRadioButtonId()!=-1)
				{
				// A right choice turns only the chosen option green; the match is by option text
				// against the answer string.
				if(((rbutton.getText().equals(answer)))==true)
					{
						
						rbutton.setBackgroundResource(R.drawable.option_correct);
						rbutton.setTextColor(Color.WHITE);
						showRightWrongToast("correct");
						if (prac_setting_on==true)
						{
						corr_ans.start();
						}
					}
					
				else
					{
					if (prac_setting_on==true)
						{
						wrg_ans.start();
						}
					
						showRightWrongToast("wrong");
					// For a wrong choice, the option whose text equals the answer is marked
					// correct and the chosen one wrong; if no option text matches, only the sound
					// and toast appear.
					if ((opt1.getText().equals(answer))==true)
					{
						opt1.setBackgroundResource(R.drawable.option_correct);
						rbutton.setBackgroundResource(R.drawable.option_wrong);
						opt1.setTextColor(Color.WHITE);
						rbutton.setTextColor(Color.WHITE);
					}
					else if ((opt2.getText().equals(answer))==true)
					{
						opt2.setBackgroundResource(R.drawable.option_correct);
						rbutton.setBackgroundResource(R.drawable.option_wrong);
						opt2.setTextColor(Color.WHITE);
						rbutton.setTextColor(Color.WHITE);
					}
					else if ((opt3.getText().equals(answer))==true)
					{
						opt3.setBackgroundResource(R.drawable.option_correct);
						rbutton.setBackgroundResource(R.drawable.option_wrong);
						opt3.setTextColor(Color.WHITE);
						rbutton.setTextColor(Color.WHITE);
					}
					else if ((opt4.getText().equals(answer))==true)
					{
						opt4.setBackgroundResource(R.drawable.option_correct);
						rbutton.setBackgroundResource(R.drawable.option_wrong);
						opt4.setTextColor(Color.WHITE);
						rbutton.setTextColor(Color.WHITE);
					}
					
				    }
				}
				else
					{
					// Show answer pressed with no selection only reveals the correct option.
					if(opt1.getText().equals(answer))
					{	
						opt1.setBackgroundResource(R.drawable.option_correct);
						opt1.setTextColor(Color.WHITE);
					}
					else if(opt2.getText().equals(answer))
					{
						opt2.setBackgroundResource(R.drawable.option_correct);
						opt2.setTextColor(Color.WHITE);
					}
					else if(opt3.getText().equals(answer))
					{
						opt3.setBackgroundResource(R.drawable.option_correct);
						opt3.setTextColor(Color.WHITE);
					}
					else if(opt4.getText().equals(answer))
					{	
						opt4.setBackgroundResource(R.drawable.option_correct);
						opt4.setTextColor(Color.WHITE);
					}
					}

		// Options stay locked after grading until update_qs re-enables them for the next question
		// shown.
		opt1.setEnabled(false);
		opt2.setEnabled(false);
		opt3.setEnabled(false);
		opt4.setEnabled(false);
				
			}
		});
		
		previous.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// The qs guard keeps Previous from stepping before question 1.
				if(qs>1)
				{
				if(c.moveToPrevious())
				{
				readQuestion();
				}
				qs--;
				update_qs();
				}			
			}
		});
		
		next.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// qs is increased even when the move fails. Example: qcount is 10 and question 10
				// is shown; moveToNext fails and leaves the cursor past the last row, qs becomes
				// 11, and update_qs turns it back to 10 and opens the finish dialog.
				if(c.moveToNext())
				{
				readQuestion();
				}
				qs++;
				update_qs();			
			}
		});
	

}
	/**
	 * Resets every option's colour, background and enabled state, then either shows the fields
	 * last read by readQuestion or, when qs has passed qcount, steps qs back and opens the end
	 * dialog. Callers move the cursor and call readQuestion first, so the displayed text matches
	 * qs.
	 */
	public void update_qs()
	
	{
		
		rg.clearCheck();
		RightWrongToast.cancel();
		qscroll.scrollTo(0, 0);
		opt1.setTextColor(Color.BLACK);
		opt2.setTextColor(Color.BLACK);
		opt3.setTextColor(Color.BLACK);
		opt4.setTextColor(Color.BLACK);
		opt1.setEnabled(true);
		opt2.setEnabled(true);
		opt3.setEnabled(true);
		opt4.setEnabled(true);
		opt1.setBackgroundResource(R.drawable.option_normal);
		opt2.setBackgroundResource(R.drawable.option_normal);
		opt3.setBackgroundResource(R.drawable.option_normal);
		opt4.setBackgroundResource(R.drawable.option_normal);
		
		// Previous is hidden on question 1 and shown on any later one.
		if (qs==1)
		{
		previous.setVisibility(View.GONE);
		}
		 
			if (qs>1)
			{
				previous.setVisibility(View.VISIBLE);
			}
			if(qs<=qcount)
			{
				qsno.setText("Question: " + qs);
				// The question text is rendered as HTML, so it may contain markup.
				question.setText(Html.fromHtml(ques));
				opt1.setText(option1);
				opt2.setText(option2);
				opt3.setText(option3);
				opt4.setText(option4);
				// The star icon is read back from FAV_TABLE for each question shown.
				if(alreadyExists())
				{
					fav.setImageDrawable(getResources().getDrawable(R.drawable.fav_on));
				}
				else
				{
					fav.setImageDrawable(getResources().getDrawable(R.drawable.fav_off));
				}
			}
			else
			{
				qs--;
				showFinishDialog();
			}	
	}
	
	
	/**
	 * Builds plain text for sharing. Example: question "2+2?" with options 3, 4, 5, 6 gives
	 * "2+2?", a blank line, then "A) 3", "B) 4", "C) 5" and "D) 6" on separate lines.
	 */
	public String optimiseQuestionForSharing()
	{
	

		String qsString = Html.fromHtml(ques).toString();
		String optString = "A) " + option1 + "\n" + "B) " + option2 + "\n" + "C) " + option3 + "\n"+ "D) " + option4;
		String finalShareString = qsString + "\n\n" + optString;
		return finalShareString;
	
	}
	
	public void showSkipQsDialog()
	{
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_with_textbox);
		final android.widget.EditText QsBox = (android.widget.EditText)dialog.findViewById(R.id.enter_qsno_box);
		Button go = (Button)dialog.findViewById(R.id.jump_button);
		go.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Empty input is ignored and the dialog stays open.
				if(!QsBox.getText().toString().equals(""))
				{
			    int	qsno = 0;
			    // a number too long for an int is outside the limits too
			    try { qsno = Integer.parseInt(QsBox.getText().toString()); } catch (NumberFormatException e) {}
				
				// Example: with qcount 25, entering 7 moves the cursor to position 6 and sets qs
				// to 7; entering 0 or 26 shows the limits toast and closes the dialog.
				if((qsno>0)&&(qsno<=qcount))
				{
					c.moveToPosition(qsno-1);
					qs = qsno;
					readQuestion();
					update_qs();
					dialog.dismiss();
				}
				else
				{
					Toast.makeText(getApplicationContext(), "Enter a number within the limits of your Q's bank.", Toast.LENGTH_SHORT).show();
					dialog.dismiss();
				}
				}
			}
		});
		dialog.show();
	}
	
	@Override
	public void onBackPressed()
	{
		// Back closes the database and finishes; the cursor and sound players are released in
		// onDestroy.
		RightWrongToast.cancel();
		db.close();
		finish();
	}
	
	@Override
	protected void onDestroy()
	{
		c.close();
		corr_ans.release();
		wrg_ans.release();
		super.onDestroy();
	}
	


public void startPractice()
{
try{
   // Only NO_LOCALIZED_COLLATORS is passed, so the database opens read-write, which FAV_TABLE
   // inserts and deletes require.
   db = SQLiteDatabase.openDatabase("/data/data/com.zenvodor.aptitudemaster/databases/aptitudeDB",null,SQLiteDatabase.NO_LOCALIZED_COLLATORS);
   }
   catch(SQLException sqle)
   {
   throw sqle;
   }
   
        question.setVisibility(View.VISIBLE);
        opt1.setVisibility(View.VISIBLE);
        opt2.setVisibility(View.VISIBLE);
	    opt3.setVisibility(View.VISIBLE);
	    opt4.setVisibility(View.VISIBLE);
	    next.setVisibility(View.VISIBLE);
	    showanswer.setVisibility(View.VISIBLE);
	   
	    
		
	    String practice_query;
	    
	    // ORDER BY RANDOM() gives a new order on each query; the cursor is queried once per
	    // activity, so that order holds for the whole session.
	    if(shuffle_on)
	    {
	     practice_query = "SELECT * FROM QUESTION_TABLE WHERE QTYPE=? ORDER BY RANDOM()" ;
	    }
	    else
	    {
	     practice_query = "SELECT * FROM QUESTION_TABLE WHERE QTYPE=?" ;
	    }  
		
	    c=db.rawQuery(practice_query, new String[] { mod });
	    // The cursor must sit on the first row before readQuestion reads question 1.
	    c.moveToFirst(); 
		qcount = c.getCount();
	
		readQuestion();
	    update_qs();
	}

public void addToFav()
{
	
	// ConVal is reused for each add; the same eight keys are overwritten each call.
	ConVal.put("ID", id);
	ConVal.put("QUESTION",ques);
	ConVal.put("OPTION1", option1);
	ConVal.put("OPTION2", option2);
	ConVal.put("OPTION3", option3);
	ConVal.put("OPTION4", option4);
	ConVal.put("ANSWER", answer);
	ConVal.put("QTYPE", mod);
	
	db.insert("FAV_TABLE", null, ConVal );
	
	showMyToast("Added to Favorites");
	
}

public boolean alreadyExists()
{

	boolean exists = false;
	String existQuery = "SELECT * FROM FAV_TABLE WHERE ID=? ";
	
	Cursor eCursor = db.rawQuery(existQuery, new String[] { String.valueOf(id) });
	
	int x=0;
	if (eCursor != null)
	{
    if (eCursor.isClosed()== false)
    {
    x = eCursor.getCount();
    eCursor.close();
    }
    }

	// A question counts as a favorite only when exactly one FAV_TABLE row has its ID.
	if(x==1)
		exists = true;
	
	return exists;
}

public void showFinishDialog()
	{
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_alert);
		TextView text = (TextView)dialog.findViewById(R.id.dialog_message);
		text.setText("You've reached the end of this section. What would you like to do?");
		text.setTypeface(segoregular);
		Button positiveButton = (Button)dialog.findViewById(R.id.dialog_yes_button);
		Button negativeButton = (Button)dialog.findViewById(R.id.dialog_no_button);
		positiveButton.setText("Once More");
		negativeButton.setText("Quit");
		positiveButton.setOnClickListener(new OnClickListener() {
			
			@Override
			
			public void onClick(View v) {
				
				// Once More restarts from the first row of the same cursor, so a shuffled order is
				// kept.
				qs = 1;
				c.moveToFirst();
				readQuestion();
	            update_qs();
				dialog.dismiss();
				
			}
		});
		negativeButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Quit closes the database and leaves the activity.
				db.close();
				dialog.dismiss();
				finish();
				
			}
		});
		dialog.show();
		// Cancelling (back or touching outside) moves the cursor from past the end back onto the
		// last row, matching qs, which update_qs already reduced to qcount, so Next or Previous
		// continue from the last question.
		dialog.setOnCancelListener(new OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				c.moveToPrevious();
				
			}
			
			
		});
	}

/**
 * Precondition: the cursor is on a valid row; columns are looked up by name for every read.
 */
void readQuestion()
	{
		id = c.getString(c.getColumnIndex("ID"));
		ques = c.getString(c.getColumnIndex("QUESTION"));
		option1 = c.getString(c.getColumnIndex("OPTION1"));
		option2 = c.getString(c.getColumnIndex("OPTION2"));
		option3 = c.getString(c.getColumnIndex("OPTION3"));
		option4 = c.getString(c.getColumnIndex("OPTION4"));
		answer = c.getString(c.getColumnIndex("ANSWER"));
	}

public void showRightWrongToast(String msg)
{

LayoutInflater inflater = getLayoutInflater();
   View layout = inflater.inflate(R.layout.custom_toast_layout,(ViewGroup) findViewById(R.id.custom_toast_layout));
   TextView text = (TextView) layout.findViewById(R.id.toastText);
   // The text is left empty; the correct or wrong background image alone shows the result.
   text.setText("");
   if(msg.equals("correct"))
   {
	   text.setBackgroundResource(R.drawable.toast_correct);
   }
   else
   {
	   text.setBackgroundResource(R.drawable.toast_wrong);
   }
   // The shared toast is reconfigured with a freshly inflated view on every call.
   RightWrongToast.setGravity(Gravity.CENTER, 0, 0);
   RightWrongToast.setDuration(Toast.LENGTH_SHORT);
   RightWrongToast.setView(layout);
   RightWrongToast.show();
}

public void showMyToast(String msg)
{

// This local typeface is loaded from assets on every call and hides the field of the same name.
Typeface segobold = Typeface.createFromAsset(getAssets(),"fonts/segoeuib.ttf");

LayoutInflater inflater = getLayoutInflater();
   View layout = inflater.inflate(R.layout.custom_toast_layout,(ViewGroup) findViewById(R.id.custom_toast_layout));
   TextView text = (TextView) layout.findViewById(R.id.toastText);
   text.setText(msg);
   text.setTypeface(segobold);
   
   // A new toast for each favorite message, separate from the shared one, so update_qs's cancel
   // does not hide it.
   Toast toast = new Toast(getApplicationContext());
   toast.setDuration(Toast.LENGTH_SHORT);
   toast.setView(layout);
   toast.show();
}

}
