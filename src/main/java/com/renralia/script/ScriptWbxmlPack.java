package com.renralia.script;

import java.util.Hashtable;
import java.util.Vector;

import com.renralia.api.ApiScriptGameData;
import com.renralia.api.ApiTraceLog;

/**
 * Token tables of the script's WBXML, given to ScriptWbxmlParser, and what each tag and attribute
 * fills. The parser hands over every element as it is read (startElement with its attributes,
 * endElement with its text), and endDocument publishes the result in ApiScriptGameData.
 *
 * <pre>
 * script(app)                    scriptAppFlag (0 novel, else anime)
 *   name                         view_names[i], in order; the first is the narrator
 *   game(no,next,select_begin)   ScriptGameText: table key, next_no, select_begin_id
 *     select(id,next,point)      choice k (at most 8): select[k] (its text), select_id[k],
 *                                select_next_no[k], select_point[k]
 *     text(no,mode,scroll,brind,flush,bg,chrL,chrR,chrLB,chrRB,voice,end,acc1,acc2,chrL30,chrR30)
 *                                ScriptScenarioText; acc1, acc2, chrL30 and chrR30 repeat up to 5 times
 *       line(header)             texts[i] (its text) and headers[i]
 * </pre>
 * A missing attribute gives 0 or "". Anything else (an unknown token, a tag in the wrong place,
 * a number that does not parse, a text without lines, game numbers that are not 1 to N, a
 * header or a choice target that points nowhere) throws.
 */
public class ScriptWbxmlPack {

	/** Tag names by token, from 0x05 */
	private static final String[] TAGS = { "script", "name", "game", "select", "text", "line" };
	/** Attribute names by token, from 0x05 */
	private static final String[] ATTRS = { "app", "no", "next", "select_begin", "id", "point",
		"mode", "scroll", "brind", "flush", "bg", "chrL", "chrR", "chrLB", "chrRB", "voice", "end",
		"header", "acc1", "acc2", "chrL30", "chrR30" };
	private static final int FIRST_TOKEN = 0x05;
	/** The tag each tag must be inside */
	private static final String[] PARENTS = { null, "script", "script", "game", "game", "text" };

	private static final int SELECT_MAX = 8;
	private static final int ANIME_MAX = 5;

	private final Vector<String> open = new Vector<String>();
	private final Hashtable<String, ScriptGameText> table = new Hashtable<String, ScriptGameText>();
	private final Vector<String> names = new Vector<String>();
	private boolean scriptRead;
	private int appFlag;
	private ScriptGameText game;
	private int selectNum;
	private ScriptScenarioText text;
	private final Vector<String> lines = new Vector<String>();
	private final Vector<Integer> headers = new Vector<Integer>();
	private int header;

	public ScriptWbxmlPack() {
	}

	/**
	 * @param token a tag token without its 0x80 and 0x40 bits
	 * @return the tag, or null for none
	 */
	public String getTagName(int token) {
		return getName(TAGS, token);
	}

	/**
	 * @return the attribute of the token, or null for none
	 */
	public String getAttrName(int token) {
		return getName(ATTRS, token);
	}

	private static String getName(String[] names, int token) {
		int i = token - FIRST_TOKEN;
		return (i >= 0 && i < names.length) ? names[i] : null;
	}

	/**
	 * @param attrs {name, value} pairs in the order read
	 */
	public void startElement(String tag, Vector<String[]> attrs) throws Exception {
		String parent = open.isEmpty() ? null : open.lastElement();
		String want = PARENTS[indexOf(TAGS, tag)];
		if ((want == null) ? (parent != null || scriptRead) : !want.equals(parent)) {
			throw new Exception("<" + tag + "> inside <" + parent + ">");
		}
		open.addElement(tag);

		if (tag.equals("script")) {
			scriptRead = true;
			appFlag = toInt(get(attrs, "app"));
		} else if (tag.equals("game")) {
			game = new ScriptGameText(get(attrs, "no"));
			game.next_no = get(attrs, "next");
			game.select_begin_id = get(attrs, "select_begin");
			selectNum = 0;
		} else if (tag.equals("select")) {
			if (selectNum == SELECT_MAX) {
				throw new Exception("more than " + SELECT_MAX + " choices in game " + game.scenario_no);
			}
			game.select_id[selectNum] = get(attrs, "id");
			game.select_next_no[selectNum] = get(attrs, "next");
			game.select_point[selectNum] = toInt(get(attrs, "point"));
		} else if (tag.equals("text")) {
			text = new ScriptScenarioText();
			text.text_no = get(attrs, "no");
			text.text_mode = toInt(get(attrs, "mode"));
			text.text_scroll = toInt(get(attrs, "scroll"));
			text.text_brind = toInt(get(attrs, "brind"));
			text.text_flush = toInt(get(attrs, "flush"));
			text.text_backImg = get(attrs, "bg");
			text.text_charImgL = get(attrs, "chrL");
			text.text_charImgR = get(attrs, "chrR");
			text.text_charImgLB = get(attrs, "chrLB");
			text.text_charImgRB = get(attrs, "chrRB");
			text.text_voice = get(attrs, "voice");
			text.isEnd = toInt(get(attrs, "end")) != 0;
			getAll(attrs, "acc1", text.text_accessory_1);
			getAll(attrs, "acc2", text.text_accessory_2);
			getAll(attrs, "chrL30", text.text_charImgL30);
			getAll(attrs, "chrR30", text.text_charImgR30);
			lines.removeAllElements();
			headers.removeAllElements();
		} else if (tag.equals("line")) {
			header = toInt(get(attrs, "header"));
		}
	}

	/**
	 * @param content the element's own text
	 */
	public void endElement(String tag, String content) throws Exception {
		open.removeElementAt(open.size() - 1);

		if (tag.equals("name")) {
			names.addElement(content);
		} else if (tag.equals("select")) {
			if (content.length() == 0) {
				throw new Exception("choice " + (selectNum + 1) + " of game " + game.scenario_no + " has no text");
			}
			game.select[selectNum++] = content;
		} else if (tag.equals("line")) {
			lines.addElement(content);
			headers.addElement(Integer.valueOf(header));
		} else if (tag.equals("text")) {
			if (lines.isEmpty()) {
				throw new Exception("text " + text.text_no + " of game " + game.scenario_no + " has no lines");
			}
			text.texts = lines.toArray(new String[lines.size()]);
			text.headers = new int[headers.size()];
			for (int i = 0; i < text.headers.length; i++) {
				text.headers[i] = headers.elementAt(i).intValue();
			}
			game.texts.addElement(text);
		} else if (tag.equals("game")) {
			if (game.texts.isEmpty() || table.put(game.scenario_no, game) != null) {
				throw new Exception("game " + game.scenario_no + " is empty or given twice");
			}
		}
	}

	/**
	 * Checks the script as a whole and publishes it: gameScenarioTbl, view_names, scriptAppFlag.
	 */
	public void endDocument() throws Exception {
		if (!scriptRead) {
			throw new Exception("no script");
		}
		for (int no = 1; no <= table.size(); no++) {
			ScriptGameText g = table.get(Integer.toString(no));
			if (g == null) {
				throw new Exception("games are not numbered 1 to " + table.size());
			}
			checkGame(g.next_no);
			for (int k = 0; k < SELECT_MAX && g.select[k].length() > 0; k++) {
				int to = toInt(g.select_id[k]);
				if (to < 1 || to > g.texts.size()) {
					throw new Exception("choice " + (k + 1) + " of game " + no + " goes to no text");
				}
				checkGame(g.select_next_no[k]);
			}
			for (ScriptScenarioText t : g.texts) {
				for (int h : t.headers) {
					if (h < 0 || h >= names.size()) {
						throw new Exception("header " + h + " in game " + no + " names no speaker");
					}
				}
			}
		}
		ApiScriptGameData.gameScenarioTbl.putAll(table);
		ApiScriptGameData.view_names = names.toArray(new String[names.size()]);
		ApiScriptGameData.scriptAppFlag = appFlag;
		ApiTraceLog.LogD("ScriptWbxmlPack games = " + table.size() + ", names = " + names.size());
	}

	/** A next game number is "" (none) or a game of the table */
	private void checkGame(String no) throws Exception {
		if (no.length() > 0 && !table.containsKey(no)) {
			throw new Exception("game " + no + " does not exist");
		}
	}

	private static int indexOf(String[] a, String s) {
		for (int i = 0; i < a.length; i++) {
			if (a[i].equals(s)) {
				return i;
			}
		}
		return -1;
	}

	/** The first value of the attribute, "" when it is missing */
	private static String get(Vector<String[]> attrs, String name) {
		for (String[] a : attrs) {
			if (a[0].equals(name)) {
				return a[1];
			}
		}
		return "";
	}

	/** Every value of a repeated attribute, in order, into to */
	private static void getAll(Vector<String[]> attrs, String name, String[] to) throws Exception {
		int n = 0;
		for (String[] a : attrs) {
			if (a[0].equals(name)) {
				if (n == ANIME_MAX) {
					throw new Exception("more than " + ANIME_MAX + " " + name);
				}
				to[n++] = a[1];
			}
		}
	}

	/** "" is 0; anything else must be a decimal number */
	private static int toInt(String s) {
		return (s.length() == 0) ? 0 : Integer.parseInt(s);
	}
}
