/*
 * Holds the app's shared settings as static fields: fixed constants (server hosts and paths,
 * request-parameter keys, error and request codes, sound file names, background lists) and public
 * non-final String fields for user-facing text. Several URL arrays hold three entries whose hosts
 * run in the same order: live, then dev, then preview. init(Context) must run before the text
 * fields are read. It walks every MessageId constant, finds a public field with the same name by
 * reflection and stores that constant's string resource there. isEffectOn checks whether a
 * background file name appears in one of the effect lists.
 */
package com.renralia.define;

import android.content.Context;
import android.content.res.Resources;

import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;

/*******************************************************************************
 * 
 *  define
 * クラス概要	各種内部定数の設定
 * 
 *******************************************************************************/
public class define {

    /**
     * 現在の動作環境ACTUALにすること
     */
    public static final Environment ENVIRONMENT = Environment.ACTUAL;

    /**
     * Being a static final compile-time constant, its value is inlined wherever it is read, so
     * changing it needs a rebuild of every class that reads it, not just this one.
     */
    public static final boolean DEBUG_CHAGE_SKIP_FLAG = false; // 飛べるチャプターをチェックしない場合true

    // 現在のスタジオ
    public static final Studio STUDIO = Studio.EBISU;

    // 言語設定
    public static final Language LANGUAGE = Language.ENGLISH;

    /**
     * These three codes come from Language.getCode() when this class is initialised.
     */
    public static final int JAPANESE = Language.JAPANESE.getCode();
    public static final int ENGLISH = Language.ENGLISH.getCode();
    /**
     * LANGUAGE is ENGLISH above, so LANGUAGE_TYPE holds the same number as ENGLISH and differs
     * from JAPANESE.
     */
    public static final int LANGUAGE_TYPE = LANGUAGE.getCode();

    /**
     * メールタイトル
     */
    public static String MAIL_SUBJECT;

    /**
     * MailTo
     */
    public static final String[] URL_MAIL_TO = {
            "mailto:register@live.example",
            "mailto:register@dev.example",
            "mailto:register@preview.example"
    };

    /**
     * VNEドメイン指定
     */
    public static final String URL_DOMAIN_LIST[] = {
            "http://%s.ggl.%s.com/ggl",
            "http://%s.ggl.dev.example/ggl",
            "http://%s.ggl.preview.example/ggl"
    };
    /**
     * Stays null until code outside this class assigns it. Of the patterns in URL_DOMAIN_LIST, the
     * first has two %s slots and the other two have one. String.format ignores extra arguments, so
     * a two-argument call works on every entry, but a one-argument call on the first entry throws
     * MissingFormatArgumentException.
     */
    public static String URL_DOMAIN;

    /**
     * Has no leading or trailing slash, unlike the "/cgi-bin/..." paths below, so a separator must
     * be added when joining it to a domain.
     */
    public static final String URL_DOMAIN_DIR = "v2/ggl";

    /**
     * Null until assigned outside this class; nothing here derives it from the URL lists.
     */
    public static String CONTENTS_DOMAIN;
    /**
     * Also null until assigned elsewhere.
     */
    public static String CONTENTS_SUB_DOMAIN;

    /**
     * Every entry ends with "/", so a path appended to it should not start with one.
     */
    public static final String URL_ADV_LIST[] = {
            "http://ads.live.example/ggl/",
            "http://ads.dev.example/ggl/",
            "http://ads.preview.example/ggl/"
    };
    /**
     * Null until set; it holds no default from URL_ADV_LIST.
     */
    public static String URL_ADV_DOMAIN;

    /**
     * Same three-host order as the other lists, each ending in "/".
     */
    public static final String URL_SUPPORT_LIST[] = {
            "http://help.live.example/",
            "http://help.dev.example/",
            "http://help.preview.example/"
    };
    /**
     * Null until assigned outside this class.
     */
    public static String URL_SUPPORT_DOMAIN;

    /**
     * Entries end with "/" and hosts follow the live, dev, preview order.
     */
    public static final String URL_VIEW_LICENSE_DOMAIN_LIST[] = {
            "http://terms.live.example/license/ggl/",
            "http://terms.dev.example/license/ggl/",
            "http://terms.preview.example/license/ggl/"
    };
    /**
     * Null until set, like the other resolved domain fields.
     */
    public static String URL_VIEW_LICENSE_DOMAIN;

    /**
     * 外部リンク用URL.
     */
    public static final String EXTERNAL_LINK_URL[] = {
            "http://redirect.studio.example/",
            "https://app.adjust.com/",
            "https://play.google.com/",
            "market://details?id=",
            "http://list.live.example/",
            "https://www.youtube.com/",
            "https://www.facebook.com/"
    };

    /**
     * 不正課金対策用証明書のフィンガープリント.
     */
    public static final String FRAUD_CHECK_KEYSTORE_POINT = "57:FC:34:8B:AC:47:0C:FB:F2:F8:11:52:C8:EA:54:6A:98:F9:1F:E2";

    /**
     * プロダクトID
     */
    public static final String APPLI_PLATFORM_ID = "25";
    /**
     * Kept as a String, like APPLI_PLATFORM_ID, so it can go straight into a %s slot such as the
     * contents_id of URL_NEWS.
     */
    public static final String APPLI_CONTENTS_ID = "58";

    /**
     * URL_KOI_CATALOG_l
     */
    public static final String URL_KOI_CATALOG_l = "http://list.live.example/index/?";

    /**
     * URL_FACEBOOK
     */
    public static final String URL_FACEBOOK = "https://www.facebook.com/000000000000000";

    /**
     * FACEBOOKアプリ起動URL.
     */
    public static final String URL_START_FACEBOOK_APP = "fb://page/000000000000000";

    /**
     * 不正報告用サイトのURL.
     */
    public static final String URL_FRAUD_CHECK_REPORT = "http://check.studio.example/ps_en/bin/errorreport.php";

    // モバイル認証用ファイルダウンロード先のURL
    public static final String URL_FRAUD_CHECK_DOWNLOAD_FILE = "http://check.studio.example/ps_en/common/";

    /**
     * 更新対象アプリケーションのバージョン情報パラメータ.
     */
    public static final String APL_VER = "apl_ver";
    /**
     * Same "v2" text as the version segment in URL_DOMAIN_DIR and in the API_HOST and
     * URL_MAIL_REGIST paths.
     */
    public static final String VAPL_VER = "v2";

    /**
     * URL_GET_STORY_EXPRESSION
     */
    public static final String URL_GET_STORY_EXPRESSION = "/cgi-bin/appli/appli_get_scenario_type.cgi";

    /**
     * API利用エラーメッセージフォーマット
     */
    public static String APPLI_ERROR;

    /**
     * 予期せぬエラー時のメッセージ
     */
    public static String UNEXPECTED_ERROR;

    /**
     * NOTIFICATION_MESSAGE
     */
    public static String NOTIFICATION_MESSAGE;

    /**
     * IMG_SAVE_TITLE
     */
    public static String IMG_SAVE_TITLE;

    /**
     * CONF_RESTART
     */
    public static String CONF_RESTART;

    /**
     * CONF_PUSH
     */
    public static String CONF_PUSH;

    /**
     * CONF_BROWSER
     */
    public static String CONF_BROWSER;

    /**
     * COMMON_YES
     */
    public static String COMMON_YES;

    /**
     * COMMON_NO
     */
    public static String COMMON_NO;

    /**
     * CONF_DL
     */
    public static String CONF_DL;

    /**
     * 「購入」文言.
     */
    public static String COMMON_PURCHASE;

    /**
     * COMMON_OK
     */
    public static String COMMON_OK;

    /**
     * 不適切なメールアドレスのメッセージ
     */
    public static String INCORRECT_MAIL_MSG;

    /**
     * メール認証用メッセージ
     */
    public static String MAILER_ACTIVATE_MSG;

    /**
     * 名前の文字エラーメッセージ
     */
    public static String NAME_CHARACTER_ERROR;

    /**
     * 表情サイト用メッセージ
     */
    public static String EXPRESSION_WEBSITE_MSG;

    /**
     * ゲーム中断確認文言.
     */
    public static CharSequence GameCancel_MSG;

    /**
     * ゲーム終了確認文言.
     */
    public static CharSequence GameEnd_MSG;

    /**
     * シーン終了確認文言.
     */
    public static CharSequence GameConfirm_MSG;

    /**
     * 「接続に失敗しました/再接続する」文言.
     */
    public static String CONNECT_ERROR;
    /**
     * Non-final and null until filled, either by init when a MessageId of this exact name exists,
     * or by other code.
     */
    public static String CONNECT_RETRY;
    /**
     * Filled the same way as CONNECT_RETRY; stays null if neither source sets it.
     */
    public static String CONNECT_MEMORY_CHECK;

    /**
     * 「ダウンロード中」文言.
     */
    public static String PROGRESS_DLLIST_MSG;

    /**
     * 仕掛り系文言（最新情報取得中）
     */
    public static String PROGRESS_NEW_DATA_MSG;

    /**
     * 仕掛り系文言（シナリオのチェック中）
     */
    public static String PROGRESS_SCENARIO_MSG;

    /**
     * 仕掛り系文言（画面遷移）
     */
    public static String PROGRESS_SCREEN_MSG;

    /**
     * 仕掛り系文言（外部WEB、facebook,twitter）
     */
    public static String PROGRESS_WEB_MSG;

    /**
     * 「購入」文言.
     */
    public static String PURCHASE_MSG;

    /**
     * 「has been updated. Restart the application?」文言.
     */
    public static String FORCEUPDATE_MSG;

    /**
     * A final field, so init cannot overwrite it: Field.set on a static final field throws
     * IllegalAccessException, which init turns into a RuntimeException. A MessageId named like any
     * final field here would therefore stop init.
     */
    public static final String jumpForceUpdateURL = "https://play.google.com/store/apps/details?id=com.renralia.g.sryoko.en";

    /**
     * 「redownload」文言.
     */
    public static String REDOWNLOAD_MSG;

    /**
     * REVIEW_TITLE
     */
    public static String REVIEW_TITLE_MSG;
    /**
     * Together with REVIEW_NG_MSG, null until init or other code assigns it.
     */
    public static String REVIEW_OK_MSG;
    public static String REVIEW_NG_MSG;

    /**
     * メール登録エラー文言.
     */
    public static String MAIL_ADDRESS_REGIST_ERROR;

    /***************************************************************************
     * エラーコード
     **************************************************************************/
    /** 内部アプリケーションエラー */
    public static final int EXCEPTION_APPKOIGAME = 1001;
    /**
     * Internal error codes run from 1001 and are not continuous: 1019, 1035, 1036 and 1044–1056
     * are unused, and 1058 is declared before 1057.
     */
    public static final int EXCEPTION_APIBITMAPBYTE = 1002;
    public static final int EXCEPTION_APICHECKPLAYLIMIT = 1003;
    public static final int EXCEPTION_APICREATEWIGET = 1004;
    public static final int EXCEPTION_APIDLGETLISTSCENARIO = 1005;
    public static final int EXCEPTION_APIDLDATADOWNLOADMAN = 1006;
    public static final int EXCEPTION_APIDLGETAHEADTICKETDATA = 1007;
    public static final int EXCEPTION_APIDLGETDOWNLOADLIST = 1008;
    public static final int EXCEPTION_APIDLGETMAILCHECK = 1009;
    public static final int EXCEPTION_APIDLAHEADTICKETCOMPLETE = 1010;
    public static final int EXCEPTION_APIDLAHEADTICKETLIST = 1011;
    public static final int EXCEPTION_APIDLAHEADTICKETUSE = 1012;
    public static final int EXCEPTION_APIDLFORCEUPDATE = 1013;
    public static final int EXCEPTION_APIDLSAVELEAD = 1014;
    public static final int EXCEPTION_APIDLDISPLAYFLAG = 1015;
    public static final int EXCEPTION_APIGETPLAYHISTORY = 1016;
    public static final int EXCEPTION_APIGETSTATUS = 1017;
    public static final int EXCEPTION_APIGETITEMSCENARIO = 1018;
    public static final int EXCEPTION_APIMEDIAMGR = 1020;
    public static final int EXCEPTION_APISCRIPTDLSCENARIOFROMASSET = 1021;
    public static final int EXCEPTION_APISCRIPTDLSCENARIOFROMRES = 1022;
    public static final int EXCEPTION_APISDCARDMGR = 1023;
    public static final int EXCEPTION_APISETSTATUS = 1024;
    public static final int EXCEPTION_APISQLITE = 1025;
    public static final int EXCEPTION_SCRIPTCONVERTGAMEDATA = 1026;
    public static final int EXCEPTION_SCRIPTDLSCENARIOFROMSERVER = 1027;
    public static final int EXCEPTION_SCRIPTGAMETEXT = 1028;
    public static final int EXCEPTION_SCRIPTWBXMLPARSER = 1029;
    public static final int EXCEPTION_VIEWDLBANNERMAN = 1030;
    public static final int EXCEPTION_VIEWDLCHARAPROFILE = 1031;
    public static final int EXCEPTION_VIEWDLEXTRASTORYINTRO = 1032;
    public static final int EXCEPTION_VIEWDLGETDOWNLOADLIST = 1033;
    public static final int EXCEPTION_VIEWDLMENUEXTRASTORYLIST = 1034;
    public static final int EXCEPTION_VIEWDLSTORYINTRO = 1037;
    public static final int EXCEPTION_VIEWGAME = 1038;
    public static final int EXCEPTION_VIEWGAMEPROGRESS = 1039;
    public static final int EXCEPTION_VIEWOPTSETTING = 1040;
    public static final int EXCEPTION_VIEWWEBSITE = 1041;
    public static final int EXCEPTION_VIEWDLEXTRASTORYCHOICE = 1042;
    public static final int EXCEPTION_VIEWDLSTORYCHOICE = 1043;
    public static final int EXCEPTION_VIEWDLCHARACHOICEICON = 1058;
    public static final int EXCEPTION_APITAKEOVERDATA = 1057;
    public static final int EXCEPTION_ISCHARGEITEM = 1059;
    /**
     * The top of the 1001–1999 block of internal error codes.
     */
    public static final int EXCEPTION_ERRORMAX = 1999;

    /**
     * 50 is below every error-code block (those start at 1001), so it cannot collide with them.
     */
    public static final int EXCEPTION_MEMORY_POPUP_BYTE = 50;

    /** 通信エラー */
    public static final int EXCEPTION_CONNECT = 2001;
    /**
     * Connection errors start at 2001. Several codes reuse the last digits of the matching
     * internal code, e.g. force update is 1013 here as 2013 and as 3013 for reconnect.
     */
    public static final int EXCEPTION_CONNECT_APICHECKLIMIT = 2003;
    public static final int EXCEPTION_CONNECT_APIDLLISTSCENARIO = 2005;
    public static final int EXCEPTION_CONNECT_APIDLTICKETDATA = 2007;
    public static final int EXCEPTION_CONNECT_APIDLGETDOWNLOADLIST = 2008;
    public static final int EXCEPTION_CONNECT_APIDLMAILCHECK = 2009;
    public static final int EXCEPTION_CONNECT_AHEADTICKETCOMPLETE = 2010;
    public static final int EXCEPTION_CONNECT_AHEADTICKETLIST = 2011;
    public static final int EXCEPTION_CONNECT_AHEADTICKETUSE = 2012;
    public static final int EXCEPTION_CONNECT_FORCE_UPDATE = 2013;
    public static final int EXCEPTION_CONNECT_APISAVELEAD = 2014;
    public static final int EXCEPTION_CONNECT_APIGETBINARYFROMSERVER = 2015;
    public static final int EXCEPTION_CONNECT_APIGETSTATUS = 2017;
    public static final int EXCEPTION_CONNECT_APISETSTATUS = 2024;
    /**
     * Not in numeric order: 2022 comes after 2024, and 2034 before 2033.
     */
    public static final int EXCEPTION_CONNECT_SCRIPTDLSCENARIOFROMSERVER = 2022;
    public static final int EXCEPTION_CONNECT_VIEWDLCHARAPROFILE = 2031;
    public static final int EXCEPTION_CONNECT_VIEWDLEXTRASTORYLIST = 2034;
    public static final int EXCEPTION_CONNECT_VIEWDLGETDOWNLOADLIST = 2033;
    public static final int EXCEPTION_CONNECT_VIEWDLSTORYINTRO = 2037;
    public static final int EXCEPTION_CONNECT_APIGETBITMAPFROMSERVER = 2044;
    public static final int EXCEPTION_CONNECT_APIDLMAILINFO = 2043;
    public static final int EXCEPTION_CONNECT_APIGOOGLECHECKOUT = 2046;
    public static final int EXCEPTION_CONNECT_TIMEOUT = 2047;
    public static final int EXCEPTION_CONNECT_TRIALLIMIT = 2048;
    public static final int EXCEPTION_CONNECT_ISCHARGEITEM = 2059;
    public static final int EXCEPTION_CONNECT_TAKEOVERDATA = 2057;
    /**
     * The top of the 2001–2999 connection-error block.
     */
    public static final int EXCEPTION_CONNECT_ERRORMAX = 2999;

    /** 再接続処理 */
    public static final int RECONNECT = 3001;
    /**
     * Reconnect codes use 3001–3999 with the same last digits as their connection codes, e.g.
     * GETSTATUS is 2017 and 3017.
     */
    public static final int RECONNECT_APICHECKLIMIT = 3003;
    public static final int RECONNECT_DLGET_LISTSCENARIO = 3005;
    public static final int RECONNECT_AHEADTICKET_DATA = 3007;
    public static final int RECONNECT_DOWNLOAD_LIST = 3008;
    public static final int RECONNECT_GETMAIL_CHECK_LIMIT = 3009;
    public static final int RECONNECT_AHEADTICKET_COMPLETE = 3010;
    public static final int RECONNECT_AHEADTICKETLIST = 3011;
    public static final int RECONNECT_AHEADTICKETUSE = 3012;
    public static final int RECONNECT_FORCE_UPDATE = 3013;
    public static final int RECONNECT_SAVE_LEAD = 3014;
    public static final int RECONNECT_GETBINARY_FROMSERVER = 3015;
    public static final int RECONNECT_GETSTATUS = 3017;
    public static final int RECONNECT_SCRIPTDLSCENARIO_FROMSERVER = 3022;
    public static final int RECONNECT_SET_STATUS = 3024;
    public static final int RECONNECT_VIEW_DOWNLOAD_LIST = 3033;
    public static final int RECONNECT_DLMENU_EXTRASTORYLIST = 3034;
    public static final int RECONNECT_CHARA_PROFILE = 3031;
    public static final int RECONNECT_DL_STORYINTRO = 3037;
    public static final int RECONNECT_GETBITMAP_FROMSERVER = 3044;
    public static final int RECONNECT_TAKEOVERDATA = 3057;
    public static final int RECONNECT_ISCHARGEITEM = 3059;
    /**
     * 3060 has no 1xxx or 2xxx counterpart here.
     */
    public static final int RECONNECT_MAINTENANCE = 3060;
    /**
     * The top of the reconnect block.
     */
    public static final int RECONNECT_ERRORMAX = 3999;

    /***************************************************************************
     * DL確認用エラーコード
     **************************************************************************/
    public static final int DLCHECK_ERROR = 4000;
    /**
     * The DL check block runs from 4000 to 4999, so unlike the others it starts on a round number.
     */
    public static final int DLCHECK_ERROR_MAX = 4999;

    /***************************************************************************
     * ポリシーダイアログ
     **************************************************************************/
    public static final int FU_DIALOG_POLICY_CHECK = 500;
    /**
     * The policy dialog ids are the consecutive values 500–504, apart from every error block.
     */
    public static final int FU_DIALOG_POLICY_VIEW_LICENSE = 501;
    public static final int FU_DIALOG_POLICY_AGREEMENT = 502;
    public static final int FU_DIALOG_POLICY_DISAGREEMENT = 503;
    public static final int FU_DIALOG_POLICY_VIEW_PRIVACY_POLICY = 504;

    /***************************************************************************
     * パラメータ定数項目
     **************************************************************************/
    public static final int NORMAL_BANNER_TYPE = 1;
    /**
     * Banner types 1–4. The types above 1 match the key suffixes below: type 2 uses "_2", 3 uses
     * "_3" and 4 uses "_4". Type 1 uses the key with no suffix.
     */
    public static final int NEW_BANNER_TYPE = 2;
    public static final int OLD_BANNER_TYPE = 3;
    public static final int POP_BANNER_TYPE = 4;

    /**
     * Holds the suffixed banner types 2, 3 and 4. For example, 3 appended to "lead_img_path_"
     * gives LEAD_IMAGE_PATH_OLD_BANNER, and appended to "lead_url_" gives
     * LEAD_IMAGE_URL_OLD_BANNER.
     */
    public static final int[] LEAD_IMAGE_PATH_ARRAY_PARAM = { 2, 3, 4 };

    public static final String LEAD_IMAGE_PATH_LEAD_GET_LINK_INFO = "lead_img_path";
    /**
     * Same key as LEAD_IMAGE_PATH_LEAD_GET_LINK_INFO, so the two names are interchangeable.
     */
    public static final String LEAD_IMAGE_PATH_NORMAL_BANNER = "lead_img_path";
    public static final String LEAD_IMAGE_PATH_NEW_BANNER = "lead_img_path_2";
    public static final String LEAD_IMAGE_PATH_OLD_BANNER = "lead_img_path_3";
    public static final String LEAD_IMAGE_PATH_POP_BANNER = "lead_img_path_4";
    public static final String LEAD_IMAGE_URL_LEAD_GET_LINK_INFO = "lead_url";
    /**
     * Same key as LEAD_IMAGE_URL_LEAD_GET_LINK_INFO and LEAD_URL_PARAM.
     */
    public static final String LEAD_IMAGE_URL_NORMAL_BANNER = "lead_url";
    public static final String LEAD_IMAGE_URL_NEW_BANNER = "lead_url_2";
    public static final String LEAD_IMAGE_URL_OLD_BANNER = "lead_url_3";
    public static final String LEAD_IMAGE_URL_POP_BANNER = "lead_url_4";

    /** その他定数 */
    public static final String DB_NAME = "sryoko.en.db";
    public static final String SITE_NAME = "sryoko_en";
    /**
     * Non-final and null until assigned. PREF_USERID_LIST offers three key names in the same live,
     * dev, preview order as the URL arrays.
     */
    public static String PREF_USERID = null;
    public static final String[] PREF_USERID_LIST = { "DLAP_UID", "DLAP_UID_TEST",
            "DLAP_UID_STAGING" };
    public static final String SENDER_ID = "YOUR_SENDER_ID"; // Push用Senderid
    public static final String JSONSendData = "ada";
    public static final String CODE_SCENARIO_CLEAR_OTO = "CLEAR_OTO";

    /**
     * 前アクティビティー区別
     */
    public static final String FROMID = "from_id";

    /***************************************************************************
     * リクエストパラメータ定数項目
     **************************************************************************/
    public static final String IMG_URL_PARAM = "image_url"; // 画像URL

    // Video Type DB
    public static final String GSTORY_TYPEID_PARAM = "gstory_type_id";

    // その他共通
    public static final String ACCOUNT_PARAM = "dlap_uid";
    /**
     * Same "dlap_uid" key as ACCOUNT_PARAM, so requests built with either name carry the same
     * parameter.
     */
    public static final String DLAPUID_PARAM = "dlap_uid";
    public static final String ADURI_PARAM = "extarnalAdUrl";

    // Android
    public static final String APPVER_PARAM = "appver"; // アプリバージョン
    public static final String VER_PARAM = "ver";
    public static final String POS_PARAM = "pos";
    public static final String PRODUCT_ID_PARAM = "product_id"; // プロダクトID
    public static final String OLD_UID_PARAM = "device_id"; // OLDUID
    public static final String SECURE_UDID_PARAM = "device_identifier_key";
    public static final String DEVICE_TIME_PARAM = "device_time";
    public static final String PUSH_TOKEN_PARAM = "push_token"; // Push用token

    // 運用地域コード
    public static final String COUNTRY_CODE_PARAM = "country_code";

    // ゲーム動作言語コード
    public static final String LANGUAGE_CODE_PARAM = "language_code";

    // home返却用URL
    public static final String TARGET_PARAM = "target";
    public static final String NEWS_FILENAME_PARAM = "news_filename";

    // Verアップ
    public static final String APPFLAG_PARAM = "appflag";
    public static final String SETFLAG_PARAM = "setflag";
    /**
     * Unlike the final keys around it, this one can be reassigned at run time, so readers see the
     * latest value.
     */
    public static String UPDATEFLAG_PARAM = "update_flag";

    /**
     * Non-final as well; "maintenance_flag" is only a starting value.
     */
    public static String MAINTENANCE_FLAG_PARAM = "maintenance_flag";

    // メールフラグ
    public static final String MAIL_REIST_ADDRESS_PARAM = "mail";
    /**
     * "mail_address" differs from the "mail" key of MAIL_REIST_ADDRESS_PARAM and MAIL_PARAM, so
     * the two are not interchangeable.
     */
    public static final String MAIL_ADDRES = "mail_address"; // メールアドレス

    // 遷移先URL
    public static final String IMG_THUM_PARAM = "img_thum";
    public static final String IMG_INTRO_PARAM = "img_intro";

    public static final String SUID_PARAM = "suid";

    // Demo and Video
    public static final String NEXT_PLAY_PARAM = "next_play_date";
    public static final String NEXT_SCENARIOID_PARAM = "next_scenario";
    public static final String DISPLAY_FLAG_PARAM = "display_flag";
    /**
     * "dipslay_flag" and "display_flag" on the line above are different keys; a response read with
     * one will not find a value stored under the other.
     */
    public static final String DIPSLAY_FLAG_PARAM = "dipslay_flag";

    // Purchase
    public static final String ITEM_ID_PARAM = "m_item_id";
    public static final String BUYFLAG_PARAM = "buy_flag";
    public static final String SHEET_NUMBER_PARAM = "sheet_number";
    public static final String PRICE_PARAM = "price";
    public static final String BUY_PRICE_PARAM = "buy_price";

    // Purchase Extra
    public static final String NEXT_GSTORY_TYPE_ID_PARAM = "next_gstory_type_id";
    public static final String CHARA_MAIL_FLAG = "chara_mail_flag";
    public static final String NEXT_SCENARIO_NAME_PARAM = "next_scenario_name";
    /**
     * Same "limit_type_id" text as PLAY_LIMIT_PARAM below.
     */
    public static final String LIMIT_TYPE_ID_PARAM = "limit_type_id";
    public static final String NEXT_SCENARIOID_ID_PARAM = "next_scenario_id";
    /**
     * The next play time is split into four keys: year, month, day, and hours with minutes.
     */
    public static final String NEXT_PLAY_TIME_YYYY_PARAM = "next_play_time_YYYY";
    public static final String NEXT_PLAY_TIME_MM_PARAM = "next_play_time_MM";
    public static final String NEXT_PLAY_TIME_DD_PARAM = "next_play_time_DD";
    public static final String NEXT_PLAY_TIME_HHMM_PARAM = "next_play_time_hhmm";

    // Chapter Extra
    public static final String CURRENT_TIME = "current_time";
    public static final String AHEAD_TICKET_PARAM = "ahead_ticket_count";
    public static final String TICKET_PARAM = "ticket_count";

    // About This Game
    public static final String GENREID_PARAM = "genre_id";

    // Limit Extra
    public static final String LIMIT_FLAG_PARAM = "limit_flag";
    public static final String LIMIT_STR_PARAM = "limit_str";
    /**
     * Equal to LIMIT_TYPE_ID_PARAM, so either name reads the same entry.
     */
    public static final String PLAY_LIMIT_PARAM = "limit_type_id";
    public static final String PLAY_LIMIT_GROUP_PARAM = "play_check_group_id";
    public static final String LAST_TIME = "last_time";

    // Choice Extra
    public static final String CHOICE_ANSWER_PARAM = "choice_answer";

    // MyRank
    public static final String PASSWARD_PARAM = "pw";

    // Extra Sub Story
    public static final String GSTORY_TYPE_ID_PARAM = "gstory_type_id";

    // Character Enter
    public static final String SCENARIO_NAME_PARAM = "scenario_name";
    public static final String LAST_SCENARIO_NAME_PARAM = "last_scenario_name";

    // Character Profile
    public static final String SET_FLAG_PARAM = "set_flag";

    // Character Intro List
    public static final String SCID_PARAM = "sc_id";

    // Extra Scene List
    public static final String SORT_NUMBER_PARAM = "sort_number";
    public static final String DOWNLOAD_FILE_NAME_PARAM = "download_file_name";
    public static final String SAMPLE_FILENAME_PARAM = "sample_file_name";
    public static final String FILE_NAME_PARAM = "file_name";

    // Demo Intro
    public static final String SCENARIO_ID_PARAM = "scenario_id";
    /**
     * Same "scenario_id" key as SCENARIO_ID_PARAM on the line above.
     */
    public static final String SCENARIOID_PARAM = "scenario_id";

    public static final String WVFLAG_PARAM = "wv_flag"; // WVFLAG
    public static final String INCENTIVEFLG_PARAM = "incentive_flag"; // ILFLAG
    public static final String TUTORIALFLG_PARAM = "tutorial_flag"; // TLFLAG

    /**
     * TUTORIAL_FLAG and WV_FLAG repeat the values of TUTORIALFLG_PARAM and WVFLAG_PARAM.
     */
    public static final String TUTORIAL_FLAG = "tutorial_flag";
    public static final String WV_FLAG = "wv_flag";
    public static final String NEWS_FLAG = "news_flag";

    // Spinner
    public static final String LAST_PLAY_SCENARIO_NAME_PARAM = "last_play_scenario_name";
    public static final String LAST_PLAY_SCENARID_PARAM = "last_play_scenario_id";

    /**
     * "mail" is also the value of MAIL_REIST_ADDRESS_PARAM.
     */
    public static final String MAIL_PARAM = "mail";
    public static final String NAME_PARAM = "name";

    public static final String BANNER_PATTERN_TYPE = "banner_pattern_type"; // バナー
                                                                            // 表示パターン

    public static final String FIRST_NAME_PARAM = "user_fname"; // ファーストネーム
    public static final String LAST_NAME_PARAM = "user_lname"; // 苗字

    // 利用規約パラメータ文字列.
    public static String AGREEMENT_PARAM = "agreement_flag";

    // タイムゾーンパラメータ文字列.
    public static String TIME_ZONE_NUMBER_PARAM = "time_zone_number";

    /* 広告関連のパラメータ */
    public static String AD_GGL_PARAM = "ggl";

    // Ahead TicketList.
    public static final String RESULT_PARAM = "result";

    /**
     * Null until assigned outside this class; its name matches no literal here.
     */
    public static String TEXT_KCAFE_LINK;

    // メールフラグ
    public static final String MAIL_MAG_FLAG = "mag_flag";

    // メールフラグ
    public static final String MAIL_REGIST_DLAP_UID_PARAM = "where_str";

    /* 広告関連のパラメータ */
    public static final String LEAD_URL_PARAM = "lead_url";
    public static final String LEAD_IMAGE_PARAM = "lead_img";
    /**
     * Non-final, so "sryokoen" is only the value at start-up.
     */
    public static String AD_ACTION_KEY_PARAM = "sryokoen";

    public static final String ANSWER_PARAM = "answer";

    /**
     * Mutable shared static state starting at 0; every class reading it sees the last value
     * written by any other.
     */
    public static int charaNumber = 0;

    // メール登録URL
    /**
     * Privacy page of the mail registration, one per environment. It ends where a query parameter
     * (view_id=4) can follow.
     */
    public static final String[] API_HOST = {
            "http://ads.live.example/ggl/sryoko_en/v2/cgi-bin/inquire/question.cgi?tf=mailregist_privacy&",
            "http://ads.dev.example/ggl/sryoko_en/v2/cgi-bin/inquire/question.cgi?tf=mailregist_privacy&",
            "http://ads.preview.example/ggl/sryoko_en/v2/cgi-bin/inquire/question.cgi?tf=mailregist_privacy&" };

    public static final String[] URL_MAIL_REGIST = {
            "http://ads.live.example/ggl/sryoko_en/v2/cgi-bin/regmail/regmail.cgi?where_str=%s&mail=%s",
            "http://ads.dev.example/ggl/sryoko_en/v2/cgi-bin/regmail/regmail.cgi?where_str=%s&mail=%s",
            "http://ads.preview.example/ggl/sryoko_en/v2/cgi-bin/regmail/regmail.cgi?where_str=%s&mail=%s" };

    /**
     * キャンペーンフラグ.
     */
    public static boolean FUNC_CAMPAIGN = true;

    /** URLパス */
    public static final String URL_DOWNLOAD_LIST = "/cgi-bin/appli/appli_download_list.cgi";
    /**
     * Paths from here on start with "/" and carry no host, so they are joined to a resolved
     * domain.
     */
    public static final String URL_APPLI_REG_DEVICE_EX = "/cgi-bin/appli/appli_reg_device_ex.cgi";
    public static final String URL_APPLI_CHECK_VERSION = "/cgi-bin/appli/appli_check_version.cgi";
    public static final String URL_APPLI_CHECK_MAINTENANCE = "/cgi-bin/appli/appli_check_maintenance.cgi";
    public static final String URL_IDENTIFY = "/cgi-bin/appli/identify_device.cgi";
    public static final String URL_ADV_END = "/cgi-bin/ad_install_conversion/ad_install_conversion.cgi";
    /**
     * Ends in "dlap_uid=", so the user id is appended directly with no separator.
     */
    public static final String URL_INQUIRE = "/cgi-bin/view_inquire.cgi?dlap_uid=";
    public static final String URL_GET_SCENARIO = "/cgi-bin/appli/appli_get_scenario.cgi";
    public static final String URL_GET_GENRE_LIST = "/cgi-bin/appli/appli_get_genre.cgi";
    /**
     * Ends in "?", ready for a query string to be appended; URL_LOGIN_TOP, URL_EDIT_ACCOUNT,
     * URL_GET_LIST and URL_INDEX work the same way.
     */
    public static final String URL_RULE_PRECA = "/rule_preca/?";
    public static final String URL_SET_STATUS = "/cgi-bin/appli/user_play_check.cgi";
    public static final String URL_GET_USER_ID = "/cgi-bin/appli/transfer_user_id_create.cgi";
    public static final String URL_GET_DATA = "/cgi-bin/appli/get_status2.cgi";
    public static final String URL_PUSH_OPEN_RESULT = "/cgi-bin/appli/push_open_result.cgi";
    /**
     * Slots in order: dlap_uid, then product_id (such as APPLI_CONTENTS_ID or APPLI_PLATFORM_ID).
     */
    public static final String URL_BUY_CHECK = "/cgi-bin/item/item_buy_check.cgi?dlap_uid=%s&product_id=%s";
    public static final String URL_PERSONAL_INFO = "/cgi-bin/inquire/question.cgi?tf=mailregist_privacy";
    /**
     * Two %s slots in order: dlap_uid, then scenario_id.
     */
    public static final String URL_QUALITY_REVIEW = "/cgi-bin/appli/view_quality_review.cgi?dlap_uid=%s&scenario_id=%s";
    public static final String URL_LOGIN_TOP = "/login_top/?";
    public static final String URL_VIEW_MAINTENANCE = "/cgi-bin/appli/view_maintenance.cgi";
    public static final String URL_TRANSFER_ERROR_LOG = "/cgi-bin/appli/transfer_illegal_user_handler.cgi";
    public static final String URL_KCAFE_LINK = "/kcafe_en/cgi-bin/connect_appli/link.cgi";

    /**
     * One slot, for dlap_uid.
     */
    public static final String URL_CAMPAIGN_PAGE = "/cgi-bin/appli/pg_campaign.cgi?dlap_uid=%s";

    public static final String URL_EDIT_ACCOUNT = "/edit_account/?";
    public static final String URL_GET_LIST = "/appli/get_list/?";

    public static final String URL_SCENARIO = "/script/";
    public static final String URL_IMAGES = "/init/";
    public static final String URL_INDEX = "/index/?";
    public static final String URL_GET_SCENARIO_EXTRA = "/cgi-bin/appli/appli_get_scenario_substory.cgi";
    public static final String URL_SUBSTORY_SCENARIO = "/cgi-bin/appli/get_first_scenario_id.cgi";
    /**
     * Nine %s slots in this order: dlap_uid, gstory_id, start_rec, route, main_flag, another_flag,
     * main_epilogue_flag, another_epilogue_flag, dm. String.format with fewer than nine arguments
     * throws MissingFormatArgumentException.
     */
    public static final String URL_CHAPTER = "/cgi-bin/appli/user_chapter_base.cgi?dlap_uid=%s&gstory_id=%s&start_rec=%s&route=%s&main_flag=%s&another_flag=%s&main_epilogue_flag=%s&another_epilogue_flag=%s&dm=%s";
    public static final String URL_SCENE_EXTRA = "/cgi-bin/appli/user_scene_list.cgi?dlap_uid=%s&gstory_id=%s";
    /**
     * The first slot is the page name without ".html". For example, String.format(URL_NEWS,
     * "info", "u1", APPLI_CONTENTS_ID) gives "/html/info.html?dlap_uid=u1&contents_id=58".
     */
    public static final String URL_NEWS = "/html/%s.html?dlap_uid=%s&contents_id=%s";

    /** ポリシー関連 */
    public static final String URL_POLICY_VIEW_PRIVACY = "/cgi-bin/view_policy.cgi?from=%s";
    /**
     * Like URL_POLICY_VIEW_PRIVACY, it takes one value for from=.
     */
    public static final String URL_POLICY_VIEW_LICENSE = "/cgi-bin/view_license.cgi?from=%s";
    public static final String URL_POLICY_CHECK_AGREEMENT = "/cgi-bin/appli/appli_check_agreement.cgi";
    public static final String URL_POLICY_REG_AGREEMENT = "/cgi-bin/appli/appli_reg_agreement.cgi";

    /** 決済 */
    public static final String URL_COMFIRM_GGL_RECEIPT_START = "/php/billing/comfirm_ggl_receipt_start.php";
    public static final String URL_COMFIRM_GGL_RECEIPT_FINISH = "/php/billing/comfirm_ggl_receipt_finish.php";
    /**
     * Ends in "/?", so query parameters go straight after it.
     */
    public static final String URL_AHEAD_TICKET_COMPLETE = "/php/billing/comfirm_ggl_receipt.php/?";

    /** Confirm before a link leaves the app for the browser */
    public static String MSG_BROWSER_DL = "Open this page in your browser?";
    /**
     * An English default. init replaces it only when a MessageId with this exact name exists;
     * otherwise this text stays.
     */
    public static String URL_TEXT_DIALOG = "This link opens in your browser. Continue?";

    /** AppKoiGame.dispSubView: the page of AppKoiGame.getUri() in the browser */
    public static final int VIEW_WEBVIEW = 1;

    /**
     * Also a non-final default that init or other code may overwrite.
     */
    public static String FREE_LIMIT_SCENARIO_MSG = "We hope you enjoyed the first episode! Buy the rest of the story if you liked it!";

    /** サウンドを定義する. */
    public static final String SE_01 = "se_04.ogg";
    /**
     * The numbers do not line up: SE_01 plays se_04.ogg and SE_04 plays se_01.ogg, while SE_02 and
     * SE_03 match their files.
     */
    public static final String SE_02 = "se_02.ogg";
    public static final String SE_03 = "se_03.ogg";
    public static final String SE_04 = "se_01.ogg";

    /***************************************************************************
     * 通信関連定数
     **************************************************************************/
    public static final int CONNECT_TIMEOUT = 5000;
    /**
     * Neither value states its unit or meaning here; they are only read by other code.
     */
    public static final int MAX_CONNECT_LIMIT = 3;

    // プレイリミットチェック.
    public static final int CONNECT_PLAYLIMIT_CONTINUE = 10;
    /**
     * Request ids run from 10 to 33; 24 is unused, and 26 is declared before 25.
     */
    public static final int CONNECT_PLAYLIMIT_PROGRESS = 11;

    public static final int CONNECT_AHEADTICKET_LIST = 12;
    public static final int CONNECT_AHEADTICKET_COMPLETE = 13;

    /**
     * DL関連
     */
    public static final int CONNECT_DOWNLOAD_LIST = 14;
    public static final int CONNECT_GETLIST_FSTSCENARIO = 15;
    public static final int CONNECT_GETLIST_SNDSCENARIO = 16;
    public static final int CONNECT_GETLIST_TRDSCENARIO = 17;
    public static final int CONNECT_GETGENRELIST = 18;
    public static final int CONNECT_STORY_LIST = 19;
    public static final int CONNECT_GETSTATUS = 20;
    public static final int CONNECT_AHEADTICKETLIST = 21;
    public static final int CONNECT_AHEADTICKET_USE = 22;
    public static final int CONNECT_SAVE_LEAD = 23;
    public static final int CONNECT_DL_BITMAP_FULLPATH = 26;
    public static final int CONNECT_GET_BITMAP_IMGNAME = 25;
    public static final int CONNECT_GETNEXT_ID = 27;
    public static final int CONNECT_SETNEXT_ID = 28;
    public static final int CONNECT_DL_SCNEARIO = 29;
    public static final int CONNECT_GETMAIL_CHECK_TITLE = 30;
    public static final int CONNECT_GETMAIL_CHECK_STORY = 31;
    public static final int CONNECT_GETMAIL_CHECK_LIMIT = 32;
    /**
     * The last request id, 33, is far below the policy (500+) and error (1001+) codes.
     */
    public static final int CONNECT_FORCE_UPDATE = 33;

    /***************************************************************************
     * 定数色管理
     **************************************************************************/
    public static final int TEROPCOLOR = 0xFF78693B;

    /**
     * この配列に記載された壁紙名の壁紙を選択した場合には雨が降る.
     */
    public static final String[] EFFECT_RAINING = new String[] {
            "bg_126.jpg", "bg_646.jpg", "bg_649.jpg", "bg_215.jpg", "bg_338.jpg", "bg_242.jpg",
            "bg_151.jpg"
    };
    /**
     * この配列に記載された壁紙名の壁紙を選択した場合には星がきらめく.
     */
    public static final String[] EFFECT_TWINKLING = new String[] {
            "bg_108.jpg", "bg_109.jpg", "bg_110.jpg"
    };

    // エフェクトの対象かどうか調べる
    public static boolean isEffectOn(String bgName, String[] effectList) {
        // Arrays.asList wraps the array without copying it. A null effectList throws
        // NullPointerException here.
        final List<String> effectBgName = Arrays.asList(effectList);
        // Uses exact, case-sensitive equals. isEffectOn("bg_126.jpg", EFFECT_RAINING) is true, the
        // same name against EFFECT_TWINKLING is false, and "BG_126.jpg" matches neither list. A
        // null bgName returns false because neither list holds null.
        return effectBgName.contains(bgName);
    };

    /** 文字列リソースをMessageIdの定義名で初期化 */
    public static void init(Context context) {
        // Runs once for each MessageId constant; the fields must be declared public because
        // getField finds only public fields.
        for (MessageId msgid : EnumSet.allOf(MessageId.class)) {
            // Each constant has its own try, so one skipped name does not stop the rest.
            try {
                // Passes null as the target because the fields are static. getText returns a
                // CharSequence, which is cast to String; CharSequence fields such as
                // GameCancel_MSG also accept it. When no field has the name, its type takes no
                // String, or the resource id is missing, the field keeps its earlier value (null
                // or the literal default).
                define.class.getField(msgid.name()).set(
                        null,
                        (String) context.getResources().getText(msgid.getId()));

            } catch (SecurityException e) {
                // A blocked reflective lookup is rethrown unchecked, so init fails instead of
                // leaving the text fields half set.
                e.printStackTrace();
                throw new RuntimeException(e);
            } catch (NoSuchFieldException e) {
                // 宣言されてないんだからどうしようもない
            } catch (IllegalArgumentException e) {
                // 設定できないのでスキップ
            } catch (Resources.NotFoundException e) {
                // リソースが足りないんだからどうしようもない
            } catch (IllegalAccessException e) {
                // Raised, for example, when the matching field is final. It is rethrown unchecked,
                // which stops init on the first such name.
                e.printStackTrace();
                throw new RuntimeException(e);
            }
        }
    };
}
