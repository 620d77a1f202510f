/*
 * Maps plate colour codes 0 to 4 to a pair of resources: a name string at index 0 and an icon
 * drawable at index 1. Code 0 is the "others" entry.
 */
package com.dalsabex.park.config;

import android.annotation.SuppressLint;

import com.dalsabex.uparking.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 车牌颜色索引名称
 */
public class PlateColors {

    @SuppressLint("UseSparseArrays")
    private static final Map<Integer, Integer[]> plateColorMap =  new HashMap<Integer, Integer[]>();

	static {
		// Each array stores the name string resource first and the icon drawable second.
		plateColorMap.put(1, new Integer[]{R.string.plate_color_blue, R.drawable.plate_color_blue});
		plateColorMap.put(2, new Integer[]{R.string.plate_color_yellow, R.drawable.plate_color_yellow});
		plateColorMap.put(3, new Integer[]{R.string.plate_color_black, R.drawable.plate_color_black});
		plateColorMap.put(4, new Integer[]{R.string.plate_color_white, R.drawable.plate_color_white});
		plateColorMap.put(0, new Integer[]{R.string.plate_color_others, R.drawable.plate_color_other});
	}

	public static int count(){
		return plateColorMap.size();
	}

	public static List<Integer> getColorCodes(){
		List<Integer> plateColors = new ArrayList<Integer>();
		// HashMap gives no set iteration order, so code 0 is skipped here and added at the end.
		for(Map.Entry<Integer, Integer[]> entry : plateColorMap.entrySet()){
			if(entry.getKey() != 0)plateColors.add(entry.getKey());
		}
		// "Others" always comes last. The five codes give 1 to 4 in map order, followed by 0.
		plateColors.add(0);
		return plateColors;
	}

    public static Integer nameResId(Integer colorCode){
        // An unmapped code makes get return null, and indexing it throws NullPointerException.
        return plateColorMap.get(colorCode)[0];
    }

    public static int iconResId(Integer colorCode){
        // Like nameResId, this reads index 1 and unboxes the Integer to an int.
        return plateColorMap.get(colorCode)[1];
    }

}
