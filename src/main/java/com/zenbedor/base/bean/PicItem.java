/*
 * Serializable record of one picture, with its channel, thumbnail, size, path and address.
 */
package com.zenbedor.base.bean;

import java.io.Serializable;

public class PicItem  implements Serializable {
	private static final long serialVersionUID = 0;
	public int id;
	public String name;
	public int channelid;
	public String channelname;
	public String thumb;
	public int width;
	public int height;
	public String path;
	public String url;
}
