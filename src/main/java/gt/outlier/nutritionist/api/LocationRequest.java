/*
 * Reports a position, its address and a type code to the location endpoint as a JSON body.
 */
package gt.outlier.nutritionist.api;

import gt.outlier.nutritionist.services.MyLocation;

import org.json.JSONException;
import org.json.JSONObject;

public class LocationRequest extends BaseRequest {

    public LocationRequest(API api, MyLocation.Position location, Integer type, IGetRequest callbacks)
    {
        super(api, "location", callbacks);

        JSONObject body = new JSONObject();
        try {
            // location must be non-null, because only JSONException is caught here.
            body.put("lat", location.LAT);
            body.put("lng", location.LNG);
            body.put("address", location.Address);
            body.put("type", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        setBody(body);
    }

}
