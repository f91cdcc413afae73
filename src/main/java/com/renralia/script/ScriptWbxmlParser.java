package com.renralia.script;

import java.util.Hashtable;
import java.util.Vector;

import com.renralia.api.ApiScriptGameData;
import com.renralia.api.ApiTraceLog;

/**
 * Reads the script block of a scenario file into ApiScriptGameData.
 *
 * The block starts at byte 5 of the file, its length in bytes 1 to 4 (see ScriptConvertGameData).
 * It is WBXML 1.3: version, public id and charset (0x6A, UTF-8) as mb_u_int32, a string table
 * (skipped; nothing refers to it), then one element. A tag byte is its token (low 6 bits), 0x80
 * when attributes follow and 0x40 when content follows. Each attribute is its token and one
 * inline string (0x03, UTF-8, ending in 0x00); the list and the content end with END (0x01).
 * The content is inline strings and elements. The tokens and what they fill are the
 * ScriptWbxmlPack's.
 */
public class ScriptWbxmlParser {

	private static final int END = 0x01;
	private static final int STR_I = 0x03;
	private static final int CHARSET_UTF8 = 0x6A;
	private static final int HAS_ATTRS = 0x80;
	private static final int HAS_CONTENT = 0x40;

	private final byte[] data;
	private ScriptWbxmlPack pack;
	private int pos;
	private int end;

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
	 * Builds the game text table (a new one, empty if the script is malformed) and the speaker
	 * names.
	 *
	 * @throws Exception when the script is malformed
	 */
	public void parse() throws Exception {
		ApiScriptGameData.gameScenarioTbl = new Hashtable<String, ScriptGameText>();
		end = 5 + ScriptConvertGameData.getInt(data, 1);
		if (end < 5 || end > data.length) {
			throw new Exception("script block of " + (end - 5) + " bytes in " + data.length);
		}
		pos = 5;
		next();
		readInt();
		if (readInt() != CHARSET_UTF8) {
			throw new Exception("script is not UTF-8");
		}
		int stringTable = readInt();
		pos += stringTable;
		readElement();
		if (pos != end) {
			throw new Exception("bytes after the script at " + pos);
		}
		pack.endDocument();
		ApiTraceLog.LogD("ScriptWbxmlParser parse = OK");
	}

	private void readElement() throws Exception {
		int token = next();
		String tag = pack.getTagName(token & 0x3F);
		if (tag == null) {
			throw new Exception("unknown tag 0x" + Integer.toHexString(token) + " at " + (pos - 1));
		}
		Vector<String[]> attrs = new Vector<String[]>();
		if ((token & HAS_ATTRS) != 0) {
			for (int a = next(); a != END; a = next()) {
				String name = pack.getAttrName(a);
				if (name == null || next() != STR_I) {
					throw new Exception("bad attribute 0x" + Integer.toHexString(a) + " at " + (pos - 2));
				}
				attrs.addElement(new String[] { name, readString() });
			}
		}
		pack.startElement(tag, attrs);
		StringBuilder content = new StringBuilder();
		if ((token & HAS_CONTENT) != 0) {
			for (int c = peek(); c != END; c = peek()) {
				if (c == STR_I) {
					pos++;
					content.append(readString());
				} else {
					readElement();
				}
			}
			pos++;
		}
		pack.endElement(tag, content.toString());
	}

	private int peek() throws Exception {
		if (pos >= end) {
			throw new Exception("script ends inside an element");
		}
		return data[pos] & 0xFF;
	}

	private int next() throws Exception {
		int b = peek();
		pos++;
		return b;
	}

	/** mb_u_int32: 7 bits a byte, the high bit set on all but the last */
	private int readInt() throws Exception {
		int value = 0;
		int b;
		do {
			b = next();
			value = (value << 7) | (b & 0x7F);
		} while ((b & 0x80) != 0);
		return value;
	}

	private String readString() throws Exception {
		int start = pos;
		while (next() != 0) {
		}
		return new String(data, start, pos - 1 - start, "UTF-8");
	}
}
