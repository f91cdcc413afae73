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

    /** The game's own site, for links from the pages of other hosts. */
    private static final String GAME_SITE = "http://sryoko.ggl.example.com";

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
                return page("Campaign", "A campaign for " + query.get("dlap_uid") + ".",
                        link("pg_campaign.cgi?full_view=ON", "Read in full"),
                        link("pg_campaign.cgi?view_id=100&season_id=1&select_char_no=1&gstory_id=1", "The campaign's story"),
                        link("pg_campaign.cgi?external_link_url=http://www.example.com/campaign", "The campaign's site"));
            case "question.cgi":
                // how-to (question_1) and the other questions (question_2) link to each other
                String other = "question_1".equals(query.get("tf")) ? "question_2" : "question_1";
                return page("Help", "Help page " + query.get("tf") + ".", link("mailto:help@mail.example?subject=" + query.get("tf"), "Mail us"),
                        link("http://www.example.com/help", "Our site"), link("question.cgi?tf=" + other, "Help page " + other),
                        link("/common/img/download/ggl/lead_2.png", "A wallpaper"), link("market://details?id=com.renralia.g.sryoko.en", "Rate the game"));
            case "view_inquire.cgi":
                String uid = query.get("dlap_uid");
                return page("Inquiry", ("sent".equals(query.get("tf")) ? "Your inquiries, player " : "Write to us, player ") + uid + ".",
                        link("mailto:help@mail.example?subject=Player%20" + uid, "Mail us"), link("http://www.example.com/inquiry", "Our site"),
                        link("view_inquire.cgi?dlap_uid=" + uid + "&tf=sent", "Your inquiries"), link(GAME_SITE + "/common/img/download/ggl/lead_3.png", "A wallpaper"));
            case "transfer_playhistory.cgi":
                return transfer(query);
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

    /**
     * transfer_playhistory: the player's code and a link that takes over the play data of another
     * player the server knows (made when there is none); once taken over (old_uid), a link back
     * into the game.
     */
    private byte[] transfer(Map<String, String> query) throws Exception {
        String old = query.get("old_uid");
        if (old != null) {
            return page("Take over play data", "The play data of player " + old + " is on this device now.",
                    link("com.renralia.g.sryoko.en://view_id=4", "Back to the game"));
        }
        String uid = unpass(query.get("dlap_uid"));
        String other = server.users.keySet().stream().filter(u -> !u.equals(uid)).findFirst().orElseGet(() -> server.newUser(true));
        return page("Take over play data", "Enter this code on your new device: " + query.get("dlap_uid") + ". Or take over the play data of player " + other + " here.",
                link("transfer_playhistory.cgi?transfer_uid=" + uid + "&old_uid=" + other, "Take over the play data"));
    }

    private static byte[] page(String title, String text, String... links) {
        return ("<html><body><h1>" + title + "</h1><p>" + text + "</p>" + String.join("", links) + "</body></html>").getBytes(StandardCharsets.UTF_8);
    }

    private static String link(String href, String text) {
        return "<p><a href=\"" + href.replace("&", "&amp;") + "\">" + text + "</a></p>";
    }

    private static String unpass(String passed) throws Exception {
        return new String(Base64.getUrlDecoder().decode(passed), "SJIS");
    }
}
