/*
 * Builds and launches ACTION_SEND intents that share the app, either as plain text or as text plus
 * a bundled drawable image. Callers fill the protected fields target, activity and shareText
 * first. Each per-target method then passes a fixed package, an activity class and a not-installed
 * hint to shareTextOnly or shareImage. Both of those set an explicit component when both names are
 * non-empty and check that some activity resolves the intent. They toast the hint when none does;
 * otherwise they start the activity and report the target to StatsReporter.
 */
package com.zenbedor.share;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;

import com.zenbedor.base.uilib.ToastUtil;
import com.zenbedor.book.MainActivity;
import com.zenbedor.book.R;

import java.util.List;

public class ShareBase {

	public enum ShareTarget {
		SP_QQ,
		SP_QZONE,
		SP_WEIXIN,
		SP_CIRCLE,
		SP_ALL
	};

	protected final static String appName = "言情小馆";
	protected final static String downloadUrl = "http://download.example/yanqing.apk";
	protected final static String shareTextWithUrl = "免费最热言情小说" + downloadUrl;

	/**
	 * These fields are the shared state read by the share methods; the enum name of target, such
	 * as SP_WEIXIN, is what gets reported after a successful launch.
	 */
	protected ShareTarget target = ShareTarget.SP_WEIXIN;
	protected Activity activity = null;
	protected String shareText = null;
	protected String appUrl = null;
	protected String shareTitle = null;
	protected String imagePath = null;

	protected void shareGeneric() {
		shareTextOnly(null, null, null);
	}

	protected void shareWeixin() {
		shareTextOnly("com.tencent.mm",
				"com.tencent.mm.ui.tools.ShareImgUI",
				"您没有安装微信");
	}

	protected void shareWeixinTimeline() {
		shareImage("com.tencent.mm",
				"com.tencent.mm.ui.tools.ShareToTimeLineUI",
				"您没有安装微信");
	}

	protected void shareQzone() {
		shareTextOnly("com.qzone", // this is app's package
				// name
				"com.qzonex.module.operation.ui.QZonePublishMoodActivity", // this
				// is
				// full
				// activity
				// path
				"您没有安装QZone");
	}

	protected void shareTencentWeibo() {
		shareTextOnly("com.tencent.WBlog", // this is app's package
				// name
				"com.tencent.WBlog.intentproxy.TencentWeiboIntent", // this is
				// full
				// activity
				// path
				"您没有安装腾讯微博");
	}

	private String appendTimestamp(String str) {
		if (str == null) {
			return String.valueOf(System.currentTimeMillis());
		} 
		return str + System.currentTimeMillis();
	}

	protected void shareQq() {
		shareTextOnly("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity", "您没有安装手机QQ");
	}


	/*
	 * 判断分享目标是否可达.
	 */
	private boolean isIntentResolvable(Context ctx, Intent intent) {
		boolean hasResolver = false;
		// A null intent counts as not resolvable, so callers treat it like a missing target app.
		if (intent == null) {
			return hasResolver;
		}
		logResolvers(ctx, intent);

		PackageManager pm = ctx.getPackageManager();
		// Flag 0x00000001 is PackageManager.GET_ACTIVITIES, not MATCH_DEFAULT_ONLY, so activities
		// that do not accept the default category count too.
		List<ResolveInfo> resolveInfo =	pm.queryIntentActivities(intent, 0x00000001);

		// A single matching activity is enough; the query result is only checked for being
		// non-empty.
		if (resolveInfo.size() > 0) {
			hasResolver = true;
		}

		return hasResolver;
	}

	/*
	 * 遍历能处理该 Intent 的 Activity.
	 */
	private void logResolvers(Context ctx, Intent intent) {
		if (intent == null)
			return;
		PackageManager pm = ctx.getPackageManager();
		List<ResolveInfo> resolveInfo = pm.queryIntentActivities(intent, 0x00000001);

		for (int i = 0; i < resolveInfo.size(); i++) {
			ActivityInfo ai = resolveInfo.get(i).activityInfo;
			String packageName = ai.packageName;
			String cls = ai.name;

		}
	}

	private Uri resourceUri(int id) {	
		Activity activity = MainActivity.getInstance();

		if (activity == null) {
			return null;
		}

		return Uri.parse("android.resource://" + activity.getResources().getResourcePackageName(id) + '/'			// SUPPRESS	CHECKSTYLE
				+ activity.getResources().getResourceTypeName(id) + '/'
				+ activity.getResources().getResourceEntryName(id));		// SUPPRESS	CHECKSTYLE
	}

	protected void shareImage(String packageName, String className, String hint) {


		if (activity == null) {
			return;
		}

		Intent intent = new Intent(Intent.ACTION_SEND);

		intent.setType("image/*");
		intent.putExtra(Intent.EXTRA_TEXT, this.shareText);
		Uri uri = null;			
		// Resource name lookups can throw for an unknown id; any such exception leaves uri null,
		// which leads to the toast below.
		try {
			uri = this.resourceUri(R.drawable.share_icon);
		} catch (Exception e) {
		}

		if (uri == null) {
			ToastUtil.show("文件操作失败");
			return;
		}

		intent.putExtra(Intent.EXTRA_STREAM,
				uri);

		if (!TextUtils.isEmpty(packageName) && !TextUtils.isEmpty(className))
			intent.setComponent(new ComponentName(packageName, className));

		boolean hasResolver = isIntentResolvable(activity, intent);
		if (!hasResolver) {
			ToastUtil.show(hint);
			return;
		}

		// Stats are reported only when startActivity returns normally; a launch exception is
		// swallowed and nothing is reported.
		try {
			activity.startActivity(intent);
			// 记录分享豆豆信息
			StatsReporter.reportRecDouDou(this.target.toString());
		} catch (Exception e) {
		}	
	}

	protected void shareTextOnly(String packageName, String className, String hint) {
		if (activity == null) {
			return;
		}

		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/*");
		intent.putExtra(Intent.EXTRA_TEXT, this.shareText);

		if (!TextUtils.isEmpty(packageName) && !TextUtils.isEmpty(className))
			intent.setComponent(new ComponentName(packageName, className));

		boolean hasResolver = isIntentResolvable(activity, intent);
		if (!hasResolver) {
			ToastUtil.show(hint);
			return;
		}

		try {
			activity.startActivity(intent);
			// 记录分享豆豆信息
			StatsReporter.reportRecDouDou(this.target.toString());
		} catch (Exception e) {
		}	
	}
}
