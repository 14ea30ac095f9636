/*
 * Runs a timed multiple-choice test. The user picks a length in minutes, and the activity draws
 * that many minus five random questions from a SQLite table. A countdown runs while each Next
 * press grades the checked option and loads the following row. Each row read is copied from the
 * cursor into parallel lists, and the user's picks go into a list of their own, so that after the
 * test one index drives a read-only review of every answer. Finishing early or running out of time
 * both replay Next presses until the question count is passed and the test ends. At the end the
 * score is compared with the stored best for the chosen marking mode, and the completed-test
 * counters in shared preferences are raised.
 */
package com.zenvodor.aptitudemaster;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * One activity holds both the answering mode and the review mode, switched by testOver, and it
 * reuses the same views for both.
 */
public class TimedTest extends SherlockActivity {

	TextView question, qsno, time;
	RadioGroup rg;
	RadioButton opt1, opt2, opt3, opt4;
	Button submit;
	ImageButton next, prev;
	ScrollView qscroll;
	SQLiteDatabase db;
	Cursor c;
	MediaPlayer timeup, ticker, min_minder;
	Animation ani;
	CountDownTimer cdt;
	SharedPreferences MyBestScore, UserDetails;
	SharedPreferences.Editor PBeditor; //Editor for shared pref "MyBest"
	Typeface segoregular, segobold;
	/**
	 * qs is the 1-based number of the question on screen during the test, and qnum is the 0-based
	 * index during review. testOver is 0 while answering and 1 once results are shown. negative is
	 * 1 when a wrong answer costs half a mark. qcount becomes duration minus five when a length is
	 * picked, so 30 minutes gives 25 questions.
	 */
	int qs = 0, negative = 0, testOver = 0, correctans = 0, rbid = 0, qnum = 0, qcount = 5, duration = 1;
	ArrayList<String> Answer = new ArrayList<String>();
	ArrayList<String> Question= new ArrayList<String>();
	ArrayList<String> Option1 = new ArrayList<String>();
	ArrayList<String> Option2 = new ArrayList<String>();
	ArrayList<String> Option3 = new ArrayList<String>();
	ArrayList<String> Option4 = new ArrayList<String>();
	/**
	 * Filled by the Next handler with one entry per question, in order: the chosen option's text,
	 * or "#####" when nothing was checked. It lines up index for index with the lists above.
	 */
	ArrayList<String> userAnswer = new ArrayList<String>();
	String option1, option2, option3, option4, answer;
	/**
	 * Held as a float because negative marking subtracts 0.5 for each wrong answer; for example, 3
	 * right and 2 wrong gives 2.0.
	 */
	float score = 0;
	String ques = "Hello!";
	/**
	 * These flags remember which option was tapped last, so a second tap on the same option can
	 * clear the selection, which a RadioGroup cannot do on its own.
	 */
	boolean op1clicked=false, op2clicked=false, op3clicked=false, op4clicked=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.entry_anim, R.anim.exit_anim);
        setContentView(R.layout.test_layout);
        
        qsno = (TextView)findViewById(R.id.QsNoText);
        question = (TextView)findViewById(R.id.qsView);
        qscroll = (ScrollView)findViewById(R.id.QsScroller);
        next = (ImageButton)findViewById(R.id.next_button);
        prev = (ImageButton)findViewById(R.id.previous_button);
        submit = (Button)findViewById(R.id.submitbutton);
        time = (TextView)findViewById(R.id.timeleft);
        opt1 = (RadioButton)findViewById(R.id.option1);
        opt2 = (RadioButton)findViewById(R.id.option2);
        opt3 = (RadioButton)findViewById(R.id.option3);
        opt4 = (RadioButton)findViewById(R.id.option4);
        rg = (RadioGroup)findViewById(R.id.radioGroup1);
        rg.clearCheck();

        // Only the value 1 turns on the half-mark deduction, since every check compares for
        // equality with 1.
        negative = getIntent().getExtras().getInt("NegativeEnabled");
        
        //Initialize custom fonts
		segobold = Typeface.createFromAsset(getAssets(), "fonts/segoeuib.ttf");
		question.setTypeface(segobold);
		segoregular = Typeface.createFromAsset(getAssets(), "fonts/segoeui.ttf");
		opt1.setTypeface(segoregular); opt2.setTypeface(segoregular);
		opt3.setTypeface(segoregular); opt4.setTypeface(segoregular);
				
		//Banner AdView
		AdView adView = (AdView) this.findViewById(R.id.adView);
	    AdRequest adRequest = new AdRequest.Builder().build();
	    adView.loadAd(adRequest);
	    
	    //Timer Duration Selection Dialog
		final Dialog DurationDialog = new Dialog(this);
		DurationDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		DurationDialog.setContentView(R.layout.dialog_with_list);

		TextView durationdialog_instruction = (TextView) DurationDialog.findViewById(R.id.listdialog_instruction);
		durationdialog_instruction.setText("Select desired duration (in minutes) for test:");

		// Each length sets both the timer and the question count; 90 minutes, for instance, gives
		// 85 questions.
		String[] dur_array = new String[] {"30", "45", "60", "75", "90"};
		ArrayAdapter<String> adapter =new ArrayAdapter<String>(getApplicationContext(), R.layout.custom_dialog_list, dur_array);
		ListView duration_list = (ListView)DurationDialog.findViewById(R.id.listdialog_list);
		duration_list.setAdapter(adapter);
		duration_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The tapped row's own text is parsed, so every entry in dur_array must stay a
				// plain integer.
				String name=((TextView) view).getText().toString();
				duration = Integer.parseInt(name);
				qcount = duration-5;
				DurationDialog.dismiss();
				// The timer is only built here, once duration is known; it is started later from
				// the welcome dialog after the questions are loaded.
				createCountdown();
				showWelcomeDialog();
			}
		});

		Button cancel = (Button) DurationDialog.findViewById(R.id.listdialog_cancel_button);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DurationDialog.dismiss();
				finish();
			}
		});
		// Dismissing the picker with Back or an outside touch leaves the activity, the same as
		// Cancel.
		DurationDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialogInterface) {
				finish();
			}
		});
        
		MyBestScore = getSharedPreferences("MyBest", MODE_PRIVATE);
		PBeditor = MyBestScore.edit();
		UserDetails = getSharedPreferences("UserDetails", MODE_PRIVATE);
		qsno.setText(" ");
        // The question and options stay hidden until the welcome dialog is confirmed, so nothing
        // can be answered before the timer starts.
        question.setVisibility(View.INVISIBLE);
        time.setText(" ");
        opt1.setVisibility(View.INVISIBLE);
        opt2.setVisibility(View.INVISIBLE);
        opt3.setVisibility(View.INVISIBLE);
        opt4.setVisibility(View.INVISIBLE);
        next.setVisibility(View.INVISIBLE);
        prev.setVisibility(View.GONE);
        submit.setVisibility(View.INVISIBLE);
        
        //media players
		timeup = MediaPlayer.create(this.getApplicationContext(), R.raw.timeup);
		ticker = MediaPlayer.create(this.getApplicationContext(), R.raw.tick);
		min_minder = MediaPlayer.create(this.getApplicationContext(), R.raw.min_rem);
		ani = AnimationUtils.loadAnimation(this.getApplicationContext(), R.anim.blink_anim);

		DurationDialog.show();
		
		//on-click listeners for options
		opt1.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            	// The first tap on an option only marks it blue. A tap on the option already
            	// marked unchecks the group and restores plain styling. The other three options
            	// follow the same pattern.
            	if(op1clicked==false)
            		setClick(true,false,false,false);
            	else{
            		op1clicked=false;
            		rg.clearCheck();
            		resetClick();
            	}
            }
        });
        
        opt2.setOnClickListener(new View.OnClickListener() {
        @Override
		public void onClick(View v) {
			if(op2clicked==false)
        		setClick(false,true,false,false);
        	else{
        		op2clicked=false;
        		rg.clearCheck();
        		resetClick();
        	}
		}
        });
        
        opt3.setOnClickListener(new View.OnClickListener() {
        @Override
		public void onClick(View v) {
			if(op3clicked==false)
        		setClick(false,false,true,false);
        	else{
        		op3clicked=false;
        		rg.clearCheck();
        		resetClick();
        	}
		}
        });
        
        opt4.setOnClickListener(new View.OnClickListener() {
        @Override
		public void onClick(View v) {
			if(op4clicked==false)
        		setClick(false,false,false,true);
        	else{
        		op4clicked=false;
        		rg.clearCheck();
        		resetClick();
        	}
		} 
        });
        
        //Next button listener
        next.setOnClickListener(new View.OnClickListener() {
        @Override
		public void onClick(View v) {
			// Selection flags and colours are cleared first, so each question starts unhighlighted
			// in both test mode and review.
			op1clicked=false; op2clicked=false; op3clicked=false; op4clicked=false;
			opt1.setTextColor(Color.BLACK); opt2.setTextColor(Color.BLACK);
			opt3.setTextColor(Color.BLACK); opt4.setTextColor(Color.BLACK);
			qscroll.scrollTo(0, 0);
			if(testOver==0){				
				// Grading uses the field answer, which still holds the current question's answer
				// because readQuestion runs only after this block. An unchecked group counts as
				// skipped and costs nothing.
				if(rg.getCheckedRadioButtonId() != -1){
					RadioButton rbutton = (RadioButton) findViewById(rg.getCheckedRadioButtonId());
					userAnswer.add(rbutton.getText().toString());
					if(rbutton.getText().equals(answer)){
						score++;
					}
					else{
						if(negative==1){
							score = (float) (score - 0.5);
						}
					}
					rg.clearCheck();
				}
				else{
					userAnswer.add("#####");					
				}
				// The next row is read only while fewer than qcount questions have been shown.
				// update_qs runs either way, and on the call that takes qs past qcount it ends the
				// test instead of showing a question.
				if(c.moveToNext()){
					if(qs < qcount){
						readQuestion();
					}
				}
			update_qs();
			}
			else{
				// Once the test is over, Next steps forward through the stored answers instead of
				// grading.
				qnum++;
				showAnswer();
			}
		}
        });
      
        //Finish button listener
        submit.setOnClickListener(new View.OnClickListener() {
        @Override
		public void onClick(View v) {
			// Ending early replays Next from the current question up to qcount. At question 5 of
			// 25 that is 21 clicks: the first records the checked answer, the rest record skips,
			// and the last takes qs to 26, so update_qs finishes the test.
			if(testOver==0){
				if(qs<=qcount){
					// Muted so that the burst of simulated clicks plays no click sound.
					next.setSoundEffectsEnabled(false);
					for(int count=qs; count<=qcount; count++){
						next.performClick();
					}
					next.setSoundEffectsEnabled(true);
				}
				// By this point update_qs has already opened the result dialog during the replay;
				// these views stay hidden until showAnswer shows them again.
				qsno.setText(" ");
    	        question.setVisibility(View.INVISIBLE);
    	        opt1.setVisibility(View.INVISIBLE);
    	        opt2.setVisibility(View.INVISIBLE);
    	        opt3.setVisibility(View.INVISIBLE);
    	        opt4.setVisibility(View.INVISIBLE);
    	        cdt.cancel();
    	        next.setVisibility(View.INVISIBLE);
    	        submit.setVisibility(View.INVISIBLE);
			}
			else{	//Executed if result is being viewed
				// After the test, this button (titled Finish since the last question) leaves the
				// review.
				db.close();
				finish();
			}
		}
        });
     
      //Prev Button listener
        prev.setOnClickListener(new View.OnClickListener() {
        @Override
		public void onClick(View v) {
			opt1.setTextColor(Color.BLACK);
			opt2.setTextColor(Color.BLACK);
			opt3.setTextColor(Color.BLACK);
			opt4.setTextColor(Color.BLACK);
			// prev is only visible from the second answer on, so qnum does not drop below 0 here.
			qnum--;
			showAnswer();
		}
      });    
    }
    
    /**
     * Builds, but does not start, a timer for the chosen duration that ticks each second; 30
     * minutes is 1,800,000 ms.
     */
    public void createCountdown(){
       //Initialize Countdown timer
        cdt = new CountDownTimer(duration*60000, 1000) {
        int sec, min, hour;
        // Read once, when the timer object is built, so changing the setting mid-test has no
        // effect. UserDetails must already be assigned, and onCreate assigns it before the picker
        // can call this.
        Boolean minute_minder_on = UserDetails.getBoolean("MinMinderSetting", false);
    	public void onTick(long millisUntilFinished) {
    		// Splits the time left into parts; 4,530,000 ms gives 1 hour, 15 minutes and 30
    		// seconds.
    		sec = (int) ((millisUntilFinished / 1000) % 60);
    		min = (int) ((millisUntilFinished / (1000*60)) % 60);
    		hour = (int) ((millisUntilFinished / (1000*3600)) % 60);
    		// With the setting on, a chime plays on each tick whose seconds part is zero, that is,
    		// at each whole minute left.
    		if(minute_minder_on && sec == 0)
    			min_minder.start();
    		// In the last ten seconds, each tick plays the ticker, turns the text red and blinks
    		// it.
    		if(hour==0 && min==0 && sec<10){
    			ticker.start();
    			time.setTextColor(Color.parseColor("#ff0000"));
    			time.startAnimation(ani);
    		}
    		time.setText("Time left:  " + String.format("%02d", hour)+":"+ String.format("%02d", min)+":"+String.format("%02d", sec));
    	}
        
    	public void onFinish() {
    		timeup.start();
    		time.setText("Time's Up!");
    		time.startAnimation(ani);
    		// Running out of time ends the test the same way Finish does, by replaying Next until
    		// qs passes qcount.
    		if(qs<=qcount){
				next.setSoundEffectsEnabled(false);
				for(int count=qs; count<=qcount; count++){
					next.performClick();
				}
				next.setSoundEffectsEnabled(true);
			}
    		qsno.setText(" ");
	        question.setVisibility(View.INVISIBLE);
	        opt1.setVisibility(View.INVISIBLE);
	        opt2.setVisibility(View.INVISIBLE);
	        opt3.setVisibility(View.INVISIBLE);
	        opt4.setVisibility(View.INVISIBLE);
	        next.setVisibility(View.INVISIBLE);
	        submit.setVisibility(View.INVISIBLE);
    		cdt.cancel();
    	}
    };
    }
    public void update_qs(){
    	// qs is raised before anything is shown, so the first call from the welcome dialog shows
    	// question 1.
    	qs++;
    	// On the last question Next is removed and the remaining button becomes Finish.
    	if(qs==qcount) {
       		next.setVisibility(View.GONE); 
       		submit.setText("Finish");
       	}
      	if(qs<=qcount){
      		qsno.setText("Question: "+qs);
      		question.setText(Html.fromHtml(ques));
      		opt1.setText(option1); opt2.setText(option2);
      		opt3.setText(option3); opt4.setText(option4);
      	}
      	else{
      		// The call that moves qs past qcount switches to review: it stops the timer, sets
      		// testOver, shows Next again for stepping through answers, saves the best score and
      		// opens the result dialog.
      		cdt.cancel();
      		testOver = 1;
      		next.setVisibility(View.VISIBLE);
      		updateHighScore();
      		showTestCompleteDialog();
      	}
    }
    
    public void updateHighScore(){
   		// 99999 is returned when no best is stored, and the equality tests below treat it as no
   		// record yet, so the first finished test in each mode is saved.
   		float timedBestScore =  MyBestScore.getFloat("Timed", 99999);
   		float negativeTimedBestScore =  MyBestScore.getFloat("NegativeTimed", 99999);
   		Calendar c = Calendar.getInstance(); 
   		SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy \n hh:mm:ss a");
   		// Negative and plain modes keep separate bests and dates. A new best is stored only when
   		// it is strictly higher, and the badge appears only for a positive score.
   		if(negative == 1){
   			if(score>negativeTimedBestScore || negativeTimedBestScore==99999){
   	   		String mydate = sdf.format(c.getTime());
   	   		PBeditor.putString("Negative_Timed_Date", mydate);
   	   		PBeditor.putFloat("NegativeTimed", score);
   	   		PBeditor.commit();
   	   		if(score>0) showHighScoreToast();
   			}
   		}
   		else if(score>timedBestScore || timedBestScore==99999){
   			String mydate = sdf.format(c.getTime());
   			PBeditor.putString("Timed_Date", mydate);
   			PBeditor.putFloat("Timed", score);
   			PBeditor.commit();
   			if(score>0) showHighScoreToast();
   		}
   		
   		//Update completed test counters
		SharedPreferences UserDetails = getSharedPreferences("UserDetails", MODE_PRIVATE);
		SharedPreferences.Editor UDeditor = UserDetails.edit();
		int TotalTestCount = Integer.parseInt(UserDetails.getString("TotalTestCompleted", "0"));
		int TimedTestCount = Integer.parseInt(UserDetails.getString("TimedTestCompleted", "0"));
		TimedTestCount++; TotalTestCount++;
		UDeditor.putString("TimedTestCompleted",  String.valueOf(TimedTestCount));
		UDeditor.putString("TotalTestCompleted",  String.valueOf(TotalTestCount));
		UDeditor.commit();
   }
    
   /**
    * Shows the stored question at qnum read-only, with the correct option marked. If qnum has run
    * past the stored questions, the database is closed and the activity ends.
    */
   public void showAnswer(){
		// The options are disabled so the review cannot change the recorded answers.
		opt1.setEnabled(false);
		opt2.setEnabled(false);
		opt3.setEnabled(false);
		opt4.setEnabled(false);
		time.setVisibility(View.GONE);
		question.setVisibility(View.VISIBLE);
		opt1.setVisibility(View.VISIBLE);
		opt2.setVisibility(View.VISIBLE);
		opt3.setVisibility(View.VISIBLE);
		opt4.setVisibility(View.VISIBLE);
		next.setVisibility(View.VISIBLE);
		submit.setVisibility(View.VISIBLE);
		// prev is hidden on the first answer and shown from the second; next is removed on the
		// last answer, at index qcount-1.
		if(testOver==1 && qnum==0) prev.setVisibility(View.GONE);
		if(testOver==1 && qnum==1) prev.setVisibility(View.VISIBLE);
		if(qnum==qcount-1) next.setVisibility(View.GONE);
		
		if(qnum<Question.size()){
		rg.clearCheck();
		qsno.setText("Answer of Qs: "+(qnum+1));
		question.setText(Html.fromHtml(Question.get(qnum)));
		option1=Option1.get(qnum); option2=Option2.get(qnum);
		option3=Option3.get(qnum); option4=Option4.get(qnum);
		opt1.setText(option1); opt2.setText(option2);
		opt3.setText(option3); opt4.setText(option4);
		opt1.setBackgroundResource(R.drawable.option_normal);
		opt2.setBackgroundResource(R.drawable.option_normal);
		opt3.setBackgroundResource(R.drawable.option_normal);
		opt4.setBackgroundResource(R.drawable.option_normal);
		answer = Answer.get(qnum);
		// A skipped question holds "#####", so it counts as wrong here, but no pick is marked for
		// it below.
		if(answer.equals(userAnswer.get(qnum))) correctans=1;
		else correctans=0;
		// rbid keeps the id of the correct option, so a correct pick can be checked and restyled
		// below.
		if(option1.equals(answer)){
			opt1.setTextColor(Color.WHITE);
			opt1.setBackgroundResource(R.drawable.option_correct);
			rbid=R.id.option1;
		}
		else if(option2.equals(answer)){
			opt2.setTextColor(Color.WHITE);
			opt2.setBackgroundResource(R.drawable.option_correct);
			rbid=R.id.option2;
		}
		else if(option3.equals(answer)){
			opt3.setTextColor(Color.WHITE);
			opt3.setBackgroundResource(R.drawable.option_correct);
			rbid=R.id.option3;

		}
		else if(option4.equals(answer)){
			opt4.setTextColor(Color.WHITE);
			opt4.setBackgroundResource(R.drawable.option_correct);
			rbid=R.id.option4;
		}
		// A right pick swaps the correct-answer style for the correct-selection style on that same
		// button.
		if(correctans==1){
			RadioButton rans = (RadioButton)findViewById(rbid);
			rans.setChecked(true);
			rans.setBackgroundResource(R.drawable.option_selection_correct);
		}
		else if(correctans==0 && !userAnswer.get(qnum).equals("#####")){
			if(opt1.getText().equals(userAnswer.get(qnum))){
				opt1.setChecked(true);
				opt1.setBackgroundResource(R.drawable.option_selection_wrong);
				opt1.setTextColor(Color.WHITE);
			}
			else if(opt2.getText().equals(userAnswer.get(qnum))){
				opt2.setChecked(true);
				opt2.setBackgroundResource(R.drawable.option_selection_wrong);
				opt2.setTextColor(Color.WHITE);
			}
			else if(opt3.getText().equals(userAnswer.get(qnum))){
				opt3.setChecked(true);
				opt3.setBackgroundResource(R.drawable.option_selection_wrong);
				opt3.setTextColor(Color.WHITE);
			}
			else if(opt4.getText().equals(userAnswer.get(qnum))){
				opt4.setChecked(true);
				opt4.setBackgroundResource(R.drawable.option_selection_wrong);
				opt4.setTextColor(Color.WHITE);
			}
		}
 	}
		else{
			db.close();
			finish();
		}
   }
   
    /**
     * Stores which option is now selected, colours it blue and the others black; only the first
     * true argument is acted on.
     */
    public void setClick(Boolean op1, Boolean op2, Boolean op3, Boolean op4){
		op1clicked=op1;op2clicked=op2; 
		op3clicked=op3; op4clicked=op4;
		if(op1clicked==true){
			opt1.setTextColor(Color.parseColor("#0099ff"));
			opt2.setTextColor(Color.BLACK); opt3.setTextColor(Color.BLACK);
			opt4.setTextColor(Color.BLACK);
		}
		else if(op2clicked==true){
			opt1.setTextColor(Color.BLACK);
			opt2.setTextColor(Color.parseColor("#0099ff"));
			opt3.setTextColor(Color.BLACK); opt4.setTextColor(Color.BLACK);
		}
		else if(op3clicked==true){
			opt1.setTextColor(Color.BLACK); opt2.setTextColor(Color.BLACK);
			opt3.setTextColor(Color.parseColor("#0099ff"));
			opt4.setTextColor(Color.BLACK);
		}
		else if(op4clicked==true){
			opt1.setTextColor(Color.BLACK); opt2.setTextColor(Color.BLACK);
			opt3.setTextColor(Color.BLACK); 
			opt4.setTextColor(Color.parseColor("#0099ff"));
		}
    }
    
    /**
     * Returns all four options to black, regular text after a deselect.
     */
    public void resetClick(){
		opt1.setTextColor(Color.BLACK); opt2.setTextColor(Color.BLACK);
		opt3.setTextColor(Color.BLACK); opt4.setTextColor(Color.BLACK);
		opt1.setTypeface(segoregular,Typeface.NORMAL);opt2.setTypeface(segoregular,Typeface.NORMAL);
		opt3.setTypeface(segoregular,Typeface.NORMAL);opt4.setTypeface(segoregular,Typeface.NORMAL);
    }
    
    /**
     * During the test Back asks before leaving, because the timer is running; in review it closes
     * the database and exits.
     */
    public void onBackPressed(){
    	if(testOver==0) showWarningDialog();
    	else{
    		db.close();
    		finish();
    	}
   }
    
    @Override
    protected void onDestroy(){
    	// The timer stops with the screen, whichever way it ends, and the players and cursor are released.
    	if (cdt != null) cdt.cancel();
    	if (c != null) c.close();
    	timeup.release();
    	ticker.release();
    	min_minder.release();
    	super.onDestroy();
    }
    
    /**
     * Explains the rules for the chosen duration and, on Yes, opens the database, draws the
     * questions and starts the test.
     */
    public void showWelcomeDialog(){
    	String message = "In this test you will be given " +duration+ " minutes to complete the test.";
    	String negativealert = " ½ mark will be deducted for every wrong answer!";
    	String ruready = " Are you ready?";
    	if(negative==1) message = message+negativealert+ruready;
    	else message = message+ruready;
    	
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_alert);
        TextView text = (TextView) dialog.findViewById(R.id.dialog_message);
        text.setText(message);
        Button yes = (Button) dialog.findViewById(R.id.dialog_yes_button);
        Button no = (Button) dialog.findViewById(R.id.dialog_no_button);
		yes.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				//Establish Database
                try {
                         // Opens the question database at a fixed app-data path; an SQLException
                         // is rethrown and is not handled here.
                         db = SQLiteDatabase.openDatabase("/data/data/com.zenvodor.aptitudemaster/databases/aptitudeDB", null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
                         } catch(SQLException sqle){
                                 throw sqle;
                                 }

				question.setVisibility(View.VISIBLE);
				opt1.setVisibility(View.VISIBLE);
				opt2.setVisibility(View.VISIBLE);
				opt3.setVisibility(View.VISIBLE);
				opt4.setVisibility(View.VISIBLE);
				next.setVisibility(View.VISIBLE);
				submit.setVisibility(View.VISIBLE);
				// Picks qcount random rows. The order after that matters: the first row is read
				// and stored, the timer starts, then update_qs shows that row as question 1,
				// because update_qs displays whatever readQuestion loaded last.
				c = db.rawQuery("SELECT * FROM QUESTION_TABLE ORDER BY RANDOM() LIMIT "+qcount, null);
		        c.moveToFirst();
				readQuestion();
				cdt.start();
				update_qs();
				dialog.dismiss();
			}
		});
		no.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {		
				dialog.dismiss();
				finish();
			}
		});
		dialog.show();
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener(){
			@Override
			public void onCancel(DialogInterface dialogInterface) {
				finish();
			}
        });
    }
    
    public void showTestCompleteDialog(){
    	final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_alert);
		// Not cancelable, so the user must choose between reviewing the answers and going home.
		dialog.setCancelable(false);
        TextView text = (TextView) dialog.findViewById(R.id.dialog_message);
        text.setText("You've completed the test! \nYour Score: "+String.valueOf(score));
        Button yes = (Button) dialog.findViewById(R.id.dialog_yes_button);
        Button no = (Button) dialog.findViewById(R.id.dialog_no_button);
        yes.setText("Show Answer");
        no.setText("Home");
		yes.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The review starts at qnum 0.
				showAnswer();
				dialog.dismiss();
			}
		});
		no.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {		
				db.close();
				dialog.dismiss();
				finish();
			}
		});
		dialog.show();
        }
    
    public void showWarningDialog(){
    	final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_alert);
        TextView text = (TextView) dialog.findViewById(R.id.dialog_message);
        text.setText("Are you sure you want to quit? Remember, your timer is still running...");
        Button yes = (Button) dialog.findViewById(R.id.dialog_yes_button);
        Button no = (Button) dialog.findViewById(R.id.dialog_no_button);
		yes.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Quitting mid-test stops the timer and closes the database; no score or counter
				// is saved.
				cdt.cancel();
				db.close();
				dialog.dismiss();
				finish();
			}
		});
		no.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {		
				dialog.dismiss();
			}
		});
		dialog.show();
    }
    
  	public void showHighScoreToast(){
	    LayoutInflater inflater = getLayoutInflater();
	    // Inflates the custom toast layout and uses its text view only as a badge image, with its
	    // text emptied.
	    View layout = inflater.inflate(R.layout.custom_toast_layout,(ViewGroup) findViewById(R.id.custom_toast_layout));
	    TextView text = (TextView) layout.findViewById(R.id.toastText);
	    text.setText("");
	    text.setBackgroundResource(R.drawable.high_score_badge);
	    Toast toast = new Toast(getApplicationContext());
	    toast.setGravity(Gravity.CENTER, 0, 0);
	    toast.setDuration(Toast.LENGTH_LONG);
		toast.setView(layout);
		toast.show();
	}
    
  //Accessory Functions
    void readQuestion(){
    	// Copies the cursor's current row into the fields that update_qs shows and the Next
    	// handler grades against, then appends the row to the lists used for review.
    	ques = c.getString(c.getColumnIndex("QUESTION"));
		option1 =c.getString(c.getColumnIndex("OPTION1"));
		option2 =c.getString(c.getColumnIndex("OPTION2"));
		option3 =c.getString(c.getColumnIndex("OPTION3"));
		option4 =c.getString(c.getColumnIndex("OPTION4"));
		answer=c.getString(c.getColumnIndex("ANSWER"));
		storeQuestion();
	}
    
    /**
     * The six lists grow together, one entry per row read, so one index addresses the same
     * question in each.
     */
    void storeQuestion(){
    	Question.add(ques);
    	Option1.add(option1); Option2.add(option2);
    	Option3.add(option3); Option4.add(option4);
    	Answer.add(answer);
    }
}
