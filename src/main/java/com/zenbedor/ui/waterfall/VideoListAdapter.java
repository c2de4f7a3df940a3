/*
 * Backs a list of video entries from a LinkedList of VideoItem, which is filled through
 * appendItems or replaceItems. getView inflates a cell only when none is recycled and keeps its
 * ScaleImageView and two TextViews in a VideoViewHolder tag. On every call it sizes or hides the
 * picture depending on playid, shows or hides the name, formats the play count and starts the
 * thumbnail load. Unlike the grid adapters, it sets the picture size on every bind through
 * ScaleImageView instead of once through layout params.
 */
package com.zenbedor.ui.waterfall;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenbedor.base.bean.VideoItem;
import com.zenbedor.base.utils.DeviceInfo;
import com.zenbedor.book.R;

import java.util.LinkedList;
import java.util.List;

public class VideoListAdapter extends BaseAdapter {
	
	private LinkedList<VideoItem> items = new LinkedList<VideoItem>();
	ImageWorker imageLoader;

	public VideoListAdapter(Context context) {
	    imageLoader = new ImageWorker(context, 200, 200);
	    imageLoader.setLoadingResource(R.drawable.imageloading);
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		VideoItem item = items.get(position);
		
		if (view == null) {
			view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_video, null);
			VideoViewHolder holder = new VideoViewHolder();
            // The cast requires the layout's video_pic to be a ScaleImageView, whose setImageWidth
            // and setImageHeight are used below.
            holder.picture = (ScaleImageView) view.findViewById(R.id.video_pic);
            holder.videoName = (TextView) view.findViewById(R.id.video_name);
            holder.playCount = (TextView) view.findViewById(R.id.video_count);
            view.setTag(holder);
		}

		VideoViewHolder holder = (VideoViewHolder) view.getTag();
	    // Without a playid the picture is hidden; with one it is shown again, since the view may
	    // be recycled.
	    if (TextUtils.isEmpty(item.playid)) {
	    	holder.picture.setVisibility(View.GONE);
	    } else {
	    	holder.picture.setVisibility(View.VISIBLE);
	    	// The picture is half the screen width minus 10 px, and its height is half of that, so
	    	// a 1080 px screen gives 530 by 265.
	    	holder.picture.setImageWidth(DeviceInfo.screenWidth/2-10);
	    	holder.picture.setImageHeight((int)((DeviceInfo.screenWidth/2-10) * 0.5));
	    }
	    if (TextUtils.isEmpty(item.name)) {
	    	// The name is hidden when empty and shown again when set, since the view may be
	    	// recycled.
	    	holder.videoName.setVisibility(View.GONE);
	    } else
	    {
	    	holder.videoName.setVisibility(View.VISIBLE);
	    	holder.videoName.setText(item.name);
	    }
		String sShow = "";
		// Counts above 10000 are shown in units of 万 using integer division, so 25000 shows 2万 and
		// 19999 shows 1万, while exactly 10000 stays 10000.
		if (item.playcount>10000) {
			sShow=""+item.playcount/10000+"万";
		} else {
			sShow = ""+item.playcount;
		}
		holder.playCount.setText("播放:"+sShow);
		// The load starts even when the picture was hidden above, and item.path is passed to the
		// loader along with the thumbnail URL.
		imageLoader.loadImage(item.path, item.thumb, holder.picture);

		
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
	 * 增加VideoItem
	 */
	public void appendItems(List<VideoItem> newItems) {
		// Appends in order without notifying observers; the caller must call notifyDataSetChanged
		// before the list redraws.
		items.addAll(newItems);
	} 
	
	/**
	 * 替换VideoItem
	 */
	public void replaceItems(List<VideoItem> newItems) {
		// A null argument empties the list before addAll throws.
		items.clear(); 
		items.addAll(newItems);
	}

	class VideoViewHolder {
		ScaleImageView picture;
        TextView videoName;
        TextView playCount;
	}

}
