package com.zenvodor.aptitudemaster;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Leaderboard screen: loads the ranked list when the view is created, and Find Me replaces it with
 * the current user's own entry, looked up by stored email.
 */
public class GlobalBest extends SherlockFragment {

	// Creating JSON Parser object
	JSONParser jParser = new JSONParser();

	/**
	 * Rows from LoadAllUsers. Each map is keyed by the TAG_* names, which are also the
	 * SimpleAdapter "from" keys, so keys and adapter columns must match.
	 */
	ArrayList<HashMap<String, String>> AllUsersList;
	/**
	 * Holds the Find Me result, in the same row shape as AllUsersList so the same list item layout
	 * can bind it.
	 */
	ArrayList<HashMap<String, String>> SingleUserList;

	// url to get all users list
	String url_all_users = "http://www.rankboard.example/android_connect/get_all_users.php";
	
	// url to get a single user
    String url_single_user = "http://www.rankboard.example/android_connect/get_single_user.php";


	// JSON Node names
	private static final String TAG_SUCCESS = "success";
	/**
	 * The all-users response uses "products", but the single-user response reads its row from
	 * "product".
	 */
	private static final String TAG_PRODUCTS = "products";
	private static final String TAG_NAME = "name";
	private static final String TAG_DATE = "date";
	private static final String TAG_EMAIL = "email";
	private static final String TAG_SCORE = "score";
	private static final String TAG_PLACE = "place";
	private static final String TAG_RANK = "rank";
	/**
	 * Read only from the first row. The value "noscore" there marks an empty board.
	 */
	private static final String TAG_SCOREID = "score_id";

	// scores array received from the server
	JSONArray products = null;

	// results listview
	ListView lv;
	
	// header info text
	TextView globalinfo;

	// to display date
	TextView dateview;

	// find me button
	Button findme;
	
	int scoreid;
	int testid;
	
	// Progress dialog shown while loading
	Dialog progress;
	/**
	 * Set from the first row's score_id. If it equals "noscore" (case ignored), the board is
	 * treated as empty.
	 */
	String NewScoreID = " ";
	
	String date;
	String myemail;
	
	// Boolean to check if find me has been clicked
	Boolean tryingtofindme = false;
	
	// Boolean for indicating the success or failiure in finding the user
	Boolean foundme = false;
	
	// Boolean for indicating the already found success or failiure in finding the user
	Boolean alreadyfoundme = false;
	
	//Boolean to check if the user has just attempted the test now.
	Boolean testattempted = false;
	
	//Boolean is no score present
	Boolean noscore = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View GBLayout = inflater.inflate(R.layout.global_best, container, false);
		
		globalinfo = (TextView) GBLayout.findViewById(R.id.GlobalScoreInfo);

		dateview = (TextView) GBLayout.findViewById(R.id.TestDateView);

		findme = (Button) GBLayout.findViewById(R.id.FindMe);

		// Stays hidden until LoadAllUsers binds a non-empty board.
		findme.setVisibility(Button.INVISIBLE);
		
        AdView adView = (AdView)GBLayout.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
   		
   		// When a key is absent, TestID defaults to 0 and Emailid to a single space. The email is
   		// both sent to the server and matched against row emails.
   		SharedPreferences UserDetails = getActivity().getSharedPreferences("UserDetails",Context.MODE_PRIVATE);

   		//get the testid
   		testid = UserDetails.getInt("TestID", 0);
   		
		// Get the email from shared preferences
		myemail = UserDetails.getString("Emailid", " ");
		
		// Hashmap for ListView
		AllUsersList = new ArrayList<HashMap<String, String>>();
		SingleUserList = new ArrayList<HashMap<String, String>>();

		// Loading users in Background Thread, if there is internet present
		if(haveNetworkConnection()){
			final LoadAllUsers loadusers = new LoadAllUsers();
			loadusers.execute();
			// Dealing case when background thread doesn't stop executing
			Handler handler = new Handler();
			// Watchdog: if the load is still RUNNING after 30000 ms, it is cancelled, its progress
			// dialog dismissed and the blocking dialog shown. A cancelled AsyncTask skips
			// onPostExecute, so this path never binds the list.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if(loadusers.getStatus() == AsyncTask.Status.RUNNING){
						loadusers.cancel(true);
						progress.dismiss();
						showNotOnlineDialog();
					}	
				}
			}, 30000);	
		} else 
			showNoNetDialog();

		// Get listview
		lv = (ListView) GBLayout.findViewById(R.id.global_best_list);
		
		//Single action for every row in global best list
		lv.setOnItemClickListener(new OnItemClickListener() {

			// Values are read back from the row's views, so they are the strings SimpleAdapter
			// bound. HiddenEmail carries the row's email for the own-entry check.
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// getting values from selected ListItem
				String listname = ((TextView) view.findViewById(R.id.global_list_name))
						.getText().toString();
				String listscore = ((TextView) view.findViewById(R.id.global_list_score))
						.getText().toString();
				String listplace = ((TextView) view.findViewById(R.id.global_list_place))
						.getText().toString();
				String listemail = ((TextView) view.findViewById(R.id.HiddenEmail))
						.getText().toString();
				String listrank = ((TextView) view.findViewById(R.id.global_list_rank))
						.getText().toString();
				showScoreDialog(listname, listrank, listscore, listplace, listemail);
		    } 
		});

		// Clicking find me button
		findme.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Load the user, if there is internet present
				if(haveNetworkConnection()){
					final LoadSingleUser loadsingleuser = new LoadSingleUser();
					loadsingleuser.execute();
					// Again dealing case when background thread doesn't stop executing
					Handler handler = new Handler();
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							if(loadsingleuser.getStatus() == AsyncTask.Status.RUNNING){
								loadsingleuser.cancel(true);
								progress.dismiss();
								showNotOnlineDialog();
							}	
						}
					}, 30000);	
				} 
			}
		});
		
		return GBLayout;
	}
	
	// To show when the score is clicked in the list view
	public void showScoreDialog(String listname, String listrank, String listscore, String listplace, String listemail){
		final Dialog dialog = new Dialog(getActivity());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.single_user_score_details);
		
		TextView single_name = (TextView) dialog.findViewById(R.id.name_label);
		TextView single_rank = (TextView) dialog.findViewById(R.id.SingleUserRankView);
		TextView single_score = (TextView) dialog.findViewById(R.id.score_label);
		TextView single_place = (TextView) dialog.findViewById(R.id.place_label);
		TextView single_email = (TextView) dialog.findViewById(R.id.email_label);
		
		Button share = (Button) dialog.findViewById(R.id.share_button);
		
		FrameLayout shaFrame = (FrameLayout) dialog.findViewById(R.id.share_frame);
		
		// A row counts as the user's own only when its email equals the stored email exactly. Only
		// then are the share frame and email shown.
		if(myemail.equals(listemail)){
			shaFrame.setVisibility(FrameLayout.VISIBLE);
			single_name.setText(listname + ", Your Rank:");
			single_name.setBackgroundColor(Color.parseColor("#333333"));
			single_email.setText(myemail);
			share.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					String achivMsg = "I got ranked "+ listrank +
									  " on AptitudeMaster. Can you beat me?\n\n" +
									  "To beat me, download AptitudeMaster now: " +
									  "https://play.google.com/store/apps/details?id=com.zenvodor.aptitudemaster";
					
					Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
					shareIntent.setType("text/plain");  // Simple text sharing
					shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, achivMsg);
					startActivity(Intent.createChooser(shareIntent, "Share Achievement"));				
				}
			});
		} else {
			single_name.setText(listname + ", Got Ranked:");
			single_name.setBackgroundColor(Color.parseColor("#0057a1"));
			single_email.setVisibility(TextView.GONE);
		}
		
		single_rank.setText(listrank);
		single_score.setText("with score: " + listscore);
		single_place.setText(listplace);
		
		
		dialog.show();
	}
	
	// to show when no internet connection is present
	public void showNoNetDialog(){
		final Dialog dialog = new Dialog(getActivity());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_alert);
		// Not cancelable, so OK is the only exit, and it finishes the host activity.
		dialog.setCancelable(false);
		TextView message = (TextView) dialog.findViewById(R.id.dialog_message);
		message.setText("It looks like you are not connected to the internet. Please connect to the internet and try again.");
		Button yes = (Button) dialog.findViewById(R.id.dialog_yes_button);
		Button no = (Button) dialog.findViewById(R.id.dialog_no_button);
		yes.setText("OK");
		no.setVisibility(Button.GONE);
		yes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				getActivity().finish();
			}
		});
		dialog.show();
	}

	// to show when the request fails or the background thread gets stuck
	public void showNotOnlineDialog(){
		final Dialog dialog = new Dialog(getActivity());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_alert);
		// Same blocking behaviour as the no-network dialog: OK finishes the host activity.
		dialog.setCancelable(false);
		TextView message = (TextView) dialog.findViewById(R.id.dialog_message);
		message.setText("There seems to be some connectivity problems. Please try again.");
		Button yes = (Button) dialog.findViewById(R.id.dialog_yes_button);
		Button no = (Button) dialog.findViewById(R.id.dialog_no_button);
		yes.setText("OK");
		no.setVisibility(Button.GONE);
		yes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				getActivity().finish();
			}
		});
		dialog.show();
	}

	// To get all users using a background thread
	class LoadAllUsers extends AsyncTask<String, String, String> {
		
		/**
		 * Set only when the parser returns null. onPostExecute checks it before noscore.
		 */
		boolean unstableConnection = false;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
	        // progress is one field shared by both tasks. Each onPreExecute replaces it, and each
	        // onPostExecute dismisses whatever it holds at that time.
	        progress = new Dialog(getActivity());
	        progress.requestWindowFeature(Window.FEATURE_NO_TITLE);
	        progress.setContentView(R.layout.dialog_progress);
	        progress.setCancelable(false);
	        progress.show();
		}

		/**
		 * getting All users from url
		 * */
		protected String doInBackground(String... args) {
			// Building Parameters
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// getting JSON string from URL
			JSONObject json = jParser.makeHttpRequest(url_all_users, "GET",
					params);
			
			if(json != null){
				// Check your log cat for JSON reponse
				Log.d("All Products: ", json.toString());
				
				try {
					// Checking for SUCCESS TAG
					int success = json.getInt(TAG_SUCCESS);
	
					if (success == 1) {
						// scores found
						products = json.getJSONArray(TAG_PRODUCTS);
	
						// looping through all scores
						for (int i = 0; i < products.length(); i++) {
							JSONObject c = products.getJSONObject(i);
							// The first row carries the board's date and score_id. A "noscore" id
							// returns before any row is added, leaving AllUsersList empty.
							if(i==0){
								// Storing date of the test into date
								date = c.getString(TAG_DATE);								
								NewScoreID = c.getString(TAG_SCOREID);
								if(NewScoreID.equalsIgnoreCase("noscore")){
									noscore = true;
									return null;
								}
							}
							
							// Storing each json item in variable
							String name = c.getString(TAG_NAME);
							String email = c.getString(TAG_EMAIL);
							String score = c.getString(TAG_SCORE);
							String place = c.getString(TAG_PLACE);
							String rank = c.getString(TAG_RANK);
	
							// creating new HashMap
							HashMap<String, String> map = new HashMap<String, String>();
							
							// ading each child node to HashMap key => value
							map.put(TAG_NAME, name);
							map.put(TAG_EMAIL, email);
							map.put(TAG_SCORE, score);
							map.put(TAG_PLACE, place);
							map.put(TAG_RANK, rank);
							
							// adding HashList to ArrayList
							AllUsersList.add(map);
						}
					} else {
						// Any success value other than 1 is shown as an empty board, not as a
						// connection error.
						noscore = true;
					}
				} catch (JSONException e) {
					// A parse error leaves both flags false, so onPostExecute still binds the rows
					// added before the failure.
					e.printStackTrace();
				}
			} else
				unstableConnection = true;
			return null;
		}

		// After completing background task Dismiss the progress dialog
		protected void onPostExecute(String file_url) {
			progress.dismiss();
			// A connection failure wins over the empty-board message, because the empty-board
			// branch runs only when both flags are false.
			if (unstableConnection) {
				showNotOnlineDialog();
			} else if(!noscore){
						/**
						 * Updating parsed JSON data into ListView
						 * */
						ListAdapter adapter = new SimpleAdapter(getActivity(), AllUsersList,
								R.layout.score_list_item, new String[] { TAG_RANK, TAG_NAME, TAG_PLACE, TAG_SCORE, TAG_EMAIL},
								new int[] { R.id.global_list_rank, R.id.global_list_name, R.id.global_list_place, R.id.global_list_score, R.id.HiddenEmail });
						// updating listview
						lv.setAdapter(adapter);
						// The label is fixed at "Top 100" whatever number of rows was received.
						globalinfo.setText("Top 100");
						dateview.setText("(" + date + ")");
						findme.setVisibility(Button.VISIBLE);
			} else {
				globalinfo.setText("There are no scores available at the moment...");
				dateview.setVisibility(TextView.GONE);
			}
		}

	}

	// To get a single user using a background thread
	class LoadSingleUser extends AsyncTask<String, String, String> {

		/**
		 * Before starting background thread Show Progress Dialog
		 * */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
	        progress = new Dialog(getActivity());
	        progress.requestWindowFeature(Window.FEATURE_NO_TITLE);
	        progress.setContentView(R.layout.dialog_progress);
	        progress.setCancelable(false);
	        progress.show();
		}

		/**
		 * getting the current user's rank
		 * */
		protected String doInBackground(String... args) {
			
			// Building Parameters
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// The server identifies the user by stored email only. With no stored email this sends
			// a single space.
			params.add(new BasicNameValuePair("email", myemail));
			
			// getting user details by making HTTP request
			JSONObject json = jParser.makeHttpRequest(url_single_user,
					"POST", params);

			// no response from the server
			if (json == null) {
				// foundme keeps its current value here, false unless an earlier lookup succeeded,
				// so the not-found toast follows.
				return null;
			}

			// check your log for json response
			Log.d("Single User: ", json.toString());

			try {
				// json success tag
				int success = json.getInt(TAG_SUCCESS);
				if (success == 1) {
					// successfully received user details
					foundme = true;
					JSONArray productObj = json
							.getJSONArray("product"); // JSON Array
					
					// get first user object from JSON Array
					JSONObject product = productObj.getJSONObject(0);
						
					// Storing each json item in variable
					String name = product.getString(TAG_NAME);
					String email = product.getString(TAG_EMAIL);
					String score = product.getString(TAG_SCORE);
					String place = product.getString(TAG_PLACE);
					String rank = product.getString(TAG_RANK);

					// creating new HashMap
					HashMap<String, String> map = new HashMap<String, String>();

					// ading each child node to HashMap key => value
					map.put(TAG_NAME, name);
					map.put(TAG_EMAIL, email);
					map.put(TAG_SCORE, score);
					map.put(TAG_PLACE, place);
					map.put(TAG_RANK, rank);

					// adding HashList to ArrayList
					SingleUserList.add(map);
				} else {
					// user not found
					foundme = false;
				}
			} catch (JSONException e) {
				// a row missing or short of a field is not a result
				foundme = false;
				e.printStackTrace();
			}

			return null;
		}

		/**
		 * After completing background task Dismiss the progress dialog
		 * **/
		protected void onPostExecute(String file_url) {
			// dismiss the dialog once got all details
			progress.dismiss();

			// On success the whole list is replaced by the single-row adapter. The top list is not
			// restored afterwards.
			if(foundme){
						/**
						 * Updating parsed JSON data into ListView
						 * */
						ListAdapter SingleUserAdapter = new SimpleAdapter(
								getActivity(), SingleUserList, R.layout.score_list_item,
								new String[] { TAG_RANK, TAG_NAME, TAG_PLACE, TAG_SCORE, TAG_EMAIL},
								new int[] { R.id.global_list_rank, R.id.global_list_name, R.id.global_list_place, R.id.global_list_score, R.id.HiddenEmail });
						// updating listview
						lv.setAdapter(SingleUserAdapter);
						// Find Me is hidden on both outcomes, so each view runs the lookup at most
						// once.
						findme.setVisibility(Button.GONE);
						globalinfo.setText("Here's your result");
						dateview.setVisibility(TextView.GONE);

			} else {
				Toast.makeText(
						getActivity(),
						"Could not find you... Maybe you didn't attend this test?", Toast.LENGTH_SHORT).show();
				findme.setVisibility(Button.GONE);
			}
		}
	}
	
	/**
	 * Checking For Internet Connection
	 */
	private boolean haveNetworkConnection() {
		boolean haveConnectedWifi = false;
		boolean haveConnectedMobile = false;

		ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo[] netInfo = cm.getAllNetworkInfo();
		for (NetworkInfo ni : netInfo) {
			// Only the "WIFI" and "MOBILE" type names count, compared case-insensitively. A
			// connection of any other type reports no network.
			if (ni.getTypeName().equalsIgnoreCase("WIFI"))
				if (ni.isConnected())
					haveConnectedWifi = true;
			if (ni.getTypeName().equalsIgnoreCase("MOBILE"))
				if (ni.isConnected())
					haveConnectedMobile = true;
		}
		return haveConnectedWifi || haveConnectedMobile;
	}
}
