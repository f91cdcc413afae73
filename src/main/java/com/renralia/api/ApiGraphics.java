package com.renralia.api;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.SurfaceHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws on the canvas of the game view's surface. Each frame is framed by lock() and unlock().
 * Coordinates are screen pixels relative to the draw area set by setDrawArea, already scaled by
 * dSizeX/dSizeY.
 */
public class ApiGraphics {

	/** Display size over the base resolution. */
	public float dSizeX = 1.0f;
	public float dSizeY = 1.0f;
	/** Offset of the draw area on the display. */
	public int dispbscx;
	public int dispbscy;

	// Wait after a failed lock, so that a loop without a surface does not spin.
	private static final long NO_SURFACE_WAIT_MSEC = 10;

	private final SurfaceHolder holder;
	private volatile Canvas canvas;
	private int canvasSaveCount;
	private volatile boolean killed = false;

	// Draw area
	private int areaX;
	private int areaY;
	private int areaWidth;
	private int areaHeight;

	private int color = Color.BLACK;
	private final Paint fillPaint = new Paint();
	private final Paint imagePaint = new Paint(Paint.FILTER_BITMAP_FLAG);
	protected final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Rect srcRect = new Rect();
	private final RectF dstRect = new RectF();

	/**
	 * Runs inside the MainView constructor, before ApiPackageMgr has the main view.
	 */
	public ApiGraphics(SurfaceHolder holder) {
		this.holder = holder;
		fillPaint.setStyle(Paint.Style.FILL);
		textPaint.setTypeface(ApiFont.setFontType());
	}

	/**
	 * Locks the surface's canvas for one frame.
	 *
	 * @return false when a canvas is locked and the frame may be drawn, true when there is none
	 */
	public boolean lock() {
		Canvas c = null;
		if (!killed) {
			try {
				c = holder.lockCanvas();
			} catch (RuntimeException e) {
				ApiTraceLog.LogE("ApiGraphics lockCanvas failed: " + e);
				c = null;
			}
		}
		if (c == null) {
			try {
				Thread.sleep(NO_SURFACE_WAIT_MSEC);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			return true;
		}
		canvasSaveCount = c.save();
		canvas = c;
		applyDrawArea(c);
		return false;
	}

	/**
	 * Posts the locked canvas. Does nothing when none is locked.
	 */
	public void unlock() {
		Canvas c = canvas;
		if (c == null) {
			return;
		}
		canvas = null;
		try {
			c.restoreToCount(canvasSaveCount);
			holder.unlockCanvasAndPost(c);
		} catch (RuntimeException e) {
			ApiTraceLog.LogE("ApiGraphics unlockCanvasAndPost failed: " + e);
		}
	}

	/**
	 * Stops drawing: later lock() calls get no canvas. Safe to call more than once.
	 */
	public void kill() {
		killed = true;
	}

	/**
	 * Releases a canvas still locked by the drawing thread. Safe to call more than once.
	 */
	public void killThread() {
		killed = true;
		unlock();
	}

	/**
	 * Sets the area later drawing goes to: the origin moves to (x, y) and drawing is clipped to
	 * w x h.
	 */
	public void setDrawArea(int x, int y, int w, int h) {
		areaX = x;
		areaY = y;
		areaWidth = w;
		areaHeight = h;
		Canvas c = canvas;
		if (c != null) {
			c.restoreToCount(canvasSaveCount);
			canvasSaveCount = c.save();
			applyDrawArea(c);
		}
	}

	private void applyDrawArea(Canvas c) {
		c.translate(areaX, areaY);
		if (areaWidth > 0 && areaHeight > 0) {
			c.clipRect(0, 0, areaWidth, areaHeight);
		}
	}

	public void setColor(int argb) {
		color = argb;
	}

	/**
	 * Fills the whole canvas, the area outside the draw area included, with the current colour.
	 */
	public void clrea() {
		Canvas c = canvas;
		if (c == null) {
			return;
		}
		c.restoreToCount(canvasSaveCount);
		c.drawColor(color);
		canvasSaveCount = c.save();
		applyDrawArea(c);
	}

	/**
	 * Fills a rectangle with the current colour at the given alpha.
	 *
	 * @param alpha 0 (transparent) to 255 (opaque)
	 */
	public void fillRop(int x, int y, int w, int h, int alpha) {
		Canvas c = canvas;
		if (c == null) {
			return;
		}
		int a = Math.max(0, Math.min(255, alpha));
		fillPaint.setColor((a << 24) | (color & 0x00FFFFFF));
		c.drawRect(x, y, x + w, y + h, fillPaint);
	}

	// Text
	public void setFont(int sizePx) {
		textPaint.setTextSize(sizePx);
	}

	/**
	 * Width of one full-width character, which is the font size.
	 */
	public int fontWidth() {
		return Math.round(textPaint.getTextSize());
	}

	public int fontHeight() {
		Paint.FontMetricsInt fm = textPaint.getFontMetricsInt();
		return fm.descent - fm.ascent;
	}

	/**
	 * Distance from the top of a line to its baseline, as a positive number.
	 */
	public int fontAscent() {
		return -textPaint.getFontMetricsInt().ascent;
	}

	public int fontstringWidth(String s) {
		if (s == null) {
			return 0;
		}
		return (int) Math.ceil(textPaint.measureText(s));
	}

	/**
	 * Draws a string in the current colour.
	 *
	 * @param y baseline
	 */
	public void drawString(String s, int x, int y) {
		Canvas c = canvas;
		if (c == null || s == null) {
			return;
		}
		textPaint.setColor(color);
		c.drawText(s, x, y, textPaint);
	}

	/**
	 * Draws the first charCount characters of s, wrapped to width, in the current colour.
	 *
	 * @param y top of the first line
	 * @param width wrap width in pixels
	 * @param charCount number of characters to draw
	 * @param lineSpace extra space below each line in pixels
	 * @return the y where the next line starts
	 */
	public int drawText(String s, int x, int y, int width, int charCount, int lineSpace,
			boolean flag1, boolean flag2, int option) {
		if (s == null) {
			return y;
		}
		int lineHeight = fontHeight() + lineSpace;
		int ascent = fontAscent();
		int count = Math.min(charCount, s.length());
		Canvas c = canvas;
		textPaint.setColor(color);
		for (int[] line : wrapLines(s, width)) {
			if (line[0] >= count) {
				break;
			}
			if (c != null) {
				c.drawText(s, line[0], Math.min(line[1], count), x, y + ascent, textPaint);
			}
			y += lineHeight;
		}
		return y;
	}

	/**
	 * Where the text after the first lines lines of s, wrapped to width as drawText wraps it,
	 * starts; s.length() when it all fits.
	 */
	public int fitText(String s, int width, int lines) {
		List<int[]> wrapped = wrapLines(s, width);
		return (wrapped.size() > lines) ? wrapped.get(lines)[0] : s.length();
	}

	/**
	 * Splits s into lines that fit width, breaking between any two characters and at line feeds.
	 *
	 * @return per line {start, end, next}: the drawn characters and where the next line starts
	 */
	protected List<int[]> wrapLines(String s, int width) {
		List<int[]> lines = new ArrayList<int[]>();
		int pos = 0;
		int len = s.length();
		while (pos < len) {
			int lineEnd = s.indexOf('\n', pos);
			if (lineEnd < 0) {
				lineEnd = len;
			}
			int end = pos + fitChars(s, pos, lineEnd, width);
			int next;
			if (end == lineEnd) {
				// The line feed itself is not drawn.
				next = (lineEnd < len) ? lineEnd + 1 : len;
			} else {
				next = nextLineStart(s, end, lineEnd);
				if (next == lineEnd && lineEnd < len) {
					// A wrap right before a line feed does not start an empty line.
					next = lineEnd + 1;
				}
			}
			lines.add(new int[] {pos, end, next});
			pos = next;
		}
		return lines;
	}

	/**
	 * Number of characters from start, at least one, whose width fits, without passing end.
	 */
	protected int fitChars(String s, int start, int end, int width) {
		if (start >= end) {
			return 0;
		}
		int n = textPaint.breakText(s, start, end, true, Math.max(width, 1), null);
		return Math.max(n, 1);
	}

	/**
	 * Where the line after a wrap at pos starts; end is the end of the current text line.
	 */
	protected int nextLineStart(String s, int pos, int end) {
		return pos;
	}

	// Images
	/**
	 * Draws a bitmap at (x, y), scaled by dSizeX/dSizeY.
	 */
	public void drawImage(Bitmap bmp, int x, int y) {
		Canvas c = imageCanvas(bmp);
		if (c == null) {
			return;
		}
		dstRect.set(x, y, x + bmp.getWidth() * dSizeX, y + bmp.getHeight() * dSizeY);
		c.drawBitmap(bmp, null, dstRect, imagePaint);
	}

	/**
	 * Draws a bitmap at (x, y), scaled by scale in both directions.
	 */
	public void drawImage(Bitmap bmp, int x, int y, float scale) {
		Canvas c = imageCanvas(bmp);
		if (c == null) {
			return;
		}
		dstRect.set(x, y, x + bmp.getWidth() * scale, y + bmp.getHeight() * scale);
		c.drawBitmap(bmp, null, dstRect, imagePaint);
	}

	/**
	 * Draws a bitmap into the rectangle (x, y, w, h).
	 */
	public void drawImage(Bitmap bmp, int x, int y, int w, int h) {
		Canvas c = imageCanvas(bmp);
		if (c == null) {
			return;
		}
		dstRect.set(x, y, x + w, y + h);
		c.drawBitmap(bmp, null, dstRect, imagePaint);
	}

	/**
	 * Draws the part (sx, sy, sw, sh) of a bitmap at (dx, dy), scaled by dSizeX/dSizeY.
	 */
	public void drawImage(Bitmap bmp, int dx, int dy, int sx, int sy, int sw, int sh) {
		Canvas c = imageCanvas(bmp);
		if (c == null || sw <= 0 || sh <= 0) {
			return;
		}
		srcRect.set(sx, sy, sx + sw, sy + sh);
		dstRect.set(dx, dy, dx + sw * dSizeX, dy + sh * dSizeY);
		c.drawBitmap(bmp, srcRect, dstRect, imagePaint);
	}

	/**
	 * The locked canvas, or null when there is none or the bitmap cannot be drawn. A bitmap
	 * that is null or recycled by another thread is skipped rather than drawn.
	 */
	private Canvas imageCanvas(Bitmap bmp) {
		if (bmp == null || bmp.isRecycled()) {
			return null;
		}
		return canvas;
	}

	/**
	 * ApiGraphics keeps no views of its own, so there is nothing to remove.
	 */
	public void removeAllViews() {
	}

	/**
	 * ApiGraphics keeps no images of its own, so there is nothing to release.
	 */
	public void removeAllImages() {
	}
}
