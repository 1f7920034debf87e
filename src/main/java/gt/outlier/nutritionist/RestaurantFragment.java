/*
 * Shows a grid of restaurants that are loaded through the server's restaurant search. find(String)
 * builds search parameters from the user settings and the current time. find(parameters) then runs
 * LoadDataTask's background step inside a ProcessDialog and runs its post-execute step from
 * onStop. In GPS mode the search is limited to the nearby restaurants that FoodActivity supplies.
 * mRestaurants is shared by the adapter, the task and the click handlers, and the adapter takes
 * its count from that list. Tapping a logo sends a menu search to the linked
 * RestaurantMenuFragment, and the menu button opens a map or a review screen.
 */
package gt.outlier.nutritionist;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.fragment.app.FragmentActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.annimon.stream.Stream;

import gt.outlier.nutritionist.api.API;
import gt.outlier.nutritionist.api.IGetRequest;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import gt.outlier.nutritionist.entity.Restaurant;
import gt.outlier.nutritionist.entity.UserRoleLinker;
import gt.outlier.nutritionist.entity.UserSettings;
import gt.outlier.nutritionist.imaging.ImageCache;
import gt.outlier.nutritionist.imaging.ImageFetcher;
import gt.outlier.nutritionist.services.H;
import gt.outlier.nutritionist.services.IItemSearch;
import gt.outlier.nutritionist.services.IRestaurantSearch;
import gt.outlier.nutritionist.services.MessageDialog;
import gt.outlier.nutritionist.services.ProcessDialog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class RestaurantFragment extends BaseFragment implements AdapterView.OnItemClickListener, IItemSearch, IRestaurantSearch {
	private static final String IMAGE_CACHE_DIR = "thumbs";

	/**
	 * ButterKnife.bind in onCreateView fills these fields through RestaurantFragment_ViewBinding.
	 */
	@BindView(R.id.restaurant_list) GridView mRestaurantList;
	@BindView(R.id.empty_text) TextView mEmptyText;
	@BindView(R.id.swipe_refresh_layout) SwipyRefreshLayout mSwipeRefreshLayout;
	@BindView(R.id.empty_list) View mEmptyList;

	private UserSettings mSettings;
	/**
	 * Holds the last search parameters. It is null until the first find, and pull-to-refresh is
	 * ignored while it is null.
	 */
	private UserSettings.SearchParameters mParameters;

	private RestaurantAdapter mAdapter;
	private ArrayList<Restaurant> mRestaurants;
	private RestaurantMenuFragment mMenuFragment;

	private int mLastSelectedIndex;
	private String mRestaurantNameText;
	/**
	 * Set to true by the task's background step and reset by its post step and by onResume. A
	 * refresh is ignored while it is true.
	 */
	private boolean mIsFinding;
	private ImageFetcher mImageFetcher;
	private int mImageThumbSize;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.restaurant_fragment, container, false);
		ButterKnife.bind(this, view);

		mLastSelectedIndex = 0;
		mEmptyText.setText(getText(R.string.txt_no_restaurants_items));

		// The adapter receives this same list object, so in-place changes made by the task appear
		// after notifyDataSetChanged.
		mRestaurants = Restaurant.getSelectedItems();
		mSettings = UserSettings.findByUserId(getUser().get_id());
		mAdapter = new RestaurantAdapter(getActivity(), mRestaurants);

		// The host activity must be a FoodActivity, because it supplies the text query, the nearby
		// restaurants and tab switching.
		mRestaurantNameText = ((FoodActivity)getActivity()).getTextQuery();

		mRestaurantList.setOnItemClickListener(this);
		mRestaurantList.setAdapter(mAdapter);
		mRestaurantList.setEmptyView(mEmptyList);

		mSwipeRefreshLayout.setOnRefreshListener(direction -> {
			// Only a bottom swipe reloads, and only when no search is running, parameters exist
			// and GPS is off. The task's background step resets Offset to 0. Every other case just
			// stops the spinner.
			if (!mIsFinding && mParameters != null && direction == SwipyRefreshLayoutDirection.BOTTOM) {
				mParameters.Name = mRestaurantNameText;
				if (!mSettings.isGps()) {
					(new LoadDataTask(mParameters)).execute();
				} else {
					mSwipeRefreshLayout.setRefreshing(false);
				}
			} else {
				mSwipeRefreshLayout.setRefreshing(false);
			}
		});

		mImageThumbSize = getResources().getDimensionPixelSize(R.dimen.image_thumbnail_size);
		ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(getActivity(), IMAGE_CACHE_DIR);
		cacheParams.setMemCacheSizePercent(0.25f); // Set memory cache to 25% of app memory

		mImageFetcher = new ImageFetcher(getActivity(), mImageThumbSize);
		mImageFetcher.addImageCache(getActivity().getFragmentManager(), cacheParams);

		// In GPS mode no initial search runs here, so the list waits for an outside call to find.
		if (!mSettings.isGps()) {
			find("");
		}

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();

		this.mIsFinding = false;
		// Restores a previously stored scroll position once and then clears it.
		if (this.mLastSelectedIndex > 0) {
			this.mRestaurantList.setSelection(this.mLastSelectedIndex);
			this.mLastSelectedIndex = 0;
		}

		// Users who are not subscribers get a message, and tapping it finishes the host activity.
		if (!UserRoleLinker.isSubscriber()) {
			new MessageDialog()
					.setOptions(getString(R.string.txt_restaurant_access), new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							getActivity().finish();
						}
					})
					.show(getActivity(), getFragmentManager());
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		((FoodActivity)getActivity()).setCurrentTab(this);
	}

	@Override
	public void find(final UserSettings.SearchParameters parameters) {
		// Null parameters are ignored, and no dialog is shown.
		if (parameters != null) {
			this.mParameters = parameters;
			this.mRestaurantNameText = parameters.Name;

			ProcessDialog progressDialog = new ProcessDialog().setOptions(getString(R.string.txt_food_finding), new ProcessDialog.IProcessing() {
				private LoadDataTask mTask;

				@Override
				public void onRun() {
					// GPS mode restricts the search to nearby ids. With none, a single id 0 is
					// sent instead of an empty array. The results later copy location data from
					// the nearby entries.
					ArrayList<Restaurant> nearRestaurants = null;
					if (mSettings.isGps()) {
						nearRestaurants = ((FoodActivity)getActivity()).getNearRestaurants();
						if (nearRestaurants != null && nearRestaurants.size() > 0) {
							// Example: nearby ids 7 and 12 produce RestaurantId {7, 12}.
							Integer[] ids = new Integer[nearRestaurants.size()];
							for (int i = 0, j = nearRestaurants.size(); i < j; i++) {
								ids[i] = nearRestaurants.get(i).get_id();
							}

							parameters.RestaurantId = ids;
						} else {
							parameters.RestaurantId = new Integer[] {0};
						}
					}

					// The task is not executed. Its doInBackground is called directly, so the
					// request is made inside onRun. The nearby list is kept so the post step can
					// use it for merging.
					mTask = new LoadDataTask(parameters);
					mTask.mNearRestaurants = nearRestaurants;
					mTask.doInBackground();
				}

				@Override
				public void onStop() {
					// mTask is null only if onRun never created it.
					if (mTask != null) {
						mTask.onPostExecute(null);
					} else {
						// Without a task only the list is redrawn.
						mAdapter.notifyDataSetChanged();
					}
				}
			});

			progressDialog.show(getActivity(), getFragmentManager());
		}
	}

	@Override
	public void textChanged(String v) {

	}

	@Override
	public void delete() {

	}

	@Override
	public void find(String v) {
		// The settings are re-read on every search, so changes to the GPS and nutrient flags
		// apply. IsMenuSearch 0 marks a restaurant search, while logo taps send 1.
		mSettings = UserSettings.findByUserId(getUser().get_id());
		mParameters = mSettings.calcNutrientParameters(getTime());
		mParameters.UserId = getUser().get_id();
		mParameters.Name = v;
		mParameters.IsMenuSearch = 0;

		find(mParameters);
	}

	public void setMenuFragment(RestaurantMenuFragment fragment) {
		this.mMenuFragment = fragment;
	}

	private class LoadDataTask extends AsyncTask<Void, Void, Void> {
		/**
		 * The item list starts empty, so an offline, failed or item-less response falls into the
		 * empty-result branch.
		 */
		private ArrayList<Restaurant> mItems = new ArrayList<>();
		private UserSettings.SearchParameters mReqParam;
		private String mError;
		private ArrayList<Restaurant> mNearRestaurants;

		public LoadDataTask(UserSettings.SearchParameters param) {
			this.mReqParam = param;
		}

		@Override
		protected Void doInBackground(Void... voids) {
			mIsFinding = true;
			FragmentActivity ctx = getActivity();
			// When offline no request is sent, so mItems stays empty and mError stays null.
			if (API.isOnline(ctx)) {
				mReqParam.Offset = 0;
				// Always asks for the first page of up to 162 results.
				mReqParam.PerPage = 162;
				mReqParam.IsNutrient = mSettings.isNutr() ? 1 : 0;

				// These callbacks are the only code that sets mItems or mError, and onPostExecute
				// reads both.
				API.getInstance(ctx).restaurant(mReqParam, new IGetRequest() {
					@Override
					public void onSuccess(JSONObject result) {
						// A response without "items" leaves the list empty and the error unset.
						if (result.has("items")) {
							try {
								JSONObject items = result.getJSONObject("items");
								mItems = Restaurant.model().getEntitiesByJson(items);
							} catch (Exception e) {
								e.printStackTrace();
								mError = ctx.getString(R.string.txt_wrong_json_format);
							}
						}
					}

					@Override
					public void onError(Integer statusCode, String message) {
						mError = message;
					}
				});
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void aVoid) {
			super.onPostExecute(aVoid);

			// Every server item equal to an existing or, in GPS mode, nearby entry takes that
			// entry's lat/lng, distance and external ids. Then the whole list is replaced by the
			// server items.
			if (mError == null) {
				if (mItems.size() > 0) {
					if (mNearRestaurants != null) {
						mRestaurants.addAll(mNearRestaurants);
					}
					if (mRestaurants.size() > 0) {
						for (int i = 0, j = mItems.size(); i < j; i++) {
							// Both loops run mItems × mRestaurants comparisons. When several local
							// entries equal the same item, the last one's values win.
							for (int k = 0, y = mRestaurants.size(); k < y; k++) {
								Restaurant local = mRestaurants.get(k);
								Restaurant item = mItems.get(i);
								if (item.equals(local)) {
									item.setLat(local.getLat());
									item.setLng(local.getLng());
									item.setDistance(local.getDistance());

									item.setFoursquareId(local.getFoursquareId());
									item.setYelpId(local.getYelpId());
									item.setGoogleId(local.getGoogleId());
								}
							}
						}

						// Clearing here, before the add below, means the list ends up holding only
						// the server items.
						mRestaurants.clear();
					}

					mRestaurants.addAll(mItems);
					mAdapter.notifyDataSetChanged();
					// Scrolls back to the top after each successful load.
					mRestaurantList.smoothScrollToPosition(0);
				} else {
					// The empty text depends on the mode: "none nearby" in GPS mode and "no items"
					// otherwise.
					if (mSettings.isGps()) {
						mEmptyText.setText(getText(R.string.txt_not_restaurants_by_location));
					} else {
						mEmptyText.setText(getText(R.string.txt_no_restaurants_items));
					}

					mRestaurants.clear();
					mAdapter.notifyDataSetChanged();
				}
			} else {
				(new MessageDialog()).setMessage(mError).show(getActivity(), getFragmentManager());
			}

			// Runs after success, empty result or error alike, so a later refresh is allowed
			// again.
			mIsFinding = false;
			mSwipeRefreshLayout.setRefreshing(false);
		}

		@Override
		protected void onCancelled() {
			// A cancelled task only stops the spinner.
			mSwipeRefreshLayout.setRefreshing(false);
		}
	}

	/**
	 * The adapter's clicks come from two views per row. The menu button is tagged with the
	 * restaurant id, and the logo is tagged with the row position.
	 */
	public class RestaurantAdapter extends ArrayAdapter<Restaurant> implements View.OnClickListener {
		class ViewHolder {
			ImageButton button;
			ImageView image;
			TextView name;
			TextView distance;
		}

		public RestaurantAdapter(Context context, ArrayList<Restaurant> items) {
			super(context, R.layout.restaurant_item, items);
		}

		@Override
		public int getCount() {
			// The count comes from the shared mRestaurants list.
			return mRestaurants.size();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final Restaurant item = getItem(position);
			ViewHolder holder;

			// A new row inflates the layout and caches its views in a ViewHolder. A recycled row
			// reuses the cached holder.
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.restaurant_item, parent, false);

				holder = new ViewHolder();
				holder.image = convertView.findViewById(R.id.restaurant_image);
				holder.name = convertView.findViewById(R.id.restaurant_name);
				holder.distance = convertView.findViewById(R.id.distance);
				holder.button = convertView.findViewById(R.id.action_menu);
				// These buttons are made non-focusable so that taps on the grid cell still reach
				// onItemClick.
				holder.button.setFocusable(false);
				holder.button.setFocusableInTouchMode(false);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder)convertView.getTag();
			}

			holder.button.setOnClickListener(this);
			holder.button.setTag(item.get_id());

			Integer distance = item.getDistance();
			if (distance != null && distance > 0) {
				String distanceStr = "";
				// Weight unit 1 shows kilometres. Any other unit shows miles.
				if (mSettings.getWeightUnit() != 1) {
					distanceStr = H.getFloatDF2().format(H.MetersToMiles(distance));
					distanceStr = String.format(getString(R.string.txt_distance_mi), distanceStr);
				} else {
					// Example: a distance of 2500 becomes 2500/1000f = 2.5 before it is formatted
					// with the kilometre string.
					distanceStr = String.format(getString(R.string.txt_distance_mt), H.getFloatDF2().format(distance / 1000f));
				}

				holder.distance.setText(distanceStr);
			} else {
				holder.distance.setText("");
			}

			holder.name.setText(item.getRestaurantName());

			holder.image.setOnClickListener(this);
			holder.image.setTag(position);
			mImageFetcher.loadImage(item.getLogoUrl(), holder.image);

			// The menu button and the distance are shown only in GPS mode.
			if (mSettings.isGps()) {
				holder.button.setVisibility(View.VISIBLE);
				holder.distance.setVisibility(View.VISIBLE);
			} else {
				holder.button.setVisibility(View.GONE);
				holder.distance.setVisibility(View.GONE);
			}

			return convertView;
		}

		@Override
		public void onClick(View v) {
			// The tag holds the restaurant id when the menu button is clicked and the row position
			// when the logo is clicked.
			Integer position = (Integer)v.getTag();
			int id = v.getId();

			switch (id) {
				case R.id.action_menu:
					PopupMenu popupMenu = new PopupMenu(new ContextThemeWrapper(getActivity(), R.style.PopupMenu), v);
					popupMenu.getMenuInflater().inflate(R.menu.menu_restaurant, popupMenu.getMenu());

					ArrayList<Restaurant> restaurants = ((FoodActivity)getActivity()).getNearRestaurants();
					// The popup opens only when FoodActivity has nearby restaurants. It targets
					// the first one whose id equals the button's tag.
					if (restaurants != null && restaurants.size() > 0) {
						initPopupMenu(popupMenu, Stream.of(restaurants)
								.filter(item -> item.get_id().equals(position))
								.findFirst()
								.get());
						popupMenu.show();
					}

					break;
				case R.id.restaurant_image:
					// Builds a menu search (IsMenuSearch 1) that is limited to the tapped
					// restaurant's id.
					UserSettings.SearchParameters parameters = mSettings.calcNutrientParameters(getTime());
					parameters.UserId = getUser().get_id();
					parameters.IsMenuSearch = 1;

					Restaurant restaurant = mRestaurants.get(position);
					restaurant.safe();
					restaurant.own();
					parameters.RestaurantId = new Integer[]{restaurant.get_id()};

					// setMenuFragment must have been called first, because the search is forwarded
					// to that fragment.
					mMenuFragment.find(parameters);
					((FoodActivity)getActivity()).setCurrentTab(RestaurantFragment.this);
					break;
			}
		}

		private void initPopupMenu(PopupMenu popupMenu, final Restaurant restaurant) {
			final MenuItem buttonMap = popupMenu.getMenu().findItem(R.id.btn_map);
			final MenuItem buttonReview = popupMenu.getMenu().findItem(R.id.btn_review);

			popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
				@Override
				public boolean onMenuItemClick(MenuItem item) {
					Intent intent;

					switch (item.getItemId()) {
						case R.id.btn_map:
							// The map screen receives a JSON array that holds only this
							// restaurant.
							JSONArray restaurants = new JSONArray();
							restaurants.put(restaurant.getJSON());

							intent = new Intent(getActivity(), RestaurantMapActivity.class);
							intent.putExtra("bundle_data_package", restaurants.toString());
							startActivity(intent);

							break;
						case R.id.btn_review:
							// Review data is requested inside a progress dialog, and the review
							// screen opens from onStop.
							ProcessDialog dialog = new ProcessDialog().setOptions(getString(R.string.txt_food_finding), new ProcessDialog.IProcessing() {
								@Override
								public void onRun() {
									API.getInstance(getActivity()).review(restaurant, null);
								}

								@Override
								public void onStop() {
									Intent intent = new Intent(getActivity(), RestaurantReviewActivity.class);
									intent.putExtra("bundle_data_package", restaurant.getJSON().toString());
									startActivity(intent);
								}
							});

							dialog.show(getActivity(), getFragmentManager());
					}

					// Every menu item returns false here.
					return false;
				}
			});
		}
	}
}
