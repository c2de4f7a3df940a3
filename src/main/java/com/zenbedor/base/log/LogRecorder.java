/*
 * Formats behaviour-log lines from an action name and a message and hands them to a LogSender.
 * prepare must run before logRealMsg, which otherwise returns false; Logger calls prepare once, on
 * first use.
 */
package com.zenbedor.base.log;

import android.annotation.SuppressLint;
import android.os.Build;
import android.text.TextUtils;

import com.zenbedor.base.config.AppConstants;
import com.zenbedor.base.utils.DeviceInfo;
import com.zenbedor.base.utils.NetUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 记录行为日志的类
 *
 *
 */
public final class LogRecorder {

	private static final String TAG = "LogMgrImpl";

	/** 日志发送者 */
	private LogSender sender = null;

	public LogRecorder() {}


	public void prepare() {
		if (sender == null) {
			sender = new LogSender();
		}
		// start is called on every prepare, including repeated calls on an existing sender.
		sender.start();
	}

	public void flush() {

	}

	/**
	 * Returns false for an empty act, an unprepared sender or a failed format; otherwise it
	 * returns the sender's own result.
	 */
	public boolean logRealMsg(String act, String msg) {
		if (TextUtils.isEmpty(act)) {
			Logger.logInfo(TAG, "[logRealMsg] bad params");
			return false;
		}

		// msg默认为空串
		if (msg == null) {
			msg = "";
		}

		Logger.logDebug(TAG, "[logRealMsg] act: " + act + ", content: " + msg);

		if (sender == null) {
			Logger.logInfo(TAG, "[logRealMsg] log sender has not been prepared");
			return false;
		}

		StringBuilder sb = buildLogLine(act, msg);
		if (sb == null) {
			Logger.logError(TAG, "[logRealMsg] format error");
			return false;
		}

		return sender.send(sb.toString());
	}

	/**
	 * 拼接日志
	 *
	 */
	@SuppressLint("SimpleDateFormat")
	private StringBuilder buildLogLine(String act, String msg) {
		// 数据准备
		if (TextUtils.isEmpty(act)) {
			return null;
		}

		if (msg == null) {
			msg = "";
		}

		// A new formatter is made per call, so none is shared across threads; the timestamp
		// carries milliseconds and a zone offset.
		String ct = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss.SSS Z").format(new Date(System.currentTimeMillis()));

		StringBuilder sb = new StringBuilder();

		sb.append("2%09<").append("SRC:").append(AppConstants.source).append(LogConstants.ACT_SEPARATOR).append(act).append("|PROD:").append("FuCiYuan").append("|VER:").append(AppConstants.version).append("|PLAT:").append("ar").append("|{").append(AppConstants.extraInfo)
				.append("}").append("|DEVID:").append(DeviceInfo.deviceId).append("|U:").append(AppConstants.userId).append("|IMEI:").append(DeviceInfo.deviceId).append("|MACADDR:").append(DeviceInfo.macAddress).append("|DEV:").append(Build.MANUFACTURER).append(" ").append(Build.MODEL).append(" ").append(Build.DEVICE)
				.append("|OSV:").append(Build.VERSION.RELEASE).append("|NE:").append(NetUtil.getNetworkName()).append("|CT:").append(ct).append("|CIP:").append(AppConstants.clientIp).append("|MSG:");
		if (!TextUtils.isEmpty(msg)) {
			// Escaping @ first keeps a literal "@n" distinct from an encoded newline: "a@n\r\nb"
			// becomes "a@@n@nb", so the message stays on one line between the same start and end
			// marker.
			sb.append(msg.replace("@", "@@").replace("\r", "").replace("\n", "@n"));
		}
		sb.append(">2%09");
		return sb;
	}
}
