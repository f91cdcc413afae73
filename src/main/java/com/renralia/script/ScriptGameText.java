/*
 * Holds one scenario block: its number, the next block's number, eight parallel choice slots and
 * the list of text steps. getScenarioText hands out a step and, for a new step, loads its
 * background and character or accessory images into shared ApiScriptGameData fields. With res_type
 * 1, images are sliced from the reloaded package using the offset tables that
 * ScriptConvertGameData built. Otherwise each image is read from its own saved file. scriptAppFlag
 * picks between the five single-image fields and the five-slot arrays.
 */
package com.renralia.script;

import android.graphics.Bitmap;

import com.renralia.api.ApiBitmapByte;
import com.renralia.api.ApiGameData;
import com.renralia.api.ApiScriptGameData;
import com.renralia.api.ApiTraceLog;
import com.renralia.dialog.ApiErrorDialog;
import com.renralia.define.define;

import java.util.Vector;

public class ScriptGameText {
	
	public String scenario_no = null;
	public String next_no = "";
	
	/**
	 * The four select arrays are parallel: index i of each describes the same choice.
	 */
	public String select[] = new String[8];
	public int select_point[] = new int[8];
	public String select_id[] = new String[8];
	public String select_next_no[] = new String[8];
	
	public String select_begin_id = "";
	public Vector<ScriptScenarioText> texts = new Vector<ScriptScenarioText>();
	
	public ScriptGameText(String no) {
		scenario_no = no;
		
		// Text, id and next number start as empty strings; select_point keeps the default 0.
		for(int i=0; i < 8; i++) {
			getSelect()[i] = "";
			select_id[i] = "";
			select_next_no[i] = "";		
		}
	}
	
	/**
	 * A pos outside the vector throws ArrayIndexOutOfBoundsException, and a null element is
	 * returned with no image work. newtext 0 leaves every image field as it was.
	 */
	public ScriptScenarioText getScenarioText(int pos, int newtext) {
		ScriptScenarioText sst = texts.elementAt(pos);
		
		if (sst != null){
			
			byte[] byteData = null;

			// On this path the whole package is read on each call, from the source convertGameData
			// recorded.
			if(ApiScriptGameData.res_type == 1){
				
				try{
					if(ApiScriptGameData.assets_or_file == 0){
						byteData = ApiBitmapByte.getAssetDataForByte(ApiGameData.app_name + ".dat");
					}
					else if(ApiScriptGameData.assets_or_file == 1){
						byteData = ApiBitmapByte.getResDataForByte(ApiGameData.app_scenario_id);
					}
					else{
						byteData = ApiBitmapByte.loadFileData("SCENARIO_FILE");
					}
				}catch(Exception e) {
					e.printStackTrace();
					ApiErrorDialog.CreateDialog(define.EXCEPTION_SCRIPTGAMETEXT);
					System.gc();
					return null;
				}

				if(ApiScriptGameData.scriptAppFlag == 0) {				
					if(newtext != 0){			
						ApiScriptGameData.cg_backImg1 = getImg(byteData, sst.text_backImg);
						ApiScriptGameData.cg_charImgR = getImg(byteData, sst.text_charImgR);
						ApiScriptGameData.cg_charImgL = getImg(byteData, sst.text_charImgL);
						ApiScriptGameData.cg_charImgRB = getImg(byteData, sst.text_charImgRB);
						ApiScriptGameData.cg_charImgLB = getImg(byteData, sst.text_charImgLB);
					}
				}
				else {

					if(newtext != 0){
						ApiScriptGameData.cg_backImg1 = getImg(byteData, sst.text_backImg);
						// Each slot loop stops at the first null name or after five, so slots past
						// that point keep their previous bitmaps.
						for(int i = 0; i < 5 && sst.text_accessory_1[i] != null; i++){
							ApiScriptGameData.cg_accessory1Img[i] = getImg(byteData, sst.text_accessory_1[i]);
						}
						for(int i = 0; i < 5 && sst.text_charImgL30[i] != null; i++){
							ApiScriptGameData.cg_charImgL30[i] = getImg(byteData, sst.text_charImgL30[i]);	
						}
						for(int i = 0; i < 5 && sst.text_charImgR30[i] != null; i++){
							ApiScriptGameData.cg_charImgR30[i] = getImg(byteData, sst.text_charImgR30[i]);	
						}
						for(int i = 0; i < 5 && sst.text_accessory_2[i] != null; i++){
							ApiScriptGameData.cg_accessory2Img[i] = getImg(byteData, sst.text_accessory_2[i]);
						}
					}
				}
			}
			else if (ApiScriptGameData.scriptAppFlag == 0) {				
				// Without the resource index, each image comes from a saved file named after it.
				if(newtext != 0){			
					ApiScriptGameData.cg_backImg1 = getImgFname(sst.text_backImg);
					ApiScriptGameData.cg_charImgR = getImgFname(sst.text_charImgR);
					ApiScriptGameData.cg_charImgL = getImgFname(sst.text_charImgL);
					ApiScriptGameData.cg_charImgRB = getImgFname(sst.text_charImgRB);
					ApiScriptGameData.cg_charImgLB = getImgFname(sst.text_charImgLB);
				}
			}
			else {
				if(newtext != 0){
										
					ApiScriptGameData.cg_backImg1 = getImgFname(sst.text_backImg);
					for(int i = 0; i < 5 && sst.text_accessory_1[i] != null; i++){
						ApiScriptGameData.cg_accessory1Img[i] = getImgFname(sst.text_accessory_1[i]);
					}
					for(int i = 0; i < 5 && sst.text_charImgL30[i] != null; i++){
						ApiScriptGameData.cg_charImgL30[i] = getImgFname(sst.text_charImgL30[i]);	
					}
					for(int i = 0; i < 5 && sst.text_charImgR30[i] != null; i++){
						ApiScriptGameData.cg_charImgR30[i] = getImgFname(sst.text_charImgR30[i]);	
					}
					for(int i = 0; i < 5 && sst.text_accessory_2[i] != null; i++){
						ApiScriptGameData.cg_accessory2Img[i] = getImgFname(sst.text_accessory_2[i]);
					}
				}
			}
			//メモリ開放
			System.gc();
		}

		return sst;
	}
	
	/**
	 * Returns null for a null or empty name, or after a dialog when the file fails to load;
	 * otherwise it decodes the whole file.
	 */
	private Bitmap getImgFname(String img) {
		
		Bitmap bmp = null;
		int fname;
		String fname_s;

		if(img != null && img.length() > 0){
			byte[] byteData = null;
			
			//.datが含まれていたら除去
			fname = img.indexOf(".");
			// Cut at the first dot: "chr01.png" loads file "chr01", and "a.b.dat" loads "a".
			if(fname != -1){
				fname_s = img.substring(0, fname);
			}
			else{
				fname_s = img;
			}
			
			try {
				byteData = ApiBitmapByte.loadFileData(fname_s);
			}catch(Exception e) {
				e.printStackTrace();
				ApiErrorDialog.CreateDialog(define.EXCEPTION_SCRIPTGAMETEXT);
				return bmp;
			}
			bmp = ApiBitmapByte.getBitmapFromByte(byteData, 0, byteData.length);
		}
		
		return bmp;
	}

	/**
	 * Decodes one image from byteData at the offset and size stored under its name without
	 * extension.
	 */
	private Bitmap getImg(byte[] byteData, String img) {

		Bitmap bmp = null;
		String fname = null;
		int pos;
		int fsize;
		int fname_dat;

		if(img != null && img.length() > 0){

			//.datが含まれていたら除去
			fname_dat = img.indexOf(".");
			if(fname_dat != -1){
				fname = img.substring(0, fname_dat);
			}
			else{
				fname = img;
			}
			// An unindexed name makes get return null, so intValue throws NullPointerException,
			// which is not caught here.
			ApiTraceLog.LogV("【Image】 getImg = "+fname);

			// 位置を算出
			pos = ApiScriptGameData.gameResPos.get(fname).intValue();
			fsize = ApiScriptGameData.gameResSize.get(fname).intValue();

			// 画像生成
			bmp = ApiBitmapByte.getBitmapFromByte(byteData, pos, fsize);
		}

		return bmp;
	}

   /**
    * Loads one named image from the same source getScenarioText uses. A read failure or an
    * unindexed name shows a dialog and returns null.
    */
   public Bitmap getScenarioBitmap (String filename){
	byte[] byteData = null;
	Bitmap bmp = null;

		if(ApiScriptGameData.res_type == 1){
			
			try{
				if(ApiScriptGameData.assets_or_file == 0){
					byteData = ApiBitmapByte.getAssetDataForByte(ApiGameData.app_name + ".dat");
				}
				else if(ApiScriptGameData.assets_or_file == 1){
					byteData = ApiBitmapByte.getResDataForByte(ApiGameData.app_scenario_id);
				}
				else{
					byteData = ApiBitmapByte.loadFileData("SCENARIO_FILE");
				}
				
				if(byteData != null){
					bmp = getImg(byteData, filename);
				}
				
			}catch(Exception e) {
				e.printStackTrace();
				ApiErrorDialog.CreateDialog(define.EXCEPTION_SCRIPTGAMETEXT);
			}
		}
		else{
			bmp = getImgFname(filename);
		}
		
		return bmp;
		
	}

	/**
	 * Returns the array itself, so callers' writes change this object.
	 */
	public String[] getSelect() {
		return select;
	}

	public void setSelect(String select[]) {
		this.select = select;
	}
}
