/*
 * Holds a fetched resource's bytes and metadata, and turns them into text or into a transfer rate.
 */
package com.zenbedor.base.net;

import com.zenbedor.base.utils.ByteDecoder;

import java.io.UnsupportedEncodingException;

/**
 * 
 * 内部资源访问 不仅可以供http访问 也可以供文件访问，暂时只浅浅封装，避免直接操作 content 几个变量
 */

public class ResponseBody {

	public int statusCode = 0;
	/** 资源唯一的标识，如果跟http资源关联 ，则取网址的 */
	public String name = "";
	/** 资源来源 */
	public String source = "";
	/** 本地路径 */
	public String path = "";
	/** 资源有效标识 */
	public boolean valid;
	/** 资源实体 */
	public byte[] content;
	/** ================ 以下从目前所获取到的资源信息判断 ，不一定准***/
	/** mime, 有可能具体类型为空， 比如翻页txt.bin 这种**/
	public String mime = "";
	public String charset = "";
	public String encoding = "";
	public long expires;
	public long lastModified;

	public long createTime = System.currentTimeMillis();
	public long lastAccessTime = createTime;
	public long durationMs = 0;

	public boolean isValid() {
		return valid;
	}

	/** 注意 ，这个方法只用来针对 文本类并且 content有解释其中有特殊符号 比如广告，图片无需该函数，否则耗时间 */
	public String getText() {
		return decode("UTF-8");
	}

	public String decode(String encoding) {
		// Returns null when the body is not valid, has no content, or decoding throws; an
		// unsupported encoding prints its stack trace, and other errors are dropped.
		if (isValid()) {
			if (content != null) {
				String str = null;
				ByteDecoder decoder = new ByteDecoder();
				try {
					 str = decoder.decode(content, encoding);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (Throwable throwable) {

				}

				return str;
			}
		}
		return null;
	}
	public long getBytesPerSecond(){
		if(content!=null){
			if(durationMs > 0){
				// The 1000L makes the product a long. For example, 2000 bytes in 500 ms gives
				// 2000*1000/500 = 4000 bytes per second, and a zero duration returns the raw byte
				// count instead.
				return content.length * 1000L / durationMs;
			}
			else{
				return content.length;
			}
		}
		return 0;
	}
}
