/*
 * Displays a static help page. The view is just the inflated layout, and the action bar title is
 * set to the help string on every resume.
 */
package com.dalsabex.park.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dalsabex.uparking.R;

public class UseHelperFragment extends Fragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_use_helper, container, false);
        return view;
    }

    @Override
    public void onResume() {
        // Set on each resume rather than once, so the title comes back whenever this fragment
        // returns to the front.
        getActivity().getActionBar().setTitle(R.string.helper);
        super.onResume();
    }
}
