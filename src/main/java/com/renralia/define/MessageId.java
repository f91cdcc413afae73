/*
 * Maps each message entry to an Android string resource id. The mapping is resolved once, inside
 * the constructor, when the enum is first initialized. The key is turned into a resource name by
 * define.LANGUAGE, and the static int field of that name is then read from R.string by reflection.
 * As a result, the value define.LANGUAGE holds at that first initialization fixes every id, and a
 * later change does not re-resolve them.
 */
package com.renralia.define;

import com.renralia.g.sryoko.en.R;

public enum MessageId {

	/** はい */
	COMMON_YES("common_yes"),

	/** いいえ */
	COMMON_NO("common_no"),

	/** OK */
	COMMON_OK("common_ok"),

	/** 接続エラー */
	CONNECT_ERROR("connect_error"),

	/** 接続リトライ */
	CONNECT_RETRY("connect_retry"),

	/** メモリチェック */
	CONNECT_MEMORY_CHECK("connect_memory_check"),

	/** アプリエラー */
	APPLI_ERROR("appli_error"),

	/** 予期せぬエラー */
	UNEXPECTED_ERROR("unexpected_error"),

	/** Webメッセージ */
	PROGRESS_WEB_MSG("progress_web_msg"),

	/** シナリオメッセージ */
	PROGRESS_SCENARIO_MSG("progress_scenario_msg"),

	/** スクリーンメッセージ */
	PROGRESS_SCREEN_MSG("progress_screen_msg"),

	/** ダウンロードリストメッセージ */
	PROGRESS_DLLIST_MSG("progress_dllist_msg"),

	/** ニューデータメッセージ */
	PROGRESS_NEW_DATA_MSG("progress_new_data_msg"),

	/** 画像保存確認 */
	IMG_SAVE_TITLE("img_save_title"),

	/** 最初からやり直す */
	CONF_RESTART("conf_restart"),

	/** プッシュ音声設定 */
	CONF_PUSH("conf_push"),

	/** web php */
	CONF_BROWSER("conf_browser"),

	/** ダウンロード履歴を削除 */
	CONF_DL("conf_dl"),

	/** mail件名 */
	MAIL_SUBJECT("mail_subject"),

	/** ゲーム終了問い合わせ文言 */
	GameEnd_MSG("game_end_msg"),

	/** ゲームキャンセル */
	GameCancel_MSG("game_cancel_msg"),

	/** Confirm */
	GameConfirm_MSG("game_confirm_msg"),

	/** PUSH通知用文言 */
	NOTIFICATION_MESSAGE("notification_message"),

	/**アップデートの必要性について文言*/
	FORCEUPDATE_MSG("forceupdate_msg"),

	/** メールアドレス登録エラー */
	MAIL_ADDRESS_REGIST_ERROR("mail_address_regist_error"),

	/** アカウント作成で名前入力の例外処理 */
	NAME_CHARACTER_ERROR("name_character_error"),

	/**  メール連携が無効になっている旨を通知*/
	MAILER_ACTIVATE_MSG("mailer_activate_msg"),

	/** 購入処理確認*/
	COMMON_PURCHASE("common_purchase"),

	/** 購入処理確認*/
	PURCHASE_MSG("purchase_msg"),

	/** 表現についてWebsite*/
	EXPRESSION_WEBSITE_MSG("expression_website_msg"),

	/** レビュー表題*/
	REVIEW_TITLE_MSG("review_title_msg"),

	/** レビューOK*/
	REVIEW_OK_MSG("review_ok_msg"),

	/** レビューNG*/
	REVIEW_NG_MSG("review_ng_msg"),

	/** ルート消失時Msg*/
	REDOWNLOAD_MSG("redownload_msg"),

	/** Kcafeリンク文言*/
	TEXT_KCAFE_LINK("text_kcafe_link"),

	/** メールアドレス不正時Msg*/
	INCORRECT_MAIL_MSG("incorrect_mail_msg");

	/**
	 * Left at 0 when the resource lookup fails.
	 */
	private int id;

	private MessageId(String key) {
		try {
			// For a static field the object argument to getInt is ignored. With the English footer
			// "_en", MAIL_SUBJECT reads field R.string.mail_subject_en.
			id = R.string.class.getField(define.LANGUAGE.getMessageName(key)).getInt(R.string.class);
		} catch (Exception e) {
			// Any exception, such as a missing field for a key or footer combination, is printed
			// and leaves the id at 0 instead of stopping enum initialization.
			e.printStackTrace();
			id = 0;
		}
	}

	/**
	 * 各言語のIDを返す
	 * 
	 * @return 言語ID
	 */
	public int getId() {
		return id;
	}

}
