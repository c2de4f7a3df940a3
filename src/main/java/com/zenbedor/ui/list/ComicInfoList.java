/*
 * Holds a list of comics together with a public total field that starts at zero.
 */
package com.zenbedor.ui.list;

import com.zenbedor.base.bean.ComicInfoBase;

import java.util.ArrayList;

public class ComicInfoList {
	public int total = 0;
	public ArrayList<ComicInfoBase> comics = new ArrayList<ComicInfoBase>();
}
