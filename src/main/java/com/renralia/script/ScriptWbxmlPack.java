package com.renralia.script;

/**
 * Token tables of the script's WBXML, given to ScriptWbxmlParser.
 */
public class ScriptWbxmlPack {

	public ScriptWbxmlPack() {
	}
}
