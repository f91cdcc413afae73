package com.renralia.api;

import android.view.SurfaceHolder;

/**
 * ApiGraphics for English text: drawText wraps lines at word boundaries.
 */
public class ApiGraphicsEn extends ApiGraphics {

	public ApiGraphicsEn(SurfaceHolder holder) {
		super(holder);
	}

	/**
	 * Fits as many characters as the width allows, then moves the break back to the last space
	 * so that no word is split. A word wider than the whole line is still broken inside.
	 */
	@Override
	protected int fitChars(String s, int start, int end, int width) {
		int n = super.fitChars(s, start, end, width);
		int brk = start + n;
		if (brk >= end || s.charAt(brk) == ' ') {
			return n;
		}
		for (int i = brk - 1; i > start; i--) {
			if (s.charAt(i) == ' ') {
				// The line ends before the space; the spaces are skipped by nextLineStart.
				int lineEnd = i;
				while (lineEnd > start && s.charAt(lineEnd - 1) == ' ') {
					lineEnd--;
				}
				return Math.max(lineEnd - start, 1);
			}
		}
		return n;
	}

	/**
	 * A wrapped line starts after the spaces at the break.
	 */
	@Override
	protected int nextLineStart(String s, int pos, int end) {
		while (pos < end && s.charAt(pos) == ' ') {
			pos++;
		}
		return pos;
	}
}
