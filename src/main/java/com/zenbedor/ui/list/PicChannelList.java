/*
 * Serializable holder for picture channel items and a total starting at zero; the fixed serial
 * version id keeps the serialized form's id stable across class changes.
 */
package com.zenbedor.ui.list;

import com.zenbedor.base.bean.PicChannelItem;

import java.io.Serializable;
import java.util.ArrayList;

public class PicChannelList implements Serializable{
	private static final long serialVersionUID = 1L;
	public int total = 0;
	public ArrayList<PicChannelItem> channelItems = new ArrayList<PicChannelItem>();
}
