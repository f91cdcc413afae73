/*
 * Holds the payment choice screen's buttons and the listeners and dialogs behind them. A button
 * click sets ApiMenuData.antiRollOpenFlag and posts ViewDlPaymentChoiceTicketRunnable on the main
 * view's reviewHandler, which opens buyTicketDialog for ticket buttons. That dialog is built in a
 * Runnable posted to the app's mHandler, and isProcessFlag stops a second one opening until it is
 * cancelled or its OK listener clears the flag. The touch listener swaps a button to its pressed
 * bitmap on down and back on up, while webDialog offers the same prompt but sends OK to the web
 * payment list.
 */
package com.renralia.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import com.renralia.api.ApiBitmapByte;
import com.renralia.api.ApiCreateWiget;
import com.renralia.api.ApiGameData;
import com.renralia.api.ApiGraphics;
import com.renralia.api.ApiMenuData;
import com.renralia.api.ApiPackageMgr;
import com.renralia.g.sryoko.en.R;

public class ViewDlPaymentChoice {
	/**
	 * Set while a purchase dialog is up; cleared by its cancel listener and by
	 * ViewDlPaymentChoiceDialogClickListener.
	 */
	static boolean isProcessFlag = false;

    //課金表示選択のボタン
	public static ImageButton buttonTicket1;
	public static ImageButton buttonTicket2;
	public static ImageButton buttonTicket3;
	public static ImageButton buttonTicket4;
	public static ImageButton buttonTicket5;
	public static ImageButton buttonTicket6;
	/**
	 * The only plain Button; it is not in Image_Button, so the touch listener and ticket runnable
	 * never match it.
	 */
	public static Button buttonTicket7;
	public static ImageButton buttonTicket8;

	public static boolean return_dispFlag = false;

    //ボタン用のdrawableIDのテーブル
    private static final int[] Button_Drawable_Id = {
        R.drawable.button_back,
    };

    //各ボタンのviewオブジェクトを格納するテーブル
    static ImageButton[] Image_Button = {
    	buttonTicket1, buttonTicket2, buttonTicket3, buttonTicket4, buttonTicket5, buttonTicket6,
    	buttonTicket8
    };

    // 各チケットボタンのBitmapテーブル
    private static Bitmap[] Ticket_Bitmap = new Bitmap[Image_Button.length - 2];

    /**
     * init, draw and destroy have empty bodies, so the destroy calls made by the runnables release
     * nothing.
     */
    public static void init(ApiGraphics gra){
    }
    /*
	 *
	 *	描画処理関係
	 *
	 */
    public static void draw(ApiGraphics gra){
    }

    public static void destroy(){
    }

    public static void buyTicketDialog() {

    	// Repeated taps before the dialog closes are ignored here.
    	if(!isProcessFlag){

	    	isProcessFlag = true;

			// The dialog is built inside a Runnable posted to mHandler, not on the caller's
			// thread; a click reaches this point after a first post on reviewHandler.
			ApiPackageMgr.getAppKoiGame().mHandler.post(new Runnable() {

			public void run() {

		        /** DialogのBuilderクラス */
		        AlertDialog.Builder builder = new AlertDialog.Builder(ApiPackageMgr.getAppKoiGame());

		        /** Dialog領域外をタッチした場合のキャンセルのメソッドを呼ぶ */
		        builder.setOnCancelListener(new OnCancelListener(){
	                // Cancelling must clear isProcessFlag, or buyTicketDialog would never open
	                // another dialog; it also drops the antiRollOpenFlag raised by the click.
	                public void onCancel(DialogInterface dialog) {
	                	isProcessFlag = false;
	                	ApiMenuData.antiRollOpenFlag = false;
	                	dialog.cancel();
	                }
		        });

		        /** タイトル設定 */
		        builder.setTitle(ApiPackageMgr.getAppKoiGame().getString(R.string.payment_now_processing));
		        /** メッセージ設定 */
		        builder.setMessage(ApiPackageMgr.getAppKoiGame().getString(R.string.payment_wait_a_minute));

		        /** OKボタン生成・設定 */
		        builder.setPositiveButton(ApiPackageMgr.getAppKoiGame().getString(R.string.common_yes), new ViewDlPaymentChoiceDialogClickListener());


		        /** Builderクラスから生成されたDialogクラスを取得 */
		        AlertDialog dialog = builder.create();

		        /** ダイアログ表示 */
		        dialog.show();
			}

			});
		}
    }

    public static void webDialog() {

    	// Unlike buyTicketDialog there is no isProcessFlag guard, so each call posts a new dialog.
    	ApiPackageMgr.getAppKoiGame().mHandler.post(new Runnable() {

		public void run() {

	        /** DialogのBuilderクラス */
	        AlertDialog.Builder builder = new AlertDialog.Builder(ApiPackageMgr.getMainView().getContext());

	        /** Dialog領域外をタッチした場合のキャンセルのメソッドを呼ぶ */
	        builder.setOnCancelListener(new OnCancelListener(){
                public void onCancel(DialogInterface dialog) {

                	ApiMenuData.antiRollOpenFlag = false;
                	dialog.cancel();
                }
	        });

	        /** タイトル設定 */
	        builder.setTitle(ApiPackageMgr.getAppKoiGame().getString(R.string.payment_now_processing));
	        /** メッセージ設定 */
	        builder.setMessage(ApiPackageMgr.getAppKoiGame().getString(R.string.payment_wait_a_minute));

	        /** OKボタン生成・設定 */
	        builder.setPositiveButton(ApiPackageMgr.getAppKoiGame().getString(R.string.common_yes), new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int which) {
					// OK goes to game mode 9 with paymentGuideFlg set and the web list id, whereas
					// the purchase dialog's OK clears paymentGuideFlg.
					ApiPackageMgr.getMainView().setNextGameMode(9);
					ApiGameData.paymentGuideFlg = true;
					ApiGameData.payment_list_id = ApiGameData.GET_PAYMENT_LIST_ID_WEB;
	                dialog.cancel();
				}
	        });

	        /** Builderクラスから生成されたDialogクラスを取得 */
	        AlertDialog dialog = builder.create();

	        /** ダイアログ表示 */
	        dialog.show();
		}

		});
    }

    // クリックリスナを設定
    public static View.OnClickListener buttonOnClickListener = new View.OnClickListener() {
        /**
         *  ボタンのクリックイベント
         */
		@Override
        public void onClick(View view) {
	    	// Raised before the post; the purchase dialog clears it again on cancel or OK.
	    	ApiMenuData.antiRollOpenFlag = true;
	    	ApiPackageMgr.getMainView().reviewHandler.post(new ViewDlPaymentChoiceTicketRunnable(view));
		}
    };
    //タップした時に動くListener
    public static View.OnTouchListener buttonOnTouchListener = new View.OnTouchListener(){
    	@Override
    	public boolean onTouch(View v, MotionEvent action){
    		// ACTION_DOWN shows the pressed variant from ApiCreateWiget.getOnButton, ACTION_UP
    		// restores the plain bitmap, and other actions leave the image as it is.
    		if(action.getAction() == MotionEvent.ACTION_DOWN){
    			for(int i=0; i < Image_Button.length; i++){
    				if(v == Image_Button[i]){
    					// Image_Button was filled from the buttonTicket fields during class
    					// initialization, while they were still null, so only views stored into
    					// the array itself can match. The first length - 2 entries use ticket
    					// bitmaps; the rest index Button_Drawable_Id from its end, e.g. i 6 reads
    					// 1 + 6 - 7 = 0.
    					if(i < Image_Button.length - 2)
    					{
    						Image_Button[i].setImageBitmap(ApiCreateWiget.getOnButton(Ticket_Bitmap[i]));
    					}
    					else
    					{
	    					Image_Button[i].setImageBitmap(ApiCreateWiget.getOnButton(ApiBitmapByte.getBitmap(Button_Drawable_Id[Button_Drawable_Id.length + i - Image_Button.length])));
    					}
    				}
    			}
    		}
    		else if(action.getAction() == MotionEvent.ACTION_UP){
    			for(int i=0; i < Image_Button.length; i++){
    				if(v == Image_Button[i]){
    					if(i < Image_Button.length - 2)
    					{
    						Image_Button[i].setImageBitmap(Ticket_Bitmap[i]);
    					}
    					else
    					{
		    				Image_Button[i].setImageBitmap(ApiBitmapByte.getBitmap(Button_Drawable_Id[Button_Drawable_Id.length + i - Image_Button.length]));
    					}
    				}
    			}
    		}

    		// Returning false leaves the event unconsumed, so the click listener still fires.
    		return false;

    	}
    };
    // 規約画面へ遷移するリスナ
    public static View.OnClickListener Ticket7OnClickListener = new View.OnClickListener(){
    	public void onClick(View v){
    		// Posted on reviewHandler like the ticket buttons; the runnable opens the rule page.
    		ApiPackageMgr.getMainView().reviewHandler.post(new ViewDlPaymentChoiceRuleRunnable());
    	}
    };

    private static String ticket_intro_number;
    public static String getTicketIntroNumber() {
    	return ticket_intro_number;
    }
    public static void setTicketIntroNumber(String producId) {
    	ticket_intro_number = producId;
    }
}
