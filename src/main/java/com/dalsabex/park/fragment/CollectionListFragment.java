/*
 * Shows the user's saved parking lots in a swipe-menu list and reports taps to the host activity.
 * On create it asks a CollectionManager, with this fragment as callback, to fetch the list over
 * the network. The result arrives in back, which fills the shared collections list and installs
 * either the adapter or the empty-state layout. Swipe-menu deletes also end in back, which removes
 * the matching entry. Later resumes reload the list from the manager's database read and restore
 * the last tapped position, and the adapter always renders straight from collections.
 */
package com.dalsabex.park.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.dalsabex.park.http.entity.ParkingInfo;
import com.dalsabex.park.manager.CollectionManager;
import com.dalsabex.uparking.R;

import java.util.ArrayList;
import java.util.List;

public class CollectionListFragment extends HPBaseListFragment implements CollectionManager.Callback{
	private OnItemClickListener mListener;
    private SwipeMenuListView mListView;
    private RelativeLayout emptyLayout;
    CollectionManager manager;
    private CollectionAdapter adapter;
    
    List<ParkingInfo> collections = new ArrayList<ParkingInfo>();
    /**
     * Index of the last tapped row, -1 until the first tap; onResume scrolls back to it.
     */
    private int selectedPosition = -1;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        manager = new CollectionManager(getActivity(), this);
        // Loading style 2 with a cancelable dialog; back dismisses it whichever request completes.
        showLoading(2,getResources().getString(R.string.loading_hard), true);
        manager.getCollectionsByHttpRequest();
    }
    
    @Override
    public void onResume(){
    	getActivity().getActionBar().setTitle(getResources().getString(R.string.my_collection));
    	// A non-null adapter means a network load already succeeded, so coming back to this screen
    	// reloads from the database instead of the network; the adapter reads the collections
    	// field, so reassigning the field is enough to show new data.
    	if(null != adapter){
    		collections = manager.getCollectionsByDBRead();
    		if(null != collections && collections.size() > 0){
    			mListView.setAdapter(adapter);
    			// Both position 0 and the initial -1 scroll to the top.
    			mListView.setSelection(selectedPosition > 0 ? selectedPosition : 0);
    		}else{
    			emptyLayout.setVisibility(View.VISIBLE);
    			mListView.setVisibility(View.GONE);
    		}
    	}
    	super.onResume();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // Casting here makes a host that lacks the interface fail at attach time rather than
            // on the first tap.
            mListener = (OnItemClickListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnItemClickListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_collection_list, container, false);
        emptyLayout = (RelativeLayout)view.findViewById(R.id.no_collection_tip_layout);
        mListView = (SwipeMenuListView) view.findViewById(android.R.id.list);
        CollectionSwipeMenuCreator creator = new CollectionSwipeMenuCreator(this);
        mListView.setMenuCreator(creator);
        
        mListView.setOnMenuItemClickListener(new CollectionMenuItemClickListener(this));
        
        return view;
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
    	// Stored before notifying so onResume can restore this row when the user comes back.
    	selectedPosition = position;
        if (null != mListener) {
            // Notify the active callbacks interface (the activity, if the
            // fragment is attached to one) that an item has been selected.
            mListener.onItemClick(position, collections.get(position));
        }
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    public interface OnItemClickListener {
    	public void onItemClick(int position, ParkingInfo info);
    }

	@Override
	public void back(Integer handleType, Integer status, String msg,
			Object data) {
		// Dismissed before the isAdded check so the dialog closes even when the response arrives
		// after the fragment has left its activity, when its views and activity can no longer be
		// relied on.
		dismissLoading();
		if (!this.isAdded()) {
			return;
		}
		switch (handleType) {
		case CollectionManager.CollectionRequestId.GET_LIST:
			// Only status 200 counts as success; any other status shows the server message as a
			// toast.
			if (200 == status) {
				collections = (List<ParkingInfo>)data;
				if(null != collections && collections.size() > 0){
					// The adapter is created only here, once data exists, which is how onResume
					// tells a first load from a return.
					adapter = new CollectionAdapter(getActivity());
	    			mListView.setAdapter(adapter);
	    		}else{
	    			emptyLayout.setVisibility(View.VISIBLE);
	    			mListView.setVisibility(View.GONE);
	    		}
			} else {
				Toast.makeText(getActivity(),msg,Toast.LENGTH_SHORT).show();
			}
			break;
		case CollectionManager.CollectionRequestId.DELETE_COLLECTION:
			if (200 == status) {
				// The deleted id comes back as a string and is compared as a parsed number; for
				// example, with ids 12, 40, 7 and data "40", the loop stops with targetIndex 1 and
				// that entry is removed.
				String parkingId = (String)data;
				int targetIndex = 0;
				for(ParkingInfo info : collections){
					if(info.getParkingId() == Integer.parseInt(parkingId)){
						break;
					}
					targetIndex++;
				}
				collections.remove(targetIndex);
				// The adapter reads this same list, so notifying it is enough; when the last entry
				// goes, the empty layout replaces the list.
				if(collections.size() > 0){
    				adapter.notifyDataSetChanged();
    			}else{
    				emptyLayout.setVisibility(View.VISIBLE);
        			mListView.setVisibility(View.GONE);
    			}
			} else {
				Toast.makeText(getActivity(),msg,Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Renders rows straight from the fragment's collections field and keeps no copy of its own;
	 * row clicks look entries up in collections directly rather than through getItem.
	 */
	class CollectionAdapter extends BaseAdapter{
		private LayoutInflater mInflater;

		public CollectionAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return collections.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			CollectionViewHolder holder = null;
			// View-holder reuse: a new row is inflated and its text views are cached in the tag,
			// and recycled rows take them from the tag instead of searching again.
			if (null == convertView) {
				convertView = mInflater.inflate(R.layout.collection_list_item, null);
				holder = new CollectionViewHolder();
				holder.name = (TextView) convertView.findViewById(R.id.park_name);
				holder.address = (TextView) convertView .findViewById(R.id.park_addr);
				holder.spaceNum = (TextView) convertView .findViewById(R.id.park_space_num);
				convertView.setTag(holder);
			} else {
				holder = (CollectionViewHolder) convertView.getTag();
			}

			ParkingInfo info = collections.get(position);
			holder.name.setText(info.getParkingName());
			holder.address.setText(info.getParkingAddr());
			// Shows the lot's total space count, converted to text so setText does not treat the
			// int as a resource id.
			holder.spaceNum.setText(String.valueOf(info.getTotalParkingSpaceNum()));
			return convertView;
		}
		
		private class CollectionViewHolder {
			TextView name;
			TextView address;
			TextView spaceNum;
		}
	}
}
