package gt.outlier.nutritionist;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;
import com.google.maps.android.ui.IconGenerator;

import gt.outlier.nutritionist.entity.Restaurant;
import gt.outlier.nutritionist.entity.UserSettings;
import gt.outlier.nutritionist.imaging.ImageCache;
import gt.outlier.nutritionist.imaging.ImageFetcher;
import gt.outlier.nutritionist.services.H;
import gt.outlier.nutritionist.services.MessageDialog;
import gt.outlier.nutritionist.services.MultiDrawable;
import gt.outlier.nutritionist.services.MyLocation;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;

public class RestaurantMapActivity extends ActionActivity implements
        MyLocation.IEvents,
        ClusterManager.OnClusterClickListener<Restaurant>,
        ClusterManager.OnClusterInfoWindowClickListener<Restaurant>,
        ClusterManager.OnClusterItemClickListener<Restaurant>,
        ClusterManager.OnClusterItemInfoWindowClickListener<Restaurant>,
        OnMapReadyCallback {

    private final static String IMAGE_CACHE_DIR = "thumbs";

    /**
     * Thumbnail size in pixels, read from a dimension resource in init and passed to
     * mImageFetcher.
     */
    private int mImageThumbSize;
    private ImageFetcher mImageFetcher;

    private GoogleSignInClient mGoogleSignInClient;

    private Restaurant mRestaurant;
    private UserSettings mSettings;
    private MyLocation mMyLocation;

    private GoogleMap mMap;
    /**
     * Every marker placed so far, kept so that displayMarker can fit the camera around all of
     * them.
     */
    private ArrayList<MarkerOptions> mMarkers;
    private ClusterManager<Restaurant> mClusterManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.restaurant_map_activity);
        ButterKnife.bind(this);

        SupportMapFragment mapFragment = (SupportMapFragment) Objects.requireNonNull(getSupportFragmentManager().findFragmentById(R.id.user_map));
        mapFragment.getMapAsync(this);
    }

    /**
     * Runs from onMapReady, because showLocation and displayMarker both use mMap.
     */
    private void init() {
        mImageThumbSize = getResources().getDimensionPixelSize(R.dimen.image_thumbnail_micro_size);
        ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(this, IMAGE_CACHE_DIR);
        // The image cache may use 25% of the app's memory for thumbnails loaded into cluster-item
        // icons.
        cacheParams.setMemCacheSizePercent(0.25f); // Set memory cache to 25% of app memory
        mImageFetcher = new ImageFetcher(this, mImageThumbSize);
        mImageFetcher.addImageCache(getFragmentManager(), cacheParams);

        mMarkers = new ArrayList<>();
        // The data comes from the "bundle_data_package" extra and is read as a JSON array of
        // restaurant objects.
        String json = H.getString(getIntent(), "bundle_data_package");

        int size = 0;
        try {
            // One Restaurant object is filled again for each array element. Each marker keeps its
            // own position and icon, but after the loop mRestaurant holds the last element.
            mRestaurant = new Restaurant(getApplicationContext());
            JSONArray array = new JSONArray(json);
            int arrayLen = array.length();

            for (int i = 0; i < arrayLen; i++) {
                size++;
                mRestaurant.setJSON(array.getJSONObject(i));
                showLocation(mRestaurant);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


        // The title depends on how many elements were read. With 3 restaurants it is the
        // near-restaurants string; with exactly 1 it is that restaurant's name. An empty array
        // also takes the else branch.
        if (size > 1) {
            initToolbar(0, getString(R.string.txt_near_restaurants));
        } else {
            initToolbar(0, mRestaurant.getRestaurantName());
        }

        displayMarker();

        // The user's settings decide whether location tracking starts; mSettings is also kept for
        // onActivityResult, which can switch GPS off.
        mSettings = getCurrentUser().getUserSettings();
        mSettings.init();

        if (mSettings.isGps()) {
            mMyLocation = new MyLocation(this);
            mMyLocation.start();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Fits the camera around every marker in mMarkers. It is called once from init and again after
     * each location update.
     */
    private void displayMarker() {
        // LatLngBounds.Builder cannot build bounds from zero points, so an empty list returns
        // before any camera work.
        if (mMarkers.isEmpty()) {
            return;
        }

        final LatLngBounds.Builder builder = new LatLngBounds.Builder();

        for (MarkerOptions marker : mMarkers) {
            builder.include(marker.getPosition());
        }

        LatLngBounds bounds = builder.build();
        // 120 is the pixel padding kept between the bounds and the map edges in the final camera
        // move.
        final CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, 120);

        // Bounds-based camera updates need the map to have a size, so the moves wait for the
        // map-loaded callback. The bounds are first applied with 30 px padding, then with the 120
        // px update, which is also animated.
        mMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 30));
                mMap.moveCamera(cu);
                mMap.animateCamera(cu);
            }
        });
    }

    /**
     * Builds a green text bubble with the restaurant name as the marker icon and anchors it where
     * the generator says. The marker is added straight to the map, not to mClusterManager, and
     * recorded in mMarkers.
     */
    private void showLocation(Restaurant restaurant) {
        LatLng location = new LatLng(restaurant.getLat(), restaurant.getLng());
        IconGenerator iconGen = new IconGenerator(this);
        iconGen.makeIcon(restaurant.getRestaurantName());
        iconGen.setRotation(0);
        // The style set here applies to the icon made in the MarkerOptions below.
        iconGen.setContentRotation(90);
        iconGen.setStyle(IconGenerator.STYLE_GREEN);

        MarkerOptions markerOptions = new MarkerOptions()
                .icon(BitmapDescriptorFactory.fromBitmap(iconGen.makeIcon(restaurant.getRestaurantName())))
                .position(location)
                .anchor(iconGen.getAnchorU(), iconGen.getAnchorV());

        mMap.addMarker(markerOptions);
        mMarkers.add(markerOptions);
    }

    /**
     * Adds a titled marker at the position last reported by mMyLocation. It reads mMyLocation, so
     * it is only reached from onLocation.
     */
    private void showMyLocation() {
        MyLocation.Position net = mMyLocation.getLocation();
        LatLng start = new LatLng(net.LAT, net.LNG);

        MarkerOptions m = new MarkerOptions();
        m.position(start).title(getString(R.string.text_i_am_here));

        mMap.addMarker(m);
        mMarkers.add(m);
    }

    @Override
    public void onClusterInfoWindowClick(Cluster<Restaurant> cluster) {

    }

    @Override
    public boolean onClusterItemClick(Restaurant restaurant) {
        return false;
    }

    /**
     * Returning true marks the cluster click as handled.
     */
    @Override
    public boolean onClusterClick(Cluster<Restaurant> cluster) {
        String restaurantName = cluster.getItems().iterator().next().getRestaurantName();

        return true;
    }

    @Override
    public void onClusterItemInfoWindowClick(Restaurant restaurant) {

    }

    /**
     * Draws cluster-manager markers. A single restaurant shows its logo in a padded square; a
     * group shows a combined picture with its item count. Its constructor reads mMap and
     * mClusterManager, so it can only be built after onMapReady has set both.
     */
    private class RestaurantRenderer extends DefaultClusterRenderer<Restaurant> {
        private final IconGenerator mIconGenerator = new IconGenerator(getApplicationContext());
        private final IconGenerator mClusterIconGenerator = new IconGenerator(getApplicationContext());

        /**
         * One ImageView is shared by every single-item icon; each icon is taken as a bitmap right
         * after the logo is loaded into it.
         */
        private final ImageView mImageView;
        private final ImageView mClusterImageView;
        private final int mDimension;

        public RestaurantRenderer() {
            super(getApplicationContext(), mMap, mClusterManager);

            View multiProfile = getLayoutInflater().inflate(R.layout.restaurant_map_marker, null);
            mClusterIconGenerator.setContentView(multiProfile);
            mClusterImageView = multiProfile.findViewById(R.id.image);

            mImageView = new ImageView(getApplicationContext());
            mDimension = (int) getResources().getDimension(R.dimen.image_thumbnail_micro_size);
            mImageView.setLayoutParams(new ViewGroup.LayoutParams(mDimension, mDimension));
            int padding = (int) getResources().getDimension(R.dimen.space_between_content);
            mImageView.setPadding(padding, padding, padding, padding);
            mIconGenerator.setContentView(mImageView);
        }

        @Override
        protected void onBeforeClusterItemRendered(Restaurant restaurant, MarkerOptions markerOptions) {
            // The logo is requested into the shared view before makeIcon takes a bitmap of the
            // generator's content view.
            mImageFetcher.loadImage(restaurant.getLogoUrl(), mImageView);
            Bitmap icon = mIconGenerator.makeIcon();
            markerOptions.icon(BitmapDescriptorFactory.fromBitmap(icon)).title(restaurant.getRestaurantName());
        }

        @Override
        protected void onBeforeClusterRendered(Cluster<Restaurant> cluster, MarkerOptions markerOptions) {
            // At most four pictures are combined. For a cluster of 7 the loop stops after 4
            // placeholder drawables, and the label shows "7".
            List<Drawable> profilePhotos = new ArrayList<>(Math.min(4, cluster.getSize()));
            int width = mDimension;
            int height = mDimension;

            for (Restaurant p : cluster.getItems()) {
                if (profilePhotos.size() == 4) break;
                // Every slot uses the same placeholder drawable, sized to mDimension on both
                // sides.
                Drawable drawable = getResources().getDrawable(R.drawable.user_about);
                drawable.setBounds(0, 0, width, height);
                profilePhotos.add(drawable);
            }

            MultiDrawable multiDrawable = new MultiDrawable(profilePhotos);
            multiDrawable.setBounds(0, 0, width, height);

            mClusterImageView.setImageDrawable(multiDrawable);
            // The icon is a bitmap of the inflated marker layout with the combined picture and the
            // item count as text.
            Bitmap icon = mClusterIconGenerator.makeIcon(String.valueOf(cluster.getSize()));
            markerOptions.icon(BitmapDescriptorFactory.fromBitmap(icon));
        }

        @Override
        protected boolean shouldRenderAsCluster(Cluster cluster) {
            // Render as a cluster only when it holds more than one item.
            return cluster.getSize() > 1;
        }
    }

    @Override
    public void onSettingsChangeUnavailable() {
        new MessageDialog().setMessage(getString(R.string.txt_settings_change_undavailable)).show(this, getSupportFragmentManager());
    }

    @Override
    public void onAvailable() {
    }

    @Override
    public void onConnected() {

    }

    @Override
    public void onLocation(Location location) {
        showMyLocation();
        displayMarker();
    }

    @Override
    public void onResolutionRequired() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Result of the location-settings request. On OK, tracking starts. On cancel, GPS use is
        // switched off in the saved user settings, so init will not start location updates next
        // time.
        if (requestCode == MyLocation.REQUEST_CHECK_SETTINGS) {
            if (resultCode == Activity.RESULT_OK) {
                mMyLocation.track();
            }

            if (resultCode == Activity.RESULT_CANCELED) {
                mSettings.setUseGps(false);
                mSettings.save();
            }
        }
    }

    /**
     * Runs once the map is available. mClusterManager must be set before RestaurantRenderer is
     * built, because the renderer's constructor passes it on.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;

        mClusterManager = new ClusterManager<>(this, mMap);

        mClusterManager.setRenderer(new RestaurantRenderer());
        // The map sends marker and info-window clicks to the cluster manager, which calls the
        // listeners this activity implements.
        mMap.setOnMarkerClickListener(mClusterManager);
        mMap.setOnInfoWindowClickListener(mClusterManager);

        mClusterManager.setOnClusterClickListener(this);
        mClusterManager.setOnClusterInfoWindowClickListener(this);
        mClusterManager.setOnClusterItemClickListener(this);
        mClusterManager.setOnClusterItemInfoWindowClickListener(this);

        // init comes last, so it runs with mMap ready for adding markers.
        init();
    }

    @Override
    public void onBackPressed() {
        // finish() runs after the default back handling, so the activity is closed explicitly.
        super.onBackPressed();
        finish();
    }

    @Override
    public Activity getActivity() {
        return this;
    }
}
