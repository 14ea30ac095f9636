/*
 * Shows the saved favorite questions of one category from FAV_TABLE, one at a time and read-only,
 * with the correct option highlighted. The "mode" extra both picks the ribbon image and filters
 * the query. The cursor and the 1-based counter qs move together through next and previous,
 * bounded by the row count FavNum. updateQS copies the current row into fields that sharing and
 * deletion then use. Deleting, tapping the ribbon and pressing back all return to SelectFavorites,
 * and onDestroy releases the cursor and database.
 */
package com.zenvodor.aptitudemaster;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;

public class Favorites extends SherlockActivity  {

	/**
	 * Filled by updateQS from the current row: id drives deletion, while ques and the options feed
	 * the share text.
	 */
	String mode, ques, option1, option2, option3, option4, answer, id;
    /**
     * Counted once in onCreate and never refreshed, which holds because deleting a question always
     * leaves this screen.
     */
    int FavNum=0;
    /**
     * 1-based position that tracks the cursor, so qs n means cursor row n-1.
     */
    int qs = 1;
	//Database Object
	SQLiteDatabase db;
	/**
	 * Its position is kept at qs-1 by every move in the next and previous handlers.
	 */
	Cursor cursor;
	ImageButton prac_type;
	RadioButton opt1, opt2, opt3, opt4;
	ImageView DelButton, shareQs;
	TextView QuestionTV;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.entry_anim, R.anim.exit_anim);
		setContentView(R.layout.practice_layout);
        
		prac_type = (ImageButton)findViewById(R.id.PracticeTypeView);
        DelButton = (ImageView)findViewById(R.id.fav_button);
        DelButton.setImageResource(R.drawable.del_button);
        shareQs = (ImageView)findViewById(R.id.share_qs_button);
        
        ImageView g2q = (ImageView)findViewById(R.id.goto_button);
        g2q.setVisibility(View.GONE);
        
        QuestionTV = (TextView)findViewById(R.id.qsView);
        opt1 = (RadioButton)findViewById(R.id.option1);
        opt2 = (RadioButton)findViewById(R.id.option2);
        opt3 = (RadioButton)findViewById(R.id.option3);
        opt4 = (RadioButton)findViewById(R.id.option4);

        // Options are disabled because this screen only reviews answers; the correct one is marked
        // by colour, not selection.
        opt1.setEnabled(false);
        opt2.setEnabled(false);
        opt3.setEnabled(false);
        opt4.setEnabled(false);

        Typeface segobold = Typeface.createFromAsset(getAssets(),"fonts/segoeuib.ttf");
	    Typeface segoregular = Typeface.createFromAsset(getAssets(),"fonts/segoeui.ttf");
        QuestionTV.setTypeface(segobold);
        opt1.setTypeface(segoregular);
        opt2.setTypeface(segoregular);
        opt3.setTypeface(segoregular);
        opt4.setTypeface(segoregular);
        
        
        // The extra must be present; its value is used both as the QTYPE filter and to choose a
        // ribbon, and a value matching no branch keeps the layout's default image.
        mode = getIntent().getExtras().getString("mode");

		if(mode.equals("Quantitative")) {
			prac_type.setImageDrawable(getResources().getDrawable(R.drawable.ribbon_q));

		} else if (mode.equals("Verbal")){
			prac_type.setImageDrawable(getResources().getDrawable(R.drawable.ribbon_v));

		} else if (mode.equals("GK")){
			prac_type.setImageDrawable(getResources().getDrawable(R.drawable.ribbon_gk));

		} else if (mode.equals("Reasoning")){
			prac_type.setImageDrawable(getResources().getDrawable(R.drawable.ribbon_r));

		}

        //Database Declaration
		db = SQLiteDatabase.openDatabase("/data/data/com.zenvodor.aptitudemaster/databases/aptitudeDB", null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
		// Rows come back in the database's order for this QTYPE, which fixes the numbering shown
		// as "Question No".
		cursor = db.rawQuery("SELECT * FROM FAV_TABLE WHERE QTYPE=?", new String[] { mode });
		
		//Moving cursor to initial point
		cursor.moveToFirst();
		
		//Looking for number of questions in the table
        FavNum = (int) DatabaseUtils.longForQuery(db,"SELECT COUNT(*) FROM FAV_TABLE WHERE QTYPE = ?", new String[] { mode });
        
        //Calling update qs to display initial content
        updateQS();
        
        // The database is closed before SelectFavorites starts, and finish removes this screen
        // from the back stack.
        prac_type.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent i = new Intent(Favorites.this, SelectFavorites.class);
				db.close();
				startActivity(i);
				finish();
			}
		});
         
		
		DelButton.setOnClickListener(new View.OnClickListener() {
			
        	@Override
			public void onClick(View v) {

				showConfirmDialog();
			}
		});

        // The chooser lets the user pick any app that accepts plain text, built from the currently
        // shown question.
        shareQs.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String Msg = optimiseQuestionForSharing();
				Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
				shareIntent.setType("text/plain");
				shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, Msg);
				startActivity(Intent.createChooser(shareIntent, "Share Using:"));
			}
		});
        
        ImageButton next = (ImageButton)findViewById(R.id.next_button);
        next.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				// Keeps the cursor on a valid row. With 3 favorites, qs runs from 1 to 3 and
				// the cursor from row 0 to row 2.
				if(qs < FavNum) {
					qs = qs + 1;
					cursor.moveToNext();
					updateQS();
				} else {
					showMyToast("No more questions here!");
				}
			}
		});
        
        ImageButton prev = (ImageButton)findViewById(R.id.previous_button);
        prev.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				// Mirrors next: qs 1 is cursor row 0, so stepping back from it is refused rather
				// than moving before the first row.
				if(qs > 1) {
					qs = qs - 1;
					cursor.moveToPrevious();
					updateQS();
				} else {
					showMyToast("No more questions here!");
				}
			}
		});

	}
	

    /**
     * The question is stored as HTML, so it is stripped to plain text, and the options are
     * appended as lettered lines, giving "question\n\nA) x\nB) y\nC) z\nD) w".
     */
    public String optimiseQuestionForSharing() {
    	String qsString = Html.fromHtml(ques).toString();
    	String optString = "A) "+option1+"\nB) "+option2+"\nC) "+option3+"\nD) "+option4;
    	String finalShareString = qsString + "\n\n" + optString;
		return finalShareString;
	}


	public void updateQS() {
		// Columns are looked up by name on the cursor's current row, so every caller must have
		// moved the cursor onto a valid row first.
		id = cursor.getString(cursor.getColumnIndex("ID"));
        ques = cursor.getString(cursor.getColumnIndex("QUESTION"));
        option1 = cursor.getString(cursor.getColumnIndex("OPTION1"));
        option2 = cursor.getString(cursor.getColumnIndex("OPTION2"));
        option3 = cursor.getString(cursor.getColumnIndex("OPTION3"));
        option4 = cursor.getString(cursor.getColumnIndex("OPTION4"));
        answer = cursor.getString(cursor.getColumnIndex("ANSWER"));

        TextView QsNumTv = (TextView)findViewById(R.id.QsNoText);
        QsNumTv.setText("Question No: "+qs);
        
        //Resetting color, background to non activated state
        opt1.setTextColor(Color.BLACK);
        opt2.setTextColor(Color.BLACK);
        opt3.setTextColor(Color.BLACK);
        opt4.setTextColor(Color.BLACK);
        opt1.setBackgroundResource(R.drawable.option_normal);
        opt2.setBackgroundResource(R.drawable.option_normal);
        opt3.setBackgroundResource(R.drawable.option_normal);
        opt4.setBackgroundResource(R.drawable.option_normal);
        
        //Update qs and options to screen based on the values got from the database
        QuestionTV.setText(Html.fromHtml(ques));
        opt1.setText(option1);
        opt2.setText(option2);
        opt3.setText(option3);
        opt4.setText(option4);

		// The else-if chain highlights at most one option, the first whose text equals the stored
		// answer; if none matches, all four stay normal.
		if(opt1.getText().equals(answer)) {
			opt1.setBackgroundResource(R.drawable.option_correct);
			opt1.setTextColor(Color.WHITE);
		} else if (opt2.getText().equals(answer)) {
			opt2.setBackgroundResource(R.drawable.option_correct);
			opt2.setTextColor(Color.WHITE);
		} else if (opt3.getText().equals(answer)) {
			opt3.setBackgroundResource(R.drawable.option_correct);
			opt3.setTextColor(Color.WHITE);
		} else if (opt4.getText().equals(answer)) {
			opt4.setBackgroundResource(R.drawable.option_correct);
			opt4.setTextColor(Color.WHITE);
		}

	}
	
	/**
	 * Builds an untitled confirmation dialog; "yes" deletes the displayed question and "no" or
	 * cancelling just closes it.
	 */
	public void showConfirmDialog() {
        
        final Dialog dialog = new Dialog(Favorites.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_alert);
        
        TextView text = (TextView) dialog.findViewById(R.id.dialog_message);
        text.setText("Are you sure you want to delete this question from your favorites?");

	    Typeface segoregular = Typeface.createFromAsset(getAssets(),"fonts/segoeui.ttf");
        text.setTypeface(segoregular);
        
        Button yes = (Button) dialog.findViewById(R.id.dialog_yes_button);
        Button no = (Button) dialog.findViewById(R.id.dialog_no_button);
        
        yes.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

		        // The row is removed by the ID read in the last updateQS, so it is always the
		        // question on screen.
		        db.execSQL("DELETE FROM FAV_TABLE WHERE ID=?", new Object[] { id });
				showMyToast("Deleted...");

		        //Going back
				Intent i = new Intent(Favorites.this, SelectFavorites.class);
				dialog.dismiss();
				db.close();
				startActivity(i);
				// Leaving right after the delete means the now-stale cursor and FavNum are never
				// used again.
				finish();
			}
        });

        no.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				dialog.dismiss();
			}
        });
        
        dialog.show();
        
        // Attached after show but still in effect for any later cancel, such as pressing back
        // while the dialog is open.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
            }        
        });
        
    }
	
	public void showMyToast(String msg) {
		
		// Loaded on every call, since this class keeps no font field for toasts.
		Typeface segobold = Typeface.createFromAsset(getAssets(),"fonts/segoeuib.ttf");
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
    public void onBackPressed() {
		// Back goes to SelectFavorites explicitly rather than only finishing, closing the database
		// first.
		Intent i = new Intent(Favorites.this, SelectFavorites.class);
		startActivity(i);
		db.close();
		finish();
    }

    @Override
    protected void onDestroy() {
		// Whatever way the screen ends, the cursor and the database are released.
		cursor.close();
		db.close();
		super.onDestroy();
    }
}
