// Stands in for the backend's shared catalogue: foods, barcode facts, restaurants with menus and reviews, products.
package stubserver;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

class Catalog {
    private final JSONArray mFoods;
    private final JSONArray mFacts;
    private final JSONArray mRestaurants;
    private final JSONArray mProducts;
    private final Map<Integer, String> mBrands = new HashMap<>();
    private final Map<Integer, JSONObject> mSubcategories = new HashMap<>();
    // image names the catalogue refers to, by folder under /img/
    final Map<String, Set<String>> images = new HashMap<>();

    Catalog(File dir) throws Exception {
        JSONObject foods = new JSONObject(read(new File(dir, "foods.json")));
        for (JSONObject brand : objects(foods.getJSONArray("brands")))
            mBrands.put(brand.getInt("brand_id"), brand.getString("brand_name"));
        for (JSONObject sub : objects(foods.getJSONArray("subcategories")))
            mSubcategories.put(sub.getInt("id"), sub);
        mFoods = foods.getJSONArray("foods");
        mFacts = new JSONArray(read(new File(dir, "barcodes.json")));
        mRestaurants = new JSONArray(read(new File(dir, "restaurants.json")));
        mProducts = new JSONArray(read(new File(dir, "products.json")));

        for (JSONObject restaurant : objects(mRestaurants)) {
            image("restaurants", restaurant.getString("logo_image"));
            for (JSONObject review : objects(restaurant.optJSONArray("reviews"))) {
                image("reviews", review.optString("user_photo", null));
                image("reviews", review.optString("photo", null));
            }
        }
        for (JSONObject product : objects(mProducts))
            image("products", product.getString("productImage"));
    }

    // Food search over name, brand and category; every word must match
    JSONArray find(String text, int offset, int limit) throws Exception {
        String query = text == null ? "" : text.trim().toLowerCase(Locale.US);
        String[] words = query.split("\\s+");
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject food : objects(mFoods)) {
            String haystack = (food.getString("item_name") + " " + brandName(food) + " "
                    + subcategory(food).optString("subcat_name")).toLowerCase(Locale.US);
            boolean match = true;
            for (String word : words)
                match &= haystack.contains(word);
            if (match)
                found.add(food);
        }
        // names that start with the query first, then by name
        found.sort(Comparator.comparing((JSONObject f) -> !f.optString("item_name").toLowerCase(Locale.US).startsWith(query))
                .thenComparing(f -> f.optString("item_name")));
        JSONArray items = new JSONArray();
        for (int i = Math.max(offset, 0); i < found.size() && (limit <= 0 || items.length() < limit); i++)
            items.put(foodJson(found.get(i)));
        return items;
    }

    // {"food_item": {...}} for a catalogue food, {"json": {...}} for nutrition facts, null if unknown
    JSONObject barcode(String upc) throws Exception {
        for (JSONObject food : objects(mFoods)) {
            if (upc.equals(food.optString("upc")))
                return new JSONObject().put("food_item", foodJson(food));
        }
        for (JSONObject facts : objects(mFacts)) {
            if (upc.equals(facts.optString("upc")))
                return new JSONObject().put("json", new JSONObject(facts.toString()));
        }
        return null;
    }

    /**
     * A food with one nutrient row per serving; the per-serving values are the per-100 g values
     * scaled by the serving weight. A nutrient's id is its serving's id plus 10000000.
     */
    private JSONObject foodJson(JSONObject food) throws Exception {
        int id = food.getInt("id");
        JSONObject sub = subcategory(food);
        JSONObject result = new JSONObject()
                .put("serverId", id)
                .put("item_name", food.getString("item_name"))
                .put("cat_id", sub.opt("cat_id"))
                .put("subcat_id", food.opt("subcat_id"))
                .put("category_name", sub.opt("subcat_name"))
                .put("upc", food.opt("upc"));
        if (food.has("brand_id")) {
            result.put("brand_id", food.getInt("brand_id"));
            result.put("brand_name", brandName(food));
        }
        JSONObject per100 = food.getJSONObject("per_100g");
        JSONArray nutrients = new JSONArray();
        for (JSONObject serving : objects(food.getJSONArray("servings"))) {
            double grams = serving.getDouble("value");
            JSONObject nutrient = new JSONObject()
                    .put("serverId", serving.getInt("id") + 10000000)
                    .put("food_item_id", id)
                    .put("serving_id", serving.getInt("id"))
                    .put("serving_size", new JSONObject()
                            .put("serverId", serving.getInt("id"))
                            .put("name", serving.getString("name"))
                            .put("value", grams)
                            .put("unit", serving.getString("unit")));
            for (Iterator<String> keys = per100.keys(); keys.hasNext(); ) {
                String key = keys.next();
                nutrient.put(key, Math.round(per100.getDouble(key) * grams) / 100.0);
            }
            if (nutrients.length() == 0 && food.has("upc"))
                nutrient.put("upc", food.getString("upc"));
            nutrients.put(nutrient);
        }
        return result.put("nutrients", nutrients);
    }

    /**
     * Restaurant search (is_menu_search 0): {"restaurants": [...]}; menu search (1): {"menuitems": [...]}.
     * Filters by name, by restaurant_id list and, with is_nutrient 1, by the calorie and macro
     * ranges of the menu items; pages by offset/per_page.
     */
    JSONObject restaurant(JSONObject p) throws Exception {
        boolean menu = p.optInt("is_menu_search") == 1;
        boolean nutrient = p.optInt("is_nutrient") == 1;
        String name = p.optString("name", "").trim().toLowerCase(Locale.US);
        Set<Integer> ids = null;
        if (p.has("restaurant_id")) {
            ids = new HashSet<>();
            JSONArray list = p.getJSONArray("restaurant_id");
            for (int i = 0; i < list.length(); i++)
                ids.add(list.getInt(i));
        }

        List<JSONObject> found = new ArrayList<>();
        for (JSONObject restaurant : objects(mRestaurants)) {
            if (ids != null && !ids.contains(restaurant.getInt("restaurant_id")))
                continue;
            boolean nameMatch = restaurant.getString("restaurant_name").toLowerCase(Locale.US).contains(name);
            if (!menu && !nameMatch)
                continue;
            boolean any = false;
            for (JSONObject item : objects(restaurant.optJSONArray("menuitems"))) {
                if (nutrient && !inRanges(item, p))
                    continue;
                String text = (item.getString("item_name") + " " + item.optString("food_category")).toLowerCase(Locale.US);
                if (menu && (nameMatch || text.contains(name)))
                    found.add(menuItem(restaurant, item));
                any = true;
            }
            if (!menu && (any || !nutrient))
                found.add(row(restaurant));
        }
        found.sort(Comparator.comparing(o -> o.optString(menu ? "item_name" : "restaurant_name")));

        JSONArray page = new JSONArray();
        int offset = Math.max(p.optInt("offset"), 0);
        int perPage = p.optInt("per_page");
        for (int i = offset; i < found.size() && (perPage <= 0 || page.length() < perPage); i++)
            page.put(found.get(i));
        return new JSONObject().put(menu ? "menuitems" : "restaurants", page);
    }

    // Restaurants within "type" meters (the app's search distance, default 500) of lat/lng, nearest first
    JSONObject location(JSONObject p) throws Exception {
        double lat = p.getDouble("lat");
        double lng = p.getDouble("lng");
        int distance = p.optInt("type", 500);
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject restaurant : objects(mRestaurants)) {
            long meters = Math.round(haversine(lat, lng, restaurant.getDouble("lat"), restaurant.getDouble("lng")));
            if (meters <= distance)
                found.add(row(restaurant).put("distance", meters));
        }
        found.sort(Comparator.comparingLong(o -> o.optLong("distance")));
        return new JSONObject().put("restaurants", new JSONArray(found));
    }

    // Reviews of the restaurant with the given provider id (type 5 Foursquare, 4 Yelp, 3 Google)
    JSONObject reviews(JSONObject p, String base) throws Exception {
        String provider = Map.of(3, "google_id", 4, "yelp_id", 5, "foursquare_id").get(p.optInt("type"));
        JSONArray result = new JSONArray();
        for (JSONObject restaurant : objects(mRestaurants)) {
            if (provider == null || !p.optString("id").equals(restaurant.optString(provider, null)))
                continue;
            for (JSONObject review : objects(restaurant.optJSONArray("reviews"))) {
                JSONObject r = new JSONObject()
                        .put("serverId", review.getInt("id"))
                        .put("text", review.getString("text"))
                        .put("user_first_name", review.opt("user_first_name"))
                        .put("user_last_name", review.opt("user_last_name"))
                        .put("user_gender", review.opt("user_gender"))
                        .put("created_at", review.getLong("created_at"));
                if (review.has("user_photo"))
                    r.put("user_photo_prefix", base + "/img/reviews/").put("user_photo_suffix", review.getString("user_photo"));
                if (review.has("photo"))
                    r.put("photo_prefix", base + "/img/reviews/").put("photo_suffix", review.getString("photo"));
                result.put(r);
            }
        }
        return new JSONObject().put("reviews", result);
    }

    // {"result": true, "resultData": [{"category", "product": [...]}]}, grouped in file order
    JSONObject products(String base) throws Exception {
        Map<String, JSONArray> groups = new LinkedHashMap<>();
        for (JSONObject product : objects(mProducts)) {
            JSONObject p = new JSONObject(product.toString());
            p.remove("id");
            p.put("productImage", base + "/img/products/" + product.getString("productImage"));
            p.put("productLink", base + "/products/" + product.getInt("id"));
            groups.computeIfAbsent(product.getString("category"), k -> new JSONArray()).put(p);
        }
        JSONArray data = new JSONArray();
        for (Map.Entry<String, JSONArray> group : groups.entrySet())
            data.put(new JSONObject().put("category", group.getKey()).put("product", group.getValue()));
        return new JSONObject().put("result", true).put("resultData", data);
    }

    JSONObject product(int id) {
        for (JSONObject product : objects(mProducts)) {
            if (product.optInt("id") == id)
                return product;
        }
        return null;
    }

    private static boolean inRanges(JSONObject item, JSONObject p) throws Exception {
        String[][] ranges = {{"calories", "calories"}, {"protein", "protein"}, {"carbs", "carbohydrates"}, {"fat", "total_fat"}};
        for (String[] range : ranges) {
            double value = item.optDouble(range[1], 0);
            if (p.has(range[0] + "_min") && value < p.getDouble(range[0] + "_min"))
                return false;
            if (p.has(range[0] + "_max") && value > p.getDouble(range[0] + "_max"))
                return false;
        }
        return true;
    }

    private static JSONObject row(JSONObject restaurant) throws Exception {
        JSONObject row = new JSONObject(restaurant.toString());
        row.remove("menuitems");
        row.remove("reviews");
        return row;
    }

    private static JSONObject menuItem(JSONObject restaurant, JSONObject item) throws Exception {
        return new JSONObject(item.toString()).put("restaurant_id", restaurant.getInt("restaurant_id"));
    }

    private static double haversine(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private String brandName(JSONObject food) {
        return food.has("brand_id") ? mBrands.getOrDefault(food.optInt("brand_id"), "") : "";
    }

    private JSONObject subcategory(JSONObject food) {
        return mSubcategories.getOrDefault(food.optInt("subcat_id"), new JSONObject());
    }

    private void image(String folder, String name) {
        if (name != null)
            images.computeIfAbsent(folder, k -> new HashSet<>()).add(name);
    }

    private static List<JSONObject> objects(JSONArray array) {
        List<JSONObject> result = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++)
            result.add(array.optJSONObject(i));
        return result;
    }

    // A data file starts with a one-line // comment, which JSON itself does not allow
    private static String read(File file) throws Exception {
        String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        return text.startsWith("//") ? text.substring(text.indexOf('\n') + 1) : text;
    }
}
