/*
 * Serializable record of one video, with its play id, count, duration, thumbnail, size and path.
 */
package com.zenbedor.base.bean;

import java.io.Serializable;

public class VideoItem implements  Serializable {
	private static final long serialVersionUID = 0;
	public boolean bNew;
	public String id;
	public String playid;
    public String name;
    public int  playcount;
    public int duration;
    public String thumb;
    public int width;
    public int height;
    public String path;
}
