/*
 * Backs a grid of comic covers from a LinkedList of ComicInfoBase, which is filled by appendItems,
 * replaceItems or replaceFromCollection. getView inflates a cell only when none is recycled, sizes
 * the cover from the screen width, and keeps the looked-up views in a ComicViewHolder tag. On
 * every call it binds the recent part, name, artist, finished badge and cover image. Each optional
 * field is explicitly shown when present and hidden when absent, so a recycled cell drops the
 * previous comic's state.
 */
package com.zenbedor.ui.waterfall;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbedor.base.bean.ComicInfoBase;
import com.zenbedor.base.utils.DeviceInfo;
import com.zenbedor.base.uilib.DensityUtil;
import com.zenbedor.book.R;
import com.zenbedor.comiclist.ComicList;

import java.util.LinkedList;
import java.util.List;

public class ComicListAdapter extends BaseAdapter {

	
	private int columns = 3;
	/**
	 * The gap is in dip and DensityUtil converts it to px; with a ratio of 0.85 each cover is
	 * taller than it is wide.
	 */
	final static int spacing = 10;
	final static double ratio = 0.85;
	
	private LinkedList<ComicInfoBase> items = new LinkedList<ComicInfoBase>();
	ImageWorker imageLoader;

	public ComicListAdapter(Context context) {
	    imageLoader = new ImageWorker(context, 200, 200);
	    imageLoader.setLoadingResource(R.drawable.imageloading);
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ComicInfoBase item = items.get(position);
		
		if (view == null) {
			view = LayoutInflater.from(parent.getContext()).inflate(R.layout.comic_list_item, null);
			ComicViewHolder holder = new ComicViewHolder();
            holder.cover = (ImageView) view.findViewById(R.id.lib_comic_pic);
            holder.comicName = (TextView) view.findViewById(R.id.lib_comic_name);
            holder.finishBadge = (ImageView) view.findViewById(R.id.lib_comic_finish);
            holder.artist = (TextView) view.findViewById(R.id.lib_comic_artist);
            holder.recentPart = (TextView) view.findViewById(R.id.recentpart);
			view.setTag(holder);
			// With a 1080 px screen and dip2px(10) returning 30, the width is (1080 - 4*30)/3 =
			// 320 px and the height is (int)(320/0.85) = 376 px.
			int width = (DeviceInfo.screenWidth - (columns + 1) * DensityUtil.dip2px(spacing)) / columns;
			RelativeLayout.LayoutParams params = new  RelativeLayout.LayoutParams(width, (int) (width/ratio));
			holder.cover.setLayoutParams(params);
			// picLayer is stored once here and then toggled together with the cover load at the
			// end of getView.
			holder.picLayer = view.findViewById(R.id.comic_pic_layer);
		}

		ComicViewHolder holder = (ComicViewHolder) view.getTag();
		// Each text field is checked with TextUtils.isEmpty, so null and "" both hide the view
		// with GONE, and the remaining views close the gap.
		if(!TextUtils.isEmpty(item.recentPart))
	    {
		  holder.recentPart.setText(item.recentPart);
		  holder.recentPart.setVisibility(View.VISIBLE);
	    }
	    else
	    {
	      holder.recentPart.setVisibility(View.GONE);
	    }
	    if (!TextUtils.isEmpty(item.name)) {
	    	holder.comicName.setText(item.name);
	    	holder.comicName.setVisibility(View.VISIBLE);
	    } else
	    {
	    	holder.comicName.setVisibility(View.GONE);
	    }
	    if (!TextUtils.isEmpty(item.cartoonist)) {
	    	holder.artist.setText(item.cartoonist);
	    	holder.artist.setVisibility(View.VISIBLE);
	    } else
	    {
	    	holder.artist.setVisibility(View.GONE);
	    }
	    // INVISIBLE keeps the badge's space in the layout whether or not the comic is finished,
	    // unlike the text fields, which use GONE.
	    if (item.bEnd) {
	    	holder.finishBadge.setVisibility(View.VISIBLE);
	    } else
	    {
	    	holder.finishBadge.setVisibility(View.INVISIBLE);
	    }
	    
	    // Without a thumbnail URL no load starts and the whole picture layer is hidden; with one,
	    // thumbImagePath is passed to the loader along with the URL.
	    if (!TextUtils.isEmpty(item.thumbnailImg)) {	
		 imageLoader.loadImage(item.thumbImagePath, item.thumbnailImg, holder.cover);
		 holder.picLayer.setVisibility(View.VISIBLE);
	    } else
	    {
	    	holder.picLayer.setVisibility(View.GONE);
	    }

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
	 * 增加ComicInfoBase
	 */
	public void appendItems(List<ComicInfoBase> newItems) {
		// Appends in order without notifying observers, so the caller must call
		// notifyDataSetChanged before the grid redraws.
		items.addAll(newItems);
	} 
	
	/**
	 * 替换ComicInfoBase
	 */
	public void replaceItems(List<ComicInfoBase> newItems) {
		items.clear(); 
		items.addAll(newItems);
	}

	/**
	 * Copies references from the ComicList in its iteration order. Like the other mutators, it
	 * sends no change notification.
	 */
	public void replaceFromCollection(ComicList comicList) {
		items.clear();
		
		for( ComicInfoBase comic : comicList) { 
			items.add(comic);
		}
	}
	
	class ComicViewHolder {
		ImageView cover;
		View picLayer;
        TextView comicName;
        ImageView finishBadge;
        TextView artist;
        TextView recentPart;
	}

}
