/*
 * Shows the best scores and their dates for stress, timed and online tests, each with and without
 * negative marking, read from the "MyBest" preferences. onCreateView inflates the layout, binds
 * the twelve text views, starts an ad request and fills every view once. Values are not refreshed
 * until the view is created again. A score of 99999, which is the default when a key is missing,
 * is treated as no score, so only the label is shown.
 */
package com.zenvodor.aptitudemaster;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.text.DecimalFormat;

public class PersonalBest extends SherlockFragment {

	TextView strScore,negStrScore,timScore,negTimScore,onlScore,negOnlScore;
	TextView strDate,negStrDate,timDate,negTimDate,onlDate,negOnlDate;

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){

		View PBLayout=inflater.inflate(R.layout.personal_best,container,false);

		strScore=(TextView)PBLayout.findViewById(R.id.StressScoreView);
		negStrScore=(TextView)PBLayout.findViewById(R.id.NegativeStressScoreView);
		timScore=(TextView)PBLayout.findViewById(R.id.TimedScoreView);
		negTimScore=(TextView)PBLayout.findViewById(R.id.NegativeTimedScoreView);
		onlScore=(TextView)PBLayout.findViewById(R.id.OnlineScoreView);
		negOnlScore=(TextView)PBLayout.findViewById(R.id.NegativeOnlineScoreView);

		strDate=(TextView)PBLayout.findViewById(R.id.StressDateView);
		negStrDate=(TextView)PBLayout.findViewById(R.id.NegativeStressDateView);
		timDate=(TextView)PBLayout.findViewById(R.id.TimedDateView);
		negTimDate=(TextView)PBLayout.findViewById(R.id.NegativeTimedDateView);
		onlDate=(TextView)PBLayout.findViewById(R.id.OnlineDateView);
		negOnlDate=(TextView)PBLayout.findViewById(R.id.NegativeOnlineDateView);

		AdView adView = (AdView)PBLayout.findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
		
		// The default-locale pattern prints whole scores with no fraction. In an English locale,
		// 7.0 shows as "7" and 7.25 as "7.25", with grouping for large values.
		DecimalFormat decformat=new DecimalFormat();
		decformat.setDecimalSeparatorAlwaysShown(false);

		SharedPreferences MyBestScore=getActivity().getSharedPreferences("MyBest",Context.MODE_PRIVATE);

		// 99999 is the default used when no best score has been stored under this key; the checks
		// below compare against it.
		Float stress=MyBestScore.getFloat("Stress", 99999);
		Float negStress=MyBestScore.getFloat("NegativeStress", 99999);
		String stressdate=MyBestScore.getString("Stress_Date", " ");
		String negstressdate=MyBestScore.getString("Negative_Stress_Date", " ");

		Float timed=MyBestScore.getFloat("Timed", 99999);
		Float negTimed=MyBestScore.getFloat("NegativeTimed",99999);
		String timeddate=MyBestScore.getString("Timed_Date", " ");
		String negtimeddate=MyBestScore.getString("Negative_Timed_Date", " ");

		Float online=MyBestScore.getFloat("Online", 99999);
		Float negOnline=MyBestScore.getFloat("NegativeOnline", 99999);
		String onlinedate=MyBestScore.getString("Online_Date", " ");
		String negonlinedate=MyBestScore.getString("Negative_Online_Date", " ");

		// The Float is unboxed and compared as a float, which holds 99999 exactly. A stored score
		// of exactly 99999 would therefore also show as empty.
		if(stress==99999){
			strScore.setText("Best Score: ");
		}
		else {
			strScore.setText("Best Score: "+decformat.format(stress));
		}
		if(negStress==99999){
			negStrScore.setText("With -ve marking: ");
		}
		else {
			negStrScore.setText("With -ve marking: "+decformat.format(negStress));
		}

		if(timed==99999){
			timScore.setText("Best Score: ");
		}
		else {
			timScore.setText("Best Score: "+decformat.format(timed));
		}
		if(negTimed==99999){
			negTimScore.setText("With -ve marking: ");
		}
		else {
			negTimScore.setText("With -ve marking: "+decformat.format(negTimed));
		}
		
		if(online==99999){
			onlScore.setText("Best Score: ");
		}
		else {
			onlScore.setText("Best Score: "+decformat.format(online));
		}
		if(negOnline==99999){
			negOnlScore.setText("With -ve marking: ");
		}
		else {
			negOnlScore.setText("With -ve marking: "+decformat.format(negOnline));
		}

		
		// Dates default to a single space, so with no record each line reads "On:" followed by two
		// spaces.
		strDate.setText("On: "+stressdate);
		negStrDate.setText("On: "+negstressdate);
		timDate.setText("On: "+timeddate);
		negTimDate.setText("On: "+negtimeddate);
		onlDate.setText("On: "+onlinedate);
		negOnlDate.setText("On: "+negonlinedate);

		return PBLayout;
	}

}
