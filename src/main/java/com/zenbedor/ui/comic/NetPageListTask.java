/*
 * Fetches a chapter's page index over HTTP from the part's sectionurl with auth parameters
 * appended and checks the JSON reply. It then hands the list of page entries to PageItemParseTask
 * on the EventBus. Every failure, from no response to an unparsable list, ends in
 * notifyLoadFailed.
 */
package com.zenbedor.ui.comic;

import com.zenbedor.base.log.Logger;
import com.zenbedor.base.net.HttpClient2;
import com.zenbedor.base.utils.JsonParser;
import com.zenbedor.core.message.EventBus;

import java.util.ArrayList;
import java.util.Map;

class NetPageListTask extends EventBus.SimpleTask {
	
	final ComicPicLoader owner;
	
	NetPageListTask(ComicPicLoader object) {
		super();
		owner = object;
	}
	
	@Override
	public void run() {
		String url = owner.appendQuery(owner.part.sectionurl);
		// A null response is treated as a network failure.
		String response = HttpClient2.get(url);
		if (response == null) {
			owner.notifyLoadFailed();
			return ;
		}
		Map<String, String> maps = JsonParser.parseMap(response);
		if (maps == null) {
			Logger.logError(ComicPicLoader.TAG, "return data not json,data = " + response);
			owner.notifyLoadFailed();
			return ;
		}

		String success = maps.get("success");
		String result = maps.get("result");
		// A reply that is not "OK" or has no result is reported as a failed load.
		if (success == null || !success.equals("OK")) {
			owner.notifyLoadFailed();
			return;
		}
		
		if (result == null) {
			owner.notifyLoadFailed();
			return;
		}
		ArrayList<String> list = JsonParser.parseList(result);
		if (list == null) {
			owner.notifyLoadFailed();
			return;
		}
		// The page items are built in the posted task, not on this thread.
		EventBus.getInstance().post(new PageItemParseTask(this, list));
	}
}
