package com.zenbedor.ui.gif;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.zenbedor.base.image.ImageUtils;
import com.zenbedor.base.utils.BitmapUtils;
import com.zenbedor.base.utils.FileUtils;
import com.zenbedor.book.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class GifImageView extends ImageView {
	private static final int DEFAULT_FRAME_DURATION = 100;
	private int measuredWidth, measuredHeight;
	private int movieResId;
	private Movie movie;
	private long movieStartTime;
	private int movieTime = 0;
	private Bitmap currentImage;

	private volatile boolean paused = false;

	// Scaling
	private float scale;
	private float offsetX;
	private float offsetY;

	private boolean visible = true;

	public GifImageView(Context context) {
		this(context, null);
	}

	public GifImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public GifImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs, defStyle);
	}

	@SuppressLint("NewApi")
	private void init(Context context, AttributeSet attrs, int defStyle) {
		// Use software rendering for the movie
		if (ImageUtils.supportsHoneycomb()) {
			// setLayerType exists only from Honeycomb, so older devices skip it.
			setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
		final TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.GifImageView, defStyle, R.style.Widget_GifView);
		// -1 means no raw GIF resource is set.
		movieResId = a.getResourceId(R.styleable.GifImageView_gifMovie, -1);
		paused = a.getBoolean(R.styleable.GifImageView_gifPaused, false);
		a.recycle();
		if (movieResId != -1) {
			movie = Movie.decodeStream(getResources().openRawResource(
					movieResId));
		}
	}

	public void setMovieResource(int movieResId) {
		this.movieResId = movieResId;
		movie = Movie
				.decodeStream(getResources().openRawResource(movieResId));
		requestLayout();
	}

	public void setMovie(Movie movie) {
		this.movie = movie;
		requestLayout();
	}

	/**
	 * 设置GIF字节数据
	 * 
	 * @param data
	 */
	public void setMovieByte(byte[] data) {
		// Reset so a paused view shows the start of the new movie.
		movieTime = 0;
		movie = Movie.decodeByteArray(data, 0, data.length);
		requestLayout();
	}

	/**
	 * 从文件中读取数据
	 * 
	 * @param path
	 */
	public void setMoviePath(String path) {

		if (path != null) {
			byte[] data = readFile(new File(path));
			if (data != null) {
				setMovieByte(data);
			}
			// Layout is requested even when the file could not be read.
			requestLayout();
		}
	}

	public void setImagePath(String path)
	{
		String extName = FileUtils.getExtension(path);

		if (extName != null)
		{
			if (extName.equalsIgnoreCase("gif"))
			{
				setMoviePath(path);
			}
			else
			{
				// A still image replaces the movie, which onDraw would otherwise keep drawing.
				movie = null;
				Bitmap src = BitmapUtils.decodeFile(path, false);

				if (src != null)
				{
					setImageBitmap(src);
				}
			}
		}
	}
	
	public Bitmap getImage()
	{
		return currentImage;
	}
	
	public void recycleImage()
	{
		if(currentImage != null)
		{
			// The recycled bitmap must not stay attached, so the view is cleared, which also nulls
			// currentImage.
			currentImage.recycle();			
			setImageBitmap(null);
		}
	}
	
	@Override
	public void setImageBitmap(Bitmap bitmap)
	{
		super.setImageBitmap(bitmap);
		// Remembered for getImage and recycleImage; null clears it.
		currentImage = bitmap; 
	}
	
	public boolean hasMovie() {
		return movie != null;
	}

	/**
	 * Returns the whole file, or null for a null file or any IOException.
	 */
	public byte[] readFile(File file) {
		if (file == null)
			return null;
		byte[] buff = null;

		try {
			FileInputStream in = new FileInputStream(file);
			ByteArrayOutputStream bout = new ByteArrayOutputStream(1000);

			final byte[] tmpbuf = new byte[1000];
			int count = 0;

			while ((count = in.read(tmpbuf)) != -1) {
				bout.write(tmpbuf, 0, count);
			}

			in.close();

			bout.close();
			buff = bout.toByteArray();
		} catch (IOException e) {

		}

		return buff;
	}

	public Movie getMovie() {
		return movie;
	}

	public void setMovieTime(int time) {
		movieTime = time;
		invalidate();
	}

	/**
	 * Sets whether the movie is paused or not.
	 *
	 * @param paused
	 *            whether or not the movie is paused.
	 */
	public void setPaused(boolean paused) {
		this.paused = paused;
		if (!paused) {
			// Shift the start so playback resumes where it stopped: paused at 300 ms, resumed at
			// uptime 10000, start becomes 9700.
			movieStartTime = android.os.SystemClock.uptimeMillis() - movieTime;
		}
		invalidate();
	}

	/**
	 * @return Whether the movie is paused or not.
	 */
	public boolean isPaused() {
		return this.paused;
	}

	/**
	 * Scales the movie to the available width and keeps its aspect ratio.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (movie != null) {
			final int movieWidth = movie.width();
			final int movieHeight = movie.height();
			final int maximumWidth = MeasureSpec.getSize(widthMeasureSpec);
			// Fit width, keep aspect: a 200 px movie in 600 px scales by 3, height 150 to 450. The
			// height spec is not consulted.
			this.scale =1.0f/((float) movieWidth / (float) maximumWidth);
			measuredWidth = maximumWidth;
			measuredHeight = (int) (movieHeight * scale);
			setMeasuredDimension(measuredWidth, measuredHeight);
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	/**
	 * Calculates the position for the Movie so that it is centered on the
	 * Canvas.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		offsetX = ((getWidth() - measuredWidth) / 2.0f);
		offsetY = ((getHeight() - measuredHeight) / 2.0f);
		visible = getVisibility() == View.VISIBLE;
	}

	/**
	 * Renders the GIF frame to the Canvas.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		if (movie != null) {
			if (!paused) {
				updateMovieTime();
				drawMovie(canvas);
				// Each drawn frame requests the next, so animation runs while visible and
				// unpaused.
				scheduleRedraw();
			} else {
				drawMovie(canvas);
			}
		} else {
			super.onDraw(canvas);
		}
	}

	@SuppressLint("NewApi")
	private void scheduleRedraw() {
		// 只在可见时继续绘制动画
		if (visible) {
			// JellyBean及以上使用postInvalidateOnAnimation，否则直接invalidate
			if (ImageUtils.supportsJellyBean()) {
				postInvalidateOnAnimation();
			} else {
				invalidate();
			}
		}
	}

	/**
	 * Update time for the GIF movie to be played.
	 */
	private void updateMovieTime() {
		long now = android.os.SystemClock.uptimeMillis();
		// Zero marks not yet started.
		if (movieStartTime == 0) { // first time
			movieStartTime = now;
		}
		int dur = movie.duration();
		if (dur == 0) {
			// Zero duration would break the modulo below.
			dur = DEFAULT_FRAME_DURATION;
		}
		// Position within one loop: 2500 ms elapsed with a 1000 ms movie gives 500.
		movieTime = (int) ((now - movieStartTime) % dur);
	}

	/**
	 * Draw the current frame of the animation.
	 */
	private void drawMovie(Canvas canvas) {
		movie.setTime(movieTime);
		canvas.save(Canvas.MATRIX_SAVE_FLAG);
		canvas.scale(scale, scale);
		// The canvas is already scaled, so offsets are converted back: 30 px at scale 3 is 10.
		movie.draw(canvas, offsetX / scale, offsetY / scale);
		canvas.restore();
	}

	/**
	 * Invoked when the visibility of the window is changed, for instance when
	 * the screen is turned off. This is used to pause the animation while the
	 * screen is off.
	 */
	@SuppressLint("NewApi")
	@Override
	public void onScreenStateChanged(int screenState) {
		super.onScreenStateChanged(screenState);
		// Screen, view and window events all write the same flag; the latest one wins.
		visible = screenState == SCREEN_STATE_ON;
		scheduleRedraw();
	}

	@SuppressLint("NewApi")
	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		visible = visibility == View.VISIBLE;
		scheduleRedraw();
	}

	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
		visible = visibility == View.VISIBLE;
		scheduleRedraw();
	}
}
