/*
 * Shows one restaurant, received as JSON, with its name in the collapsing toolbar, its logo loaded
 * through a cached ImageFetcher, and a list of reviews. The reviews come from Review.findAll() and
 * are drawn by ReviewAdapter, which uses the same ImageFetcher for each reviewer's photo. The
 * add-to-meal button sends the restaurant on to RestaurantMapActivity.
 */
package gt.outlier.nutritionist;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.appbar.CollapsingToolbarLayout;

import gt.outlier.nutritionist.entity.Restaurant;
import gt.outlier.nutritionist.entity.Review;
import gt.outlier.nutritionist.imaging.ImageCache;
import gt.outlier.nutritionist.imaging.ImageFetcher;
import gt.outlier.nutritionist.services.H;
import gt.outlier.nutritionist.services.ProcessDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RestaurantReviewActivity extends ActionActivity {

   @BindView(R.id.review_list)
   RecyclerView mRecyclerView;

   @BindView(R.id.logo)
   ImageView mLogoView;

   @BindView(R.id.empty_list)
   View mEmptyList;

   @BindView(R.id.empty_text)
   TextView mEmptyText;

   private Restaurant mRestaurant;

   private ImageFetcher mImageFetcher;
   private int mImageThumbSize;
   private ArrayList<Review> mReviews = new ArrayList<>();
   private ReviewAdapter mAdapter;

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.restaurant_review_activity);
      ButterKnife.bind(this);

      CollapsingToolbarLayout collapsingToolbarLayout =
         (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
      collapsingToolbarLayout.setExpandedTitleColor(
         getResources().getColor(android.R.color.transparent));
      // The restaurant arrives as a JSON string under "bundle_data_package".
      final String restaurantJson = H.getString(getIntent(),
         "bundle_data_package");
      // A malformed string is only logged, and setup continues.
      try {
         mRestaurant = new Restaurant(getApplicationContext());
         mRestaurant.setJSON(new JSONObject(restaurantJson));
      } catch (JSONException e) {
         e.printStackTrace();
      }
      initToolbar(0, mRestaurant.getRestaurantName());
      // Thumbnails use a cache named "thumbs" with a memory share of 0.25 and are stored as JPEG.
      ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(getApplicationContext(), "thumbs");
      cacheParams.setMemCacheSizePercent(0.25f);
      cacheParams.compressFormat = Bitmap.CompressFormat.JPEG;

      // Images are fetched at the avatar size for both the logo and the reviewers' photos.
      mImageThumbSize = getResources().getDimensionPixelSize(R.dimen.image_avatar_size);

      mImageFetcher = new ImageFetcher(getApplicationContext(), mImageThumbSize);
      mImageFetcher.addImageCache(getFragmentManager(), cacheParams);
      mImageFetcher.loadImage(mRestaurant.getLogoUrl(), mLogoView);
      // The list is filled once here, and the empty view is shown or hidden only at this point,
      // not when the list changes later.
      mReviews = Review.findAll();
      mAdapter = new ReviewAdapter(mReviews);
      LinearLayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext());
      mRecyclerView.setLayoutManager(mLayoutManager);
      mRecyclerView.setItemAnimator(new DefaultItemAnimator());
      mRecyclerView.setAdapter(mAdapter);
      if (mReviews.size() > 0) {
         mEmptyList.setVisibility(View.GONE);
      } else {
         mEmptyList.setVisibility(View.VISIBLE);
      }
      mEmptyText.setText(getText(R.string.txt_no_review_items));
   }

   @Override
   public void onResume() {
      super.onResume();
      updateActivityView();
   }

   @Override
   public void updateActivityView() {
      H.getFloatDF2();
   }

   @Override
   public void onClick(View target) {
      // Only the add-to-meal button is handled; other ids do nothing.
      switch (target.getId()) {
         case R.id.btn_add_to_meal: {
            // The restaurant is wrapped in a one-element JSON array and passed under the same
            // "bundle_data_package" key this activity reads.
            JSONArray arr = new JSONArray();
            arr.put(mRestaurant.getJSON());
            Intent intent = new Intent(getApplicationContext(), RestaurantMapActivity.class);
            intent.putExtra("bundle_data_package", arr.toString());
            startActivity(intent);
            break;
         }
      }
   }

   public void find(String str) {
      ProcessDialog dialog = new ProcessDialog();
      dialog.setOptions(getString(R.string.txt_food_finding),
         new ProcessDialog.IProcessing() {
            @Override
            public void onRun() {

            }

            @Override
            public void onStop() {

            }
         });
      dialog.show(this, getSupportFragmentManager());
   }

   @Override
   public void onBackPressed() {
      super.onBackPressed();
      this.finish();
   }

   /**
    * Binds each Review to a restaurant_review_item row; the list is held by reference, so later
    * changes to it appear only after a notify call.
    */
   public class ReviewAdapter
      extends RecyclerView.Adapter<ReviewAdapter.ReviewViewHolder> {

      private List<Review> moviesList;

      /**
       * Looks up the row's views once per inflated row so binding only sets values.
       */
      public class ReviewViewHolder extends RecyclerView.ViewHolder {
         public ImageView Photo;
         public ImageView UserPhoto;
         public TextView UserText;
         public TextView CreatedAt;
         public TextView UserName;

         public ReviewViewHolder(View view) {
            super(view);
            Photo = (ImageView) view.findViewById(R.id.photo);
            UserPhoto = (ImageView) view.findViewById(R.id.user_photo);
            UserText = (TextView) view.findViewById(R.id.user_text);
            UserName = (TextView) view.findViewById(R.id.user_name);
            CreatedAt = (TextView) view.findViewById(R.id.created_at);
         }
      }


      public ReviewAdapter(List<Review> moviesList) {
         this.moviesList = moviesList;
      }

      @Override
      public ReviewViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
         View itemView = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.restaurant_review_item, parent, false);

         return new ReviewViewHolder(itemView);
      }

      @Override
      public void onBindViewHolder(ReviewViewHolder holder, int position) {
         Review review = moviesList.get(position);
         // Uses the activity's ImageFetcher, which onCreate sets up before the adapter is
         // attached, so it exists at the first bind.
         mImageFetcher.loadImage(review.getUserPhotoUrl(), holder.UserPhoto);
         holder.UserText.setText(review.getText());
         holder.UserName.setText(review.getUserName());
         holder.CreatedAt.setText(review.dateToString());
         // The review's own photo view is always hidden; only the user photo is loaded.
         holder.Photo.setVisibility(View.GONE);
      }

      @Override
      public int getItemCount() {
         return moviesList.size();
      }
   }

}
