/*
 * Asks the "review" endpoint for the reviews of one restaurant and replaces the locally stored
 * reviews with the reply. The constructor sends a single id with its own type number. On success,
 * a reply with items clears all reviews and syncs the new ones, and a failed sync is turned into a
 * format error.
 */
package gt.outlier.nutritionist.api;

import gt.outlier.nutritionist.R;
import gt.outlier.nutritionist.db.EntityModel;
import gt.outlier.nutritionist.entity.Restaurant;
import gt.outlier.nutritionist.entity.Review;

import org.json.JSONException;
import org.json.JSONObject;

public class ReviewRequest extends BaseRequest {

    public ReviewRequest(API api, Restaurant restaurant, IGetRequest callbacks)
    {
        super(api, "review", callbacks);

        JSONObject body = new JSONObject();
        try {
            // The first non-null id wins in the order Foursquare, Yelp, Google; with none of the
            // three, the body is sent empty.
            if (restaurant.getFoursquareId() != null) {
                body.put("id", restaurant.getFoursquareId());
                body.put("type", 5);
            } else if (restaurant.getYelpId() != null) {
                body.put("id", restaurant.getYelpId());
                body.put("type", 4);
            } else if (restaurant.getGoogleId() != null) {
                body.put("id", restaurant.getGoogleId());
                body.put("type", 3);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        setBody(body);
    }

    @Override
    protected void onSuccess(JSONObject json) {

        if (!json.has("items")) {
            super.onSuccess(json);
        } else {
            // Reviews are deleted before the sync, so they stay gone even if the sync then fails.
            Review.model().deleteAll();

            boolean success = false;
            try {
                success = EntityModel.syncEntities(json.getJSONObject("items"));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if(success) {
                super.onSuccess(json);
            } else {
                onError(0, getContext().getString(R.string.txt_wrong_json_format));
            }
        }
    }

}
