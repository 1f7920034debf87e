/*
 * Builds the "restaurant" search request by copying each field of the given search parameters into
 * a JSON body with snake_case keys. The copied fields include the fat, carbs, protein and calorie
 * ranges and the paging values offset and per_page.
 */
package gt.outlier.nutritionist.api;

import gt.outlier.nutritionist.entity.UserSettings;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RestaurantRequest extends BaseRequest {

    public RestaurantRequest(API api, UserSettings.SearchParameters search, IGetRequest callbacks)
    {
        super(api, "restaurant", callbacks);

        JSONObject body = new JSONObject();
        try
        {
            body.put("fat_max", search.FatMax);
            body.put("fat_min", search.FatMin);
            body.put("carbs_max", search.CarbsMax);
            body.put("carbs_min", search.CarbsMin);
            body.put("protein_max", search.ProteinMax);
            body.put("protein_min", search.ProteinMin);
            body.put("calories_max", search.CaloriesMax);
            body.put("calories_min", search.CaloriesMin);
            body.put("is_nutrient", search.IsNutrient);
            body.put("is_menu_search", search.IsMenuSearch);
            body.put("name", search.Name);
            body.put("offset", search.Offset);
            body.put("per_page", search.PerPage);

            // restaurant_id is added as a JSON array only when at least one id is given; a null or
            // empty array leaves the key out of the body.
            if (search.RestaurantId != null && search.RestaurantId.length > 0) {
                JSONArray restaurant_ids = new JSONArray();
                for (Integer id : search.RestaurantId) {
                    restaurant_ids.put(id);
                }
                body.put("restaurant_id", restaurant_ids);
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        setBody(body);
    }
}
