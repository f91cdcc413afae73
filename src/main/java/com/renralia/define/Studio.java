/*
 * Holds a suffix string and a layout id array for each studio. Its only constant, EBISU, pairs
 * "_en" with AppKoiGame.layoutRfiles_en.
 */
package com.renralia.define;

import com.renralia.g.sryoko.en.AppKoiGame;

public enum Studio {

	/** Ebisu用 */
	EBISU("_en", AppKoiGame.layoutRfiles_en),
	;

	private String footer;

	private int[] rfiles;

	private Studio(String footer, int[] rfiles) {
		this.footer = footer;
		this.rfiles = rfiles;
	}

	/**
	 * フッター文字列を返す
	 * 
	 * @return String フッター文字列
	 */
	public String getFooter() {
		return footer;
	}

	/**
	 * 各スタジオのレイアウトIDを返す
	 * 
	 * @return レイアウトID
	 */
	public int[] getLayoutRfiles() {
		return rfiles;
	}

}
