/*
 * Handles the reply of the "upload" request, which carries a list of users. When users are
 * present, every local user is cleared and each user object from the reply is synced into the
 * database. Roles are then reinitialised, and meal plans, food items and settings are cleaned for
 * each user inside one transaction. Finally recipes are cleaned and the super user is activated
 * before success is reported.
 */
package gt.outlier.nutritionist.api;

import gt.outlier.nutritionist.db.EntityModel;
import gt.outlier.nutritionist.entity.FoodItem;
import gt.outlier.nutritionist.entity.MealPlan;
import gt.outlier.nutritionist.entity.Recipe;
import gt.outlier.nutritionist.entity.User;
import gt.outlier.nutritionist.entity.UserRoleLinker;
import gt.outlier.nutritionist.entity.UserSettings;
import gt.outlier.nutritionist.services.Log;
import gt.outlier.nutritionist.services.Session;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class UploadRequest extends BaseRequest {

    public UploadRequest(API api, IGetRequest callbacks) {
        super(api, "upload", callbacks);
    }

    @Override
    protected void onSuccess(JSONObject json)
    {
        // A reply without users leaves local data untouched and is passed on as success.
        if (json.has("users")) {
            try {
                Log.d("---------- DOWNLOAD RESULTS -------------");

                ArrayList<User> exsisting_users = User.find();
                for (User user : exsisting_users) {
                    User.model().clearById(user.get_id());
                }

                JSONArray users = json.getJSONArray("users");
                for (int i = 0, len = users.length(); i < len; i++) {
                    EntityModel.syncEntities(users.getJSONObject(i));
                }

                UserRoleLinker.init(getContext());
                // Users are loaded again after the sync, so the cleaning below runs on the freshly
                // synced rows.
                ArrayList<User> entities = User.find();
                try {
                    try {
                        User.model().beginTransaction();
                        for (int i = 0, size=entities.size(); i < size; i++) {
                            User user = entities.get(i);
                            if(user != null) {
                                MealPlan.clean(user);
                                FoodItem.clean(user);
                                UserSettings.clean(user);
                            }
                        }
                        User.model().setTransactionSuccessful();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } finally {
                    User.model().endTransaction();
                }

                Recipe.clean();
                User.getSuperUser().activate();

                if(!UserRoleLinker.isMaster()) {
                    User user =  User.model().findById(Session.getInt(getContext(), "user_id"));
                }

                super.onSuccess(json);

            } catch (Exception e) {
                onError(e.getMessage());
                e.printStackTrace();
            }
        } else {
            super.onSuccess(json);
        }
    }

}
