/*
 * Turns the JSON strings of a chapter's page list into ComicPicItem objects that replace the
 * loader's pageItems, then tells completeListener the list has loaded.
 */
package com.zenbedor.ui.comic;

import com.zenbedor.base.bean.ComicPicItem;
import com.zenbedor.base.utils.JsonParser;
import com.zenbedor.base.utils.StringListUtils;
import com.zenbedor.core.message.EventBus;

import java.util.ArrayList;
import java.util.Map;

class PageItemParseTask extends EventBus.SimpleTask {
	
	private final NetPageListTask parent;
	private final ArrayList<String> list;
	
	PageItemParseTask(NetPageListTask object, ArrayList<String> data) {
		super();
		parent = object;
		list = data;
	}
	
	@Override
	public void run() {
		if (parent.owner.completeListener != null) {
			parent.owner.pageItems.clear();
			for (int i = 0; i < list.size(); i++) {
				Map<String, String> entry = JsonParser.parseMap(list.get(i));
				// An unparsable entry stops the loop; the items before it are kept and success is
				// still reported.
				if (entry == null) {
					break;
				}
				
				ComicPicItem item = new ComicPicItem();
				String s = entry.get("id");
				if (s != null) {
					item.id = s;
				}
				
				s = entry.get("url");
				if (s != null) {
					item.url = s;
				}
				
				s = entry.get("refer");
				// A refer of "None" leaves referurl unset.
				if (s != null && !"None".equals(s)) {
					item.referurl = s;
				}
				
				s = entry.get("downurl");
				if (s != null) {
					item.downurl = s;
				}
				
				s = entry.get("downurl1");
				if (s != null) {
					item.downurl1 = s;
				}
				
				s = entry.get("size");
				if (s != null) {
					// A non-numeric size becomes 0.
					item.size = StringListUtils.parseIntOrDefault(s, 0);
				}
				
				// page is the entry's position in the list, which requestPage and the listeners
				// use as the page number.
				item.page = i;
				
				parent.owner.pageItems.add(item);
			}
			parent.owner.completeListener.onListLoaded(true);
		}
	}
}
