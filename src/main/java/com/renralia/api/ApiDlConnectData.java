/*
 * Holds the server endpoint addresses and fixed response codes shared by the download and
 * connection code. The URL fields are public, static and mutable, and all start as null; nothing
 * in this class assigns them, so each stays null until set from outside. ApiDlForceUpdate, for
 * one, reads url_appli_check_version straight from here and passes it to the connection call as it
 * stands.
 */
package com.renralia.api;

public class ApiDlConnectData {

	/** ミドルウェアのchecker関連URL */
	public static String url_appli_check_version            = null;
	/**
	 * Base and extended variants, such as url_get_scenario and url_get_scenario_extra, are
	 * separate fields, so setting one leaves the other null.
	 */
	public static String url_appli_reg_device_ex            = null;	// Ex化
	public static String url_identify_device				= null;
	public static String url_appli_check_maintenance        = null;
	public static String url_scene_extra		            = null;	// scene/extraID URL
	public static String url_story_expression	            = null;	// typeとexpressionID取得URL.
	public static String url_get_scenario		            = null;	// scenarioID URL
	public static String url_get_scenario_extra	            = null;	// scenarioID URL Ex化
	public static String url_set_status						= null;	// ツイッターurl
	public static String url_get_list						= null;	// 未消化シナリオリストurl
	public static String url_get_data						= null;	// シナリオテキストurl(text)
	public static String url_download_list					= null;	// ダウンロードリストurl
	public static String url_script_dl						= null;	// ダウンロード用スクリプトurl(DL_SCRIPT)
	public static String url_image_dl						= null;	// 画像ダウンロード用urlを取得(DL_IMAGE)
	public static String url_buy_check						= null;	// 未承認レシートのチェック
	public static String url_ahead_ticket_complete			= null;	// アヘッドチケットの完了
	public static String url_push_open_result				= null;	// プッシュ通知からの起動情報送信
	public static String url_adv                            = null;	// 広告用のHTMLのURL
	public static String url_inquire                        = null;	// Q&AのURL
	public static String url_personal_info                  = null;	// 登録されている個人情報のURL
	public static String url_campaign_page                  = null;	// キャンペーンのページのURL
	public static String url_view_maintenance               = null;	// メンテナンス情報のURL
	public static String url_comfirm_ggl_receipt_start		= null; // 残っているレシートがあるかどうかの確認
	public static String url_comfirm_ggl_receipt_finish		= null; // 残っているレシート解除のリクエスト
	public static String url_substory_scenario			    = null;	// シナリオIDに対するサブストーリーの種類を取得
	public static String url_get_userId                     = null;	// 新規userId取得URL
	public static String url_edit_account                   = null;	// ID引き継ぎ
	public static String url_rule_preca                     = null;	// ゲームシステム説明
	public static String url_chapter                        = null;	// チャプター
	public static String url_quality_review                 = null;	// 品質向上
	public static String url_transfer_error_log             = null;	// エラーログ送信
	public static String url_genre_list_data                = null;	// データ封入リスト取得(連結)
	public static String url_login_top                      = null;	// サービストップ
	public static String url_news			                = null;	// ニュースのURL
	public static String url_policy_check_agreement         = null;	// 規約チェック
	public static String url_policy_reg_agreement           = null;	// 規約同意
	public static String url_policy_view_privacy            = null;	// プライバシーポリシーWebページ
	public static String url_policy_view_license           	= null;	// ライセンスWebページ
	

	/**
	 * Scenario id is kept as a string, so comparisons against it need equals rather than ==.
	 */
	public static final String PREFERENCE_NO_SCENARIO_ID    = "0";
	/**
	 * Status codes are final string constants, unlike the URL fields above, so they cannot be
	 * reassigned at run time.
	 */
	public static final String CODE_SCENARIO_TICKET	        = "TICKET_U";	// チケット有り
	public static final String CODE_ERROR_SCENARIO		    = "NOT_FOUND";	// シナリオが見つかりませんでした
	public static final String CODE_ERROR_TICKET		    = "TICKET_E";	// チケット切れ
	public static final String CODE_SCENARIO_CLEAR          = "CLEAR";		// すべてのシナリオをクリアしています

	/**
	 * A compile-time int constant is copied into the code that uses it, so changing it needs those
	 * callers rebuilt.
	 */
	public static final int APPFLAG_VALUE                   = 1;	// アプリフラグ値
	
}
