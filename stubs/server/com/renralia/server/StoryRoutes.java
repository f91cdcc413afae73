package com.renralia.server;

import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The exchanges of the story choice: the genres, the characters of a genre, a character's
 * stories, an extra story's first scenario, whether a story is bought, and the chapter and scene
 * pages, and the purchase receipts; all from the catalogue data/stories.json. What each user bought is kept per user and
 * product id; a user starts with the catalogue's "bought" stories.
 */
public class StoryRoutes implements GameServer.Routes {

    /** The link that plays a scenario, the deep link view_id=65 of the game. */
    private static final String PLAY_LINK = "com.renralia.g.sryoko.en://view_id=65&app_name=";
    /** The link back from the scene page to the extra story. */
    private static final String SCENE_BACK_LINK = "com.renralia.g.sryoko.en://view_id=69";

    private final GameServer server;
    /** dlap_uid to the product ids the user bought. */
    private final Map<String, Set<String>> bought = new ConcurrentHashMap<>();

    StoryRoutes(GameServer server) {
        this.server = server;
    }

    @Override
    public byte[] answer(String name, String path, Map<String, String> query, JSONObject in) throws Exception {
        switch (name) {
            case "appli_get_genre.cgi":
                return utf8(genres());
            case "appli_get_scenario.cgi":
            case "appli_get_scenario_substory.cgi":
                return utf8(characters(in.optString("dlap_uid"), in.optString("genre_id")));
            case "appli_get_scenario_type.cgi":
                return utf8(stories(in.optString("dlap_uid"), in.optInt("gstory_type_id")));
            case "get_first_scenario_id.cgi":
                return utf8(firstScenario(in.optInt("gstory_type_id")));
            case "comfirm_ggl_receipt_start.php":
                return new JSONObject().put("result", "1").toString().getBytes(StandardCharsets.UTF_8);
            case "comfirm_ggl_receipt_finish.php":
                // a finished purchase: the product is the user's
                bought(in.getString("dlap_uid")).add(in.getString("product_id"));
                return new JSONObject().put("result", "1").toString().getBytes(StandardCharsets.UTF_8);
            case "item_buy_check.cgi":
                boolean has = bought(query.get("dlap_uid")).contains(query.get("product_id"));
                return utf8(new JSONObject().put("buy_flag", has ? "1" : "0"));
            case "user_chapter_base.cgi":
                return chapterPage(Integer.parseInt(query.get("gstory_id")), query.get("route"));
            case "user_scene_list.cgi":
                return scenePage(Integer.parseInt(query.get("gstory_id")));
            default:
                return null;
        }
    }

    /** appli_get_genre: the genres, the prologue of each season and the product id of every story. */
    private JSONObject genres() throws Exception {
        JSONObject catalogue = catalogue();
        JSONObject genre = new JSONObject();
        JSONArray genres = catalogue.getJSONArray("genres");
        for (int i = 0; i < genres.length(); i++) {
            genre.put(String.format("genre%02d", i), genres.getJSONObject(i));
        }
        JSONObject item = new JSONObject();
        JSONObject characters = catalogue.getJSONObject("characters");
        for (Iterator<String> g = characters.keys(); g.hasNext();) {
            JSONArray list = characters.getJSONArray(g.next());
            for (int i = 0; i < list.length(); i++) {
                int id = list.getJSONObject(i).getInt("id");
                for (int type = 1; type <= 3; type++) {
                    item.put(id + "-" + type, product(id, type));
                }
            }
        }
        return new JSONObject().put("genre", genre).put("prologue", catalogue.getJSONObject("prologue")).put("item", item);
    }

    /** appli_get_scenario(_substory): the characters of a genre; the extra genre 4 with their bought state. */
    private JSONObject characters(String uid, String genreId) throws Exception {
        JSONArray list = catalogue().getJSONObject("characters").getJSONArray(genreId);
        JSONObject reply = new JSONObject();
        for (int i = 0; i < list.length(); i++) {
            JSONObject c = list.getJSONObject(i);
            JSONObject entry = new JSONObject()
                    .put("m_gstory_type_id", String.valueOf(c.getInt("id")))
                    .put("display_flag", c.getString("display_flag"))
                    .put("sort_number", String.valueOf(i + 1))
                    .put("chara_type", genreId)
                    .put("image_file_name", c.getString("bg"))
                    .put("chara_story_image_file_name", c.getString("icon"));
            if (genreId.equals("4")) {
                entry.put("payment_flag", bought(uid).contains(product(c.getInt("id"), 1)) ? "1" : "0");
            }
            reply.put(String.format("scenario%02d", i), entry);
        }
        return reply;
    }

    /** appli_get_scenario_type: a character's stories, with the user's bought state. */
    private JSONObject stories(String uid, int id) throws Exception {
        JSONArray stories = catalogue().getJSONArray("stories");
        JSONObject reply = new JSONObject();
        for (int i = 0; i < stories.length(); i++) {
            JSONObject s = stories.getJSONObject(i);
            int type = Integer.parseInt(s.getString("scenario_type"));
            reply.put(String.format("scenario%02d", i), new JSONObject()
                    .put("scenario_type", s.getString("scenario_type"))
                    .put("display_flag", "1")
                    .put("sort_number", String.valueOf(i + 1))
                    .put("payment_flag", bought(uid).contains(product(id, type)) ? "1" : "0")
                    .put("before_buy_image_file_name", s.getString("before"))
                    .put("after_buy_image_file_name", s.getString("after"))
                    .put("sale_flag", s.getString("sale_flag")));
        }
        return reply;
    }

    /** get_first_scenario_id: the first scenario of an extra story and its button images. */
    private JSONObject firstScenario(int id) throws Exception {
        JSONObject images = catalogue().getJSONObject("extra_images");
        return new JSONObject().put("scenario_id", character(id).getString("scenario_id"))
                .put("before_buy_image_file_name", images.getString("before"))
                .put("after_buy_image_file_name", images.getString("after"))
                .put("sale_flag", images.getString("sale_flag"));
    }

    /** user_chapter_base: the chapters of a character's story (the route), each a link that plays it. */
    private byte[] chapterPage(int id, String route) throws Exception {
        JSONArray stories = catalogue().getJSONArray("stories");
        StringBuilder page = new StringBuilder("<html><body><h1>" + character(id).getString("name") + "</h1>");
        for (int i = 0; i < stories.length(); i++) {
            JSONObject s = stories.getJSONObject(i);
            if (s.getString("scenario_type").equals(route)) {
                page.append("<h2>").append(s.getString("name")).append("</h2>");
                JSONArray chapters = s.getJSONArray("chapters");
                for (int c = 0; c < chapters.length(); c++) {
                    page.append("<p><a href=\"").append(PLAY_LINK).append(chapters.getString(c)).append("\">Chapter ")
                            .append(c + 1).append("</a></p>");
                }
            }
        }
        return page.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8);
    }

    /** user_scene_list: the scenes of an extra story and the link back to it. */
    private byte[] scenePage(int id) throws Exception {
        JSONObject c = character(id);
        StringBuilder page = new StringBuilder("<html><body><h1>" + c.getString("name") + "</h1>");
        JSONArray scenes = c.getJSONArray("scenes");
        for (int i = 0; i < scenes.length(); i++) {
            page.append("<p>").append(scenes.getString(i)).append("</p>");
        }
        page.append("<p><a href=\"").append(SCENE_BACK_LINK).append("\">Back</a></p></body></html>");
        return page.toString().getBytes(StandardCharsets.UTF_8);
    }

    /** The catalogue's character of the id. */
    private JSONObject character(int id) throws Exception {
        JSONObject characters = catalogue().getJSONObject("characters");
        for (Iterator<String> g = characters.keys(); g.hasNext();) {
            JSONArray list = characters.getJSONArray(g.next());
            for (int i = 0; i < list.length(); i++) {
                if (list.getJSONObject(i).getInt("id") == id) {
                    return list.getJSONObject(i);
                }
            }
        }
        throw new IllegalArgumentException("no character " + id);
    }

    /** The product ids the user bought; the catalogue's "bought" stories at first. */
    private Set<String> bought(String uid) throws Exception {
        Set<String> products = bought.get(uid);
        if (products == null) {
            products = ConcurrentHashMap.newKeySet();
            JSONArray first = catalogue().getJSONArray("bought");
            for (int i = 0; i < first.length(); i++) {
                String[] story = first.getString(i).split("-");
                products.add(product(Integer.parseInt(story[0]), Integer.parseInt(story[1])));
            }
            Set<String> earlier = bought.putIfAbsent(uid, products);
            products = earlier == null ? products : earlier;
        }
        return products;
    }

    /** The store's product id of a character's story (scenario type). */
    private static String product(int id, int type) {
        return "sryoko_en.story_" + id + "_" + type;
    }

    private JSONObject catalogue() throws Exception {
        return server.readJson("stories.json");
    }

    private static byte[] utf8(JSONObject json) {
        return json.toString().getBytes(StandardCharsets.UTF_8);
    }
}
