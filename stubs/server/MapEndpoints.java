// Stand-in for the app's server: the mind-map endpoints. Course maps: map_modules (mid, cid, title)
// and map_chapters (lid, mid, cid, title, isfree, noteid, nodes: the flat node list uid, parentid,
// title, linkid); chapter titles and a map's node list go out as hex, as TextDecoder reads them.
// Favourites: map_favs (loginname, lid). The users' own maps: think_maps (sid, nid, loginname,
// title, content: Base64 of the node list's JSON, as EditMapActivity sends and reads it).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.Map;

/**
 * Serves course maps and users' own maps from the shared Store, answering a status object with any
 * lists under data. An own map is reached only by its sid together with the posted loginname, so
 * ownMap, saveMap and deleteMap answer status 0 for another user's sid.
 */
public class MapEndpoints {

    /** How many own maps a user without membership may keep. */
    static final int FREE_MAPS = 5;

    static void register(Map<String, StubServer.Endpoint> routes) {
        routes.put("period/map_base_list.php", MapEndpoints::modules);
        routes.put("period/map_base_chapter_list.php", MapEndpoints::chapters);
        routes.put("period/think_map_read_sigle_new.php", MapEndpoints::readMap);
        routes.put("period/think_map_favs_sigle.php", MapEndpoints::toggleFavourite);
        routes.put("period/think_map_list.php", MapEndpoints::ownMaps);
        routes.put("period/think_map_sigle.php", MapEndpoints::ownMap);
        routes.put("period/think_map_save.php", MapEndpoints::saveMap);
        routes.put("period/think_map_delete.php", MapEndpoints::deleteMap);
    }

    /** The modules of course cid. */
    static JsonObject modules(StubServer.Call call) {
        JsonArray data = new JsonArray();
        for (JsonObject module : call.store.select("map_modules", call.form, m -> "")) {
            JsonObject row = new JsonObject();
            row.add("mid", module.get("mid"));
            row.add("title", module.get("title"));
            data.add(row);
        }
        return data(data);
    }

    /** The maps of module mid whose title holds the keyword. */
    static JsonObject chapters(StubServer.Call call) {
        JsonArray data = new JsonArray();
        for (JsonObject map : call.store.select("map_chapters", call.form, m -> m.get("title").getAsString())) {
            JsonObject row = new JsonObject();
            row.add("lid", map.get("lid"));
            row.addProperty("title", Text.hex(map.get("title").getAsString()));
            row.add("isfree", map.get("isfree"));
            data.add(row);
        }
        return data(data);
    }

    /**
     * The map lid, or with orderby 1 the first map from lid on and with orderby 0 the last one up
     * to lid. Past either end: the map at that end, with a root of uid 0 as its content.
     */
    static JsonObject readMap(StubServer.Call call) {
        int lid = Integer.parseInt(call.get("lid"));
        boolean forward = call.get("orderby").equals("1");
        JsonObject found = null;
        JsonObject end = null;
        for (JsonObject map : call.store.table("map_chapters")) {
            int id = map.get("lid").getAsInt();
            // Maps lid 3, 5 and 8 with forward and lid 6 give 8. Lid 9 finds nothing in range, so
            // end keeps the highest, 8, and it is sent with a bare root. Backward from lid 2 falls
            // to the lowest, 3.
            if (forward ? id >= lid : id <= lid) {
                if (found == null || (forward ? id < found.get("lid").getAsInt() : id > found.get("lid").getAsInt())) {
                    found = map;
                }
            } else if (end == null || (forward ? id > end.get("lid").getAsInt() : id < end.get("lid").getAsInt())) {
                end = map;
            }
        }
        JsonObject map = found != null ? found : end;
        if (map == null) {
            return UserEndpoints.status(0);
        }
        JsonObject reply = UserEndpoints.status(1);
        String nodes = found != null ? map.get("nodes").toString() : "[{\"uid\":0,\"parentid\":0,\"title\":\"\",\"linkid\":0}]";
        reply.addProperty("content", Text.hex(nodes));
        reply.addProperty("isfavs", favourite(call.store, call.get("loginname"), map.get("lid").getAsString()) == null ? 0 : 1);
        for (String field : new String[]{"lid", "title", "cid", "mid", "isfree", "noteid"}) {
            reply.add(field, map.get(field));
        }
        reply.add("midtitle", call.store.find("map_modules", "mid", map.get("mid").getAsString()).get("title"));
        return reply;
    }

    /** Adds or removes the favourite; isfavs is the new state. */
    static JsonObject toggleFavourite(StubServer.Call call) {
        String loginname = call.get("loginname");
        if (call.store.find("users", "loginname", loginname) == null) {
            return UserEndpoints.status(0);
        }
        JsonObject favourite = favourite(call.store, loginname, call.get("lid"));
        if (favourite != null) {
            call.store.table("map_favs").remove(favourite);
        } else {
            favourite = new JsonObject();
            favourite.addProperty("loginname", loginname);
            favourite.addProperty("lid", Integer.parseInt(call.get("lid")));
            call.store.add("map_favs", favourite);
        }
        JsonObject reply = UserEndpoints.status(1);
        reply.addProperty("isfavs", favourite(call.store, loginname, call.get("lid")) == null ? 0 : 1);
        return reply;
    }

    /** The maps of loginname: sid, nid, title. */
    static JsonObject ownMaps(StubServer.Call call) {
        JsonArray data = new JsonArray();
        for (JsonObject map : call.store.table("think_maps")) {
            if (map.get("loginname").getAsString().equals(call.get("loginname"))) {
                JsonObject row = new JsonObject();
                row.add("sid", map.get("sid"));
                row.add("nid", map.get("nid"));
                row.add("title", map.get("title"));
                data.add(row);
            }
        }
        return data(data);
    }

    static JsonObject ownMap(StubServer.Call call) {
        JsonObject map = ownRecord(call);
        if (map == null) {
            return UserEndpoints.status(0);
        }
        JsonObject reply = UserEndpoints.status(1);
        reply.add("content", map.get("content"));
        return reply;
    }

    /**
     * sid 0 adds a map, refused with isfree 1 when a user without membership already keeps
     * FREE_MAPS; any other sid replaces that map's title and content.
     */
    static JsonObject saveMap(StubServer.Call call) {
        String loginname = call.get("loginname");
        JsonObject user = call.store.find("users", "loginname", loginname);
        JsonObject map = call.get("sid").equals("0") ? null : ownRecord(call);
        if (user == null || (map == null && !call.get("sid").equals("0"))) {
            return UserEndpoints.status(0);
        }
        JsonObject reply = UserEndpoints.status(1);
        reply.addProperty("freenumber", FREE_MAPS);
        reply.addProperty("isfree", 0);
        if (map == null) {
            // Counts the user's maps by running ownMaps on the same form, so the count follows the
            // posted loginname.
            if (!isMember(user) && ownMaps(call).getAsJsonArray("data").size() >= FREE_MAPS) {
                reply.addProperty("status", 0);
                reply.addProperty("isfree", 1);
                return reply;
            }
            map = new JsonObject();
            map.addProperty("sid", call.store.nextId("think_maps", "sid"));
            map.addProperty("nid", Integer.parseInt(call.get("nid")));
            map.addProperty("loginname", loginname);
            call.store.add("think_maps", map);
        }
        map.addProperty("title", call.get("title"));
        map.addProperty("content", call.get("content"));
        return reply;
    }

    static JsonObject deleteMap(StubServer.Call call) {
        JsonObject map = ownRecord(call);
        if (map == null) {
            return UserEndpoints.status(0);
        }
        call.store.table("think_maps").remove(map);
        return UserEndpoints.status(1);
    }

    /** The map sid of the posted loginname; null when that user has none such. */
    private static JsonObject ownRecord(StubServer.Call call) {
        for (JsonObject map : call.store.table("think_maps")) {
            if (map.get("sid").getAsString().equals(call.get("sid"))
                    && map.get("loginname").getAsString().equals(call.get("loginname"))) {
                return map;
            }
        }
        return null;
    }

    private static JsonObject favourite(Store store, String loginname, String lid) {
        for (JsonObject favourite : store.table("map_favs")) {
            if (favourite.get("loginname").getAsString().equals(loginname) && favourite.get("lid").getAsString().equals(lid)) {
                return favourite;
            }
        }
        return null;
    }

    /** Membership runs to memberend, inclusive. */
    private static boolean isMember(JsonObject user) {
        String end = user.get("memberend").getAsString();
        return !end.isEmpty() && !LocalDate.parse(end).isBefore(LocalDate.now());
    }

    private static JsonObject data(JsonArray data) {
        JsonObject reply = UserEndpoints.status(1);
        reply.add("data", data);
        return reply;
    }
}
