/*
 * Maps a row of the restaurants table, keyed by restaurant_id, with name, logo file, distance,
 * coordinates and ids for outside listing services. It is handed to map marker clustering through
 * getPosition. getLogoUrl and getKey derive display values from the stored fields, and
 * getSelectedItems returns the restaurants that have a matching row in the Owner table.
 */
package gt.outlier.nutritionist.entity;

import android.content.Context;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;

import gt.outlier.nutritionist.R;
import gt.outlier.nutritionist.db.BaseEntity;
import gt.outlier.nutritionist.db.EntityModel;
import gt.outlier.nutritionist.db.MapField;
import gt.outlier.nutritionist.db.MapTable;

import java.util.ArrayList;

@MapTable(name = "restaurants", primary = "restaurant_id")
public class Restaurant extends BaseEntity implements ClusterItem{

    @MapField(name = "restaurant_name", type = 6)
    private String mRestaurantName;

    @MapField(name = "menustat_id", type = 6)
    private String mMenuStatId;

    @MapField(name = "logo_image", type = 6)
    private String mLogoImage;

    @MapField(name = "distance", type = 1)
    private Integer mDistance;

    @MapField(name = "lat", type = 4)
    private Double mLat;

    @MapField(name = "lng", type = 4)
    private Double mLng;

    @MapField(name = "foursquare_id", type = 6)
    private String mFoursquareId;

    @MapField(name = "google_id", type = 6)
    private String mGoogleId;

    @MapField(name = "yelp_id", type = 6)
    private String mYelpId;

    public static EntityModel<Restaurant> model() {
        return EntityModel.get(Restaurant.class);
    }

    /**
     * Getters
     */
    public String getRestaurantName() {
        return mRestaurantName;
    }

    public String getMenuStatId() {
        return mMenuStatId;
    }

    public String getLogoImage() {
        return mLogoImage;
    }

    public Integer getDistance() {
        return mDistance;
    }

    public Double getLat() {
        return mLat;
    }

    public Double getLng() {
        return mLng;
    }

    public String getFoursquareId() {
        return mFoursquareId;
    }

    public String getGoogleId() {
        return mGoogleId;
    }

    public String getYelpId() {
        return mYelpId;
    }

    /**
     * Setters
     */
    public void setRestaurantName(String value) {
        mRestaurantName = value;
    }

    public void setMenuStatId(String value) {
        mMenuStatId = value;
    }

    public void setLogoImage(String value) {
        mLogoImage = value;
    }

    public void setDistance(Integer value) {
        mDistance = value;
    }

    public void setLat(Double value) {
        mLat = value;
    }

    public void setLng(Double value) {
        mLng = value;
    }

    public void setFoursquareId(String value) {
        mFoursquareId = value;
    }

    public void setGoogleId(String value) {
        mGoogleId = value;
    }

    public void setYelpId(String value) {
        mYelpId = value;
    }

    /**
     * Constructor
     * @param context
     */
    public Restaurant(Context context) {
        super(context);

    }

    public String getLogoUrl(){
        // Builds the logo URL from the website_url string resource, e.g. logo "a.png" gives
        // website_url + "/img/restaurants/a.png"; a null or empty logo yields an empty string.
        return (mLogoImage != null && mLogoImage.length() > 0) ? getContext().getString(R.string.website_url) + "/img/restaurants/" + mLogoImage: "";
    }

    public static ArrayList<Restaurant> getSelectedItems(){
        // Inner join against Owner rows whose entity_name equals this table's name and whose
        // entity_id equals the restaurant id, so only restaurants with such a row are returned,
        // once per matching row.
        String cat = "SELECT " + model().columnsForSql("a") + " FROM " + model().getTableName() + " a  JOIN "
                + Owner.model().getTableName() + " b " +
                "On b.entity_id = a.restaurant_id and b.entity_name = '"+ model().getTableName() +"'";

        return model().selectEntitiesBySql(cat, null);
    }

    @Override
    public LatLng getPosition(){
        // Gives the clustering library the marker position built from the stored latitude and
        // longitude.
        return new LatLng(mLat, mLng);
    }

    public String getKey(){
        // Strips whitespace, backslashes, apostrophes, ampersands, dots, commas, double quotes,
        // slashes and hyphens from the name, e.g. "Joe's Bar-B-Q" becomes "JoesBarBQ".
        return mRestaurantName.replaceAll("[\\s\\\\' & \\.\\,\\\"\\/\\-]","");
    }

    /**
     * No title or snippet is supplied for the cluster item; both getters return null.
     */
    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public String getSnippet() {
        return null;
    }

    public static ArrayList<Restaurant> findAll() {
        // Returns every restaurant row, with no filter and no ordering.
        return model().selectEntities(null, null,null);
    }
}
