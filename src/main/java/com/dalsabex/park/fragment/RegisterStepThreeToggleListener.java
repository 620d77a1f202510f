/*
 * Opens or closes the plate-colour list when the colour field is tapped. It hides the keyboard
 * first and flips the arrow inside the tapped view to match the new state.
 */
package com.dalsabex.park.fragment;

import android.view.View;
import android.widget.ImageView;

import com.dalsabex.uparking.R;

class RegisterStepThreeToggleListener implements View.OnClickListener {

    final RegisterStepThreeFragment fragment;

    RegisterStepThreeToggleListener(RegisterStepThreeFragment stepThreeFragment) {
        fragment = stepThreeFragment;
    }

    @Override
    public void onClick(View v) {
        fragment.hideKeyboard();
        ImageView imageView = (ImageView) v.findViewById(R.id.arrow_img);
        // isShown is also false when an ancestor is hidden, so that case takes the open branch.
        if (fragment.plateColorListLayout.isShown()) {
            imageView.setImageResource(R.drawable.arrow_grey_down);
            fragment.plateColorListLayout.setVisibility(View.GONE);
        } else {
            imageView.setImageResource(R.drawable.arrow_grey_up);
            fragment.plateColorListLayout.setVisibility(View.VISIBLE);
            fragment.plateColorAdapter.notifyDataSetChanged();
        }
    }

}
