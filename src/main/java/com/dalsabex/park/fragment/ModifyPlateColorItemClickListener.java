/*
 * Handles a pick in the plate-colour dropdown. It marks the row as selected in the adapter, hides
 * the list, turns the arrow back down, and records the chosen colour code in fragment.plateColor.
 */
package com.dalsabex.park.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalsabex.park.config.PlateColors;
import com.dalsabex.uparking.R;

class ModifyPlateColorItemClickListener implements AdapterView.OnItemClickListener {
    final ModifyPlateNumFragment fragment;

    ModifyPlateColorItemClickListener(ModifyPlateNumFragment modifyPlateNumFragment) {
        this.fragment = modifyPlateNumFragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        fragment.plateColorAdapter.setSelectedPosition(position);
        fragment.plateColorAdapter.notifyDataSetChanged();
        fragment.plateColorListLayout.setVisibility(View.GONE);

        ImageView imageView = (ImageView) fragment.plateColorInputLayout.findViewById(R.id.arrow_img);
        imageView.setImageResource(R.drawable.arrow_grey_down);
        TextView textView = (TextView) fragment.plateColorInputLayout.findViewById(R.id.input_plate_color_text);

        // The list position indexes PlateColors.getColorCodes, so the adapter's rows must follow
        // the same order; the code then picks both the label and the left icon shown in the input.
        fragment.plateColor = PlateColors.getColorCodes().get(position);
        textView.setText(PlateColors.nameResId(fragment.plateColor));
        textView.setCompoundDrawablesWithIntrinsicBounds(PlateColors.iconResId(fragment.plateColor), 0, 0, 0);
    }
}
