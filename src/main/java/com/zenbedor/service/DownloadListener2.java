/*
 * Defines the download callbacks onStart, onProgress and onFinish, the enums they report, and
 * HttpInfo, a holder for connection details passed to onStart.
 */
package com.zenbedor.service;

public interface DownloadListener2 {
	enum SourceType {
		NET, LOCAL_PART, LOCAL_FULL
	};

	enum ResultCode {
		SUCCESS, NO_NET, NET_ERROR,// 网络错误
		IO_ERROR, // 文件读写发生错误
		NO_SDCARD, NOSPACE, ONLYWIFI, DATAERROR,
		OTHERS
	};

	/**
	 * Fields start empty or zero, so toString prints blanks rather than null unless a field is
	 * later set to null.
	 */
	final class HttpInfo {
		public String url = "";
		public String redirectUrl = "";
		// 最后返回的状态码
		public int statusCode = 0;
		// 服务器端ip
		public String serverIp = "";
		// 网络代理
		public String proxy = "";
		// 连接耗时
		public long connectTime = 0l;

		@Override
		public String toString() {
			StringBuilder sb = new StringBuilder("HttpInfo ");
			sb.append("u:").append(url);
			sb.append("|302:").append(redirectUrl);
			sb.append("|c:").append(statusCode);
			sb.append("|sip:").append(serverIp);
			sb.append("|p:").append(proxy);
			sb.append("|ct:").append(connectTime);
			return sb.toString();
		}
	}

	/**
	 * 本次下载任务结束（不一定成功）<br>
	 * resultCode=SUCCESS时，filePath保存的是下载后的文件路径。
	 */
	public void onFinish(int id, ResultCode resultCode, final String filePath);

	/**
	 * 下载开始回调
	 */
	public void onStart(int id, String url, String cachePath, int rangeStart,
			int rangeEnd, SourceType sourceType, HttpInfo info);

	/**
	 * 进度回调
	 */
	public void onProgress(int id, int totalSize, int currentSize,
			float speed);
}
