package com.renralia.define;

/**
 * The server environment. getIdx() indexes the three-entry live, dev, preview lists of define
 * (URL_DOMAIN_LIST, PREF_USERID_LIST and the others), so the order here is the order there.
 */
public enum Environment {

	/** 本番 */
	ACTUAL(0),
	/** 開発 */
	TEST(1),
	/** プレビュー */
	STAGING(2),
	;

	private int idx;

	private Environment(int idx) {
		this.idx = idx;
	}

	/**
	 * @return 各環境リストの添字
	 */
	public int getIdx() {
		return idx;
	}
}
