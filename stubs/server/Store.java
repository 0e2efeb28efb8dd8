// Stand-in for the app's server: its records, kept in memory. Each file data/<table>.json (a JSON
// array of objects) seeds the table of that name; what is posted is added with add().
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

public class Store {

    public static final int PAGE_SIZE = 10;

    private final Map<String, List<JsonObject>> tables = new HashMap<>();

    public Store(File dataDir) throws IOException {
        File[] files = dataDir.listFiles((dir, name) -> name.endsWith(".json"));
        if (files == null) {
            throw new IOException("no seed directory " + dataDir.getAbsolutePath());
        }
        for (File file : files) {
            List<JsonObject> records = table(file.getName().replaceFirst("\\.json$", ""));
            String json = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
            for (JsonElement record : JsonParser.parseString(json).getAsJsonArray()) {
                records.add(record.getAsJsonObject());
            }
        }
    }

    public List<JsonObject> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    public void add(String table, JsonObject record) {
        table(table).add(record);
    }

    /** The first record whose field, as text, equals value; null when none. */
    public JsonObject find(String table, String field, String value) {
        for (JsonObject record : table(table)) {
            if (record.has(field) && record.get(field).getAsString().equals(value)) {
                return record;
            }
        }
        return null;
    }

    /** One more than the largest numeric value of field in the table (1 for an empty table). */
    public int nextId(String table, String field) {
        int max = 0;
        for (JsonObject record : table(table)) {
            if (record.has(field)) {
                max = Math.max(max, record.get(field).getAsInt());
            }
        }
        return max + 1;
    }

    /**
     * The list helper: the records of table that match every posted field they carry (a non-empty
     * posted value, compared as text; "keyword" and "page" excepted), and whose keywordText
     * contains the posted "keyword" when one is posted.
     */
    public List<JsonObject> select(String table, Map<String, String> form, Function<JsonObject, String> keywordText) {
        String keyword = form.getOrDefault("keyword", "");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject record : table(table)) {
            boolean match = keyword.isEmpty() || keywordText.apply(record).contains(keyword);
            for (Map.Entry<String, String> field : form.entrySet()) {
                String name = field.getKey();
                if (match && !name.equals("keyword") && !name.equals("page") && record.has(name)
                        && !field.getValue().isEmpty()) {
                    match = record.get(name).getAsString().equals(field.getValue());
                }
            }
            if (match) {
                found.add(record);
            }
        }
        return found;
    }

    /** PAGE_SIZE records from the posted "page", which the app sends as a row offset (0, 10, 20...). */
    public static JsonArray page(List<JsonObject> records, Map<String, String> form) {
        String page = form.getOrDefault("page", "");
        int from = page.isEmpty() ? 0 : Integer.parseInt(page);
        JsonArray out = new JsonArray();
        for (int i = Math.max(from, 0); i < records.size() && i < from + PAGE_SIZE; i++) {
            out.add(records.get(i));
        }
        return out;
    }
}
