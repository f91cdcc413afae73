package com.renralia.server;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.Map;

import org.json.JSONObject;

/**
 * The exchanges of the title menu: banner images (and pictures to download, the same files), the news and campaign pages, the help,
 * inquiry and take-over pages, and the mail registration.
 */
public class TitleRoutes implements GameServer.Routes {

    private final GameServer server;

    TitleRoutes(GameServer server) {
        this.server = server;
    }

    @Override
    public byte[] answer(String name, String path, Map<String, String> query, JSONObject in) throws Exception {
        if (path.contains("/common/img/banner/") || path.contains("/common/img/download/ggl/")) {
            return file("banner/" + name);
        }
        if (path.contains("/html/")) {
            return file("html/" + name);
        }
        switch (name) {
            case "pg_campaign.cgi":
                return page("Campaign", "A campaign for " + query.get("dlap_uid") + ".");
            case "question.cgi":
                return page("Help", "Help page " + query.get("tf") + ".");
            case "view_inquire.cgi":
                return page("Inquiry", "Write to us, player " + query.get("dlap_uid") + ".");
            case "transfer_playhistory.cgi":
                return page("Take over play data", "Enter this code on your new device: " + query.get("dlap_uid") + ".");
            case "regmail.cgi":
                // the user id and the address come encoded as ApiConnectMgr.pass makes them
                server.mails.put(unpass(query.get("where_str")), unpass(query.get("mail")));
                return new JSONObject().toString().getBytes(StandardCharsets.UTF_8);
            default:
                return null;
        }
    }

    private byte[] file(String name) throws Exception {
        File f = new File(server.data, name);
        return f.isFile() ? Files.readAllBytes(f.toPath()) : null;
    }

    private static byte[] page(String title, String text) {
        return ("<html><body><h1>" + title + "</h1><p>" + text + "</p></body></html>").getBytes(StandardCharsets.UTF_8);
    }

    private static String unpass(String passed) throws Exception {
        return new String(Base64.getUrlDecoder().decode(passed), "SJIS");
    }
}
