/*
 * Backs a grid of picture thumbnails from a LinkedList of PicItem, which changes only through
 * appendItems and replaceItems. getView inflates a cell only when none is recycled, sets the
 * picture to one column's width and a taller height, and keeps the views in a PicViewHolder tag.
 * On every call it sets a channel label prefixed with # and starts the thumbnail load through
 * ImageWorker.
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

import com.zenbedor.base.bean.PicItem;
import com.zenbedor.base.utils.DeviceInfo;
import com.zenbedor.base.uilib.DensityUtil;
import com.zenbedor.book.R;

import java.util.LinkedList;
import java.util.List;

public class PicListAdapter extends BaseAdapter {

	
	private int columns = 3;
	final static int spacing = 1;
	/**
	 * Width over height; 0.7 makes each picture taller than it is wide, so a 356 px wide cell gets
	 * (int)(356/0.7) = 508 px.
	 */
	final static double ratio = 0.7;
	
	private LinkedList<PicItem> items = new LinkedList<PicItem>();
	ImageWorker imageLoader;

	public PicListAdapter(Context context) {
	    imageLoader = new ImageWorker(context, 200, 200);
	    imageLoader.setLoadingResource(R.drawable.imageloading);
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		PicItem item = items.get(position);
		
		if (view == null) {
			view = LayoutInflater.from(parent.getContext()).inflate(R.layout.pic_list_item, null);
			PicViewHolder holder = new PicViewHolder();
            holder.picture = (ImageView) view.findViewById(R.id.picview);
            holder.channelName = (TextView) view.findViewById(R.id.channelname);
          
			view.setTag(holder);
			// This uses the same formula as the other grid adapters with 1 dip gaps: the screen
			// width minus four gaps, divided by three.
			int width = (DeviceInfo.screenWidth - (columns + 1) * DensityUtil.dip2px(spacing)) / columns;
			RelativeLayout.LayoutParams params = new  RelativeLayout.LayoutParams(width, (int) (width/ratio));
			holder.picture.setLayoutParams(params);

		}

		PicViewHolder holder = (PicViewHolder) view.getTag();
		// A null channel hides the label but keeps its space.
		// The label is shown first, since a recycled view may have hidden it.
		holder.channelName.setVisibility(View.VISIBLE);
		// 其他 becomes #未知, and any other name gets a # prefix, so news becomes #news.
		if(item.channelname==null)
		{
		 holder.channelName.setVisibility(View.INVISIBLE);
		}
		else if(item.channelname.equals("其他"))
		{
		  holder.channelName.setText("#未知");
		}
		else
		{
		 holder.channelName.setText("#"+item.channelname);
		}
		// The thumbnail is requested on every bind, so a recycled cell is pointed at the new
		// item's image.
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
	 * 增加PicItem
	 */
	public void appendItems(List<PicItem> newItems) {
		// Appends in order without calling notifyDataSetChanged, which the caller must do before
		// the grid redraws.
		items.addAll(newItems);
	} 
	
	/**
	 * 替换PicItem
	 */
	public void replaceItems(List<PicItem> newItems) {
		// A null argument empties the list before addAll throws.
		items.clear(); 
		items.addAll(newItems);
	}

	class PicViewHolder {
		ImageView picture;
        TextView channelName;
	}

}
