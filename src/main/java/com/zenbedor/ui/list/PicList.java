/*
 * Serializable holder for picture items plus a total that starts at zero, with a fixed serial
 * version id.
 */
package com.zenbedor.ui.list;

import com.zenbedor.base.bean.PicItem;

import java.io.Serializable;
import java.util.ArrayList;

public class PicList implements Serializable{
	private static final long serialVersionUID = 1L;
	public int total = 0;
	public ArrayList<PicItem> pics = new ArrayList<PicItem>();
}
