/*
 * Runs a timed multiple-choice test whose questions are downloaded at start-up. initiateOnlineTest
 * checks the network and sign-up, then LoadQuestions fetches JSON into the local online_test table
 * and picks the welcome, announcement, no-test or already-attempted dialog. Accepting the welcome
 * opens a random cursor over that table. Each Next press scores the checked option, stores the
 * user's text, and reads the next row through readQuestion and update_qs. When qs passes qcount
 * the test ends: scores and counters are saved, the questions are copied into the question bank,
 * and the score may be posted. After that, testOver switches Next, Prev, Submit and Back into
 * review mode, which showAnswer draws from the stored lists.
 */
package com.zenvodor.aptitudemaster;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One activity holds all test state in plain fields, so the download task, timer, dialogs and
 * button handlers all read and write the same counters and lists.
 */
public class OnlineTest extends SherlockActivity {
	
	TextView qsno,question,time;
	RadioGroup rg;
	RadioButton opt1,opt2,opt3,opt4;
	ImageButton next, prev;
	Button submit;
	ContentValues con_val;
	Cursor c;
	SQLiteDatabase db;
	ScrollView qscroll;
	Animation ani;
	Dialog progress, signupdialog;
	/**
	 * Both preference objects and their editors are assigned only in initiateOnlineTest after the
	 * network check. The timer, high-score update and score submission all depend on them being
	 * set first.
	 */
	SharedPreferences UserDetails, MyBestScore;
	SharedPreferences.Editor UDeditor, MyBestEditor;
	
	DecimalFormat decformat;
	
	boolean score_setting_on;
	
	/**
	 * These are defaults; onPostExecute replaces them with server values. mark_deducted is
	 * subtracted only when negative is 1.
	 */
	double mark_awarded = 1, mark_deducted = 0.5;
	double score = 0;
	
	Typeface segobold,segoregular;
	
	/**
	 * Remembers which option was tapped last, so a second tap on the same option clears the
	 * selection instead of keeping it.
	 */
	boolean op1clicked = false;
	boolean op2clicked = false;
	boolean op3clicked = false;
	boolean op4clicked = false;
	
	private InterstitialAd interstitial;
	boolean adWasClicked = false;
	
	/**
	 * qs counts questions shown, starting at 1, and moves to qcount + 1 when the test ends. qnum
	 * is the 0-based index of the answer being reviewed afterwards.
	 */
	int qs = 0;
	/**
	 * A value of 1 turns on negative marking for scoring, the welcome text and the separate
	 * best-score slot.
	 */
	int negative = 0;
	/**
	 * 0 while the test runs and 1 afterwards; the Next, Submit and Back handlers branch on it.
	 */
	int testOver = 0;
	int correctans = 0;
	int rbid = 0;
	int qnum = 0;
	/**
	 * Defaults that are overwritten with server values before the timer is built.
	 */
	int qcount = 5;
	int testduration = 5;
	int testid = 0;
	/**
	 * Counted separately from score, which may include deductions, and sent with the score
	 * submission.
	 */
	int CorrectAnswers = 0;
	
	/**
	 * Parallel lists indexed by question position. storeQuestion fills the question lists as each
	 * row is read; userAnswer gets one entry each time a question is left. showAnswer relies on
	 * both lists staying in step.
	 */
	ArrayList<String> Answer = new ArrayList<String>();
	ArrayList<String> Question = new ArrayList<String>();
	ArrayList<String> Option1 = new ArrayList<String>();
	ArrayList<String> Option2 = new ArrayList<String>();
	ArrayList<String> Option3 = new ArrayList<String>();
	ArrayList<String> Option4 = new ArrayList<String>();
	ArrayList<String> userAnswer = new ArrayList<String>();
	
	 
	JSONParser jsonParser = new JSONParser();
	
	MediaPlayer timeup , min_minder, ticker;
	
	CountDownTimer cdt;	
	/**
	 * Set by LoadQuestions and read in its onPostExecute to choose which dialog follows the
	 * download.
	 */
	Boolean NoTest = false;
	Boolean announcement = false;
	Boolean TestAttempted = false;
	
	JSONArray products = null;
				
	/**
	 * Keys read from the server JSON. The first product also carries the test settings.
	 */
	private static final String TAG_SUCCESS = "success";
    private static final String TAG_PRODUCTS = "products";
    private static final String TAG_QID = "qid";
    private static final String TAG_QUESTION = "question";
    private static final String TAG_OPT1 = "opt1";
    private static final String TAG_OPT2 = "opt2";
    private static final String TAG_OPT3 = "opt3";
    private static final String TAG_OPT4 = "opt4";
    private static final String TAG_ANSWER = "answer";
    private static final String TAG_QTYPE = "qtype";
    private static final String TAG_TESTID = "test_id";
    private static final String TAG_NEGATIVE = "negative";
    private static final String TAG_DURATION= "duration";
    private static final String TAG_QCOUNT = "qcount";
    private static final String TAG_MARK_AWARD = "mark_award";
    private static final String TAG_MARK_DEDUCT = "mark_deduct";
 
    /**
     * Question download uses GET and score submission uses POST, both through jsonParser.
     */
    static private String url_get_qs = "http://quiz-server.example/android_connect/get_questions.php";
    private static String url_submit_score = "http://quiz-server.example/android_connect/submit_my_score.php";

    String ques = "Hello!";
    String option1,option2,option3,option4,answer;
    /**
     * Raw strings copied from the first product on the background thread; they are parsed into the
     * numeric fields on the UI thread.
     */
    String newtestid,newnegative,newduration,newqcount,newmarkawarded,newmarkdeducted;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.entry_anim, R.anim.exit_anim);
		setContentView(R.layout.test_layout);		
		
		// Several exit paths show this interstitial instead of finishing. Closing it then closes
		// the database and finishes, so those paths depend on onAdClosed to end the activity.
		interstitial = new InterstitialAd(this);
	    interstitial.setAdUnitId("YOUR_AD_UNIT_ID");
	    AdRequest adRequest = new AdRequest.Builder().build();
	    interstitial.loadAd(adRequest);
	    interstitial.setAdListener(new AdListener(){
	    	@Override
	        public void onAdClosed() {	            		            
	    		db.close();
				finish();
	        }
	    });
	    
		con_val = new ContentValues();
		
		qsno = (TextView)findViewById(R.id.QsNoText);
		question = (TextView)findViewById(R.id.qsView);
		qscroll = (ScrollView)findViewById(R.id.QsScroller);
		next = (ImageButton)findViewById(R.id.next_button);
		prev = (ImageButton) findViewById(R.id.previous_button);
		submit = (Button)findViewById(R.id.submitbutton);
		time = (TextView)findViewById(R.id.timeleft);		
		opt1 = (RadioButton)findViewById(R.id.option1);
		opt2 = (RadioButton)findViewById(R.id.option2);
		opt3 = (RadioButton)findViewById(R.id.option3);
		opt4 = (RadioButton)findViewById(R.id.option4);
		rg = (RadioGroup)findViewById(R.id.radioGroup1);
		// Starts with no option checked, so an untouched question is recorded as unanswered.
		rg.clearCheck();
		
	    segobold = Typeface.createFromAsset(getAssets(), "fonts/segoeuib.ttf");
		question.setTypeface(segobold);
		segoregular = Typeface.createFromAsset(getAssets(), "fonts/segoeui.ttf");
		opt1.setTypeface(segoregular);
		opt2.setTypeface(segoregular);
		opt3.setTypeface(segoregular);
		opt4.setTypeface(segoregular);		
		 
		AdView adView = (AdView)this.findViewById(R.id.adView);
		AdRequest banneradRequest = new AdRequest.Builder().build();
		adView.loadAd(banneradRequest);
		// adWasClicked stops onResume from starting a second download after the user returns from
		// the banner ad.
		adView.setAdListener(new AdListener(){
			@Override
		         public void onAdOpened() {
		            adWasClicked = true;
		        }
		});
		// The question area stays hidden until the welcome dialog is accepted.
		qsno.setText(" ");
		question.setVisibility(View.INVISIBLE);
		time.setText(" ");
		opt1.setVisibility(View.INVISIBLE);
		opt2.setVisibility(View.INVISIBLE);
		opt3.setVisibility(View.INVISIBLE);
		opt4.setVisibility(View.INVISIBLE);
		next.setVisibility(View.INVISIBLE);
		prev.setVisibility(View.GONE);
		submit.setVisibility(View.INVISIBLE);	
		
		// Sounds for time up, ticking in the last seconds, and an optional once-a-minute reminder.
		timeup = MediaPlayer.create(getApplicationContext(), R.raw.timeup);
		ticker = MediaPlayer.create(getApplicationContext(), R.raw.tick);
		min_minder = MediaPlayer.create(getApplicationContext(), R.raw.min_rem);
		ani=AnimationUtils.loadAnimation(getApplicationContext(), R.anim.blink_anim);
		
		// online_test is created if missing and emptied on every start, so it only ever holds the
		// set downloaded in this session.
		db = openOrCreateDatabase("aptitudeDB", Context.MODE_ENABLE_WRITE_AHEAD_LOGGING, null);	
		
		String CREATE = "CREATE TABLE IF NOT EXISTS online_test(ID TEXT, QUESTION TEXT, OPTION1 TEXT, OPTION2 TEXT, OPTION3 TEXT, OPTION4 TEXT, ANSWER TEXT, QTYPE TEXT);";
		db.execSQL(CREATE);
		db.execSQL("DELETE FROM online_test");
		
		// Toggle: a first tap highlights opt1 through setClick; a second tap clears the group's
		// check. For example, tapping opt1 twice leaves nothing checked, so the next Next press
		// records "#####".
		opt1.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				if(op1clicked == false){
				setClick(true,false,false,false);}
				else{
				op1clicked = false;
				rg.clearCheck();
				resetClick();
				}
			}			
		});
		// Same toggle as opt1, for option 2.
		opt2.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				if(op2clicked == false){
				setClick(false,true,false,false);}
				else{
				op2clicked = false;
				rg.clearCheck();
				resetClick();}
			}			
		});
		// Same toggle as opt1, for option 3.
		opt3.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				if(op3clicked == false){
				setClick(false,false,true,false);}
				else{
				op3clicked = false;
				rg.clearCheck();
				resetClick();}
			}			
		});
		// Same toggle as opt1, for option 4.
		opt4.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				if(op4clicked == false){
				setClick(false,false,false,true);}
				else{
				op4clicked = false;
				rg.clearCheck();
				resetClick();}
			}			
		});
		
			// During the test, Submit asks for confirmation while questions remain. On the last
			// question (qs == qcount) it presses Next once, which records that answer and pushes
			// qs past qcount, so update_qs ends the test. After the test, Submit simply closes the
			// activity.
			submit.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
				//finish online test					
 
					if (testOver == 0){
						
						if(qs < qcount){showSubmitWarningDialog();}
						else if(qs == qcount){
							next.performClick();
							
							question.setVisibility(View.INVISIBLE);
							opt1.setVisibility(View.INVISIBLE);
							opt2.setVisibility(View.INVISIBLE);
							opt3.setVisibility(View.INVISIBLE);
							opt4.setVisibility(View.INVISIBLE);
							cdt.cancel();
							next.setVisibility(View.INVISIBLE);
							submit.setVisibility(View.INVISIBLE);
						}
					}
					else{db.close();finish();}				
				}
				});
			// Prev is shown only during review, so this branch only steps the review index back.
			prev.setOnClickListener(new OnClickListener(){
				public void onClick(View v) {
					opt1.setTextColor(Color.BLACK);opt2.setTextColor(Color.BLACK);opt3.setTextColor(Color.BLACK);opt4.setTextColor(Color.BLACK);
					qnum--;					
					showAnswer();
				}
			});			
			
			// In test mode this handler records and scores the current answer and then advances.
			// In review mode it only moves to the next stored answer.
			next.setOnClickListener(new OnClickListener(){
				public void onClick(View v) {					
					op1clicked = false;
					op2clicked = false;
					op3clicked = false;
					op4clicked = false;					
					opt1.setTextColor(Color.BLACK);opt2.setTextColor(Color.BLACK);opt3.setTextColor(Color.BLACK);opt4.setTextColor(Color.BLACK);
					// Each new question starts scrolled to the top.
					qscroll.scrollTo(0, 0);
					
					if (testOver == 0){
					// Scoring compares the checked button's text with the answer string. With 1
					// awarded and 0.5 deducted under negative marking, 3 right, 1 wrong and 1
					// blank give 3 - 0.5 = 2.5.
					if(rg.getCheckedRadioButtonId()!= -1 )
					{RadioButton rbutton = (RadioButton)findViewById(rg.getCheckedRadioButtonId());
					userAnswer.add(rbutton.getText().toString());
					if(rbutton.getText().equals(answer)){score = score + mark_awarded; CorrectAnswers++;} 
					else if (negative == 1)score = score - mark_deducted;
					rg.clearCheck();}
					// "#####" marks an unanswered question
					else{userAnswer.add("#####");}
					// A new row is read only while qs < qcount. On the last question update_qs is
					// still called, so qs reaches qcount + 1 and the test ends.
					if(c.moveToNext() && qs<qcount) {readQuestion();}
					update_qs();
					
					}
					else{qnum++;showAnswer();}
				}
			});			
	}

	@Override
	public void onResume(){
		super.onResume();
		// the test loads once: coming back to a loading or running test keeps it as it is
		if(!adWasClicked && progress == null) initiateOnlineTest();
	}
	
	/**
	 * The download starts only when a network is present and an e-mail id is stored. Otherwise the
	 * no-network dialog or the sign-up dialog is shown.
	 */
	public void initiateOnlineTest(){		
		if (! haveNetworkConnection())
		{			
			showNoNetDialog();
		}
		else
		{
			UserDetails = getSharedPreferences("UserDetails", Context.MODE_PRIVATE);
			UDeditor = UserDetails.edit();
			MyBestScore = getSharedPreferences("MyBest", Context.MODE_PRIVATE);
			MyBestEditor = MyBestScore.edit();
			if (UserDetails.getString("Emailid", "").equals(""))
			{
				// Builds the dialog that showSignUpDialog fills in and shows. After returning from
				// SignUp, onResume calls this method again, because progress is still null.
				signupdialog = new Dialog(this);
				signupdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);	
				signupdialog.setContentView(R.layout.dialog_alert);
				signupdialog.dismiss();
				showSignUpDialog();
			}
			else
			{
				final LoadQuestions loadqs = new LoadQuestions();
				loadqs.execute();
				// A watchdog fires after 30 seconds. If loading is still running, it cancels the
				// task, dismisses the progress dialog that onPostExecute would otherwise close,
				// and reports a connectivity problem.
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() { 
				     public void run() {
				    	 if (loadqs.getStatus() == AsyncTask.Status.RUNNING){loadqs.cancel(true);progress.dismiss();showNotOnlineDialog();}
				            }
				    	 
				    }, 30000);

			}
		}
	}
	
	/**
	 * Builds the timer but does not start it. showWelcomeDialog starts it, so createcountdown must
	 * run first, which onPostExecute ensures.
	 */
	public void createcountdown(){

		// Duration is in minutes and ticks come every second; for example, 5 minutes gives 300000
		// ms.
		cdt =new CountDownTimer(testduration * 60 * 1000, 1000) {			
			int sec,min,hour;
			// The minute-reminder setting is read once, when the timer is built.
			Boolean minute_minder_on = UserDetails.getBoolean("MinMinderSetting", false);

			public void onTick(long millisUntilFinished) {				
				// For 125400 ms remaining: 125 s, so sec = 5, min = 2 and hour = 0, which shows
				// "00:02:05".
				sec =(int)((millisUntilFinished / 1000) % 60);
				min=(int)((millisUntilFinished / (60000)) % 60);
				hour=(int)((millisUntilFinished / (3600000)) % 60);
				if(minute_minder_on){if(sec==0) min_minder.start();}
				// True when the minute field is 0 and fewer than 10 seconds remain. For a test
				// under an hour that is the final ten seconds.
				if(min == 0 && sec <10)
				{ticker.start();
				time.setTextColor(Color.parseColor("#ff0000"));
				time.startAnimation(ani);}
				time.setText("Time left:  " + String.format("%02d", hour)+":"+String.format("%02d", min) + ":"+String.format("%02d", sec));			
				}
			// Time-up forces completion the same way the confirm-submit path does: Next is pressed
			// qcount - qs + 1 times. With qs 3 of 5 it presses three times: the current answer is
			// recorded, the rest become "#####", and qs reaches 6.
			public void onFinish() {
				timeup.start();
				time.setText("Time's Up!");
				time.startAnimation(ani);	
				if (qs <= qcount)
				{next.setSoundEffectsEnabled(false);
				for (int i = qs; i <= qcount; i++)
				{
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
	
	/**
	 * Shows the fields loaded by readQuestion under the new number. When qs becomes qcount, Next
	 * is hidden and Submit is labelled Finish. One step further, the timer is cancelled, testOver
	 * becomes 1, and Next reappears for the review.
	 */
	public void update_qs(){
		qs++;
		if (qs==qcount){next.setVisibility(View.GONE);
						submit.setText("Finish");}
		if (qs <= qcount)
		{
			qsno.setText("Question: "+qs);			
			question.setText(Html.fromHtml(ques));			
			opt1.setText(option1);
			opt2.setText(option2);
			opt3.setText(option3);
			opt4.setText(option4);			
		}
		else
		{	cdt.cancel();							
			testOver = 1;	
			next.setVisibility(View.VISIBLE);
			updateHighScore();
			// score_setting_on must be read before showTestCompleteDialog, which uses it to choose
			// between automatic and manual submission.
			score_setting_on=UserDetails.getBoolean("ScoreSetting", true);
			String msg;			
			msg = "Updating Question Bank...";
			showMyToast(msg);
			updateQuestionSet();	
			if (score_setting_on){new SubmitMyScore().execute(); msg = "Submitting Your Score...";showMyToast(msg);}
			showTestCompleteDialog();			
		}
	}
	
	/**
	 * 99999 stands for "no stored best". The first result is always saved, even when negative, but
	 * the high-score toast appears only for a positive score. Tests with and without negative
	 * marking keep separate bests and dates.
	 */
	public void updateHighScore(){
		Calendar c = Calendar.getInstance(); 		
		float OnlineBestScore = MyBestScore.getFloat("Online", 99999);
		float negativeOnlineBestScore = MyBestScore.getFloat("NegativeOnline", 99999);
		
		// For example, negative marking with a stored best of 2.5 and a new score of 3 stores 3
		// with the current date.
		if ((negative == 1) && (score > negativeOnlineBestScore || negativeOnlineBestScore == 99999))
		{SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy \n hh:mm:ss a");
		String mydate = sdf.format(c.getTime());
		MyBestEditor.putString("Negative_Online_Date",mydate);
		MyBestEditor.putFloat("NegativeOnline",(float)score);
		MyBestEditor.commit();
		if (score>0) showHighScoreToast();
		}
		else if ((negative != 1) && (score > OnlineBestScore || OnlineBestScore == 99999))
		{SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy \n hh:mm:ss a");
		String mydate = sdf.format(c.getTime());
		MyBestEditor.putString("Online_Date",mydate);
		MyBestEditor.putFloat("Online",(float)score);
		MyBestEditor.commit();
		if (score>0) showHighScoreToast();
		}
		SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy (hh:mm:ss a)");
		String mydate = sdf.format(c.getTime());
		// Completion counters are stored as strings, so they are parsed, incremented and written
		// back on every finished test.
		int testCount = Integer.parseInt(UserDetails.getString("TotalTestCompleted", "0"));
		int onlineCount = Integer.parseInt(UserDetails.getString("OnlineTestCompleted", "0"));
		testCount++;
		onlineCount++;
		UDeditor.putString("TotalTestCompleted", String.valueOf(testCount));
		UDeditor.putString("OnlineTestCompleted", String.valueOf(onlineCount));
		UDeditor.putString("OnlineLastAttempted",mydate);
		UDeditor.commit();
	}
	
	/**
	 * Draws review page qnum. The options are disabled and always show the correct one; the user's
	 * wrong choice is marked separately. Once qnum passes the stored questions, the database is
	 * closed and the activity finishes.
	 */
	public void showAnswer(){
		opt1.setEnabled(false);opt2.setEnabled(false);opt3.setEnabled(false);opt4.setEnabled(false);
		time.setVisibility(View.GONE);
		question.setVisibility(View.VISIBLE);
 		opt1.setVisibility(View.VISIBLE);
 		opt2.setVisibility(View.VISIBLE);
 		opt3.setVisibility(View.VISIBLE);
 		opt4.setVisibility(View.VISIBLE);
		next.setVisibility(View.VISIBLE);
		submit.setVisibility(View.VISIBLE);
		// Prev is hidden on the first review page and shown from the second; it is only reset when
		// returning to the first.
		if(testOver == 1 && qnum == 0)prev.setVisibility(View.GONE);
		if(testOver == 1 && qnum == 1)prev.setVisibility(View.VISIBLE);
		// Next reappears at the top of every call and is hidden again on the last question.
		if(qnum == qcount - 1)next.setVisibility(View.GONE);
		
		if (qnum<Question.size())
		{
			rg.clearCheck();
			qsno.setText("Answer of Qs: "+(qnum+1));			
			question.setText(Html.fromHtml(Question.get(qnum)));
			option1 = Option1.get(qnum);
			option2 = Option2.get(qnum);
			option3 = Option3.get(qnum);
			option4 = Option4.get(qnum);						
			opt1.setText(option1);
			opt2.setText(option2);
			opt3.setText(option3);
			opt4.setText(option4);
			opt1.setBackgroundResource(R.drawable.option_normal);
			opt2.setBackgroundResource(R.drawable.option_normal);
			opt3.setBackgroundResource(R.drawable.option_normal);
			opt4.setBackgroundResource(R.drawable.option_normal);
			// answer is reused here for the question under review, replacing the value it held
			// during the test.
			answer = Answer.get(qnum);			
			if (answer.equals(userAnswer.get(qnum)))				
			{correctans = 1;}
			else {correctans = 0;}
			
			// The correct option is found by text and its id is kept in rbid, so it can be checked
			// when the user chose it.
			if (option1.equals(answer))
			{opt1.setTextColor(Color.WHITE);
				opt1.setBackgroundResource(R.drawable.option_correct);
			rbid = R.id.option1;}
			else if (option2.equals(answer))
			{opt2.setTextColor(Color.WHITE);
				opt2.setBackgroundResource(R.drawable.option_correct);
			rbid = R.id.option2;}
			else if (option3.equals(answer))
			{opt3.setTextColor(Color.WHITE);
				opt3.setBackgroundResource(R.drawable.option_correct);
			rbid = R.id.option3;}
			else if (option4.equals(answer))
			{opt4.setTextColor(Color.WHITE);
				opt4.setBackgroundResource(R.drawable.option_correct);
			rbid = R.id.option4;}
			
			// A correct choice checks the correct option with the success background. A wrong,
			// non-blank choice finds the option with the user's text and marks it wrong. A blank
			// answer leaves only the correct option highlighted.
			if (correctans==1)
			{ RadioButton rans = (RadioButton)findViewById(rbid);
			rans.setChecked(true);
			rans.setBackgroundResource(R.drawable.option_selection_correct);}
			else if (correctans == 0 && !userAnswer.get(qnum).equals("#####"))
			{if(opt1.getText().equals(userAnswer.get(qnum))){opt1.setChecked(true); opt1.setBackgroundResource(R.drawable.option_selection_wrong);
			opt1.setTextColor(Color.WHITE);}
			else if(opt2.getText().equals(userAnswer.get(qnum))){opt2.setChecked(true);opt2.setBackgroundResource(R.drawable.option_selection_wrong);
			opt2.setTextColor(Color.WHITE);}
			else if(opt3.getText().equals(userAnswer.get(qnum))){opt3.setChecked(true);opt3.setBackgroundResource(R.drawable.option_selection_wrong);
			opt3.setTextColor(Color.WHITE);}
			else if(opt4.getText().equals(userAnswer.get(qnum))){opt4.setChecked(true);opt4.setBackgroundResource(R.drawable.option_selection_wrong);
			opt4.setTextColor(Color.WHITE);}
			}
		}
		else {db.close(); finish();}
		
	}

	/**
	 * Reads the cursor's current row and appends it to the lists, so the review replays questions
	 * in the order they were shown.
	 */
	void readQuestion(){	
		ques = c.getString(c.getColumnIndex("QUESTION"));
		option1 = c.getString(c.getColumnIndex("OPTION1"));
		option2 = c.getString(c.getColumnIndex("OPTION2"));
		option3 = c.getString(c.getColumnIndex("OPTION3"));
		option4 = c.getString(c.getColumnIndex("OPTION4"));
		answer = c.getString(c.getColumnIndex("ANSWER"));
		storeQuestion();		
	}		
	
	void storeQuestion(){
		Question.add(ques);
		Option1.add(option1);
		Option2.add(option2);
		Option3.add(option3);
		Option4.add(option4);
		Answer.add(answer);					
	}
	
	/**
	 * Not cancelable: the only way out is OK, which closes the database and the activity.
	 */
	public void showNoNetDialog(){
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);	
		dialog.setContentView(R.layout.dialog_alert);
		dialog.setCancelable(false);
		TextView text = (TextView)dialog.findViewById(R.id.dialog_message);
		text.setText("An active internet connection could not be found. Please connect to the internet and try again.");		
		Button yes = (Button)dialog.findViewById(R.id.dialog_yes_button);
		Button no = (Button)dialog.findViewById(R.id.dialog_no_button);
		yes.setText("OK");
		no.setVisibility(View.GONE);
		dialog.show();
		yes.setOnClickListener(new OnClickListener(){
			public void onClick(View v)
			{				
				db.close();
				dialog.dismiss();
				finish();
			}				
		});
	}
	
	/**
	 * Used both for a failed download and by the 30-second watchdog. Like the no-network dialog,
	 * it can only be closed by leaving the activity.
	 */
	public void showNotOnlineDialog(){
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);	
		dialog.setContentView(R.layout.dialog_alert);
		dialog.setCancelable(false);
		TextView text = (TextView)dialog.findViewById(R.id.dialog_message);
		text.setText("There seems to be some connectivity problems. Please try again.");		
		Button yes = (Button)dialog.findViewById(R.id.dialog_yes_button);
		Button no = (Button)dialog.findViewById(R.id.dialog_no_button);
		yes.setText("OK");
		no.setVisibility(View.GONE);
		dialog.show();
		yes.setOnClickListener(new OnClickListener(){
			public void onClick(View v)
			{				
				db.close();
				dialog.dismiss();
				finish();
			}				
		});
	}
	
	
	/**
	 * DecimalFormat with the separator hidden for whole numbers prints 1.0 as "1" and 0.5 as "0.5"
	 * in the rules text.
	 */
	public void showWelcomeDialog(){
		decformat = new DecimalFormat();
        decformat.setDecimalSeparatorAlwaysShown(false); 
        
		String message = "You have " +qcount+" questions & "+testduration+" minutes to complete the test. "+decformat.format(mark_awarded)+" marks will be awarded for every correct answer.";
        String negativealert = " "+decformat.format(mark_deducted)+" marks will be deducted for every wrong answer!";
		String ruready = " Are you ready?";
		if(negative == 1)message += negativealert + ruready;
		else message += "There is no negative marking. " + ruready;
		
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);	
		dialog.setContentView(R.layout.dialog_alert);
		TextView text = (TextView)dialog.findViewById(R.id.dialog_message);
		text.setText(message);
		Button yes = (Button)dialog.findViewById(R.id.dialog_yes_button);
		Button no = (Button)dialog.findViewById(R.id.dialog_no_button);
		yes.setOnClickListener(new OnClickListener(){
			public void onClick(View v)
			{
				String msg = "All The Best!";
				showMyToast(msg);
				// The test id is saved only on acceptance. A later download with the same id then
				// sets TestAttempted.
				UDeditor.putInt("TestID", testid);
				UDeditor.commit();				
				question.setVisibility(View.VISIBLE);
		 		opt1.setVisibility(View.VISIBLE);
		 		opt2.setVisibility(View.VISIBLE);
		 		opt3.setVisibility(View.VISIBLE);
		 		opt4.setVisibility(View.VISIBLE);
				next.setVisibility(View.VISIBLE);
				submit.setVisibility(View.VISIBLE);
				
				// Random order, limited to qcount rows. The cursor stays open in c for Next to
				// walk through and is closed in onDestroy.
				c = db.rawQuery("SELECT * FROM online_test ORDER BY RANDOM() LIMIT " + qcount, null);

				// Order matters: the first row is read, the timer starts, and update_qs moves qs
				// to 1 and displays that row.
				c.moveToFirst();
				readQuestion();
			    cdt.start();
			    update_qs();			    
				dialog.dismiss();
			} 				
		});
		
		no.setOnClickListener(new OnClickListener(){
			public void onClick(View v)
			{
				db.close();
				dialog.dismiss();
				finish();
			}				
		});	
		
		dialog.show();
		// Cancelling the welcome dialog with Back leaves the activity, like pressing No.
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
		    public void onCancel(DialogInterface dialog) {
		        db.close();
				finish();
		    }
		});
	}
	
	/**
	 * Not cancelable. When automatic submission is off, the manual submit button is revealed.
	 * "Show Answer" starts the review at qnum 0.
	 */
	public void showTestCompleteDialog(){
		
		decformat = new DecimalFormat();
        decformat.setDecimalSeparatorAlwaysShown(false); 
        
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);	
		dialog.setContentView(R.layout.dialog_alert);
		dialog.setCancelable(false);
		Button positiveButton = (Button)dialog.findViewById(R.id.dialog_yes_button);
		Button negativeButton = (Button)dialog.findViewById(R.id.dialog_no_button);
		final Button submitScoreButton = (Button)dialog.findViewById(R.id.submit_score_button);
		
		String ScoreMsg;
		if (score_setting_on) ScoreMsg = "\nYour score has been published. Keep checking global high scores to know your updated rank.";
		else{ScoreMsg = "";submitScoreButton.setVisibility(View.VISIBLE);}
		TextView text = (TextView)dialog.findViewById(R.id.dialog_message);
		text.setText("You've completed the test. Your Score is: "+decformat.format(score) + ScoreMsg);
		positiveButton.setText("Show Answer");
		negativeButton.setText("Home");
		positiveButton.setOnClickListener(new OnClickListener(){
			public void onClick(View v)
			{
				showAnswer();
				dialog.dismiss();
			}				
		});
		
		negativeButton.setOnClickListener(new OnClickListener(){
			public void onClick(View v)
			{
				db.close();
				dialog.dismiss();
				finish();
			}				
		});
		
		// The button is disabled after one press, so each tap cannot send another score.
		submitScoreButton.setOnClickListener(new OnClickListener(){
			public void onClick(View v)
			{
				new SubmitMyScore().execute();
				String msg = "Submitting Your Score...";
				showMyToast(msg);
				submitScoreButton.setEnabled(false);
				submitScoreButton.setText("Submitting...");
			}				
		});
		
		dialog.show();
	}

	/**
	 * Sign Up opens the SignUp activity without finishing this one. Cancel or Back shows the
	 * interstitial when loaded, otherwise closes the activity.
	 */
	public void showSignUpDialog(){
		
		TextView text = (TextView)signupdialog.findViewById(R.id.dialog_message);
		text.setText("You have to sign up to attend the Online Test. Don't worry, it'll take less than a minute.");		
		Button yes = (Button)signupdialog.findViewById(R.id.dialog_yes_button);
		Button no = (Button)signupdialog.findViewById(R.id.dialog_no_button);
		yes.setText("Sign Up");
		no.setText("Cancel");
		yes.setOnClickListener(new OnClickListener(){

			public void onClick(View v)
			{
				signupdialog.dismiss();
				Intent i = new Intent(OnlineTest.this, SignUp.class);
				startActivity(i);
			}				
		});
		
		no.setOnClickListener(new OnClickListener(){
			public void onClick(View v)
			{
				if (interstitial.isLoaded()) {interstitial.show();}
				else{db.close();signupdialog.dismiss();finish();}
			}				
		});	
		
		signupdialog.show();
		signupdialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
		    public void onCancel(DialogInterface dialog) {
		    	if (interstitial.isLoaded()) {interstitial.show();}
				else{db.close();finish();}
		    }
		});
	}
	
	/**
	 * Shows the given message, either the no-test text or the server announcement, with a single
	 * OK that leaves through the interstitial when one is loaded.
	 */
	public void showNoTestDialog(String msg){
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);	
		dialog.setContentView(R.layout.dialog_alert);
		TextView text = (TextView)dialog.findViewById(R.id.dialog_message);
		text.setText(msg);
		Button yes = (Button)dialog.findViewById(R.id.dialog_yes_button);
		Button no = (Button)dialog.findViewById(R.id.dialog_no_button);
		yes.setText("OK");
		no.setVisibility(View.GONE);
		yes.setOnClickListener(new OnClickListener(){
			public void onClick(View v)
			{
				if (interstitial.isLoaded()) {interstitial.show();}
				else{db.close();dialog.dismiss();finish();}
			}				
		});
		
		dialog.show();
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
		    public void onCancel(DialogInterface dialog) {
		    	if (interstitial.isLoaded()) {interstitial.show();}
				else{db.close();finish();}
		    }
		});
		
	}
	

	/**
	 * Shown when the downloaded test id equals the stored one; OK or Back closes the activity.
	 */
	public void showTestAttemptedDialog(){
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);	
		dialog.setContentView(R.layout.dialog_alert);
		TextView text = (TextView)dialog.findViewById(R.id.dialog_message);
		text.setText("Thank you for your interest. But you have already attempted this test. Kindly wait until a new test becomes available.");
		Button yes = (Button)dialog.findViewById(R.id.dialog_yes_button);
		Button no = (Button)dialog.findViewById(R.id.dialog_no_button);
		yes.setText("OK");
		no.setVisibility(View.GONE);
		yes.setOnClickListener(new OnClickListener(){
			public void onClick(View v)
			{
				db.close();
				dialog.dismiss();
				finish();
			}				
		});
		dialog.show();
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
		    public void onCancel(DialogInterface dialog) {
		    	db.close();
				finish();
		    }
		});
	}
	

	/**
	 * Confirming pads the remaining questions by pressing Next qcount - qs + 1 times. With qs 2 of
	 * 5, four presses record the current answer plus three blanks and end the test. Sound effects
	 * are off so the burst of clicks is silent.
	 */
	public void showSubmitWarningDialog(){
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);	
		dialog.setContentView(R.layout.dialog_alert);
		dialog.setCancelable(false);
		TextView text = (TextView)dialog.findViewById(R.id.dialog_message);
		text.setText("You have not completed all the questions! Are you sure you want to end the test?");
		Button yes = (Button)dialog.findViewById(R.id.dialog_yes_button);
		Button no = (Button)dialog.findViewById(R.id.dialog_no_button);
		yes.setOnClickListener(new OnClickListener(){
			public void onClick(View v)
			{
				next.setSoundEffectsEnabled(false);
				for (int i = qs; i <= qcount; i++)
				{
					next.performClick();
					}	
				next.setSoundEffectsEnabled(true);	
				
				question.setVisibility(View.INVISIBLE);
		 		opt1.setVisibility(View.INVISIBLE);
		 		opt2.setVisibility(View.INVISIBLE);
		 		opt3.setVisibility(View.INVISIBLE);
		 		opt4.setVisibility(View.INVISIBLE);
				cdt.cancel();
				next.setVisibility(View.INVISIBLE);
				submit.setVisibility(View.INVISIBLE);
				dialog.dismiss();			
			}				
		});
		
		no.setOnClickListener(new OnClickListener(){
			public void onClick(View v)
			{
				dialog.dismiss();
			}				
		});		
		dialog.show();
	}
	
	/**
	 * Shown for Back during the test. Quitting stops the timer, and the saved test id then blocks
	 * a retry of this test.
	 */
	public void showWarningDialog(){
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);	
		dialog.setContentView(R.layout.dialog_alert);
		TextView text = (TextView)dialog.findViewById(R.id.dialog_message);
		text.setText("WARNING! If you quit now you wont be able to attempt this test again! You will have to wait until a new test becomes available! Do you still want to quit?");		
		Button yes = (Button)dialog.findViewById(R.id.dialog_yes_button);
		Button no = (Button)dialog.findViewById(R.id.dialog_no_button);
		yes.setOnClickListener(new OnClickListener(){
			public void onClick(View v)
			{
				cdt.cancel();
				if (interstitial.isLoaded()) {interstitial.show();}
				else{db.close();dialog.dismiss();finish();}
			}				
		});
		
		no.setOnClickListener(new OnClickListener(){
			public void onClick(View v)
			{
				dialog.dismiss();
			}				
		});	
		
		dialog.show();
	}
	
	/**
	 * Downloads the test on a background thread. The first product decides whether this is a test
	 * or an announcement, and supplies the settings. Every product row, the first included, is
	 * inserted into online_test.
	 */
	class LoadQuestions extends AsyncTask<String, String, String> {
	    String announcementMSG = "";
		boolean unstableConnection = false;
		@Override
		protected void onPreExecute() {
	        super.onPreExecute();
			// The progress dialog is not cancelable. Assigning it also tells onResume that loading
			// has begun.
			progress = new Dialog(OnlineTest.this);
			progress.requestWindowFeature(Window.FEATURE_NO_TITLE);	
			progress.setContentView(R.layout.dialog_progress);	
			progress.setCancelable(false);
			progress.show();
	    }
		
		@Override
	    protected String doInBackground(String... args) {	    	
	        List<NameValuePair> params = new ArrayList<NameValuePair>();
	        JSONObject json = jsonParser.makeHttpRequest(url_get_qs, "GET", params);
	        if (json != null)
	        {
		        Log.d("All Products: ", json.toString()); 
		        try {
		        	int success = json.getInt(TAG_SUCCESS);

		            if (success == 1)
		            {
		                products = json.getJSONArray(TAG_PRODUCTS);
		 
		                // con_val is reused for every row; each put replaces the previous row's
		                // value under the same key before the insert.
		                for (int i = 0; i < products.length(); i++)
		                { JSONObject c = products.getJSONObject(i);
		                  
	                      if (i==0)
		                  {newtestid = c.getString(TAG_TESTID);
		                  // An announcement returns at once, so nothing is inserted and the
		                  // welcome flow is skipped.
		                  if (newtestid.equalsIgnoreCase("Announcement")){announcement = true;announcementMSG = c.getString(TAG_QUESTION);return null;}
		                  newnegative = c.getString(TAG_NEGATIVE);
		                  newduration = c.getString(TAG_DURATION);
		                  newqcount = c.getString(TAG_QCOUNT);
		                  newmarkawarded = c.getString(TAG_MARK_AWARD);
		                  newmarkdeducted = c.getString(TAG_MARK_DEDUCT);
		                  }
		                      con_val.put("ID", c.getString(TAG_QID));
				              con_val.put("QUESTION", c.getString(TAG_QUESTION));
				              con_val.put("OPTION1", c.getString(TAG_OPT1));
				              con_val.put("OPTION2", c.getString(TAG_OPT2));
				              con_val.put("OPTION3", c.getString(TAG_OPT3));
				              con_val.put("OPTION4", c.getString(TAG_OPT4));
				              con_val.put("ANSWER", c.getString(TAG_ANSWER));
				              con_val.put("QTYPE", c.getString(TAG_QTYPE));
				              db.insert("online_test", null, con_val);
		                }
		            }
		            else 
		            {
		            	// A success value other than 1 means no test is available; a JSONException
		            	// is only logged.
		            	NoTest = true;	
		            	}
		            
		        } catch (JSONException e) {e.printStackTrace();}
	        }
	        else
	        {unstableConnection = true;}
	        
	        return null;
	    }
		
		/**
		 * Chooses the next dialog. A null response means unstable connection; otherwise the saved
		 * TestID is compared with the new id before the settings are parsed and the timer is
		 * built.
		 */
		protected void onPostExecute(String file_url) {
	         progress.dismiss();
	         runOnUiThread(new Runnable() {
	            public void run() 
	            {            	
	            	if (unstableConnection)
	            	{showNotOnlineDialog();}
	            	else
	            	{            		
	            	// For example, a stored TestID of 7 and a downloaded id of 7 set
	            	// TestAttempted, so the attempted dialog is shown instead of the welcome.
	            	testid = UserDetails.getInt("TestID",0);
	            	if (NoTest==false && announcement==false)
	            	{	            		
	            	if (testid==Integer.parseInt(newtestid)) TestAttempted = true;	
	            	testid = Integer.parseInt(newtestid);
	            	testduration = Integer.parseInt(newduration);
	            	negative = Integer.parseInt(newnegative);
	            	qcount = Integer.parseInt(newqcount);
	            	mark_awarded = Double.parseDouble(newmarkawarded);
	            	mark_deducted = Double.parseDouble(newmarkdeducted);
	            	createcountdown();	            	            	
	            	}	
	            	// Priority order: already attempted, then no test, then announcement, then the
	            	// welcome dialog.
	            	if (TestAttempted) showTestAttemptedDialog();
	            	else if(NoTest) showNoTestDialog("There are no tests at the moment. Be back in a few days... ");
	            	else if (announcement)showNoTestDialog(announcementMSG);
	            	else showWelcomeDialog();	            		            		
	            	}
	            }});
	         }
	    }
	
	/**
	 * Appends every downloaded row to QUESTION_TABLE. That table must already exist with the same
	 * eight columns in the same order, because of SELECT *.
	 */
	public void updateQuestionSet(){
		db.execSQL("INSERT INTO QUESTION_TABLE SELECT * FROM online_test");
	}
	
	/**
	 * Posts the result once. Only a response with success 1 gives the confirmation toast; a null
	 * response or any other value ends silently.
	 */
	class SubmitMyScore extends AsyncTask<String, String, String> {
		boolean submitSuccess = false;
		@Override
		protected void onPreExecute() {
	        super.onPreExecute();	
	    }
		
		@Override
	    protected String doInBackground(String... args) { 	        
		   
	        Calendar c = Calendar.getInstance(); 
			SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
			String mydate = sdf.format(c.getTime());
			// Missing profile values are sent as a single space.
			String myemail = UserDetails.getString("Emailid", " ");
			String myname = UserDetails.getString("Name", " ");
			String myplace = UserDetails.getString("Place", " ");
			
	        List<NameValuePair> params = new ArrayList<NameValuePair>();
	        params.add(new BasicNameValuePair("date", mydate));
	        params.add(new BasicNameValuePair("score_id", String.valueOf(testid)));
	        params.add(new BasicNameValuePair("name", myname));
	        params.add(new BasicNameValuePair("email", myemail));
	        // String.valueOf sends doubles with a decimal part, so a score of 3 is sent as "3.0".
	        params.add(new BasicNameValuePair("score", String.valueOf(score)));
	        params.add(new BasicNameValuePair("place", myplace));
	        params.add(new BasicNameValuePair("correct_answers", String.valueOf(CorrectAnswers)));
	          
	        JSONObject json = jsonParser.makeHttpRequest(url_submit_score,
	                "POST", params);           
	        if (json == null) {
	            return null;
	        }
	        Log.d("Create Response", json.toString());           
	        try {
	            int success = json.getInt(TAG_SUCCESS);	              
	            if (success == 1) {
	                submitSuccess = true;	                
	            }
	        } catch (JSONException e) {
	            e.printStackTrace();
	        }
	        return null;
	       }	    
		
		protected void onPostExecute(String file_url) {
				
			if (submitSuccess)
			 {runOnUiThread(new Runnable() {
	            public void run() 
	            {
	            	String msg = "Score submitted successfully. Dont forget to check your rank.";
	        		showMyToast(msg);	      	            		            		
	            }           	
	        }
	    );}             
		}		
	}
	
	/**
	 * Exactly one flag is passed as true; that option gets the highlight colour and the others
	 * turn black.
	 */
	public void setClick(Boolean op1,Boolean op2,Boolean op3,Boolean op4){
		op1clicked = op1;
		op2clicked = op2;
		op3clicked = op3;
		op4clicked = op4;
		
		if(op1clicked){opt1.setTextColor(Color.parseColor("#0099ff"));opt2.setTextColor(Color.BLACK);opt3.setTextColor(Color.BLACK);opt4.setTextColor(Color.BLACK);}
		else if(op2clicked){opt1.setTextColor(Color.BLACK);opt2.setTextColor(Color.parseColor("#0099ff"));opt3.setTextColor(Color.BLACK);opt4.setTextColor(Color.BLACK);}
		else if(op3clicked){opt1.setTextColor(Color.BLACK);opt2.setTextColor(Color.BLACK);opt3.setTextColor(Color.parseColor("#0099ff"));opt4.setTextColor(Color.BLACK);}
		else if(op4clicked){opt1.setTextColor(Color.BLACK);opt2.setTextColor(Color.BLACK);opt3.setTextColor(Color.BLACK);opt4.setTextColor(Color.parseColor("#0099ff"));}
	}
	
	/**
	 * Clears the tap highlight after an option is deselected, restoring colour and regular weight.
	 */
	public void resetClick(){
		opt1.setTextColor(Color.BLACK);opt2.setTextColor(Color.BLACK);opt3.setTextColor(Color.BLACK);opt4.setTextColor(Color.BLACK);
		opt1.setTypeface(segoregular, Typeface.NORMAL);opt2.setTypeface(segoregular, Typeface.NORMAL);opt3.setTypeface(segoregular, Typeface.NORMAL);opt4.setTypeface(segoregular, Typeface.NORMAL);
	}
	
	/**
	 * cdt and c stay null if the test never started, hence the checks. The database is closed on
	 * the explicit exit paths, not here.
	 */
	@Override
	protected void onDestroy() {
		if (cdt != null) cdt.cancel();
		if (c != null) c.close();
		timeup.release();
		ticker.release();
		min_minder.release();
		super.onDestroy();
	}
	
	/**
	 * During the test Back asks before quitting. Afterwards it leaves through the interstitial
	 * when one is loaded.
	 */
	@Override
	public void onBackPressed() {
		if (testOver==0)showWarningDialog();
		else {			
			if (interstitial.isLoaded()) {interstitial.show();}
			else{db.close();finish();}}		
	}
	
	/**
	 * Counts only connected networks whose type name is WIFI or MOBILE; other types are ignored.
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

	/**
	 * The high-score badge shows as an image background with empty text, centred on screen.
	 */
	public void showHighScoreToast() {
		LayoutInflater inflater = getLayoutInflater();		 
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
	
	/**
	 * The shared toast style for status messages, with the bold face and long duration at the
	 * default position.
	 */
	public void showMyToast(String msg) {
		 LayoutInflater inflater = getLayoutInflater();		 
		 View layout = inflater.inflate(R.layout.custom_toast_layout,(ViewGroup) findViewById(R.id.custom_toast_layout));		 
		 TextView text = (TextView) layout.findViewById(R.id.toastText);
		 text.setText(msg);
		 text.setTypeface(segobold);
		 Toast toast = new Toast(getApplicationContext());		 
		 toast.setDuration(Toast.LENGTH_LONG);
		 toast.setView(layout);
		 toast.show();
	}
	
}
