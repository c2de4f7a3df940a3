/*
 * Parcelable creator behind TabInfo.CREATOR: it rebuilds a TabInfo with the TabInfo(Parcel)
 * constructor and allocates TabInfo arrays, returned as Object through the raw Creator interface.
 */
package com.zenbedor.ui.comic;

import android.os.Parcel;
import android.os.Parcelable;

final class TabInfoCreator implements Parcelable.Creator {
	
	@Override
	public Object createFromParcel(Parcel source) {
		return createTab(source);
	}
	
	@Override
	public Object[] newArray(int size) {
		return createTabArray(size);
	}
	
	public IndicatorTabFragment.TabInfo createTab(Parcel source) {
		return new IndicatorTabFragment.TabInfo(source);
	}
	
	public IndicatorTabFragment.TabInfo[] createTabArray(int size) {
		return new IndicatorTabFragment.TabInfo[size];
	}
}
