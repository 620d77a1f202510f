/*
 * Toggles the plate colour list of ModifyPlateNumFragment. Each click hides the keyboard, then
 * either collapses the list and shows a down arrow, or expands it, shows an up arrow and refreshes
 * its adapter.
 */
package com.dalsabex.park.fragment;

import android.view.View;
import android.widget.ImageView;

import com.dalsabex.uparking.R;

class PlateColorArrowClickListener implements View.OnClickListener {
    final ModifyPlateNumFragment fragment;

    PlateColorArrowClickListener(ModifyPlateNumFragment modifyPlateNumFragment) {
        this.fragment = modifyPlateNumFragment;
    }

    @Override
    public void onClick(View v) {
        fragment.hideKeyboard();
        // The arrow is searched for inside the clicked view, so this listener must be set on a
        // view that contains arrow_img.
        ImageView view = (ImageView) v.findViewById(R.id.arrow_img);

        // isShown is also false when an ancestor is hidden; in that case the click takes the
        // expand branch.
        if (fragment.plateColorListLayout.isShown()) {
            view.setImageResource(R.drawable.arrow_grey_down);
            fragment.plateColorListLayout.setVisibility(View.GONE);
        } else {
            view.setImageResource(R.drawable.arrow_grey_up);
            fragment.plateColorListLayout.setVisibility(View.VISIBLE);
            fragment.plateColorAdapter.notifyDataSetChanged();
        }
    }
}
