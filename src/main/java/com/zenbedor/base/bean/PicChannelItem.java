/*
 * Serializable record of one picture channel, its name, thumbnail and pictures address.
 */
package com.zenbedor.base.bean;

import java.io.Serializable;

public class PicChannelItem implements Serializable {
	private static final long serialVersionUID = 0;
	public int id;
	public String name;
	public String thumb;
	public String picsurl;
}
