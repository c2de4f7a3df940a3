/*
 * Backs a grid of channel thumbnails from a LinkedList of PicChannelItem, which is filled through
 * appendItems or replaceItems. getView inflates a cell only when no view is recycled, sizes its
 * picture to one column's width, and keeps the looked-up views in a ChannelViewHolder tag. On
 * every call it sets the label and asks ImageWorker to load the thumbnail.
 */
package com.zenbedor.ui.waterfall;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbedor.base.bean.PicChannelItem;
import com.zenbedor.base.utils.DeviceInfo;
import com.zenbedor.base.uilib.DensityUtil;
import com.zenbedor.book.R;

import java.util.LinkedList;
import java.util.List;

public class ChannelListAdapter extends BaseAdapter {

	
	/**
	 * Divides the screen width; with 3 columns the width formula subtracts 4 gaps, one on each
	 * side of every column.
	 */
	private int columns = 3;
	final static int spacing = 1;
	/**
	 * Width divided by height; 1 makes each picture square.
	 */
	final static double ratio = 1;
	
	private LinkedList<PicChannelItem> items = new LinkedList<PicChannelItem>();
	ImageWorker imageLoader;

	public ChannelListAdapter(Context context) {
	    imageLoader = new ImageWorker(context, 200, 200);
	    imageLoader.setLoadingResource(R.drawable.imageloading);
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		PicChannelItem item = items.get(position);
		
		// Lookups and sizing happen only for a freshly inflated cell, because a recycled view
		// already carries its holder in the tag and keeps its layout params.
		if (view == null) {
			view = LayoutInflater.from(parent.getContext()).inflate(R.layout.channel_list_item, null);
			ChannelViewHolder holder = new ChannelViewHolder();
            holder.picture = (ImageView) view.findViewById(R.id.picview);
            holder.channelName = (TextView) view.findViewById(R.id.channelname);
          
			view.setTag(holder);
			// With a 1080 px screen and dip2px(1) returning 3, the width is (1080 - 4*3)/3 = 356
			// px and the height is 356/1 = 356 px.
			int width = (DeviceInfo.screenWidth - (columns + 1) * DensityUtil.dip2px(spacing)) / columns;
			RelativeLayout.LayoutParams params = new  RelativeLayout.LayoutParams(width, (int) (width/ratio));
			holder.picture.setLayoutParams(params);

		}

		ChannelViewHolder holder = (ChannelViewHolder) view.getTag();
		// The name 其他 is displayed as 未知, and every other name is displayed unchanged.
		if(item.name.equals("其他"))
		{
		  holder.channelName.setText("未知");
		}
		else
		{
		 holder.channelName.setText(item.name);
		}
		imageLoader.loadImage("", item.thumb, holder.picture);

		
		return view;
	}
	

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * 增加PicChannelItem
	 */
	public void appendItems(List<PicChannelItem> newItems) {
		// New items go after the current ones in order, but this does not call
		// notifyDataSetChanged, so the caller must call it before the grid redraws.
		items.addAll(newItems);
	} 
	
	/**
	 * 替换PicChannelItem
	 */
	public void replaceItems(List<PicChannelItem> newItems) {
		// Clearing comes first, so a null argument leaves the adapter empty before addAll throws.
		items.clear(); 
		items.addAll(newItems);
	}

	class ChannelViewHolder {
		ImageView picture;
        TextView channelName;
	}

}
