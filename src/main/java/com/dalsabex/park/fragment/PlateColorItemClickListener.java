package com.dalsabex.park.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalsabex.park.config.PlateColors;
import com.dalsabex.uparking.R;

/**
 * Applies a picked plate colour: marks the row, collapses the list, and shows the colour's name
 * and icon in the input row.
 */
class PlateColorItemClickListener implements AdapterView.OnItemClickListener {

    final RegisterStepThreeFragment fragment;

    PlateColorItemClickListener(RegisterStepThreeFragment stepThreeFragment) {
        fragment = stepThreeFragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        fragment.plateColorAdapter.setSelectedPosition(position);
        fragment.plateColorAdapter.notifyDataSetChanged();
        fragment.plateColorListLayout.setVisibility(View.GONE);
        // change arrow icon to down
        ImageView imageView = (ImageView) fragment.plateColorInputLayout.findViewById(R.id.arrow_img);
        imageView.setImageResource(R.drawable.arrow_grey_down);

        TextView textView = (TextView) fragment.plateColorInputLayout.findViewById(R.id.input_plate_color_text);
        // The position maps to a colour code through PlateColors.getColorCodes(), so the adapter
        // order must match that list. plateColor holds the code, not the position.
        fragment.plateColor = PlateColors.getColorCodes().get(position);
        textView.setText(PlateColors.nameResId(fragment.plateColor));
        // set left icon
        textView.setCompoundDrawablesWithIntrinsicBounds(PlateColors.iconResId(fragment.plateColor), 0, 0, 0);
    }

}
