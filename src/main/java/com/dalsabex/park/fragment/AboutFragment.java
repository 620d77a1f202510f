/*
 * Builds the about screen: it inflates the layout, fills one text view from a string resource and
 * another with the app name plus the version name from AppUtil, and sends taps on the logo text
 * and the recommend text to one shared listener built with this fragment. Each resume sets the
 * action bar title. Destroy cancels the fragment's Timer.
 */
package com.dalsabex.park.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalsabex.park.util.AppUtil;
import com.dalsabex.uparking.R;

import java.util.Timer;

import org.apache.log4j.Logger;

public class AboutFragment extends Fragment {
	static final Logger logger = Logger.getLogger(AboutFragment.class);
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {
    	 View view = inflater.inflate(R.layout.fragment_about, container, false);
    	 
    	 TextView rightInfo = (TextView) view.findViewById(R.id.right_info);
    	 rightInfo.setText(getResources().getString(R.string.app_right_info));
    	 
    	 TextView logoInfo = (TextView) view.findViewById(R.id.logo_info);
    	 // The name and the version name are joined by a single space.
    	 String appInfo = getResources().getString(R.string.app_name) + " " + AppUtil.getVersionName(getActivity());
    	 logoInfo.setText(appInfo);
    	 logoInfo.setOnClickListener(clickListener);
    	 
    	 TextView recommend = (TextView) view.findViewById(R.id.recommend);
    	 recommend.setOnClickListener(clickListener);
    	 
         return view;
    }
    
    @Override
    public void onResume(){
    	getActivity().getActionBar().setTitle(getResources().getString(R.string.about));
    	super.onResume();
    }

    @Override
    public void onDestroy(){
    	// Cancelling the Timer discards any scheduled tasks and ends its background thread, so
    	// nothing it runs outlives the fragment.
    	timer.cancel();
    	super.onDestroy();
    }
    
    /**
     * Created with the fragment, so it exists before any view is built; like clickCount it is
     * package-private.
     */
    Timer timer = new Timer();
    int clickCount;
    
    View.OnClickListener clickListener = new AboutFragmentClickListener(this);
}
