/*
 * Remembers, for each key, the last page read and a read count, for up to 20 entries, stored
 * through ConfigFacade as one string. Three parallel lists share an index: keysList, readPageList
 * and readCountList, and each method grows or shrinks all three together. load restores entries
 * and save writes them back; when full, the entry inserted earliest is evicted.
 */
package com.zenbedor.ui.comic;

import android.text.TextUtils;

import com.zenbedor.base.config.ConfigFacade;
import com.zenbedor.base.utils.JsonParser;
import com.zenbedor.base.utils.StringListUtils;

import java.util.ArrayList;

/**
 * 阅读记忆管理
 *
 */
public class ReadProgressStore{
	private static final int MAX_SIZE = 20;
	private static final char SEPARATOR = '-';
	private static ReadProgressStore INSTANCE = new ReadProgressStore();
	
	public static ReadProgressStore getInstance(){
		return INSTANCE;
	}
	
	private ReadProgressStore(){
		
	}
	
	/**
	 * MEMB_keysList  缓存列表标签
  	 * MEMB_readPageList 已阅读的页码
	 */
	private ArrayList<String> keysList = new ArrayList<String>();
	private ArrayList<Integer> readPageList = new ArrayList<Integer>();
	private ArrayList<Integer> readCountList = new ArrayList<Integer>();
	
	public void load(){
		String str = ConfigFacade.getString("readpart", "comic_read_part", "");
		if (TextUtils.isEmpty(str)){
			return ;
		}
		ArrayList<String> list = JsonParser.parseList(str);
		if (list == null) {
			// A stored value that does not parse as a list is erased.
			ConfigFacade.setString("readpart", "comic_read_part", "", false);
			return ;
		}
		
		for (String s : list) {
			String[] ss = StringListUtils.split(s, SEPARATOR);
			// Each entry splits on '-' into key, page and count; anything else, including a key
			// that itself contains '-', is skipped.
			if (ss.length != 3) {
				continue ;
			}
			int readPage = StringListUtils.parseIntOrDefault(ss[1], -1);
			// An unparsable page drops the entry, while an unparsable count falls back to 0.
			if(readPage != -1){
				keysList.add(ss[0]);
				readPageList.add(readPage);
				int readCount = StringListUtils.parseIntOrDefault(ss[2], 0);
				readCountList.add(readCount);
			}
		}
	}
	
	/*
	 * 存储格式为: key-页码-阅读次数
	 */
	public void save(){
		// With no entries nothing is written, so the stored value stays as it was.
		if(!keysList.isEmpty()){
			ArrayList<String> list = new ArrayList<String>();
			StringBuilder stringBuilder = new StringBuilder();
			for (int i=0;i<keysList.size();i++) {
				stringBuilder.setLength(0);
				stringBuilder.append(keysList.get(i));
				stringBuilder.append(SEPARATOR);
				stringBuilder.append(readPageList.get(i));
				stringBuilder.append(SEPARATOR);
				stringBuilder.append(readCountList.get(i));
				list.add(stringBuilder.toString());
			}
			// list.toString() gives "[k1-3-0, k2-5-1]": the entries joined by ", " inside
			// brackets.
			ConfigFacade.setString("readpart", "comic_read_part", list.toString(), false);
		}
	}
	
	
	/**
	 * 设置已阅读到的页数
	 * @param key	标签
	 * @param i	页数
	 */
	public void setReadPage(String key, int i){
		if(i < 0){
			return ;
		}
		int index = keysList.indexOf(key);
		if(index == -1){
			// At 20 entries the earliest inserted key is removed from all three lists before
			// appending; updating an existing key does not move it.
			if(keysList.size() == MAX_SIZE){
				keysList.remove(0);
				readPageList.remove(0);
				readCountList.remove(0);
			}
			keysList.add(key);
			readPageList.add(i);
			readCountList.add(0);
		}else{
			int readPage = readPageList.get(index);
			readPageList.set(index, i);
			// The count resets only when the page changes: page 3 with count 2 keeps count 2 on
			// setReadPage(key, 3) but gets 0 on setReadPage(key, 4).
			if (readPage != i) {
				readCountList.set(index, 0);
			}
		}
	}
	
	public void setReadCount(String key, int i){
		if (i < 0) {
			return ;
		}
		int index = keysList.indexOf(key);
		// A count can only be stored for a key that setReadPage has added.
		if (index == -1) {
			/* 未设置阅读页码 */
			return ;
		}
		readCountList.set(index, i);
	}
	
	public int getReadPage(String key){
		// Unknown keys read as page 0.
		if(!keysList.contains(key)){
			return 0;
		}
		int index = keysList.indexOf(key);
		if(index >= readPageList.size()){
			return 0;
		} else {
			return readPageList.get(index);
		}
	}

	public int getReadCount(String key) {
		if(!keysList.contains(key)) return 0;
		int index = keysList.indexOf(key);
		if(index >= readCountList.size()) return 0;
		else return readCountList.get(index);
	}

}
