/*
 * Checks the scenario pipeline against a local GameServer: setUp takes the activity through its
 * start, points the app's connections at the server, sets the static ApiGameData fields and
 * downloads the scenario file, which each test then reads. One test converts the file into the
 * ApiScriptGameData tables, one feeds altered copies straight to ScriptWbxmlParser, one serves a
 * lengthened copy from a second HTTP server, and one looks up a bitmap of a file never saved. The
 * state passes through static fields, so the order in setUp matters.
 */
package com.renralia.script;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.renralia.api.ApiBitmapByte;
import com.renralia.api.ApiGameData;
import com.renralia.api.ApiScriptGameData;
import com.renralia.debug.DebugChangeActualTest;
import com.renralia.g.sryoko.en.AppKoiGame;
import com.renralia.server.GameServer;

/** A sample scenario downloaded from the stand-in and read into the engine's tables. */
@RunWith(RobolectricTestRunner.class)
public class ScriptWbxmlParserTest {

    /**
     * A new instance per test, started in setUp and stopped in tearDown, so no test sees another's
     * requests.
     */
    private final GameServer server = new GameServer();

    @Before
    public void setUp() throws Exception {
        // The activity goes through create, start and resume first; the static fields below are
        // set only after it.
        Robolectric.buildActivity(AppKoiGame.class).setup();
        DebugChangeActualTest.setConnectUrl();
        // Port 0 lets the system pick a free port; useAsProxy comes after start, once that port is
        // known.
        server.start(0);
        server.useAsProxy();
        // These static fields are set just before the download that follows.
        ApiGameData.connectErrorCount = 0;
        ApiGameData.gstory_type_id = 99;
        ApiGameData.scenario_type_id = "1";
        ApiGameData.app_name = "prologue";
        // If the download fails, every test fails here, before its own body runs.
        assertTrue(ScriptDlScenarioFromServer.downloadScenarioFromSever());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void theSampleFillsTheTablesTheEngineReads() throws Exception {
        // Fills the tables asserted below; a false result stops the test before they are read.
        assertTrue(ScriptConvertGameData.convertGameData(2, 1, "prologue"));

        assertEquals(3, ApiScriptGameData.gameScenarioTbl.size());
        assertArrayEquals(new String[] { "", "Mia", "Ken" }, ApiScriptGameData.view_names);
        assertEquals(0, ApiScriptGameData.scriptAppFlag);
        ScriptGameText game = ApiScriptGameData.gameScenarioTbl.get("1");
        assertEquals("1", game.scenario_no);
        assertEquals("3", game.next_no);
        assertEquals("2", game.select_begin_id);
        assertEquals("Ask him to stay", game.select[1]);
        // Unused choice slots hold empty strings, not null, so the engine can read them without
        // null checks.
        assertEquals("", game.select[2]);
        assertArrayEquals(new String[] { "3", "4", "" }, new String[] { game.select_id[0], game.select_id[1], game.select_id[2] });
        assertArrayEquals(new String[] { "2", "" }, new String[] { game.select_next_no[0], game.select_next_no[1] });
        assertEquals(4, game.texts.size());

        ScriptScenarioText first = game.getScenarioText(0, 1);
        assertEquals("1", first.text_no);
        assertEquals(4, first.text_brind);
        assertEquals("bgm02.ogg", first.text_voice);
        assertEquals("", first.text_charImgR);
        assertArrayEquals(new int[] { 0, 1 }, first.headers);
        assertEquals("Ken, you came back.", first.texts[1]);
        assertEquals(540, ApiScriptGameData.cg_backImg1.getWidth());
        assertEquals(260, ApiScriptGameData.cg_charImgL.getWidth());
        // With text_charImgR empty, no right-hand character image is decoded.
        assertEquals(null, ApiScriptGameData.cg_charImgR);

        ScriptScenarioText second = game.texts.elementAt(1);
        // The text is also the failure message, so a mismatch shows what was read.
        assertTrue(second.texts[0], second.texts[0].startsWith("Only for tonight. The last train leaves at nine, and I promised my sister I would"));
        assertTrue(!second.isEnd && game.texts.elementAt(2).isEnd && game.texts.elementAt(3).isEnd);
        assertEquals("bg_st.png", ApiScriptGameData.gameScenarioTbl.get("2").texts.elementAt(0).text_backImg);
    }

    @Test
    public void aMalformedScriptThrows() throws Exception {
        // Reads the copy that setUp's download saved; getInt takes the script block's length from
        // the four bytes at offset 1, and the block starts at offset 5.
        byte[] file = ApiBitmapByte.loadFileData("SCENARIO_FILE");
        int length = ScriptConvertGameData.getInt(file, 1);
        // cut short, a speaker that is not named, game numbers with a gap (game 3 is next="" no="3")
        byte[] shortBlock = file.clone();
        // ByteBuffer writes big-endian, the same order getInt reads, so the block now claims one
        // byte less than it holds.
        java.nio.ByteBuffer.wrap(shortBlock).putInt(1, length - 1);
        assertThrows(shortBlock);
        // With a four-byte find, replace changes the byte at index 2 of the match, here the digit
        // before the final 0x00.
        assertThrows(replace(file, length, new byte[] { 0x16, 0x03, '2', 0x00 }, (byte) '3'));
        assertThrows(replace(file, length, new byte[] { 0x07, 0x03, 0x00, 0x06, 0x03, '3', 0x00 }, (byte) '4'));
        // None of the failed parses left anything in the engine's table.
        assertEquals(0, ApiScriptGameData.gameScenarioTbl.size());
    }

    @Test
    public void aScenarioFileWhoseImagesDoNotReadIsNotPlayed() throws Exception {
        // three bytes after the last image: too few for the size of another
        byte[] saved = ApiBitmapByte.loadFileData("SCENARIO_FILE");
        // Arrays.copyOf pads with zero bytes, so the file gets three trailing zeros after its last
        // image.
        byte[] file = Arrays.copyOf(saved, saved.length + 3);
        // A second server on loopback answers any path with the lengthened file; moving
        // http.proxyPort to its port sends the game's next request there.
        HttpServer files = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        files.createContext("/", ex -> {
            ex.sendResponseHeaders(200, file.length);
            ex.getResponseBody().write(file);
            ex.close();
        });
        files.start();
        System.setProperty("http.proxyPort", String.valueOf(files.getAddress().getPort()));
        // Cleared first, so only preparePlayGameScenario could set it.
        ApiScriptGameData.is_game_flag = false;
        ScriptConvertGameData.preparePlayGameScenario();
        files.stop(0);
        assertFalse(ApiScriptGameData.is_game_flag);
    }

    @Test
    public void aBitmapOfAFileNotSavedIsNull() {
        assertNull(ApiBitmapByte.getBitmapFromFileName("NOT_SAVED"));
    }

    /** The file with the last character of the first match of find in the script block set to to */
    private static byte[] replace(byte[] file, int length, byte[] find, byte to) {
        byte[] copy = file.clone();
        // The match must fit wholly inside the script block: with length 100 and a four-byte find,
        // i runs from 5 to 100, so i + 3 stays below 105.
        for (int i = 5; i < 5 + length - find.length; i++) {
            int n = 0;
            while (n < find.length && copy[i + n] == find[n]) {
                n++;
            }
            if (n == find.length) {
                // For find { 0x16, 0x03, '2', 0x00 } this is copy[i + 2], the '2' just before the
                // terminating zero.
                copy[i + find.length - 2] = to;
                return copy;
            }
        }
        throw new AssertionError("not in the script");
    }

    /**
     * A fresh ScriptWbxmlPack receives the parse; nothing reaches the engine's tables.
     */
    private static void assertThrows(byte[] file) {
        ScriptWbxmlParser parser = new ScriptWbxmlParser(file);
        parser.setScriptWbxmlPack(new ScriptWbxmlPack());
        try {
            parser.parse();
            // fail throws an AssertionError, an Error rather than an Exception, so the catch below
            // does not swallow it and a parse that succeeds fails the test.
            fail("parsed");
        } catch (Exception expected) {
        }
    }
}
