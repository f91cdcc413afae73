package com.renralia.server;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONObject;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * The exchanges of the play: the scenario files, packed on request from the readable scenarios
 * in data/script; the play result (user_play_check), worked out from data/script/play_check.json;
 * and the quality review page.
 */
public class EngineRoutes implements GameServer.Routes {

    /** Tag and attribute names by token from 0x05, the same tables as the client's ScriptWbxmlPack. */
    private static final List<String> TAGS = Arrays.asList("script", "name", "game", "select", "text", "line");
    private static final List<String> ATTRS = Arrays.asList("app", "no", "next", "select_begin", "id", "point",
            "mode", "scroll", "brind", "flush", "bg", "chrL", "chrR", "chrLB", "chrRB", "voice", "end",
            "header", "acc1", "acc2", "chrL30", "chrR30");
    /** Attributes that name images, packed after the script; the anime ones take a list. */
    private static final List<String> IMAGES = Arrays.asList("bg", "chrL", "chrR", "chrLB", "chrRB", "acc1", "acc2", "chrL30", "chrR30");
    private static final List<String> LISTS = Arrays.asList("acc1", "acc2", "chrL30", "chrR30");
    private static final int END = 0x01;
    private static final int STR_I = 0x03;
    /** The container's resource names are 10 bytes. */
    private static final int NAME_BYTES = 10;

    private final GameServer server;

    EngineRoutes(GameServer server) {
        this.server = server;
    }

    @Override
    public byte[] answer(String name, String path, Map<String, String> query, JSONObject in) throws Exception {
        if (path.contains("/script/") && name.endsWith(".dat")) {
            return pack(name.substring(0, name.length() - ".dat".length()));
        }
        switch (name) {
            case "user_play_check.cgi":
                return playCheck(in).toString().getBytes(StandardCharsets.UTF_8);
            case "view_quality_review.cgi":
                return reviewPage(query.get("scenario_id")).getBytes(StandardCharsets.UTF_8);
            default:
                return null;
        }
    }

    /**
     * user_play_check: the entry of play_check.json for the played scenario, with the entry of
     * "answers" for each choice sent ("game:choice") laid over it. A scenario not listed counts as
     * the end of its story.
     */
    private JSONObject playCheck(JSONObject in) throws Exception {
        JSONObject reply = new JSONObject()
                .put("scenario_id", "CLEAR").put("m_scenario_type_id", "1")
                .put("m_gstory_type_id", in.optInt("gstory_type_id"))
                .put("root_clear", "0").put("story_clear", "0").put("save_flag", "0").put("free_limit_flag", "0")
                .put("next_m_genre_id", 0).put("next_m_gstory_type_id", 0).put("next_scenario_type", 0);
        JSONObject entry = server.readJson("script/play_check.json").optJSONObject(in.optString("scenario_id"));
        if (entry == null) {
            return reply.put("story_clear", "1");
        }
        putAll(reply, entry);
        JSONObject answers = in.optJSONObject("choice_answer");
        JSONObject branches = entry.optJSONObject("answers");
        if (answers != null && branches != null) {
            for (Iterator<String> it = answers.keys(); it.hasNext();) {
                String game = it.next();
                JSONObject branch = branches.optJSONObject(game + ":" + answers.getString(game));
                if (branch != null) {
                    putAll(reply, branch);
                }
            }
        }
        reply.remove("answers");
        return reply;
    }

    private static void putAll(JSONObject to, JSONObject from) throws Exception {
        for (Iterator<String> it = from.keys(); it.hasNext();) {
            String key = it.next();
            to.put(key, from.get(key));
        }
    }

    /** view_quality_review: a plain page whose two links close it, one of them as done. */
    private static String reviewPage(String scenario) {
        return "<html><body><h1>Translation review</h1><p>How did the translation of " + scenario + " read?</p>"
                + "<p><a href=\"?close=ON&completed=ON\">Send: it read well</a></p>"
                + "<p><a href=\"?close=ON\">Close</a></p></body></html>";
    }

    /**
     * The scenario file: byte 0, the script block's length (u32), the block (WBXML), then each
     * image the script names: its size (u32), its name in 10 bytes padded with spaces, its bytes.
     */
    private byte[] pack(String scenario) throws Exception {
        File dir = scriptDir();
        Element script = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new File(dir, scenario + ".xml")).getDocumentElement();
        ByteArrayOutputStream block = new ByteArrayOutputStream();
        // WBXML 1.3, no public id, UTF-8, no string table
        block.write(new byte[] { 0x03, 0x01, 0x6A, 0x00 });
        Set<String> images = new LinkedHashSet<>();
        element(script, block, images);

        ByteArrayOutputStream file = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(file);
        out.writeByte(0);
        out.writeInt(block.size());
        block.writeTo(out);
        for (String image : images) {
            byte[] bytes = Files.readAllBytes(new File(dir, image).toPath());
            byte[] fileName = image.getBytes(StandardCharsets.US_ASCII);
            if (fileName.length > NAME_BYTES) {
                throw new IOException("image name longer than " + NAME_BYTES + ": " + image);
            }
            byte[] padded = new byte[NAME_BYTES];
            Arrays.fill(padded, (byte) ' ');
            System.arraycopy(fileName, 0, padded, 0, fileName.length);
            out.writeInt(bytes.length);
            out.write(padded);
            out.write(bytes);
        }
        return file.toByteArray();
    }

    private static void element(Element e, ByteArrayOutputStream out, Set<String> images) throws IOException {
        int tag = TAGS.indexOf(e.getTagName());
        if (tag < 0) {
            throw new IOException("unknown tag <" + e.getTagName() + ">");
        }
        NamedNodeMap attrs = e.getAttributes();
        boolean leaf = e.getElementsByTagName("*").getLength() == 0;
        String text = leaf ? e.getTextContent().trim().replaceAll("\\s+", " ") : "";
        out.write((tag + 0x05) | (attrs.getLength() > 0 ? 0x80 : 0) | (leaf && text.isEmpty() ? 0 : 0x40));
        if (attrs.getLength() > 0) {
            for (int i = 0; i < attrs.getLength(); i++) {
                String name = attrs.item(i).getNodeName();
                String value = attrs.item(i).getNodeValue();
                if (ATTRS.indexOf(name) < 0) {
                    throw new IOException("unknown attribute " + name + " of <" + e.getTagName() + ">");
                }
                for (String v : LISTS.contains(name) ? value.trim().split("\\s+") : new String[] { value }) {
                    out.write(ATTRS.indexOf(name) + 0x05);
                    string(out, v);
                    if (IMAGES.contains(name) && !v.isEmpty()) {
                        images.add(v);
                    }
                }
            }
            out.write(END);
        }
        if (leaf && !text.isEmpty()) {
            string(out, text);
            out.write(END);
        } else if (!leaf) {
            for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
                if (n instanceof Element) {
                    element((Element) n, out, images);
                }
            }
            out.write(END);
        }
    }

    private static void string(ByteArrayOutputStream out, String s) throws IOException {
        out.write(STR_I);
        out.write(s.getBytes(StandardCharsets.UTF_8));
        out.write(0);
    }

    /** The scenarios lie in the "script" folder of the server's data. */
    private File scriptDir() {
        return new File(server.data, "script");
    }
}
