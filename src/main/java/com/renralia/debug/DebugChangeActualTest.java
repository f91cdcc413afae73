/*
 * Builds the server URLs for the environment chosen in define and stores them in static fields of
 * define and ApiDlConnectData, then resets the initial data. It then reads the launch intent's
 * data URI to pick the next game mode, and often the menu mode, for the main view. A URI equal to
 * CHARCTOR_SELECT_SKIP reloads saved post-purchase data and reopens the menu. A URI starting with
 * the package name is parsed for a view_id and at most one name=value pair, and that view_id picks
 * the route. Any other URI leads to MEMORY_CHECK. The URL fields only hold these values after
 * setConnectUrl has run.
 */
package com.renralia.debug;

import android.net.Uri;

import com.renralia.api.ApiActivityMgr;
import com.renralia.api.ApiDlConnectData;
import com.renralia.api.ApiGameData;
import com.renralia.api.ApiPackageMgr;
import com.renralia.api.ApiPreferences;
import com.renralia.api.ApiTraceLog;
import com.renralia.define.define;
import com.renralia.g.sryoko.en.AppKoiGame;
import com.renralia.g.sryoko.en.MainView;

public class DebugChangeActualTest {
	/**
	 * The private constructor keeps this class static-only.
	 */
	private DebugChangeActualTest() {}

	public static void setConnectUrl() {
		// アプリ内通信接続情報（アクセスポイント先：表示用）設定
		define.URL_DOMAIN = String.format(define.URL_DOMAIN_LIST[define.ENVIRONMENT.getIdx()], define.CONTENTS_SUB_DOMAIN, define.CONTENTS_DOMAIN);
		define.PREF_USERID = define.PREF_USERID_LIST[define.ENVIRONMENT.getIdx()];
		// The environment template is passed through String.format with no arguments, then the
		// fixed path suffix is appended; URL_ADV_DOMAIN below is built the same way with a shorter
		// suffix.
		define.URL_SUPPORT_DOMAIN    = String.format(define.URL_SUPPORT_LIST[define.ENVIRONMENT.getIdx()])+"sryoko_en"+"/"+"v2/ggl";
		define.URL_ADV_DOMAIN        = String.format(define.URL_ADV_LIST[define.ENVIRONMENT.getIdx()])+"sryoko_en"+"/"+"v2";

		define.URL_VIEW_LICENSE_DOMAIN = String.format(define.URL_VIEW_LICENSE_DOMAIN_LIST[define.ENVIRONMENT.getIdx()]);
		// Entries that end in "?" or contain %s placeholders are templates that still need their
		// parameters added or formatted in before use.
		ApiDlConnectData.url_get_list = define.URL_DOMAIN + "/appli/get_list/?";									// 作品リスト取得
		ApiDlConnectData.url_set_status = define.URL_DOMAIN + "/cgi-bin/appli/user_play_check.cgi";					// シーンステータス更新
		ApiDlConnectData.url_get_scenario = define.URL_DOMAIN + "/cgi-bin/appli/appli_get_scenario.cgi";			// シナリオデータ取得
		ApiDlConnectData.url_get_scenario_extra = define.URL_DOMAIN + "/cgi-bin/appli/appli_get_scenario_substory.cgi"; // エクストラシナリオデータ取得
		ApiDlConnectData.url_get_userId = define.URL_DOMAIN + "/cgi-bin/appli/transfer_user_id_create.cgi";		// ユーザID引き継ぎ(ID取得)
		ApiDlConnectData.url_script_dl = define.URL_DOMAIN + "/script/";											// スクリプトダウンロード
		ApiDlConnectData.url_image_dl = define.URL_DOMAIN + "/init/";												// 画像ダウンロード
		ApiDlConnectData.url_download_list = define.URL_DOMAIN + "/cgi-bin/appli/appli_download_list.cgi";			// ダウンロードリスト作成
		ApiDlConnectData.url_get_data = define.URL_DOMAIN + "/cgi-bin/appli/get_status2.cgi";						// ステータス取得
		ApiDlConnectData.url_edit_account = define.URL_DOMAIN + "/edit_account/?";									// アカウント情報変更
		ApiDlConnectData.url_login_top = define.URL_DOMAIN + "/login_top/?";										// google連携
		ApiDlConnectData.url_genre_list_data = define.URL_DOMAIN + "/cgi-bin/appli/appli_get_genre.cgi";	// ジャンル一覧取得
		ApiDlConnectData.url_chapter = define.URL_DOMAIN+ "/cgi-bin/appli/user_chapter_base.cgi?dlap_uid=%s&gstory_id=%s&start_rec=%s&route=%s&main_flag=%s&another_flag=%s&main_epilogue_flag=%s&another_epilogue_flag=%s&dm=%s"; //user_chapter_base
		ApiDlConnectData.url_ahead_ticket_complete = define.URL_DOMAIN + "/php/billing/comfirm_ggl_receipt.php/?";  // 先読み券機能
		ApiDlConnectData.url_buy_check = define.URL_DOMAIN + "/cgi-bin/item/item_buy_check.cgi?dlap_uid=%s&product_id=%s";                      // ネット自動課金機能(購入チェック)
		ApiDlConnectData.url_news = define.URL_DOMAIN + "/html/%s.html?dlap_uid=%s&contents_id=%s";                                             // お知らせ用URL
		ApiDlConnectData.url_personal_info = define.URL_DOMAIN + "/cgi-bin/inquire/question.cgi?tf=mailregist_privacy";                        // 個人情報の取り扱いについて
		ApiDlConnectData.url_scene_extra = define.URL_DOMAIN + "/cgi-bin/appli/user_scene_list.cgi?dlap_uid=%s&gstory_id=%s";               // シーン選択画面
		ApiDlConnectData.url_substory_scenario = define.URL_DOMAIN + "/cgi-bin/appli/get_first_scenario_id.cgi";         // エクストラ第1話情報取得
		ApiDlConnectData.url_appli_check_version = define.URL_DOMAIN + "/cgi-bin/appli/appli_check_version.cgi";                          // アプリのバージョンチェック
		ApiDlConnectData.url_appli_check_maintenance = define.URL_DOMAIN + "/cgi-bin/appli/appli_check_maintenance.cgi";                                  // アプリのメンテナンスチェック
		ApiDlConnectData.url_view_maintenance = define.URL_DOMAIN + "/cgi-bin/appli/view_maintenance.cgi";                            // メンテナンス情報を表示するwebform
		ApiDlConnectData.url_story_expression = define.URL_DOMAIN+ "/cgi-bin/appli/appli_get_scenario_type.cgi";              // 特殊演出のチェック
		ApiDlConnectData.url_campaign_page = define.URL_DOMAIN+ "/cgi-bin/appli/pg_campaign.cgi?dlap_uid=%s";                                  // キャンペーンページ
		ApiDlConnectData.url_identify_device = define.URL_DOMAIN+ "/cgi-bin/appli/identify_device.cgi";
		// This URL ends at "dlap_uid=" with no %s placeholder, unlike the templates around it, so
		// a value can only be concatenated onto it.
		ApiDlConnectData.url_inquire = define.URL_SUPPORT_DOMAIN+ "/cgi-bin/view_inquire.cgi?dlap_uid=";                                   	// お問い合わせ窓口
		ApiDlConnectData.url_quality_review = define.URL_DOMAIN+ "/cgi-bin/appli/view_quality_review.cgi?dlap_uid=%s&scenario_id=%s";	// クオリティレビュー
		ApiDlConnectData.url_transfer_error_log = define.URL_DOMAIN+ "/cgi-bin/appli/transfer_illegal_user_handler.cgi";	                // エラーログ送信
		// The ad and licence URLs use their own base domains, set at the top of this method,
		// instead of URL_DOMAIN.
		ApiDlConnectData.url_adv = define.URL_ADV_DOMAIN+ "/cgi-bin/ad_install_conversion/ad_install_conversion.cgi";                       // 広告インストール計測
		ApiDlConnectData.url_push_open_result = define.URL_DOMAIN+ "/cgi-bin/appli/push_open_result.cgi";                                    // プッシュ通知実績
		ApiDlConnectData.url_policy_view_license = define.URL_VIEW_LICENSE_DOMAIN+ "/cgi-bin/view_license.cgi?from=%s";			// 利用規約
		ApiDlConnectData.url_policy_view_privacy = define.URL_VIEW_LICENSE_DOMAIN+ "/cgi-bin/view_policy.cgi?from=%s";			// プライバシーポリシー
		ApiDlConnectData.url_policy_check_agreement = define.URL_DOMAIN+ "/cgi-bin/appli/appli_check_agreement.cgi";
		ApiDlConnectData.url_policy_reg_agreement = define.URL_DOMAIN+ "/cgi-bin/appli/appli_reg_agreement.cgi";
		ApiDlConnectData.url_comfirm_ggl_receipt_start = define.URL_DOMAIN + "/php/billing/comfirm_ggl_receipt_start.php";	// 課金処理開始通信
		ApiDlConnectData.url_comfirm_ggl_receipt_finish = define.URL_DOMAIN + "/php/billing/comfirm_ggl_receipt_finish.php";//課金処理終了通信
		ApiDlConnectData.url_appli_reg_device_ex = define.URL_DOMAIN + "/cgi-bin/appli/appli_reg_device_ex.cgi";			// 端末登録

		// 初期データをリセット
		AppKoiGame.resetInitdata();
		// When the intent carries no data, String.valueOf turns the null Uri into the text "null",
		// which the checks below compare like any other string.
		Uri uri = ApiPackageMgr.getAppKoiGame().getIntent().getData();
		String uriParam = String.valueOf(uri);

		//課金をフラグ初期化
		ApiTraceLog.LogD("Uri:" + uriParam);
		// The billing flag is cleared on each call before routing, whatever the URI holds.
		AppKoiGame.billingFlg = false;

		if(uriParam.equals("CHARCTOR_SELECT_SKIP")){
			// The returned MainView is not used here; it is fetched again below before the next
			// mode is set.
			ApiPackageMgr.getMainView();

			// 購入後の復帰用データを読み込む
			ApiPreferences.loadReturnAfterBuyData();
			ApiTraceLog.LogD("CHARCTOR_SELECT_SKIP:IN");
			// genre_id is read after loadReturnAfterBuyData, so it reflects the loaded return
			// data; extra-story genres get menu mode 42, all others 33.
			if(ApiGameData.genre_id == ApiGameData.GENRE_ID_EXTRASTORY){
				// メニューモードをエクストラシーン選択に
				MainView.setMenuMode(42);
			}else{
				// メニューモードをエクストラ選択に
				MainView.setMenuMode(33);
			}
			ApiPackageMgr.getMainView().setNextGameMode(ApiGameData.MENU);
		}else if(uriParam.startsWith(ApiActivityMgr.getContext().getPackageName())){
			// アプリ名を含むURLなのでwebform関連の起動

			ApiTraceLog.LogD(ApiActivityMgr.getContext().getPackageName()+":Start!");
			ApiGameData.showNewsFlag = true; // viewIDが指定された場合は、新着情報を表示させる

			ApiGameData.updateInformationFlag = 0;
			ApiGameData.showedUpdateInfo = true;

			int valueIndex;
			String param2;

			// Two URI shapes are accepted: without '?', view_id runs to the first '&' or to the
			// end, and a pair may follow that '&'; with '?', view_id runs up to the '?', and the
			// pair follows it.
			if (uriParam.indexOf("?") == -1) {
				// パラメータの送信がなかった場合
				ApiTraceLog.LogD("Param:False");
				if (uriParam.indexOf("&") == -1) {
					// Example: "<package>/view_id=4" has no '&', so view_id is everything after
					// "view_id=", giving "4".
					ApiGameData.view_id = uriParam.substring(uriParam.indexOf("view_id=") + "view_id=".length(), uriParam.length());
					ApiTraceLog.LogD("ApiGameData.view_id::" + ApiGameData.view_id);
				}else{
					ApiGameData.view_id = uriParam.substring(uriParam.indexOf("view_id=") + "view_id=".length(), uriParam.indexOf("&"));
					ApiTraceLog.LogD("ApiGameData.view_id::" + ApiGameData.view_id);

					param2 = uriParam.substring(uriParam.indexOf("&")+1, uriParam.length());
					ApiTraceLog.LogD("& in");
					if (param2.indexOf("=") != -1) {
						String param = param2.substring(0,param2.indexOf("="));
						ApiTraceLog.LogD("param::"+param);


						// param is the text before the first '=', so indexOf(param) is 0 and
						// valueIndex falls just past that '='; for "name=foo&x=1", param is
						// "name", valueIndex is 5, and send_web_data is "foo&x=1", so any later
						// pairs are kept.
						valueIndex = param2.indexOf(param) + param.length()+1;
						ApiGameData.send_web_data = param2.substring(valueIndex, param2.length());
						ApiTraceLog.LogD("ApiGameData.send_web_data::"+ApiGameData.send_web_data);
					}
				}

			} else {
				ApiTraceLog.LogD("Param:True");
				// Example: "<package>/view_id=5?key=abc" gives view_id "5" and param2 "key=abc";
				// send_web_data then becomes "abc" (valueIndex 0+3+1=4).
				ApiGameData.view_id = uriParam.substring(uriParam.indexOf("view_id=") + ("view_id=").length(), uriParam.indexOf("?"));
				param2 = uriParam.substring(uriParam.indexOf("?")+1, uriParam.length());
				ApiTraceLog.LogD("ApiGameData.view_id::" + ApiGameData.view_id);


				// When no '=' follows the '?', send_web_data is not assigned and keeps whatever
				// value it held before.
				if (param2.indexOf("=") != -1) {
					ApiTraceLog.LogD("& in");
					String param = param2.substring(0,param2.indexOf("="));
					ApiTraceLog.LogD("param::"+param);


					valueIndex = param2.indexOf(param) + param.length()+1;
					ApiGameData.send_web_data = param2.substring(valueIndex, param2.length());
					ApiTraceLog.LogD("ApiGameData.send_web_data::"+ApiGameData.send_web_data);
				}
			}

			// view_id is compared as exact text, so a value such as "04" matches no branch and
			// falls to the LOGO default.
			if (ApiGameData.view_id.equals("4")) {
				MainView.setMenuMode(0);
				ApiPackageMgr.getMainView().setNextGameMode(ApiGameData.MENU);
			} else if (ApiGameData.view_id.equals("5")) {
				 // For view_id 5, the query after '?' is parsed again by the same first-'=' rule;
				 // without a '?', the value from the earlier no-'?' parsing stays.
				 if (uriParam.indexOf("?") != -1){
					 param2 = uriParam.substring(uriParam.indexOf("?") + 1, uriParam.length());

					// パラメータが空なら何もしない。
					if (!(param2 == null || param2.equals("")) && param2.indexOf("=") != -1) {

						ApiTraceLog.LogD("ApiGameData.view_id::"+ApiGameData.view_id);
						ApiTraceLog.LogD("& in");
						String param = param2.substring(0,param2.indexOf("="));
						ApiTraceLog.LogD("param::"+param);


						valueIndex = param2.indexOf(param) + param.length()+1;
						ApiGameData.send_web_data = param2.substring(valueIndex, param2.length());
						ApiTraceLog.LogD("ApiGameData.send_web_data::"+ApiGameData.send_web_data);

					}
				 }
				ApiTraceLog.LogD("ApiMenuData.REDIRECT_PARAM in");
				MainView.setMenuMode(9);
				ApiPackageMgr.getMainView().setNextGameMode(ApiGameData.LOGIN);

			} else if (ApiGameData.view_id.equals("6")) {
				// The account is everything after "dlap_uid=" up to the end of the URI, so any
				// parameters after it become part of the account; without "dlap_uid=", neither the
				// account nor saveAplUid is touched.
				if (uriParam.indexOf("dlap_uid=") != -1) {
					ApiGameData.account = uriParam.substring(uriParam.indexOf("dlap_uid=") + ("dlap_uid=").length(), uriParam.length());
					ApiTraceLog.LogD("ApiGameData.account::" + ApiGameData.account);
					ApiPreferences.saveAplUid();
				}
				MainView.setMenuMode(4);
				ApiPackageMgr.getMainView().setNextGameMode(ApiGameData.LOGIN);

			} else if (ApiGameData.view_id.equals("100")) {
				MainView.setMenuMode(0);
				ApiPackageMgr.getMainView().setNextGameMode(ApiGameData.MENU);
			}else if (ApiGameData.view_id.equals("65")) {
				ApiTraceLog.LogD("65 in");

				// The parsed query value becomes the app name and game_name is cleared before
				// LOADING; if no value was parsed on this launch, app_name gets the earlier
				// send_web_data.
				ApiGameData.game_name = "";
				ApiGameData.app_name = ApiGameData.send_web_data;
				ApiGameData.set_flag = 0;
				ApiPackageMgr.getMainView().setNextGameMode(ApiGameData.LOADING);

			}else if (ApiGameData.view_id.equals("66")) {

				MainView.setMenuMode(0);
				ApiPackageMgr.getMainView().setNextGameMode(ApiGameData.VIDEO);

			}else{
				// Unrecognised view_id values still keep the news and update flags set above and
				// start from the logo mode.
				ApiTraceLog.LogD("true");
				ApiPackageMgr.getMainView().setNextGameMode(ApiGameData.LOGO);
			}

		}else{
			ApiTraceLog.LogD("Uri:NOT");
			// Any other URI, including the "null" text from a launch without data, clears a news
			// flag left set by an earlier package-name launch and starts at MEMORY_CHECK.
			if (ApiGameData.showNewsFlag == true) {
				ApiGameData.showNewsFlag = false;
			}
			ApiPackageMgr.getMainView().setNextGameMode(ApiGameData.MEMORY_CHECK);
		}
	}
}
