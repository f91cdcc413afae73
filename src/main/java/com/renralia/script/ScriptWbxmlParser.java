package com.renralia.script;

import java.util.Hashtable;

import com.renralia.api.ApiScriptGameData;

/**
 * Reads the script block of a scenario file into ApiScriptGameData.
 */
public class ScriptWbxmlParser {

	private final byte[] data;
	private ScriptWbxmlPack pack;

	/**
	 * @param data the whole scenario data, as ScriptConvertGameData loaded it
	 */
	public ScriptWbxmlParser(byte[] data) {
		this.data = data;
	}

	public void setScriptWbxmlPack(ScriptWbxmlPack pack) {
		this.pack = pack;
	}

	/**
	 * Builds the game text table. The script format is not read yet, so the table stays empty.
	 */
	public void parse() throws Exception {
		ApiScriptGameData.gameScenarioTbl = new Hashtable<String, ScriptGameText>();
	}
}
