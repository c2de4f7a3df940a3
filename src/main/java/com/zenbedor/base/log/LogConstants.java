package com.zenbedor.base.log;

import android.annotation.SuppressLint;

/**
 * 日志信息常量
 *
 *
 */
@SuppressLint("DefaultLocale")
public final class LogConstants {

	/** 行为分隔符 */
	public static final String ACT_SEPARATOR = "|ACT:";

	/**
	 * Holder for constants only; not instantiable.
	 */
	private LogConstants() {
	}

	/**
	 * 日志动作
	 *
	 */
	public enum LogAction {

		/** APP启动 */
		AppStart,

		/**
		 * Enum names are written as the act field through toString, so renaming a constant changes
		 * the logged value.
		 */
		ERROR_LOG, // 错误记录行为

		CRASH, // 崩溃行为
		DB_UPDATE4, // 数据库更新行为

		/** 漫画收藏行为 */
		COMIC_STORE,

		/** 漫画打开行为 */
		COMIC_OPEN,

		/** 漫画搜索行为 */
		COMIC_SEARCH,

		/** 视频播放行为 */
		VIDEO_PLAY,

		/** 图片举报行为 */
		PIC_REPORT,

		/** 漫画举报行为 */
		COMIC_REPORT,

		COMIC_DOWNLOAD, // 漫画下载行为

		COMIC_CLEAR, // 漫画清除行为

		/** 图片浏览行为 */
		PIC_PREVIEW,

		/** 图片频道点击行为 */
		PIC_CHANNEL_CLICK,

		/** 图片保存行为 */
		PIC_SAVE,

		/** 用户搜索行为 */
		USER_SEARCH

	}

}
