/*
 * Turns JSON response strings into list beans for videos, comics, pictures and picture channels,
 * and fills single comic beans. JsonParser gives maps and lists whose values are strings, so
 * nested objects and arrays are parsed again from those strings. Apart from parseVideoList, each
 * list parser requires "success" to be "OK", reads page count, base URLs and "list" from "result",
 * and builds items through a parseXItems and fillX pair. Keys that are missing leave the bean's
 * field as it was, and numbers go through parseIntOrDefault.
 */
package com.zenbedor.ui.comic2;

import com.zenbedor.base.bean.ComicDef;
import com.zenbedor.base.bean.ComicInfoBase;
import com.zenbedor.base.bean.ComicPart;
import com.zenbedor.base.bean.PicChannelItem;
import com.zenbedor.base.bean.PicItem;
import com.zenbedor.base.bean.VideoItem;
import com.zenbedor.base.utils.JsonParser;
import com.zenbedor.base.utils.StringListUtils;
import com.zenbedor.ui.list.ComicInfoList;
import com.zenbedor.ui.list.PicChannelList;
import com.zenbedor.ui.list.PicList;
import com.zenbedor.ui.list.VideoList;

import java.util.ArrayList;
import java.util.Map;

public class ResponseParser {
	
	/**
	 * No "success" check is made here, unlike the other list parsers; JSON that cannot be parsed
	 * returns an empty VideoList rather than null, and totalpage falls back to 1.
	 */
	public static VideoList parseVideoList(String strjson) {
		VideoList plist = new VideoList();
		Map<String, String> map = JsonParser.parseMap(strjson);
		if (map == null) {
			return plist;
		}

		plist.page = StringListUtils.parseIntOrDefault(map.get("totalpage"), 1);
		String strvideolist = map.get("list");
		if (strvideolist != null) {
			plist.videos = parseVideoItems(strvideolist);
		}
		return plist;
	}
	
	/**
	 * Entries that do not parse to a map are skipped, so the result can be shorter than the JSON
	 * array; a list that cannot be parsed yields an empty ArrayList.
	 */
	private static ArrayList<VideoItem> parseVideoItems(String jstr) {
		ArrayList<String> objjsons = JsonParser.parseList(jstr);
		ArrayList<VideoItem> videos = new ArrayList<VideoItem>();
		if (objjsons != null) {
			for (int i = 0; i < objjsons.size(); i++) {
				Map<String, String> map = JsonParser.parseMap(objjsons.get(i));
				if (map != null) {
					VideoItem vi = new VideoItem();
					fillVideoItem(map, vi);
					videos.add(vi);
				}
			}
		}
		return videos;
	}
	
	/**
	 * Short keys map as i to id, c to thumb, ui to playid, t to name, w to playcount and d to
	 * duration; the two counts fall back to 0.
	 */
	private static void fillVideoItem(Map<String, String> map, VideoItem vi) {
		String value = map.get("i");
		if (value != null) {
			vi.id = value;
		}
		value = map.get("c");
		if (value != null) {
			vi.thumb = value;
		}
		value = map.get("ui");
		if (value != null) {
			vi.playid = value;
		}
		value = map.get("t");
		if (value != null) {
			vi.name = value;
		}
		value = map.get("w");
		if (value != null) {
			vi.playcount = StringListUtils.parseIntOrDefault(value, 0);
		}
		value = map.get("d");
		if (value != null) {
			vi.duration = StringListUtils.parseIntOrDefault(value, 0);
		}
	}

	/**
	 * Three results are possible: an empty list when the top level is not a map, a list with
	 * default fields when success is not "OK", and null when success is "OK" but "result" is not a
	 * map. The do/while(false) exists only so break can leave the block.
	 */
	public static ComicInfoList parseComicList(String strjson) {
		ComicInfoList aplist = new ComicInfoList();
		Map<String, String> map = JsonParser.parseMap(strjson);
		if (map == null) {
			return aplist;
		}

		String bsuc = map.get("success");
		String resp = map.get("result");
		do {
			if (bsuc != null && bsuc.equals("OK") && aplist != null) {
				Map<String, String> mapresult = JsonParser.parseMap(resp);
				if (mapresult == null) {
					aplist = null;
					break;
				}

				aplist.total = StringListUtils.parseIntOrDefault(mapresult.get("pages"), 1);
				String piclisturl = mapresult.get("sectionlisturlbase");
				String arrinfo = mapresult.get("list");
				if (arrinfo != null) {
					// The list-level sectionlisturlbase goes to every comic as the default prefix
					// for its section URLs.
					aplist.comics = parseComicInfoItems(piclisturl, arrinfo);
				}
			}
		} while (false);

		return aplist;
	}
	
	/**
	 * Follows the same success/result pattern as parseComicList, including returning null when
	 * "result" is not a map; picbase is the prefix for each picture's thumb and url.
	 */
	public static PicList parsePicList(String strjson) {
		PicList aplist = new PicList();
		Map<String, String> map = JsonParser.parseMap(strjson);
		if (map == null) {
			return aplist;
		}

		String bsuc = map.get("success");
		String resp = map.get("result");
		do {
			if (bsuc != null && bsuc.equals("OK") && aplist != null) {
				Map<String, String> mapresult = JsonParser.parseMap(resp);
				if (mapresult == null) {
					aplist = null;
					break;
				}

				aplist.total = StringListUtils.parseIntOrDefault(mapresult.get("pages"), 1);
				String picbase = mapresult.get("picbase");
				String arrinfo = mapresult.get("list");
				if (arrinfo != null) {
					aplist.pics = parsePicItems(picbase, arrinfo);
				}
			}
		} while (false);

		return aplist;
	}

	private static ArrayList<PicItem> parsePicItems(String picbase, String jstr) {
		ArrayList<String> objjsons = JsonParser.parseList(jstr);
		ArrayList<PicItem> aps = new ArrayList<PicItem>();
		if (objjsons != null) {
			for (int i = 0; i < objjsons.size(); i++) {
				Map<String, String> map = JsonParser.parseMap(objjsons.get(i));
				if (map != null) {
					PicItem p = new PicItem();
					fillPicItem(picbase, map, p);
					aps.add(p);
				}
			}
		}
		return aps;
	}
	
	/**
	 * Base and relative path are joined by plain concatenation, so picbase "img/" with thumb
	 * "a.jpg" gives "img/a.jpg"; a null base is concatenated as the text "null".
	 */
	public static void fillPicItem(String picbase, Map<String, String> map, PicItem pi) {
		String value = map.get("id");
		if (value != null) {
			pi.id = StringListUtils.parseIntOrDefault(value, 0);
		}
		
		value = map.get("cid");
		if (value != null) {
			pi.channelid = StringListUtils.parseIntOrDefault(value, 0);
		}
		
		value = map.get("ctitle");
		if (value != null) {
			pi.channelname = value;
		}
		
		value = map.get("thumb");
		if (value != null) {
			pi.thumb = picbase+value;
		}
		
		value = map.get("url");
		if (value != null) {
			pi.url = picbase + value;
		}

		value = map.get("w");
		if (value != null) {
			pi.width = StringListUtils.parseIntOrDefault(value, 0);
		}

		value = map.get("h");
		if (value != null) {
			pi.height = StringListUtils.parseIntOrDefault(value, 0);
		}

	}
	
	/**
	 * Uses two separate prefixes: picbase for channel thumbnails and piclisturlbase for each
	 * channel's picture-list URL.
	 */
	public static PicChannelList parsePicChannelList(String strjson) {
		PicChannelList cplist = new PicChannelList();
		Map<String, String> map = JsonParser.parseMap(strjson);
		if (map == null) {
			return cplist;
		}

		String bsuc = map.get("success");
		String resp = map.get("result");
		do {
			if (bsuc != null && bsuc.equals("OK") && cplist != null) {
				Map<String, String> mapresult = JsonParser.parseMap(resp);
				if (mapresult == null) {
					cplist = null;
					break;
				}

				cplist.total = StringListUtils.parseIntOrDefault(mapresult.get("pages"), 1);
				String picbase = mapresult.get("picbase");
				String piclisturl = mapresult.get("piclisturlbase");
				String arrinfo = mapresult.get("list");
				if (arrinfo != null) {
					// The list-URL base is passed first and the thumbnail base second, which
					// matches the parameter order of fillPicChannelItem.
					cplist.channelItems = parsePicChannelItems(piclisturl, picbase, arrinfo);
				}
			}
		} while (false);

		return cplist;
	}

	private static ArrayList<PicChannelItem> parsePicChannelItems(String picurlbase, String picbase, String jstr) {
		ArrayList<String> objjsons = JsonParser.parseList(jstr);
		ArrayList<PicChannelItem> aps = new ArrayList<PicChannelItem>();
		if (objjsons != null) {
			for (int i = 0; i < objjsons.size(); i++) {
				Map<String, String> map = JsonParser.parseMap(objjsons.get(i));
				if (map != null) {
					PicChannelItem pc = new PicChannelItem();
					fillPicChannelItem(picurlbase, picbase, map, pc);
					aps.add(pc);
				}
			}
		}
		return aps;
	}
	
	/**
	 * thumb is joined to thumbbase and piclisturl to picurlbase, so swapping the two arguments
	 * would put the wrong prefix on each URL.
	 */
	public static void fillPicChannelItem(String picurlbase, String thumbbase, Map<String, String> map,
			PicChannelItem pi) {
		String value = map.get("id");
		if (value != null) {
			pi.id = StringListUtils.parseIntOrDefault(value, 0);
		}

		value = map.get("thumb");
		if (value != null) {
			pi.thumb = thumbbase + value;
		}

		value = map.get("piclisturl");
		if (value != null) {
			pi.picsurl = picurlbase + value;
		}

		value = map.get("title");
		if (value != null) {
			pi.name = value;
		}

	}

	private static ArrayList<ComicInfoBase> parseComicInfoItems(
			String sectionlisturlbase, String jstr) {
		ArrayList<String> objjsons = JsonParser.parseList(jstr);
		ArrayList<ComicInfoBase> aps = new ArrayList<ComicInfoBase>();
		if (objjsons != null) {
			for (int i = 0; i < objjsons.size(); i++) {
				Map<String, String> map = JsonParser.parseMap(objjsons.get(i));
				if (map != null) {
					ComicInfoBase comicinfo = new ComicInfoBase();
					fillComicInfo(sectionlisturlbase, map, comicinfo);
					aps.add(comicinfo);
				}
			}
		}
		return aps;
	}
	
	/**
	 * Fills an existing bean in place and returns nothing. When success is not "OK", result is
	 * absent, or either JSON fails to parse, cinfo is left unchanged. The empty base means section
	 * URLs use the comic's own piclisturlbase or stay relative.
	 */
	public static void parseComicInfo(String strjson, ComicInfoBase cinfo) {
		Map<String, String> map = JsonParser.parseMap(strjson);
		if (map == null) {
			return;
		}
		
		String value = map.get("success");
		String resp = map.get("result");
		if (value != null && value.equals("OK") && resp != null) {
			Map<String, String> mresp = JsonParser.parseMap(resp);
			if (mresp != null) {
				fillComicInfo("", mresp, cinfo);
			}
		
		}

	}

	/**
	 * Only keys present in the map overwrite fields, so one bean can be refreshed by a later,
	 * partial response. finished is a flag: "1" sets bEnd true, while "0" or an unparsable value
	 * sets it false.
	 */
	public static void fillComicInfo(String sectionlisturlbase,
			Map<String, String> map, ComicInfoBase comicinfo) {

		String typeid = map.get("typeid");
		if (typeid != null) {
			comicinfo.type = ComicDef.COMIC_TYPE.valueOf(StringListUtils
					.parseIntOrDefault(typeid, 0));
		}

		String areaid = map.get("areaid");
		if (areaid != null) {
			comicinfo.area = ComicDef.COMIC_AREA.valueOf(StringListUtils
					.parseIntOrDefault(areaid, 0));
		}

		String describe = map.get("describe");
		if (describe != null) {
			comicinfo.intro = describe;
		}

		String img = map.get("img");
		if (img != null) {
			comicinfo.thumbnailImg = img;
		}

		String author = map.get("author");
		if (author != null) {
			comicinfo.cartoonist = author;
		}

		String title = map.get("title");
		if (title != null) {
			comicinfo.name = title;
		}

		String favorite = map.get("favorite");
		if (favorite != null) {
			comicinfo.favoriteNum = StringListUtils.parseIntOrDefault(favorite,
					0);
		}

		String updatetime = map.get("updatetime");
		if (updatetime != null) {
			comicinfo.updateTime = updatetime;
		}

		String nextupdatetime = map.get("nextupdatetime");
		if (nextupdatetime != null) {
			comicinfo.nextUpdateTime = nextupdatetime;
		}

		String source = map.get("source");
		if (source != null) {
			comicinfo.source = source;
		}

		String finished = map.get("finished");
		if (finished != null) {
			comicinfo.bEnd = (StringListUtils.parseIntOrDefault(finished, 0) > 0);
		}

		String watchnum = map.get("watchnum");
		if (watchnum != null) {
			comicinfo.watchNum = StringListUtils.parseIntOrDefault(watchnum, 0);
		}

		String ranking = map.get("ranking");
		if (ranking != null) {
			comicinfo.ranking = StringListUtils.parseIntOrDefault(ranking, 0);
		}

		String id = map.get("id");
		if (id != null) {
			comicinfo.rid = id;
		}

		String recentsection = map.get("recentsection");
		if (recentsection != null) {
			comicinfo.recentPart = recentsection;
		}

		String workversion = map.get("ver");
		if (workversion != null) {
			comicinfo.workVersion = StringListUtils.parseIntOrDefault(
					workversion, 0);
		}

		// The list-level base is the default, a comic's own base overrides it; with neither, section
		// URLs stay the bare relative path.
		String piclisturlbase = sectionlisturlbase != null ? sectionlisturlbase : "";
		String value = map.get("piclisturlbase");
		if (value != null) {
			piclisturlbase = value;
		}

		// Parts are rebuilt only when "sections" holds a non-empty array; an absent or empty array
		// keeps the parts the bean already had. An existing arrComicParts is reused instead of
		// being replaced.
		ArrayList<String> list = new ArrayList<String>();
		value = map.get("sections");
		if (value != null) {
			list = JsonParser.parseList(value);
			if (list != null && list.size() > 0) {
				if (comicinfo.arrComicParts == null) {
					comicinfo.arrComicParts = new ArrayList<ComicPart>();
				}
				parseComicParts(piclisturlbase, list, comicinfo.arrComicParts);
			}
		}
	}

	/**
	 * Clears partlist and refills it, so the caller's list object stays the same. Unlike the item
	 * loops above, the first section that fails to parse stops the loop, dropping it and every
	 * later one. index is the position in the JSON array, and sectionurl is the base plus
	 * piclisturl, for example "s/" and "12.json" give "s/12.json".
	 */
	private static void parseComicParts(String piclisturlbase,
			ArrayList<String> list, ArrayList<ComicPart> partlist) {
		partlist.clear();
		for (int i = 0; i < list.size(); i++) {
			ComicPart e = new ComicPart();
			Map<String, String> map = JsonParser.parseMap(list.get(i));
			if (map == null) {
				break;
			}

			e.index = i;
			String id = map.get("id");
			if (id != null) {
				e.id = id;
			}

			String type = map.get("type");
			if (type != null) {
				e.type = ComicPart.COMIC_PART_TYPE
						.valueOf(StringListUtils.parseIntOrDefault(type, 0));
			}

			String picnum = map.get("picnum");
			if (picnum != null) {
				e.pageSum = StringListUtils.parseIntOrDefault(picnum, 0);
			}

			String title = map.get("title");
			if (title != null) {
				e.name = title;
			}

			String piclisturl = map.get("piclisturl");
			if (piclisturl != null) {
				e.sectionurl = piclisturlbase + piclisturl;
			}

			partlist.add(e);
		}
	}


}
