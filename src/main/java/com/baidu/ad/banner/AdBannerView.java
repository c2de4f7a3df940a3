/*
 * Lays out a fixed-height ad banner that shows one recorded kind of content: a WebView page, a
 * full-size image, or a row with an icon, a paging text carousel and an action button.
 * loadContent, showImage and showImageText add children and set contentType, which onLayout
 * switches on, and reset clears them so new content can be loaded. Optional background and close
 * views sit beneath the content and at its bottom-right corner. showConfirm lays a translucent
 * ConfirmOverlay over everything; an icon tap, or the end of its three-second countdown, reports
 * onConfirmed to the AdListener, while other taps only hide it. The listener also hears attach and
 * detach changes, and applyEnterTransition installs a slide-in animation on the parent that runs
 * when the banner is added to it.
 */
package com.baidu.ad.banner;

import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.ads.core.AdInfo.AdDirection;
import com.baidu.ads.util.AdViewFactory;
import com.baidu.ads.util.ImageLoader;

public class AdBannerView extends ViewGroup {

	/**
	 * Callbacks to the host: onConfirmed fires when the overlay confirms, by an icon tap or when
	 * its countdown runs out; onAttachChanged fires once per real change of window attachment,
	 * with the new state.
	 */
	public interface AdListener {
		void onConfirmed();
		void onAttachChanged(boolean attached);
	}

	/**
	 * Values are read through the value field. Those passed through dpToPx become pixels, the
	 * intervals are milliseconds for Handler and animator delays, the Color entries are ARGB ints
	 * and ConfirmCountdownSeconds counts one-second ticks.
	 */
	private enum AdDimension {
		BannerWidthDp(320),
		BannerHeightDp(50),
		IconImgSizeDp(36),
		IconFrameSizeDp(50),
		BtnWidthDp(50),
		BtnHeightDp(50),
		TitleFontSp(16),
		MsgFontSp(14),
		BigSpaceXDp(7),
		SmallSpaceXDp(2),
		TextTimeInterval(5000),
		AnimationTimeInterval(500),
		ConfirmTextPadding(2),
		ConfirmViewPadding(5),
		ConfirmCancelTextFontSp(12),
		ConfirmCountdownTextFontSp(14),
		ConfirmTextColor(0xffb6b6b6),
		ConfirmAlphaColor(0x7f000000),
		ConfirmCountdownSeconds(3);

		private int value;

		private AdDimension(int x) {
			value = x;
		}
	}

	/**
	 * Records which content was loaded last; Invalid means nothing is loaded, which also makes
	 * reset do nothing.
	 */
	private enum ContentType {
		Invalid,
		WebView,
		ImageView,
		ImageTextView
	}

	public AdBannerView(Context context) {
		super(context);
		init();
	}

	private void init() {
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Children are placed in this view's own coordinates, so only the width and height of the
		// bounds matter.
		final int w = r - l;
		final int h = b - t;
		// The close view keeps the size it already has, for example the bitmap size loadImage
		// gives an unsized ImageView, and is pinned to the bottom-right corner.
		if (closeView != null) {
			int cw = closeView.getWidth();
			int ch = closeView.getHeight();
			closeView.layout(w - cw, h - ch, w, h);
		}
		if (confirmView != null) {
			confirmView.layout(0, 0, w, h);
		}
		if (backgroundView != null) {
			backgroundView.layout(0, 0, w, h);
		}
		if (contentType.equals(ContentType.WebView)) {
			webView.layout(0, 0, w, h);
		} else if (contentType.equals(ContentType.ImageView)) {
			imageView.layout(0, 0, w, h);
		} else if (contentType.equals(ContentType.ImageTextView)) {
			// Worked example with density 2 and h 100: the 36dp icon is 72px centred in a 100px
			// frame, so vInterval and vOffset are both 14, the icon spans 14..86, and text starts
			// from 86 + 14 = 100.
			int spaceX = AdDimension.BigSpaceXDp.value;
			int left = 0;
			if (imageView != null) {
				int vframeSize = dpToPx(AdDimension.IconFrameSizeDp.value);
				int vSize = dpToPx(AdDimension.IconImgSizeDp.value);
				int vOffset = (h - vSize) / 2;
				int vInterval = (vframeSize - vSize) / 2;
				imageView.layout(vInterval, vOffset, vInterval
						+ vSize, vOffset + vSize);
				left = imageView.getRight() + vInterval;
				// Once an icon is placed the text gap becomes the small spacing; without one the
				// big spacing is used on both sides.
				spaceX = AdDimension.SmallSpaceXDp.value;
			}

			int right = w;
			if (actionButton != null) {
				int btnwidth = dpToPx(AdDimension.BtnWidthDp.value);
				int btnHeight = dpToPx(AdDimension.BtnHeightDp.value);
				// The 50dp square button is centred vertically against the right edge, and the
				// text then ends at its left side.
				int top = (h - btnHeight) / 2;
				actionButton.layout(w - btnwidth, top, w, h - top);
				right = actionButton.getLeft();
			}

			if (textBanner != null) {
				// The carousel takes the full height between icon and button, inset by spaceX on
				// each side.
				textBanner.layout(left + spaceX, 0, right - spaceX, h);
			}
		}

	}

	@SuppressLint("SetJavaScriptEnabled")
	protected WebView createWebView() {
		// Scripts in the loaded page run, and AdWebViewClient loads followed links in this same
		// view.
		final WebView view = new WebView(getContext());
		view.getSettings().setJavaScriptEnabled(true);
		view.setWebViewClient(new AdWebViewClient(this));
		return view;
	}

	protected View createImageButton() {
		// no listener
		final ImageButton view = new ImageButton(getContext());
		view.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		// Setting the download bitmap through loadImage also gives the button a provisional size.
		loadImage(view, "appx_download");
		return view;
	}

	public void reset() {
		// Does nothing when there is no content. Otherwise it drops all children, including the
		// close and background views, and stops a running confirm countdown.
		if (!contentType.equals(ContentType.Invalid)) {
			removeAllViews();
			contentType = ContentType.Invalid;
			webView = null;
			imageView = null;
			actionButton = null;
			textBanner = null;
			backgroundView = null;
			if (confirmView != null) {
				// Removing the pending tick keeps a countdown from later reporting onConfirmed for
				// removed content.
				confirmView.cancelCountdown();
			}
			confirmView = null;
		}
	}
	
	/**
	 * Adds a new WebView without removing earlier children; only reset clears them. Any string
	 * starting with http, https included, is fetched as a URL, and anything else is rendered as
	 * inline UTF-8 HTML. srcStr must not be null.
	 */
	public void loadContent(String srcStr) {
		contentType = ContentType.WebView;
		webView = createWebView();
		addView(webView);
		if (srcStr.startsWith("http")) {
			webView.loadUrl(srcStr);
		} else {
			webView.loadData(srcStr, "text/html", "UTF-8");
		}
	}
	
	/**
	 * A null view is ignored and leaves contentType as it was.
	 */
	public void showImage(View imgView) {
		if (imgView != null) {
			contentType = ContentType.ImageView;
			imageView = imgView;
			addView(imageView);
		}
	}

	/**
	 * A null title or msg is skipped by addSegment, a null icon lets the text start at the left
	 * edge, and a null actionBtn is replaced by the default download button, which gets a listener
	 * only when actionListener is given.
	 */
	public void showImageText(View imgView, String title, String msg,
			View actionBtn, OnClickListener actionListener) {
		contentType = ContentType.ImageTextView;
		if (imgView != null) {
			imageView = imgView;
			addView(imageView);
		}

		textBanner = new TextCarouselView(getContext());
		textBanner.addSegment(title, AdDimension.TitleFontSp.value,
				AdDimension.TextTimeInterval.value);
		textBanner.addSegment(msg, AdDimension.MsgFontSp.value,
				AdDimension.TextTimeInterval.value);
		// restart rewinds to the first segment; ticking begins once the carousel is attached to a
		// window.
		textBanner.restart();
		addView(textBanner);
		actionButton = actionBtn != null ? actionBtn : createImageButton();
		addView(actionButton);
		if (actionListener != null) {
			actionButton.setOnClickListener(actionListener);
		}
	}

	/**
	 * The close view is added after the existing children, so it draws above content added
	 * earlier; passing null only removes the old one.
	 */
	public void setCloseView(View view) {
		if (closeView != null && closeView.getParent() != null) {
			removeView(closeView);
		}
		closeView = view;
		if (closeView != null) {
			addView(closeView);
		}
	}

	public void setBackgroundView(View view) {
		if (backgroundView != null && backgroundView.getParent() != null) {
			removeView(backgroundView);
		}
		backgroundView = view;
		if (backgroundView != null) {
			// Index 0 keeps the background beneath every other child in drawing order.
			addView(backgroundView, 0);
		}
	}

	/**
	 * Only reaches the carousel that showImageText creates, so it has no effect before that call
	 * or after reset.
	 */
	public void setTextColor(int color) {
		if (textBanner != null) {
			textBanner.setTextColor(color);
		}
	}

	// use the parent for positioning, and one child view for the animation
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void applyEnterTransition(ViewGroup parent,
			AdDirection animationDir) {
		// Layout params must already be set, since their width decides the centring offset; a
		// negative width such as MATCH_PARENT gives no offset.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			float width = getLayoutParams().width;
			float xOffset = 0;
			if (width > 0) {
				// Example: parent 1080px and banner 880px give xOffset 100, so a slide from the
				// right starts at 1080 - 100 = 980px.
				xOffset = (parent.getWidth() - width) / 2;
			}
			float startOffset = 0;
			if (animationDir.equals(AdDirection.ADDIR_RANDOM)) {
				// A random direction is taken from index 1 onward: r falls in 0..dirCount-1, so
				// with five constants the chosen index is 1 to 4.
				int dirCount = AdDirection.values().length - 1;
				int r = ((int) (Math.random() * 77)) % dirCount;
				animationDir = AdDirection.values()[1 + r];
			}
			String property;
			if(animationDir.equals(AdDirection.ADDIR_FROM_RIGHT)) {
				property = "translationX";
				// Horizontal starts are measured from the centred position.
				startOffset = parent.getWidth() - xOffset;
			}else if(animationDir.equals(AdDirection.ADDIR_FROM_LEFT)) {
				property = "translationX";
				startOffset = xOffset - parent.getWidth();
			}else if(animationDir.equals(AdDirection.ADDIR_FROM_DOWN)) {
				property = "translationY";
				// Vertical slides travel one banner height, from below here and from above in the
				// final branch, which takes every remaining direction.
				startOffset = dpToPx(AdDimension.BannerHeightDp.value);
			} else {   
				property = "translationY";
				startOffset = -1 * dpToPx(AdDimension.BannerHeightDp.value);
			} 
			
			// The transition is installed on the parent, so the 500ms slide runs when the banner
			// is added to that parent after this call.
			LayoutTransition lt = new LayoutTransition();
			lt.setAnimator(LayoutTransition.APPEARING, ObjectAnimator.ofFloat( this, property, startOffset, 0));
			lt.setDuration(AdDimension.AnimationTimeInterval.value);
			parent.setLayoutTransition(lt);
		}
	}

	/**
	 * Loads the named bitmap into the given view.
	 */
	public void loadImage(ImageView view, String image) {
		// A null bitmap or null view leaves the view unchanged. An unsized view is laid out at the
		// bitmap's pixel size, so a parent that reads getWidth, like onLayout for the close view,
		// has a size to place.
		Bitmap bitmap = ImageLoader.loadImage(image, this, getResources());
		if (bitmap != null) {
			if (view != null) {
				view.setImageBitmap(bitmap);
				if (view.getWidth() <= 0 || view.getHeight() <= 0) {
					view.layout(0, 0, bitmap.getWidth(), bitmap.getHeight());
				}
			}
		}
	}

	@Override
	public void setLayoutParams(LayoutParams params) {
		// Height is always forced to 50dp and a WRAP_CONTENT width becomes 320dp, while
		// MATCH_PARENT and exact widths pass through; the caller's params object is changed in
		// place.
		params.height = dpToPx(AdDimension.BannerHeightDp.value);
		if (params.width == LayoutParams.WRAP_CONTENT) {
			params.width = dpToPx(AdDimension.BannerWidthDp.value);
		}
		super.setLayoutParams(params);
	}

	private int dpToPx(int dp) {
		// Adding 0.5 before truncating rounds to the nearest pixel; a converted 137.5 becomes 138.
		return (int) (AdViewFactory.dpToPx(dp, getContext()) + 0.5f);
	}

	/**
	 * Gives a rectangle at the origin, either as wide as parent or 320dp wide, always 50dp tall,
	 * rounded the same way as dpToPx.
	 */
	public static Rect computeBannerRect(ViewGroup parent, boolean fillWidth) {
		Rect rect = new Rect(0, 0, 0, 0);
		float width = fillWidth ? parent.getWidth() : AdViewFactory.dpToPx(
				AdDimension.BannerWidthDp.value, parent.getContext());
		float height = AdViewFactory.dpToPx(AdDimension.BannerHeightDp.value,
				parent.getContext());
		rect.right = (int) (width + 0.5);
		rect.bottom = (int) (height + 0.5);
		return rect;
	}

	private WebView webView;
	private View imageView;
	private View actionButton;
	private TextCarouselView textBanner;
	private ContentType contentType = ContentType.Invalid;
	private View closeView;
	private View backgroundView;
	/**
	 * attached mirrors window attachment and is the state that onAttachedToWindow and
	 * onDetachedFromWindow compare against.
	 */
	public AdListener listener;
	public boolean attached = false;
	/**
	 * Created on the first showConfirm and kept after hiding, so later calls reuse its icon; reset
	 * drops it.
	 */
	private ConfirmOverlay confirmView;

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// The flag makes each change report once, even if the framework callback arrives
		// repeatedly.
		if (!attached) {
			attached = true;
			if (listener != null) {
				listener.onAttachChanged(attached);
			}
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (attached) {
			attached = false;
			if (listener != null) {
				listener.onAttachChanged(attached);
			}
		}
	}

	/**
	 * Removes the overlay every time. The confirm is reported only when cancelled is false.
	 */
	protected void dismissConfirm(boolean cancelled) {
		hideConfirm();
		if (listener != null && !cancelled) {
			listener.onConfirmed();
		}
	}

	/**
	 * The url is used only when the overlay is first built. setCountdownActive runs before the
	 * overlay is attached, so its first countdown layout sees a zero size; the explicit layout
	 * after addView gives every child its real place.
	 */
	public void showConfirm(String url, boolean showCountdown) {
		if (confirmView == null) {
			confirmView = new ConfirmOverlay(getContext());
			confirmView.setContent(url);
		}
		confirmView.setCountdownActive(showCountdown);
		if (confirmView.getParent() == null) {
			addView(confirmView);
			// force a relayout
			confirmView.layout(0, 0, getWidth(), getHeight());
		}
	}

	private void hideConfirm() {
		if (confirmView != null && confirmView.getParent() != null) {
			removeView(confirmView);
		}
	}

	/**
	 * A full-banner overlay: a cancel label sits at the top-left, a square icon at the right edge
	 * and a countdown label just left of the icon.
	 */
	class ConfirmOverlay extends ViewGroup implements OnClickListener {
		private int secondsLeft;
		private TextView cancelButton;
		private TextView countdownText;
		private View iconView;
		Handler handler;
		Runnable tickTask;

		public ConfirmOverlay(Context context) {
			super(context);
			applyStyle();
			setClickable(true); // prevent underlying clicks
		}

		@Override
		public void onClick(View v) {
			// Pending ticks stop first, so the countdown cannot confirm after this tap has decided
			// the outcome.
			cancelCountdown();
			// A tap on the icon confirms the click. Any other tap, cancel or background, only hides
			// the overlay.
			final boolean cancelled = v != iconView;
			dismissConfirm(cancelled);
		}

		@Override
		protected void onLayout(boolean changed, int l, int t, int r, int b) {
			// There is nothing to place until setContent has built the children.
			if (cancelButton == null) {
				return;
			}
			final int w = r - l;
			final int h = b - t;
			int smallSpaceX = dpToPx(AdDimension.ConfirmViewPadding.value);
			cancelButton.measure(w, h); // no spec
			cancelButton.layout(smallSpaceX, smallSpaceX, smallSpaceX
					+ cancelButton.getMeasuredWidth(), smallSpaceX
					+ cancelButton.getMeasuredHeight());
			// always on right side
			iconView.layout(w - h, 0, w, h);
			layoutCountdown(w, h);
		}

		private void layoutCountdown(int w, int h) {
			int smallSpaceX = dpToPx(AdDimension.ConfirmViewPadding.value);
			countdownText.measure(w, h);
			// The label is centred vertically and ends smallSpaceX pixels before the icon, so the
			// icon must be laid out first.
			int toff = (h - countdownText.getMeasuredHeight()) / 2;
			countdownText.layout(iconView.getLeft() - smallSpaceX
					- countdownText.getMeasuredWidth(), toff, iconView.getLeft()
					- smallSpaceX, h - toff);
		}

		private void applyStyle() {
			setBackgroundColor(AdDimension.ConfirmAlphaColor.value);
		}

		private void buildCancelButton() {
			cancelButton = new TextView(getContext());
			cancelButton.setText("取消");
			cancelButton
					.setTextSize(AdDimension.ConfirmCancelTextFontSp.value);
			cancelButton.setTextColor(AdDimension.ConfirmTextColor.value);
			int smallSpaceX = dpToPx(AdDimension.ConfirmTextPadding.value);
			cancelButton.setPadding(smallSpaceX, smallSpaceX, smallSpaceX,
					smallSpaceX);
			cancelButton.setIncludeFontPadding(false);
			GradientDrawable gdraw = new GradientDrawable();
			// A transparent fill with a 1dp outline in the text colour and 4dp corners draws the
			// cancel label as an outlined button.
			gdraw.setColor(0);
			gdraw.setCornerRadius(dpToPx(4));
			gdraw.setStroke(dpToPx(1), AdDimension.ConfirmTextColor.value);
			cancelButton.setBackgroundDrawable(gdraw);
			cancelButton.setClickable(true);
			cancelButton.setOnClickListener(this);
			addView(cancelButton);
		}

		private void buildCountdownText() {
			countdownText = new TextView(getContext());
			// transparent background
			countdownText.setBackgroundColor(0);
			countdownText.setTextColor(AdDimension.ConfirmTextColor.value);
			addView(countdownText);
		}

		private void buildIcon(String url) {
			// When the factory returns null, a plain black ImageView is used instead, which keeps
			// a clickable icon target.
			iconView = AdViewFactory.createView(url, getContext(), this);
			AdViewFactory.setScaleType(iconView, ImageView.ScaleType.FIT_XY);
			if (iconView == null) {
				iconView = new ImageView(getContext());
				iconView.setBackgroundColor(Color.BLACK);
			}
			iconView.setClickable(true);
			iconView.setOnClickListener(this);
			iconView.setId(newIconId());
			addView(iconView);
		}

		// fixed id for the icon view
		private int newIconId() {
			return 16129;
		}

		private void scheduleCountdown() {
			// The handler and runnable are created lazily because cancelCountdown nulls both; each
			// call posts one tick one second ahead.
			if (handler == null) {
				handler = new Handler();
			}
			if (tickTask == null) {
				tickTask = new CountdownRunnable(this);
			}
			handler.postDelayed(tickTask, 1000);
		}

		private void cancelCountdown() {
			if (handler != null && tickTask != null) {
				handler.removeCallbacks(tickTask);
			}
			handler = null;
			tickTask = null;
		}

		/**
		 * Counts down one step per second. At zero it confirms the click.
		 */
		final void tickCountdown() {
			// Trace from 3: ticks show 3, 2 and 1 a second apart, and the fourth tick, three
			// seconds after the first, finds 0 and confirms.
			if (secondsLeft <= 0) {
				// hide countdown and hide
				dismissConfirm(false);
				cancelCountdown();
				return;
			}
			if (countdownText != null) {
				String prompt = secondsLeft + "秒后";
				// The label is re-laid out only when the prompt length changes, since its width is
				// measured from its text; the first tick always relays out because the label
				// starts empty.
				boolean dirty = countdownText.getText().length() != prompt
						.length();
				countdownText.setText(prompt);
				if (dirty) {
					layoutCountdown(getWidth(), getHeight());
				}
				--secondsLeft;
				scheduleCountdown();
			} else {
				// Without a label the countdown stops without confirming.
				cancelCountdown();
			}
		}

		/**
		 * onLayout and layoutCountdown read the icon, cancel label and countdown label, so all
		 * three must exist before the overlay is laid out.
		 */
		public void setContent(String iconImage) {
			buildIcon(iconImage);
			buildCancelButton();
			buildCountdownText();
		}

		public void setCountdownActive(boolean showCountdown) {
			// Starting the countdown shows the first number at once and resets secondsLeft to 3 on
			// every call.
			if (showCountdown) {
				secondsLeft = AdDimension.ConfirmCountdownSeconds.value;
				tickCountdown();
			}
			// Without a countdown, a tap anywhere on the overlay cancels. With one, background
			// taps are swallowed by the clickable overlay and only the visible cancel label or the
			// icon act.
			setOnClickListener(showCountdown ? null : this);
			cancelButton.setVisibility(showCountdown ? View.VISIBLE
					: View.INVISIBLE);
			countdownText.setVisibility(!showCountdown ? View.INVISIBLE
					: View.VISIBLE);
		}

	}
}
