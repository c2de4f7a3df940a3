/*
 * Holds video items with a page number that starts at one.
 */
package com.zenbedor.ui.list;

import com.zenbedor.base.bean.VideoItem;

import java.util.ArrayList;

public class VideoList {
	public int page = 1;
	public ArrayList<VideoItem> videos = new ArrayList<VideoItem>();
}
