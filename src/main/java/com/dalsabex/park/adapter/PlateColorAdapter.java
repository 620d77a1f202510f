/*
 * Feeds a list of licence plate colours to a list view, one row per colour code from PlateColors.
 * Each row shows the colour's name and icon, and the row at selectedPosition also shows the
 * selected image. Rows are recycled through a ViewHolder kept in the view tag, so findViewById
 * runs only when a row is first inflated.
 */
package com.dalsabex.park.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalsabex.park.config.PlateColors;
import com.dalsabex.uparking.R;

public class PlateColorAdapter extends BaseAdapter {
	
	private LayoutInflater inflater; //得到一个LayoutInfalter对象用来导入布局 
	/**
	 * -1 matches no row, so no selected image shows until setSelectedPosition is called.
	 */
	private int selectedPosition = -1;

	public class ViewHolder { //自定义控件集合
		TextView colorText;
	  ImageView selectedImage;
  } 

	/*构造器*/
  public PlateColorAdapter(Context context) { inflater = LayoutInflater.from(context); } 
  
  @Override
  public int getCount() { return PlateColors.count(); }
  
  @Override
  public Object getItem(int position) { return null; }
  
  @Override
  public long getItemId(int position) { return 0; }
  
	@Override
	public View getView(int position, View convertView, ViewGroup parent) { 
		ViewHolder holder; 
  	if (convertView == null) { 
  		holder = new ViewHolder();  
  		convertView = inflater.inflate(R.layout.plate_color_list_item, null); 
  		holder.colorText = (TextView) convertView.findViewById(R.id.color_item); 
  		holder.selectedImage = (ImageView) convertView.findViewById(R.id.selected_img); 
  		convertView.setTag(holder); 
  	}else{
  		holder =(ViewHolder)convertView.getTag();
  	}
  	
  	// The position indexes PlateColors' code list, so row order follows that list. getItem and
  	// getItemId are not used for lookup.
  	Integer colorCode = PlateColors.getColorCodes().get(position);
  	
  	holder.colorText.setText(PlateColors.nameResId(colorCode));
  	holder.colorText.setCompoundDrawablesWithIntrinsicBounds(PlateColors.iconResId(colorCode), 0, 0, 0);
  	if (selectedPosition == position) holder.selectedImage.setVisibility(View.VISIBLE);
  	else													    	holder.selectedImage.setVisibility(View.GONE);

  	return convertView;
	}
	
	/**
	 * Only stores the index. The selected image moves when rows are next rebound, for example
	 * after notifyDataSetChanged.
	 */
	public void setSelectedPosition(int selectedPosition) { this.selectedPosition = selectedPosition; }
}
