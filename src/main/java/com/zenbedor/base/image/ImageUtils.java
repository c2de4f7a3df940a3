/*
 * Works out the target decode size for a view and the cache key built from it, plus SDK-level
 * checks and a memory reading. Sizes come from ImageViewAware's reported maximum, then from the
 * DisplayOptions fixed sizes, then from a share of DeviceInfo.screenWidth.
 */
package com.zenbedor.base.image;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.zenbedor.base.utils.DeviceInfo;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * 图片处理工具
 */
public class ImageUtils {

	public static boolean supportsFroyo() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO;
	}

	public static boolean supportsGingerbread() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
	}

	public static boolean supportsHoneycomb() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
	}

	public static boolean supportsHoneycombMR1() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1;
	}

	public static boolean supportsJellyBean() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
	}

	public static boolean supportsJellyBeanMR2() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
	}

	public static boolean supportsKitKat() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
	}

	public static boolean supportsLollipop() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
	}

	/**
	 * Creates unique image key based on Image URI, decoding and scale option
	 *
	 */
	public static String generateKey(String uri, ImageViewAware imageViewAware, DisplayOptions options) {
		// Stays empty when the uri is empty or the view is null; otherwise the key is
		// uri:width:height. For example, "cover.png" with a 200x150 target gives
		// "cover.png:200:150", so one image shown at two sizes gets two keys.
		String key = "";
		if (!TextUtils.isEmpty(uri) && imageViewAware != null) {
			StringBuilder builder = new StringBuilder(uri);
			int targetWidth = ImageUtils.getTargetWidth(imageViewAware, options);
			int targetHeight = ImageUtils.getTargetHeight(imageViewAware, options);
			builder.append(":").append(targetWidth);
			builder.append(":").append(targetHeight);
			key = builder.toString();
		}
		return key;
	}

	/**
	 *
	 * 获取要显示的目标宽度
	 */
	public static int getTargetWidth(ImageViewAware imageViewAware, DisplayOptions options) {
		// ImageViewAware returns DEFAULT_SIZE when it finds no width, and that constant equals
		// UNSPECIFIED_SIZE, so the fallbacks below then run; options must be non-null on that
		// path.
		int width = imageViewAware.getMaxWidth();
		// Check actual view parameters before applying arbitrary sizes.
		if (width == ImageViewAware.UNSPECIFIED_SIZE) {
			// 配置中的指定大小
			if (options.fixedWidth > 0) {
				width = options.fixedWidth; // Get fixed width
			} else if (DeviceInfo.screenWidth != 0) {
				// Uses 30% of the screen width, truncated, so 1080 gives 324; a screenWidth of 0
				// keeps the reported width.
				width = (int) (DeviceInfo.screenWidth * 0.3);
			}
		}
		return width;
	}

	/**
	 * 获取要显示的目标高度
	 *
	 */
	public static int getTargetHeight(ImageViewAware imageViewAware, DisplayOptions options) {
		int height = imageViewAware.getMaxHeight();
		// Check actual view parameters before applying arbitrary sizes.
		if (height == ImageViewAware.UNSPECIFIED_SIZE) {
			// 配置中的指定大小
			if (options.fixedHeight > 0) {
				height = options.fixedHeight; // Get fixed height
			} else if (DeviceInfo.screenWidth != 0) {
				// This is also taken from the screen width, so an unsized view with no fixed sizes
				// gets a square target.
				height = (int) (DeviceInfo.screenWidth * 0.3);
			}
		}
		return height;
	}

	/**
	 * 读取/proc/meminfo首行的内存大小（字节），失败返回-1
	 *
	 */
	public static long getAvailableMemory(Context context) {
		long availableMemory = -1;

		// 从proc文件获取
		BufferedReader br = null;
		try {
			br = new BufferedReader(new FileReader("/proc/meminfo"), 8192);
			String readLine = br.readLine();
			String[] split = readLine.split("\\s+");
			// Reads the second whitespace-separated token as kilobytes, so "label:  2048000 kB"
			// gives 2048000 * 1024 = 2097152000; 1024L makes the product a long, which keeps it
			// from overflowing int.
			availableMemory = Integer.valueOf(split[1]) * 1024L;

		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return availableMemory;
	}

}
