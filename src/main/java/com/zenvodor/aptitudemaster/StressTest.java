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
import android.view.View.OnClickListener;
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

public class StressTest extends SherlockActivity {
		
	Cursor c;
	RadioGroup rg;
	SQLiteDatabase db;
	TextView qsno,question,time;
	/**
	 * qs counts the questions shown, starting at 1. It is 0 before the test starts and qcount + 1
	 * once it ends.
	 */
	int qs=0;
	int negative=0;
	/**
	 * 0 while the test runs and 1 after. It switches next, submit and back to review behaviour.
	 */
	int testOver=0;
	int correctans=0;
	int rbid=0;
	/**
	 * Zero-based index into the stored lists during review.
	 */
	int qnum=0;
	/**
	 * Replaced by the dialog choice before any query runs.
	 */
	int qcount=5;
	RadioButton opt1,opt2,opt3,opt4;
	Button submit;
	ImageButton next,prev;
	ScrollView qscroll;
	CountDownTimer cdt;
	int sec,min;
	String option1,option2,option3,option4,answer;
	ArrayList<String> Answer = new ArrayList<String>();
	ArrayList<String> Question = new ArrayList<String>();
	ArrayList<String> Option1 = new ArrayList<String>();
	ArrayList<String> Option2 = new ArrayList<String>();
	ArrayList<String> Option3 = new ArrayList<String>();
	ArrayList<String> Option4 = new ArrayList<String>();
	ArrayList<String> userAnswer = new ArrayList<String>();
	float score=0;
	String ques="Hello!";
	Animation ani;
	MediaPlayer timeup,ticker;
	Typeface segobold,segoregular;
	SharedPreferences MyBestScore; //for high score storage
	SharedPreferences.Editor PBeditor;
	boolean op1clicked=false,op2clicked=false,op3clicked=false,op4clicked=false;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) 
	{
        super.onCreate(savedInstanceState);
        
        overridePendingTransition(R.anim.entry_anim,R.anim.exit_anim);        
        
        setContentView(R.layout.test_layout);        
                
        qsno=(TextView) findViewById(R.id.QsNoText);
        question=(TextView) findViewById(R.id.qsView);
        qscroll=(ScrollView) findViewById(R.id.QsScroller);
        next = (ImageButton) findViewById(R.id.next_button);    //find view in layout using id
        prev = (ImageButton) findViewById(R.id.previous_button);
        submit = (Button) findViewById(R.id.submitbutton);
        time=(TextView) findViewById(R.id.timeleft);
        opt1=(RadioButton)findViewById(R.id.option1);
        opt2=(RadioButton)findViewById(R.id.option2);
        opt3=(RadioButton)findViewById(R.id.option3);
        opt4=(RadioButton)findViewById(R.id.option4);
        rg=(RadioGroup) findViewById(R.id.radioGroup1);
        rg.clearCheck();
              
        // A value of 1 turns on the half-mark deduction. A missing key reads as 0 and turns it
        // off.
        negative = getIntent().getExtras().getInt("NegativeEnabled");   //check if NegaiveEnabled or not
        
        segobold = Typeface.createFromAsset(getAssets(),"fonts/segoeuib.ttf"); //font assignment
        question.setTypeface(segobold);
        segoregular = Typeface.createFromAsset(getAssets(),"fonts/segoeui.ttf");
        opt1.setTypeface(segoregular);
        opt2.setTypeface(segoregular);
        opt3.setTypeface(segoregular);
        opt4.setTypeface(segoregular);
        
        /* load ads */
        AdView adView = (AdView)this.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest); 
        
        /* Create dialog to ask for desired number of questions */
        
        final Dialog QCountDialog = new Dialog(this);
		QCountDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		QCountDialog.setContentView(R.layout.dialog_with_list);
		
		TextView instruction_msg = (TextView) QCountDialog.findViewById(R.id.listdialog_instruction);
		instruction_msg.setText("Select desired number of questions:");
		
		String[] qcount_array = {"25","45","50","75","100"};
        
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getApplicationContext(),
				R.layout.custom_dialog_list,qcount_array);
		ListView qcount_list = (ListView)QCountDialog.findViewById(R.id.listdialog_list);
		qcount_list.setAdapter(adapter);
		
		qcount_list.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// An ArrayAdapter built with only a layout id needs that layout to be a TextView.
				// So the row is the TextView, and its text is one of the listed counts.
				String name = ((TextView) view).getText().toString();	
				qcount = Integer.parseInt(name);
				QCountDialog.dismiss();
				showWelcomeDialog();           		  
			}
			
		});
		
		Button cancel = (Button)QCountDialog.findViewById(R.id.listdialog_cancel_button);
		cancel.setOnClickListener(new View.OnClickListener() {  
			
			public void onClick(View v) {  
				QCountDialog.dismiss(); 
				finish();
			}
		});
		
		// Backing out of the count dialog leaves, because no test can start without a count.
		QCountDialog.setOnCancelListener(new DialogInterface.OnCancelListener() { 			
			@Override
			public void onCancel(DialogInterface dialog) {
				finish();				
			}
		});
		
        //get the SharedPreference to store best score
        MyBestScore=getSharedPreferences("MyBest", MODE_PRIVATE);
        PBeditor=MyBestScore.edit();
        
          
        qsno.setText(" "); //blank until the test starts
        question.setVisibility(View.INVISIBLE);
        time.setText(" ");
        opt1.setVisibility(View.INVISIBLE);
        opt2.setVisibility(View.INVISIBLE);
        opt3.setVisibility(View.INVISIBLE);
        opt4.setVisibility(View.INVISIBLE);
        next.setVisibility(View.INVISIBLE);
        prev.setVisibility(View.GONE);
        submit.setVisibility(View.INVISIBLE);

        timeup = MediaPlayer.create(getApplicationContext(),R.raw.timeup);
        ticker = MediaPlayer.create(getApplicationContext(),R.raw.tick);
        ani = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.blink_anim);
        
		// Each question gets its own 60 s run. next restarts the timer, and the end of the test
		// cancels it.
		cdt = new CountDownTimer(60000, 1000) { //for 60 secs, decrements every 1 sec

			@Override
			public void onFinish() {
				timeup.start();
				time.setText("Time's Up!");//call this when out of time
				time.startAnimation(ani);
				// performClick runs the listener even when next is hidden on the last question, so
				// time running out moves on or ends the test just as a tap would. Sound is muted
				// because performClick plays the click sound.
				if (qs <= qcount){         //load next qs, if available
    				next.setSoundEffectsEnabled(false); //disable sound for this click
    				next.performClick();
    				next.setSoundEffectsEnabled(true);  //enable it again 
    				}
				else{
					update_qs();   //initiate test completion
				}
			}

			@Override
			public void onTick(long millisUntilFinished) {
				// Example: 9400 ms left gives min 0 and sec 9, shown as 00:09 in red with a tick.
				sec = (int) ((millisUntilFinished / 1000) % 60);//set time for timer textview
				min=(int) ((millisUntilFinished / 60000) % 60);
				// Only the last ten seconds of each question turn red and tick.
				if(min==0 && sec<10){
					ticker.start();//play sound
					time.setTextColor(Color.parseColor("#ff0000"));//red
					time.startAnimation(ani);//blink the text
					}
				else
					time.setTextColor(Color.parseColor("#0033ff"));//else return it to blue 

				time.setText("Time left: " + " "+String.format("%02d", min)+":"+String.format("%02d", sec));
			}
		};
		
		QCountDialog.show();  //show dialog to enter desired number of questions
		
		opt1.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {// highlight the text if clicked
				// A radio button stays checked when it is clicked again, so a second click here
				// clears the group and unanswers the question.
				if(op1clicked==false)//if not clicked then do this
					{setClick(true,false,false,false);}
				else//...and reset this option if double clicked
				{	op1clicked=false;
					rg.clearCheck();
					resetClick();
				}
			}
		});
		opt2.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {// highlight the text if clicked
				if(op2clicked==false)
					{setClick(false,true,false,false);}
				else//...and reset this option if double clicked
				{	op2clicked=false;
					rg.clearCheck();
					resetClick();
				}
					
			}
		});
		opt3.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {// highlight the text if clicked
				if(op3clicked==false)
					{setClick(false,false,true,false);}
				else//...and reset this option if double clicked
				{	op3clicked=false;
					rg.clearCheck();
					resetClick();
				}
			}
		});
		opt4.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {// highlight the text if clicked
				if(op4clicked==false)
					{setClick(false,false,false,true);}
				else//...and reset this option if double clicked
				{	op4clicked=false;
					rg.clearCheck();
					resetClick();
				}
			}
		});
		
		// During the test, this counts the current choice, records the rest as skipped and ends
		// the test. After the test, it closes the database and leaves.
		submit.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {       //finish the test, or leave once it is over
				if (testOver == 0){
					if (qs <= qcount){         //load to end, if available
	    				next.setSoundEffectsEnabled(false); //disable sound for this click
	    				// Clicks qcount - qs + 1 times: once for the current question and once for
	    				// each remaining one. The later ones are recorded as skipped because the
	    				// group is cleared after the first. Example: on question 3 of 25 that is
	    				// 23 clicks, and the last one takes qs to 26 and ends the test.
	    				for (int count=qs;count<=qcount;count++)
	    					next.performClick();
	    				
	    				next.setSoundEffectsEnabled(true);  //enable it again
					}
	    				// These views are blanked behind the completion dialog, and showAnswer
	    				// makes them visible again.
	    				qsno.setText(" ");     //setting blank
	    		        question.setVisibility(View.INVISIBLE);
	    		        time.setText(" ");
	    		        opt1.setVisibility(View.INVISIBLE);
	    		        opt2.setVisibility(View.INVISIBLE);
	    		        opt3.setVisibility(View.INVISIBLE);
	    		        opt4.setVisibility(View.INVISIBLE);
	    		        next.setVisibility(View.INVISIBLE);
	    		        submit.setVisibility(View.INVISIBLE);
					cdt.cancel();
				}
				else{
					db.close();
					finish();	
				}
				
			}
		});
		
		// Steps back one answer in review. Colors are reset because showAnswer only whitens the
		// correct and chosen options.
		prev.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {   //to show previous qs ans
				//reset option colors
				opt1.setTextColor(Color.BLACK);
				opt2.setTextColor(Color.BLACK);
				opt3.setTextColor(Color.BLACK);
				opt4.setTextColor(Color.BLACK);				
					qnum--;//decrement for getting previous item in arraylist
				showAnswer();//...and show answer as usual				
			}
		});
		
		// While the test runs, this records the answer and loads the next question. After the test
		// ends, it steps forward through the answers.
		next.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				
				//reset click colors
				op1clicked=false;op2clicked=false;op3clicked=false;op4clicked=false;
				resetClick();
				
				// A new question starts scrolled to the top.
				qscroll.scrollTo(0, 0);
				
				if (testOver==0){//if test not complete then do this
				// Each click while the test runs adds exactly one entry to userAnswer, with
				// skipped ones as "#####". So index i there matches index i in Question and the
				// option lists, and showAnswer relies on this.
				if (rg.getCheckedRadioButtonId()!=-1){               //a radio button is checked
					RadioButton rbutton = (RadioButton) findViewById(rg.getCheckedRadioButtonId());//get the option
					userAnswer.add(rbutton.getText().toString());//and add it to array for later use
					// Scoring has to come before readQuestion, which overwrites answer with the
					// next question's answer. Example with negative marking: 20 right, 4 wrong and
					// 1 skipped gives 20 - 4 × 0.5 = 18.0.
					if(rbutton.getText().equals(answer)) //if correct answer then add score
						score=score+1; 
					else if (negative==1)        // else for incorrect answer if negative is enabled then
						score=(float) (score-0.5);//deduct 1/2 mark
					rg.clearCheck();	//clear from last checked
				}
				
				else
					userAnswer.add("#####");  //placeholder for an unanswered question
				
				cdt.cancel();	//cancel the current timer

				// The cursor moves first, so it also advances on the last question, but nothing
				// reads it after that. update_qs below runs on every click, and once it takes qs
				// past qcount the test ends.
				if (c.moveToNext() && qs<qcount) //if another record exists which is < selected qs
					{	
						readQuestion();//then read it into the fields

					
					}
				  

					update_qs();   //and load them in view

					if (qs <= qcount){         // and restart the timer if qs end not reached
					
						cdt.start();
					
					}

					
					
				
				}
				
				else//...run if test over
				{
					qnum++;//increment count for getting next item in the arraylist
					showAnswer();//and show the next answer
				}
				
			}
		});
		
		
    } //end of OnCreate

    /**
     * Advances the question number and shows whatever readQuestion loaded last. At qs == qcount
     * the last question is on screen, so next is hidden and submit becomes Finish. One step
     * further ends the test.
     */
    public void update_qs()
    {
    	qs++;           //increase qs no by 1
   

		if (qs==qcount)
		  { next.setVisibility(View.GONE);
		    submit.setText("Finish"); 
		  }
			
		if (qs<=qcount){
			qsno.setText("Question: " + qs);
			       	
	        /* Loading new questions and options */
	        question.setText(Html.fromHtml(ques));
	        opt1.setText(option1);
	        opt2.setText(option2);
	        opt3.setText(option3);
	        opt4.setText(option4);
        	}
		else
		{
			cdt.cancel();
			// Set before the dialog, so later clicks on next step through the answers instead of
			// recording them.
			testOver=1;
			updateHighScore();
			showTestCompleteDialog();
		}		
    }
    
    public void updateHighScore()
    {
		String date; //for recording last high scored date
		
    	float StressBestScore=MyBestScore.getFloat("Stress", 99999); //get bestscore from sharedpreference
    	float NegativeStressBestScore=MyBestScore.getFloat("NegativeStress", 99999); //get bestscore from sharedpreference
		Calendar c=Calendar.getInstance();//for recording date
		// The newline in the pattern puts the date and the time on separate lines.
		SimpleDateFormat sdf=new SimpleDateFormat("dd MMM yyyy \n hh:mm:ss a");
    
    // 99999 is the default for no stored score, and a score can never reach it. So the first
    // finished run is always saved, even at zero or below, but the badge only shows for a positive
    // score. Runs with negative marking compare against the NegativeStress key.
    if(negative==1 && (score>NegativeStressBestScore || NegativeStressBestScore==99999)) //if score higher or this is first time 
    	{
    		date=sdf.format(c.getTime());//set date
    		PBeditor.putString("Negative_Stress_Date", date);
    		PBeditor.putFloat("NegativeStress", score);
    		PBeditor.commit();
    		if (score>0)
    			showHighScoreToast();
    	}
    else if(negative!=1 && (score>StressBestScore || StressBestScore==99999)) //if score higher or this is first time 
    	{
    		date=sdf.format(c.getTime());//set date
    		PBeditor.putString("Stress_Date", date);
    		PBeditor.putFloat("Stress", score);
    		PBeditor.commit();
    		if (score>0)
    			showHighScoreToast();
    	}
    
    /* increase test completed count */
    SharedPreferences UserDetails;
    UserDetails=getSharedPreferences("UserDetails", MODE_PRIVATE);
    SharedPreferences.Editor UDeditor=UserDetails.edit();
    // The counts are kept as strings, with "0" when they are missing.
    int TotalTestCount=Integer.parseInt(UserDetails.getString("TotalTestCompleted", "0"));
    int StressTestCount=Integer.parseInt(UserDetails.getString("StressTestCompleted", "0"));
    StressTestCount++; TotalTestCount++;
	UDeditor.putString("StressTestCompleted", String.valueOf(StressTestCount));
	UDeditor.putString("TotalTestCompleted",String.valueOf(TotalTestCount));
	UDeditor.commit();
    
    }
    
	/**
	 * Review of question qnum with the options disabled. The correct option gets the correct
	 * background. A wrong choice gets the wrong-selection background, and a skipped question shows
	 * only the correct option.
	 */
	public void showAnswer(){
		 
	 	opt1.setEnabled(false);
	 	opt2.setEnabled(false);
	 	opt3.setEnabled(false);
	 	opt4.setEnabled(false);
		time.setVisibility(View.GONE); //hide the timer			
		question.setVisibility(View.VISIBLE);
		opt1.setVisibility(View.VISIBLE);
		opt2.setVisibility(View.VISIBLE);
		opt3.setVisibility(View.VISIBLE);
		opt4.setVisibility(View.VISIBLE);
		next.setVisibility(View.VISIBLE);
		submit.setVisibility(View.VISIBLE);
		
		// Only the moves between the first and second answer change the previous button; every
		// other step leaves it as it was.
		if (testOver==1 && qnum==0)
			prev.setVisibility(View.GONE);  //hide previous button on the first qs
		
		if (testOver==1 && qnum==1)
			prev.setVisibility(View.VISIBLE);  //show previous button once past the first qs
		
		// next is made visible again at the top of each call, so stepping back from the last
		// answer brings it back.
		if (qnum==qcount-1)
			next.setVisibility(View.GONE);  //hide next button on the last qs
		
		// Question holds fewer than qcount entries when the table gave fewer rows. Stepping past
		// the stored list closes the database and leaves.
		if (qnum<Question.size())
		{
			  
			rg.clearCheck();
            qsno.setText("Answer of Qs: " +(qnum+ 1)); //get qnum from arraylist and add one 
 	        question.setText(Html.fromHtml(Question.get(qnum)));
 	        option1=Option1.get(qnum);
 	        option2=Option2.get(qnum);
 	        option3=Option3.get(qnum);
 	        option4=Option4.get(qnum);
			opt1.setText(Option1.get(qnum));
			opt2.setText(Option2.get(qnum));
			opt3.setText(Option3.get(qnum));
			opt4.setText(Option4.get(qnum));
			  	         	        
	        opt1.setBackgroundResource(R.drawable.option_normal);//set normal bg as default
	        opt2.setBackgroundResource(R.drawable.option_normal);
	        opt3.setBackgroundResource(R.drawable.option_normal);
	        opt4.setBackgroundResource(R.drawable.option_normal);
			 
			answer = Answer.get(qnum);//get this qs answer 			
			
			// userAnswer holds the chosen option text, or "#####" for a skipped question.
			if (answer.equals(userAnswer.get(qnum)))//if user got correct ans
					correctans=1;//change to correct answer if user got it correct
			else //else it is incorrect to turn off correct answer selection
				correctans=0;
			
			// Paints the option whose text equals the stored answer, and keeps its id in rbid for
			// marking a correct choice below.
			if (option1.equals(answer)==true){ //if this ans matches
				opt1.setTextColor(Color.WHITE);//change to white color
				opt1.setBackgroundResource(R.drawable.option_correct);//to show correct bg for this option
				rbid=R.id.option1; 
			}
			else if (option2.equals(answer)==true){
				opt2.setTextColor(Color.WHITE);
				opt2.setBackgroundResource(R.drawable.option_correct);//to show correct bg for this option
				rbid=R.id.option2;	
			}
			else if (option3.equals(answer)==true){
				opt3.setTextColor(Color.WHITE);
				opt3.setBackgroundResource(R.drawable.option_correct);//to show correct bg for this option
				
				rbid=R.id.option3;
			}
			else if (option4.equals(answer)==true){
				opt4.setTextColor(Color.WHITE);
				opt4.setBackgroundResource(R.drawable.option_correct);//to show correct bg for this option
                                rbid=R.id.option4;
			}
						
						
						if(correctans==1)// if answered correctly
						{							
							RadioButton rans = (RadioButton) findViewById(rbid);//get the radio button
						 	rans.setChecked(true);//set it checked
						 	rans.setBackgroundResource(R.drawable.option_selection_correct);
						}
						else if(correctans==0 && !userAnswer.get(qnum).equals("#####")) //don't paint a wrong option for a skipped question
						  {							
								if (opt1.getText().equals(userAnswer.get(qnum))){
									opt1.setChecked(true);
									opt1.setBackgroundResource(R.drawable.option_selection_wrong);
									opt1.setTextColor(Color.WHITE);
								}
								else if (opt2.getText().equals(userAnswer.get(qnum))){
									opt2.setChecked(true);
									opt2.setBackgroundResource(R.drawable.option_selection_wrong);
									opt2.setTextColor(Color.WHITE);
								}
								else if (opt3.getText().equals(userAnswer.get(qnum))){
									opt3.setChecked(true);
									opt3.setBackgroundResource(R.drawable.option_selection_wrong);
									opt3.setTextColor(Color.WHITE);
								}
								else if (opt4.getText().equals(userAnswer.get(qnum))){
									opt4.setChecked(true);
									opt4.setBackgroundResource(R.drawable.option_selection_wrong);
									opt4.setTextColor(Color.WHITE);
								}
							}						
		} //end of 'if (qnum<Question.size())' condition	
		
		else					
			{db.close();
			finish();}
	}//end of showAnswer() 
    
	/**
	 * Exactly one argument is expected to be true. The first true option is highlighted and the
	 * others turn black. The flags let a second click on the same option clear it.
	 */
	public void setClick(Boolean op1,Boolean op2,Boolean op3,Boolean op4)
	{
		//passed values are assigned to booleans for further use
		op1clicked=op1;op2clicked=op2;op3clicked=op3;op4clicked=op4;
		if(op1clicked)
			{opt1.setTextColor(Color.parseColor("#0099ff"));
			//also make others normal
			opt2.setTextColor(Color.BLACK);
			opt3.setTextColor(Color.BLACK);
			opt4.setTextColor(Color.BLACK);
			}
			else if(op2clicked)
				{opt2.setTextColor(Color.parseColor("#0099ff"));
				opt1.setTextColor(Color.BLACK);
				opt3.setTextColor(Color.BLACK);
				opt4.setTextColor(Color.BLACK);
				}
				else if(op3clicked)
					{opt3.setTextColor(Color.parseColor("#0099ff"));
					opt2.setTextColor(Color.BLACK);
					opt1.setTextColor(Color.BLACK);
					opt4.setTextColor(Color.BLACK);
					}
					else if(op4clicked)
						{opt4.setTextColor(Color.parseColor("#0099ff"));	
						opt2.setTextColor(Color.BLACK);
						opt3.setTextColor(Color.BLACK);
						opt1.setTextColor(Color.BLACK);
						}
		
	}
	
	public void resetClick()
	{
		//make all options unclicked
		opt1.setTextColor(Color.BLACK);
		opt2.setTextColor(Color.BLACK);
		opt3.setTextColor(Color.BLACK);
		opt4.setTextColor(Color.BLACK);
		opt1.setTypeface(segoregular,Typeface.NORMAL);
		opt2.setTypeface(segoregular,Typeface.NORMAL);
		opt3.setTypeface(segoregular,Typeface.NORMAL);
		opt4.setTypeface(segoregular,Typeface.NORMAL);
	}
	
	/**
	 * A running test asks before quitting. In review, back leaves straight away.
	 */
	public void onBackPressed() 
	{
		if (testOver==0)
			showWarningDialog();
		else
			{ 
				db.close();
				finish();
			}
	}
	
	@Override
	protected void onDestroy()
	{
		// The timer stops with the screen, whichever way it ends, and the players and cursor are released.
		cdt.cancel();
		if (c != null) c.close();
		timeup.release();
		ticker.release();
		super.onDestroy();
	}

	public void showWelcomeDialog()
	{
		String message = "In this test you will be given 1 minute to answer each question.";    //setting alert message

		// The half sign matches the 0.5 taken off for each wrong answer.
		String negativealert = " " + "\u00bd" + " mark will be deducted for every wrong answer!";
		String  ruready = " Are you ready?";
		
		if (negative == 1)
			message += negativealert + ruready;
		else
			message += ruready;
		
		final Dialog dialog = new Dialog(this);//create an alert dialog
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_alert);
		
		TextView text = (TextView) dialog.findViewById(R.id.dialog_message);//set alert message to textview
		text.setText(message);
		Button yes = (Button) dialog.findViewById(R.id.dialog_yes_button);
	    Button no = (Button) dialog.findViewById(R.id.dialog_no_button);
	
		//listen to yes button
        yes.setOnClickListener(new View.OnClickListener() {//start the test if yes is clicked           
             public void onClick(View v) {
            	 
				// open input database
		        try
		        {
		            // The exception is rethrown, so no path goes on without an open database.
		            db = SQLiteDatabase.openDatabase("/data/data/com.zenvodor.aptitudemaster/databases/aptitudeDB", null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
		        }		        
		        catch (SQLException sqle)
		        {
		            throw sqle;	            
		        }
		        
        		/* Make questions and relevant buttons visible */
        	    question.setVisibility(View.VISIBLE);
    	        opt1.setVisibility(View.VISIBLE);
    	        opt2.setVisibility(View.VISIBLE);
    	        opt3.setVisibility(View.VISIBLE);
    	        opt4.setVisibility(View.VISIBLE);
    	        next.setVisibility(View.VISIBLE);
    	        submit.setVisibility(View.VISIBLE);
    	        
        		/*This creates a cursor named "c", and queries our table "QUESTION_TABLE", getting qcount random rows ("ORDER BY RANDOM()").
        		  Cursors are our way of looping through a database. */
            	//store the query in c
                c = db.rawQuery("SELECT * FROM QUESTION_TABLE ORDER BY RANDOM() LIMIT " + qcount, null);
    			   										
    			// qcount is an int, so the LIMIT is always numeric. The query returns up to qcount
    			// rows in random order. The first row must be read before update_qs, which shows
    			// the fields that readQuestion fills.
    			c.moveToFirst();	
    					        
    			readQuestion();
    			cdt.start();
    			// Moves qs from 0 to 1 and shows the first question.
    			update_qs();
    			
               dialog.dismiss();//close this alert dialog
               }
        });
        
        no.setOnClickListener(new View.OnClickListener() {//close the dialog if no is clicked
                 
            public void onClick(View v) {
            	dialog.dismiss();
            	finish();
            }
      });
        
        dialog.show();
		
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() { 			
			@Override
			public void onCancel(DialogInterface dialog) {
				finish();				
			}
		});
	}
	public void showTestCompleteDialog()
	{
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_alert);
		
		// Not cancelable, so the user has to pick either answers or home.
		dialog.setCancelable(false);
		
		//create a message based on score to show in the dialog box
		TextView text = (TextView) dialog.findViewById(R.id.dialog_message);
		text.setText("You've completed the test!" + "\n" + "Your Score: " + String.valueOf(score));
		Button yes = (Button) dialog.findViewById(R.id.dialog_yes_button);
	    Button no = (Button) dialog.findViewById(R.id.dialog_no_button);
	    yes.setText("Show Answer");no.setText("Home");
	    
		//listen to yes button
        yes.setOnClickListener(new View.OnClickListener() {//show the answers if yes is clicked           
             public void onClick(View v) {
            	 // qnum is still 0 here, so review starts at the first question.
            	 showAnswer();
            	 dialog.dismiss();
            }});
        
        no.setOnClickListener(new View.OnClickListener() {//leave the test if no is clicked
                 
            public void onClick(View v) {
            	db.close();
            	dialog.dismiss();
            	finish();
            }});
        dialog.show();
	}

	public void showWarningDialog()
	{
		String message = "Are you sure you want to quit? Remember, your timer is still running...";    //setting alert message
		
		final Dialog dialog = new Dialog(this);//create an alert dialog
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_alert);
		
		TextView text = (TextView) dialog.findViewById(R.id.dialog_message);//set alert message to textview
		text.setText(message);
		Button yes = (Button) dialog.findViewById(R.id.dialog_yes_button);
	    Button no = (Button) dialog.findViewById(R.id.dialog_no_button);
	
		//listen to yes button
        yes.setOnClickListener(new View.OnClickListener() {//quit the test if yes is clicked           
             public void onClick(View v) {
            	 // Stops the timer so its finish handler cannot click next after the activity
            	 // closes.
            	 cdt.cancel();
            	 db.close();
               dialog.dismiss();//close this dialog
               finish();
               }
        });
        
        no.setOnClickListener(new View.OnClickListener() {//close the dialog if no is clicked
                 
            public void onClick(View v) {
            	dialog.dismiss();
            }
      });
        
        dialog.show();
	}
	
	public void showHighScoreToast()
	{
		LayoutInflater inflater = getLayoutInflater();

 		View layout = inflater.inflate(R.layout.custom_toast_layout,(ViewGroup)findViewById(R.id.custom_toast_layout));
 		
 		TextView text=(TextView) layout.findViewById(R.id.toastText);
 		
 		// The badge background carries the message, so the text stays empty.
 		text.setText("");
 		
 		text.setBackgroundResource(R.drawable.high_score_badge);

 		Toast toast = new Toast(getApplicationContext());
 		
 		toast.setGravity(Gravity.CENTER, 0, 0);
 		
 		toast.setDuration(Toast.LENGTH_LONG);
 		
 		toast.setView(layout);
 		
 		toast.show();
		}
	
	/**
	 * Needs c on a row. Copies that row into the current fields and adds it to the stored lists.
	 */
	void readQuestion()
	{
		/* Reading from the database */
		ques=c.getString(c.getColumnIndex("QUESTION")); //assign the question from "QUESTION" column in this cursor to "ques"
		option1=c.getString(c.getColumnIndex("OPTION1")); //assign the options from the "OPTION" columns
		option2=c.getString(c.getColumnIndex("OPTION2"));
		option3=c.getString(c.getColumnIndex("OPTION3"));
		option4=c.getString(c.getColumnIndex("OPTION4"));
		answer=c.getString(c.getColumnIndex("ANSWER"));
		
		storeQuestion();
	}
	
	/**
	 * Adds to the parallel lists. Index i holds the i-th question shown, the same index userAnswer
	 * uses.
	 */
	void storeQuestion()
	{
		/* storing question,option and answer */
		Question.add(ques);
		Option1.add(option1);
		Option2.add(option2);
		Option3.add(option3);
		Option4.add(option4);
		Answer.add(answer);
	}
}
