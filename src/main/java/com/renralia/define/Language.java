/*
 * Supplies the settings that differ between Japanese and English builds: a numeric code, a layout
 * id array, the string resource name for a message key, the ApiGraphics variant to draw with, and
 * the dialog view classes to open. Each constant overrides every abstract method, so callers
 * holding a Language get the right variant without branching. MessageId resolves its resource ids
 * through getMessageName. The layout arrays are fixed when this enum is first initialized, so
 * ENGLISH reads define.STUDIO at that moment.
 */
package com.renralia.define;

import android.view.SurfaceHolder;

import com.renralia.api.ApiGraphics;
import com.renralia.api.ApiGraphicsEn;
import com.renralia.g.sryoko.en.AppKoiGame;
import com.renralia.view.ViewDlChangePlayName;
import com.renralia.view.ViewDlChangePlayNameEn;
import com.renralia.view.ViewDlMailInfo;
import com.renralia.view.ViewDlMailInfoEn;
import com.renralia.view.ViewDlMailInfoOnce;
import com.renralia.view.ViewDlMailInfoOnceEn;
import com.renralia.view.ViewDlMenuSignUpName;
import com.renralia.view.ViewDlMenuSignUpNameEn;

public enum Language {

	/** 日本語 */
	JAPANESE(0, AppKoiGame.layoutRfiles){
		@Override
		public String getMessageName(String key) {
			return key;
		}

		@Override
		public ApiGraphics getApiGraphics(SurfaceHolder holder) {
			return new ApiGraphics(holder);
		}

		@Override
		public Class<? extends Object> getViewDlMailInfo() {
			return ViewDlMailInfo.class;
		}

		@Override
		public Class<? extends Object> getViewDlMailInfoOnce() {
			return ViewDlMailInfoOnce.class;
		}

		@Override
		public Class<? extends Object> getViewDlChangePlayName() {
			return ViewDlChangePlayName.class;
		}

		@Override
		public Class<? extends Object> getViewDlMenuSignUpName() {
			return ViewDlMenuSignUpName.class;
		}
	},

	/** 英語 */
	ENGLISH(1, define.STUDIO.getLayoutRfiles()){
		@Override
		public String getMessageName(String key) {
			// If the studio footer is "_en", as for Studio.EBISU, key "common_yes" becomes
			// "common_yes_en". The Japanese variant returns the key unchanged.
			return key + define.STUDIO.getFooter();
		}

		@Override
		public ApiGraphics getApiGraphics(SurfaceHolder holder) {
			// The subclass is returned through the base type, so callers draw without knowing
			// which language is active.
			return new ApiGraphicsEn(holder);
		}

		@Override
		public Class<? extends Object> getViewDlMailInfo() {
			return ViewDlMailInfoEn.class;
		}

		@Override
		public Class<? extends Object> getViewDlMailInfoOnce() {
			return ViewDlMailInfoOnceEn.class;
		}

		@Override
		public Class<? extends Object> getViewDlChangePlayName() {
			return ViewDlChangePlayNameEn.class;
		}

		@Override
		public Class<? extends Object> getViewDlMenuSignUpName() {
			return ViewDlMenuSignUpNameEn.class;
		}
	},
	;

	/**
	 * 0 for JAPANESE and 1 for ENGLISH.
	 */
	private int code;

	/**
	 * The array passed in is stored and returned by getLayoutRfiles as the same reference, so
	 * writes by a caller change what every later caller sees.
	 */
	private int[] rfiles;

	private Language(int code, int[] rfiles) {
		this.code = code;
		this.rfiles = rfiles;
	}

	/**
	 * 言語コードを返す
	 * 
	 * @return int 言語コード
	 */
	public int getCode() {
		return code;
	}

	/**
	 * 各言語のレイアウトIDを返す
	 * 
	 * @return レイアウトID
	 */
	public int[] getLayoutRfiles() {
		return rfiles;
	}

	/**
	 * 言語毎のメッセージIDを返す<br>
	 * 英語の場合はスタジオのフッターを付加
	 * 
	 * @param key
	 *            キー
	 * @return メッセージID
	 */
	public abstract String getMessageName(String key);

	/**
	 * 言語毎のApiGraphicsインスタンスを返す
	 * 
	 * @param holder
	 * @return ApiGraphics
	 */
	public abstract ApiGraphics getApiGraphics(SurfaceHolder holder);

	/**
	 * メールボタン押下後の言語ごとのインフォメーションに合わせた処理
	 * 
	 * @return Class
	 */
	public abstract Class<? extends Object> getViewDlMailInfo();

	/**
	 * メールボタン押下後の言語ごとのインフォメーション(once only)に合わせた処理
	 * 
	 * @return Class
	 */
	public abstract Class<? extends Object> getViewDlMailInfoOnce();

	/**
	 * 言語毎のプレイヤー名変更用ダイアログを返す
	 * 
	 * @return Class 言語毎のプレイヤー名変更用ダイアログ
	 */
	public abstract Class<? extends Object> getViewDlChangePlayName();

	/**
	 * 言語ごとのプレイヤー名新規登録用ダイアログを返す
	 * 
	 * @return Class
	 */
	public abstract Class<? extends Object> getViewDlMenuSignUpName();

}
