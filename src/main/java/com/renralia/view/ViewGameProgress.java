/*
 * Prepares scenario data on a background thread while a spinner dialog is up, then chooses the
 * next game mode. Callers pass four strings: an integer id, two values for initPreferencePlayData,
 * and an app status. Status 5 restores the set status and may download the next scenario; any
 * other status resets the play data and prepares the scenario from scratch. onPostExecute saves
 * progress when story_save_flag is 1, routes to the translation review (passing gra), the free
 * scenario check, a menu or the game, then dismisses the dialog.
 */
package com.renralia.view;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.renralia.api.ApiActivityMgr;
import com.renralia.api.ApiGameData;
import com.renralia.api.ApiGraphics;
import com.renralia.api.ApiMediaMgr;
import com.renralia.api.ApiPackageMgr;
import com.renralia.api.ApiPreferences;
import com.renralia.api.ApiScriptGameData;
import com.renralia.api.ApiSetStatus;
import com.renralia.api.ApiTraceLog;
import com.renralia.api.ApiTrackRemarketing;
import com.renralia.define.define;
import com.renralia.g.sryoko.en.AppKoiGame;
import com.renralia.g.sryoko.en.MainView;
import com.renralia.script.ScriptConvertGameData;

public class ViewGameProgress extends AsyncTask<String, Void, String> {
    public static final String CHAPTER_FIRST_REC = "0";
    private static final String CHARA_CHOICE_FLAG_DEFAULT = "0";
    private static final String SCENARIO_CLEAR_FLAG_DEFAULT = "0";
    public ApiGraphics gra;
    /**
     * Story type id that onPostExecute treats as the prologue when a character choice is pending.
     */
    private int PROLOGUE = 99;
    /**
     * startrec value set before switching to menu mode 35.
     */
    private String ROUTE_CHART_STARTREC = "8";

    @Override
    protected void onPreExecute() {
        ApiTraceLog.LogD("onPreExecute");
        super.onPreExecute();
        // The dialog is shared through AppKoiGame.progressDialog: one is created and shown only
        // when none exists, and onPostExecute dismisses and nulls it.
        if (AppKoiGame.progressDialog == null) {
            AppKoiGame.progressDialog = new ProgressDialog(ApiActivityMgr.getActivity());
            AppKoiGame.progressDialog.setMessage(define.PROGRESS_SCENARIO_MSG);
            AppKoiGame.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            AppKoiGame.progressDialog.setCancelable(false);
            if (!AppKoiGame.progressDialog.isShowing()) {
                ApiTraceLog.LogD("AppKoiGame.progressDialog.show()");
                AppKoiGame.progressDialog.show();
                return;
            }
            ApiTraceLog.LogD("AppKoiGame.progressDialog.NOWSHOWING");
        }
    }

    @Override
    protected String doInBackground(String... params) {
        ApiTraceLog.LogD("doInBackground");
        // params[3] is parsed here as the app status and also returned unchanged as the result; a
        // non-numeric value throws NumberFormatException on the background thread.
        int lAppStatus = Integer.parseInt(params[3]);
        if (lAppStatus != 5) {
            ApiMediaMgr.stopSoundBgm();
            ApiGameData.download_scenario_flag = 0;
            ApiPreferences.saveDownloadScenarioFlag();
            ApiGameData.set_flag = 0;
            // params[0] is parsed as an int, while params[1] and params[2] are passed through as
            // strings.
            ApiPreferences.initPreferencePlayData(Integer.parseInt(params[0]), params[1], params[2]);
            ApiGameData.chara_choice_flag = CHARA_CHOICE_FLAG_DEFAULT;
            ApiGameData.scenario_clear_flag = SCENARIO_CLEAR_FLAG_DEFAULT;
            ScriptConvertGameData.preparePlayGameScenario();
        } else {
            ApiMediaMgr.stopSoundBgm();
            ApiGameData.set_flag = 1;
            ApiSetStatus.getDlSetStatus();
            // The next scenario is downloaded only when neither a character choice nor a scenario
            // clear is pending; both flags are parsed, so they must hold integer strings.
            if (Integer.parseInt(ApiGameData.chara_choice_flag) == 0 && Integer.parseInt(ApiGameData.scenario_clear_flag) == 0) {
                ViewGame.downLoadNextScenario(ApiGameData.next_scenario_id);
            }
        }
        return params[3];
    }

    @Override
    protected void onPostExecute(String result) {
        ApiTraceLog.LogD("onPostExecute");
        super.onPostExecute(result);
        ApiGameData.SoundFlg = true;
        // Progress is saved before any routing, and the flag is reset to 0 so the same save is not
        // repeated.
        if (Integer.parseInt(ApiGameData.story_save_flag) == 1) {
            ApiTraceLog.LogD("saveLatestScenario");
            ApiPreferences.saveLatestScenario(ApiGameData.next_scenario_id, ApiGameData.gstory_type_id, ApiGameData.genre_id);
            AppKoiGame.resetInitdata();
            ApiGameData.story_save_flag = "0";
        }
        // A cleared scenario is checked first, then a pending character choice, and otherwise the
        // game resumes. For example, scenario_clear_flag 1 with no stored review flag opens the
        // review; with the flag stored, it goes straight to isFreeScenarioRead.
        if (Integer.parseInt(ApiGameData.scenario_clear_flag) == 1) {
            if (!ApiPreferences.loadQualityReviewFlag(ApiGameData.gstory_type_id, ApiGameData.scenario_type)) {
                ViewDlTranslationReview.init(this.gra);
            } else {
                MainView.isFreeScenarioRead();
            }
        } else if (Integer.parseInt(ApiGameData.chara_choice_flag) == 1) {
            ApiGameData.chara_choice_flag = CHARA_CHOICE_FLAG_DEFAULT;
            // With story type 99, the prologue is tracked and menu mode 6 opens. Any other story
            // sets startrec to 8 and scenario_type to 1, then opens menu mode 35.
            if (ApiGameData.gstory_type_id == this.PROLOGUE) {
                ApiTrackRemarketing.trackPrologue();
                AppKoiGame.resetInitdata();
                MainView.setMenuMode(6);
                ApiPackageMgr.getMainView().setNextGameMode(ApiGameData.MENU);
                ViewGame.relGame();
            } else {
                ApiGameData.startrec = this.ROUTE_CHART_STARTREC;
                ApiGameData.scenario_type = 1;
                ViewGame.relGame();
                AppKoiGame.resetInitdata();
                ApiPackageMgr.getMainView().setNextGameMode(ApiGameData.MENU);
                MainView.setMenuMode(35);
            }
        } else {
            // setupGame starts the first text's BGM only while SoundFlg is on, and the end of the
            // last scenario turned it off.
            if (ApiScriptGameData.game_currentScenarioText != null
                    && ApiScriptGameData.game_currentScenarioText.text_voice.indexOf(".") != -1) {
                ApiMediaMgr.startSoundBgm(ApiScriptGameData.game_currentScenarioText.text_voice);
            }
            ApiPackageMgr.getMainView().setNextGameMode(ApiGameData.GAME);
        }
        // Dismissed whichever route was taken, and nulled so the next task's onPreExecute builds a
        // new dialog.
        if (AppKoiGame.progressDialog != null) {
            AppKoiGame.progressDialog.dismiss();
            AppKoiGame.progressDialog = null;
        }
        System.gc();
    }
}
