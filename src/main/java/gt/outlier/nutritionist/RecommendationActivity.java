/*
 * Shows food recommendations for one meal, each sized to that meal's adjusted protein,
 * carbohydrate or fat target, together with a collapsible list of product categories fetched from
 * a remote API. onCreate reads the meal id from the launching intent and adjusts the meal for the
 * day's activity when its plan is a nutritionist plan. It then wires the click handlers and calls
 * loadData, which runs one SQL query over recommendations, nutrients and serving sizes and splits
 * the sorted rows into macro groups. Each row becomes three parallel records: one for the
 * ExpandableListView adapter, one inside the matching GroupDataNew for the RecyclerView adapters,
 * and one in a flat list. Choosing a food opens AddToMeal2Activity, and the alternate group
 * relaunches this activity with a flag that switches the query to foods outside the main list.
 * Group order, ALTERNATE_POSITION and the query's forTo key must stay aligned, because the lists
 * are indexed by that key.
 */
package gt.outlier.nutritionist;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import gt.outlier.nutritionist.db.BaseModel;
import gt.outlier.nutritionist.entity.Meal;
import gt.outlier.nutritionist.entity.MealPlan;
import gt.outlier.nutritionist.entity.User;
import gt.outlier.nutritionist.entity.UserActivity;
import gt.outlier.nutritionist.model.ProductItem;
import gt.outlier.nutritionist.model.ProductList;
import gt.outlier.nutritionist.retrofitApiCall.APIClient;
import gt.outlier.nutritionist.retrofitApiCall.RequestAPI;
import gt.outlier.nutritionist.services.H;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RecommendationActivity extends BaseActivity {
    /**
     * Column indexes into each row of the loadData query, in its SELECT order: 0 food_item_id, 1
     * food_name, 2 protein, 3 total_carb, 4 total_fat, 5 calorie, 6 serving name, 7 forTo, 8
     * forOrder, 9 serving id. CARBS and CARBOHYDRATES_SNACKS share the value 3 but play different
     * roles.
     */
    public static final int CALORIES = 5;
    /**
     * The CARBOHYDRATES_* and PROTEIN_VEGETABLES values are compared with forOrder, the row's
     * forCarb or forProtein value, to pick the sub-heading shown above the first row of each run.
     */
    public static final int CARBOHYDRATES_FRUITS = 2;
    public static final int CARBOHYDRATES_SNACKS = 3;
    public static final int CARBOHYDRATES_STARCH = 1;
    public static final int CARBS = 3;
    public static final int FAT = 4;
    public static final int FOOD_ITEM_ID = 0;
    public static final int FOOD_NAME = 1;
    public static final int FOR_ORDER = 8;
    public static final int FOR_TO = 7;
    public static final int PROTEIN = 2;
    public static final int PROTEIN_VEGETABLES = 2;
    /**
     * Serving size ids kept as strings. The body-goal-4 carbohydrate branch compares against the
     * literal 2353, which is SERVING_1_CUP's value, and the query filters on serving id 11, which
     * is SERVING_1_GR's value.
     */
    public static final String SERVING_1_CUP = "2353";
    public static final String SERVING_1_GR = "11";
    public static final String SERVING_HALF_CUP = "15900";
    public static final int SERVING_ID = 9;
    public static final int SERVING_NAME = 6;
    private ExpandableListView mListView;
    private Meal mMeal;
    private MealPlan mMealPlan;
    /**
     * Rows for the ExpandableListView, with one inner list per group, indexed by the row's forTo
     * value. It stays null until loadData runs, which is why the child click listener checks it.
     */
    private ArrayList<ArrayList<ListData>> mChilds;
    /**
     * True when this screen was launched from the alternate group. It selects rows whose
     * inMainList is null, and it also drops the alternate group and all sub-headings.
     */
    private boolean mIsAlternated;
    private User mUser;
    public RequestAPI requestAPI;
    /**
     * Index of the alternate group in both group lists. The value 4 holds only until loadData sets
     * it to 3 for the four-group layout, or to 1 when body goal 4 leaves just protein and
     * alternate.
     */
    public int ALTERNATE_POSITION = 4;
    public List<ProductItem> mProductItems = new ArrayList<>();
    private RecyclerView mProductListRv;
    private RecyclerView mRecommendationListRv;
    LinearLayout mProductCvLl;
    ImageView mRightIV;
    TextView mTitleTv;

    /**
     * Replaced as a whole by the API response in getProductList, so the adapter holds whichever
     * list was current when setProductListAdapter ran.
     */
    public List<ProductList.ResultDataData> mProductList = new ArrayList<>();
    /**
     * Flat list of every row in query order, filled in loadData alongside the grouped copies.
     */
    private List<GroupDataNew.ListDataNew> mChildsNew;

    /**
     * Groups for the RecyclerView layout. loadData appends to this list without clearing it, and
     * onCreate calls loadData once.
     */
    ArrayList<GroupDataNew> groupsNew = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recommendation_activity);

        mUser = getCurrentUser();
        // The Retrofit service has to exist before getProductList below, which uses it straight
        // away.
        requestAPI = APIClient.getClient().create(RequestAPI.class);
        Toolbar toolbar = (Toolbar) findViewById(R.id.app_toolbar);
        mTitleTv = (TextView) findViewById(R.id.titleTv);
        mTitleTv.setText(R.string.head_preferred);
        toolbar.setTitle("");
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mProductListRv = (RecyclerView) findViewById(R.id.productListRv);
        // The product list starts hidden. The card click below toggles its visibility together
        // with the arrow's rotation.
        mProductListRv.setVisibility(View.GONE);
        getProductList();
        mProductCvLl = (LinearLayout) findViewById(R.id.productCvLl);
        mRightIV = (ImageView) findViewById(R.id.rightIv);
        mProductCvLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The arrow's rotation doubles as the open/closed state: 0 means the list is
                // hidden and 90 means it is shown.
                if (mRightIV.getRotation() == 0) {
                    mRightIV.setRotation(90);
                    mProductListRv.setVisibility(View.VISIBLE);
                } else {
                    mRightIV.setRotation(0);
                    mProductListRv.setVisibility(View.GONE);
                }
            }
        });
        // When the lookup yields null, the else branch finishes the activity at once, since every
        // list and click handler below needs mMeal.
        mMeal = Meal.findById(H.getInt(getIntent(), "bundle_item_id"));
        if (mMeal != null) {
            mMealPlan = MealPlan.findById(mMeal.getMealPlanId());
            // The returned UserActivity supplies the day's activity level used in the adjustment
            // just below.
            UserActivity activity = UserActivity.updateActivity(mUser, getTime(), mMealPlan, null);
            // Only nutritionist plans adjust the meal by the day's activity, the user's body goal
            // and the plan's meal count. This happens before loadData reads
            // mMeal.getAdjustValue().
            if (mMealPlan.isNutritionistPlan()) {
                mMeal.adjustedByDayActivity(activity.getActivityForDay(), getCurrentUser().getBodyGoal(), mMealPlan.getPlanMealCount());
            }
            // Defaults to false, so only the relaunch from the alternate group, which puts true
            // under this key, shows the alternate foods.
            mIsAlternated = H.getBoolean(getIntent(), "bundle_request_action", false);
            mListView = (ExpandableListView) findViewById(R.id.recommendation_list);
            mRecommendationListRv = (RecyclerView) findViewById(R.id.recommendationListRv);
            mListView.setDividerHeight(20);

            // The clicked row is looked up in mChilds by the same group and child positions the
            // expandable adapter uses, and the size check covers a click before any row exists.
            // Returning false leaves the click unconsumed.
            mListView.setOnChildClickListener((expandableListView, view, groupPosition, childPosition, id) -> {
                if (mChilds != null && mChilds.size() > 0) {
                    ListData data = mChilds.get(groupPosition).get(childPosition);
                    Intent intent = new Intent(this, AddToMeal2Activity.class);
                    intent.putExtra("bundle_meal_id", mMeal.get_id());
                    intent.putExtra("bundle_food_item _id", data.foodItemId);
                    intent.putExtra("bundle_VALUE", data.servingQuantity);
                    intent.putExtra("bundle_serving_size_id", data.servingId);
                    intent.putExtra("bundle_request_action", 7);
                    intent.putExtra("bundle_NAME", getString(R.string.txt_add_to_meal));
                    // NO_HISTORY keeps AddToMeal2Activity off the back stack once the user leaves
                    // it.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    startActivity(intent);
                    overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
                }
                return false;
            });

            mListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                @Override
                public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                    // The alternate group does not expand. Instead it relaunches this activity for
                    // the same meal with the alternate flag set to true.
                    if (groupPosition == ALTERNATE_POSITION) {
                        Intent intent = new Intent(RecommendationActivity.this, RecommendationActivity.class);
                        intent.putExtra("bundle_request_action", true);
                        intent.putExtra("bundle_item_id", mMeal.get_id());
                        startActivity(intent);
                    } else {
                        ImageView rightIv = v.findViewById(R.id.rightIv);
                        // This listener runs before the list's own expand or collapse, so
                        // isGroupExpanded reports the state before the click. An expanded group is
                        // about to close and gets the flat arrow; a closed group gets the arrow
                        // turned 90 degrees.
                        if (parent.isGroupExpanded(groupPosition)) {
                            rightIv.setImageDrawable(getRotatedImage(R.drawable.ic_right_arrow, 0));
                        } else {
                            rightIv.setImageDrawable(getRotatedImage(R.drawable.ic_right_arrow, 90));
                        }
                    }
                    // Returning false lets the list carry on with its own expand and collapse for
                    // every group.
                    return false;
                }

            });
            loadData();
        } else {
            finish();
        }
    }

    /**
     * Fetches the product categories asynchronously; Retrofit delivers the callbacks on the main
     * thread, so the adapter can be set inside onResponse. The adapter is set only for a
     * successful, non-empty result. A failure, a null body or an empty list leaves the hidden list
     * without an adapter.
     */
    private void getProductList() {
        mProductList.clear();
        requestAPI.getProductList().enqueue(new Callback<ProductList>() {
            @Override
            public void onResponse(Call<ProductList> call, Response<ProductList> response) {
                if (response != null) {
                    // Retrofit gives a null body for a non-success HTTP status, and getResult()
                    // acts as the server's own success flag.
                    ProductList productList = response.body();
                    if (productList != null && productList.getResult()) {
                        mProductList = productList.getResultData();
                        if (mProductList.size() > 0) {
                            setProductListAdapter();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<ProductList> call, Throwable t) {

            }
        });
    }

    private void setProductListAdapter() {
        // A one-column grid, so the rows lay out as a plain vertical list. The same setup is used
        // for the recommendation list and each child list.
        mProductListRv.setLayoutManager(new GridLayoutManager(this, 1));
        ProductListAdapter productListAdapter = new ProductListAdapter(mProductList);
        mProductListRv.setAdapter(productListAdapter);
    }

    /**
     * Binds each product category to a row. Tapping a row hands the category to the next screen
     * through static fields on NutritionApplication rather than through intent extras.
     */
    public class ProductListAdapter extends RecyclerView.Adapter<ProductListAdapter.ViewHolder> {

        public class ViewHolder extends RecyclerView.ViewHolder {
            LinearLayout mViewLl;
            TextView mProductTv;

            public ViewHolder(View v) {
                super(v);
                mViewLl = (LinearLayout) v.findViewById(R.id.viewLl);
                mProductTv = (TextView) v.findViewById(R.id.productNameTv);
            }
        }

        public List<ProductList.ResultDataData> mProductList;

        public ProductListAdapter(List<ProductList.ResultDataData> productLists) {
            mProductList = productLists;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
            View v = LayoutInflater.from(RecommendationActivity.this).inflate(R.layout.row_product_list, parent, false);
            return new ViewHolder(v);

        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {
            final ProductList.ResultDataData productItem = mProductList.get(position);

            // A null or empty category clears the text the recycled row holds.
            if (productItem.getCategory() != null && !productItem.getCategory().equals("")) {
                holder.mProductTv.setText(productItem.getCategory());
            } else {
                holder.mProductTv.setText("");
            }

            holder.mViewLl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A category with more than one product opens the list screen; one or none
                    // opens the detail screen directly. Both paths store the tapped category in
                    // proResultData, but only the detail path clears mListpro.
                    if (productItem.getProduct().size() > 1) {
                        NutritionApplication.proResultData = productItem;
                        startActivity(new Intent(RecommendationActivity.this, ProductListActivity.class));
                    } else {
                        NutritionApplication.mListpro = null;
                        NutritionApplication.proResultData = productItem;
                        startActivity(new Intent(RecommendationActivity.this, ProductDetailActivity.class));
                    }
                }
            });

        }

        @Override
        public int getItemCount() {
            return mProductList.size();
        }
    }


    /**
     * Builds both group lists, runs the recommendation query and turns each row into three copies:
     * child goes into mChilds, child1 into groupsNew at the row's group, and child2 into
     * mChildsNew. Groups are added in the order protein, carbohydrate, fat, alternate, so a row's
     * forTo value of 0, 1 or 2 is also its group index.
     */
    private void loadData() {
        mChilds = new ArrayList<>();
        mChildsNew = new ArrayList<>();
        ArrayList<GroupData> groups = new ArrayList<>();

        groupsNew.add(new GroupDataNew(getString(R.string.txt_protein), R.color.colorBlue));
        groups.add(new GroupData(R.string.txt_protein, R.color.colorBlue));
        // Under body goal 4 only the protein group is kept. That gives the layout [protein,
        // alternate], or just [protein] on the alternate screen.
        if (!mUser.isBodyGoal(4)) {
            groupsNew.add(new GroupDataNew(getString(R.string.txt_carbohydrate), R.color.colorGreenNew));
            groupsNew.add(new GroupDataNew(getString(R.string.txt_fat), R.color.colorPurpleNew));
            groups.add(new GroupData(R.string.txt_carbohydrate, R.color.colorGreenNew));
            groups.add(new GroupData(R.string.txt_fat, R.color.colorPurpleNew));
        }
        // The four-group layout puts the alternate group at index 3; the body-goal-4 branch below
        // lowers this to 1.
        ALTERNATE_POSITION = 3;

        // Main rows have inMainList = 1, while the alternate screen takes the rows where it is
        // null. Serving id 11 is required either way.
        String mainList = "a.inMainList = 1";
        if (mIsAlternated) mainList = "a.inMainList is null";
        String where = mainList.concat(" and c.id = 11");
        // forTo is the group: 0 when forProtein is positive, otherwise 1 when forCarb is positive,
        // otherwise 2 when forFat is positive. forOrder is that same positive value. Sorting by
        // both keeps each group contiguous and its sub-types in order; for example, forProtein 0
        // and forCarb 2 give forTo 1 and forOrder 2, among the fruits.
        String mSort = "CASE WHEN forProtein > 0 THEN 0 WHEN forCarb > 0 THEN 1 WHEN forFat > 0 THEN 2 END as forTo"
                + ", CASE WHEN forProtein > 0 THEN forProtein WHEN forCarb > 0 THEN forCarb WHEN forFat > 0 THEN forFat END as forOrder";
        // Body goal 4 excludes group 1 and gives forTo 0 only to rows with forProtein = 1. It also
        // makes forOrder a constant, so no order is imposed within the group.
        if (mUser.isBodyGoal(4)) {
            ALTERNATE_POSITION = 1;
            where = mainList.concat(" and (c.id = 11 and forTo != 1)");
            mSort = "CASE WHEN forProtein = 1 THEN 0 END as forTo, 1 as forOrder";
        }
        // Appended last so that its index equals ALTERNATE_POSITION. The alternate screen has no
        // alternate group of its own.
        if (!mIsAlternated) {
            groups.add(new GroupData(R.string.txt_alternate_recommend, R.color.colorNewLight));
            groupsNew.add(new GroupDataNew(getString(R.string.txt_alternate_recommend), R.color.colorNewLight));
        }
        // The column order here fixes the index constants at the top of the class, so adding or
        // moving a column means updating them. Rows without a matching serving size are dropped by
        // the WHERE filter on c.id, even though the joins are LEFT JOINs.
        String sql = "SELECT a.food_item_id, a.food_name, b.protein, b.total_carb, b.total_fat, b.calorie, c.name, "
                + mSort + ", c.id FROM recommendations a "
                + "LEFT JOIN nutrients b ON b.food_item_id = a.food_item_id "
                + "LEFT JOIN serving_size c ON c.id = b.serving_id "
                + "WHERE " + where
                + " ORDER BY forTo, forOrder";
        Cursor items = new BaseModel(this, "").query(sql, null);
        if (items.getCount() > 0) {
            items.moveToFirst();
            // Allows up to two decimals and no trailing zeros: 3.3333 shows as 3.33 and 2.50 as
            // 2.5.
            DecimalFormat format = new DecimalFormat("###.##");
            Meal.MealValue mealValue = mMeal.getAdjustValue();
            // groupId holds the previous row's forTo, and lastHeader holds the forOrder whose
            // heading was last handled. Both start at -1 so the first row opens a group and can
            // get a heading. unit lives outside the loop, so once a row switches it to " cup",
            // every later row keeps " cup".
            int groupId = -1;
            String unit = " g";
            int lastHeader = -1;
            do {
                int group = items.getInt(FOR_TO);
                // A new inner list is appended whenever forTo changes. mChilds.get(group) relies
                // on the groups arriving as 0, 1, 2 with none missing, because the inner list
                // count must reach group + 1. Resetting lastHeader lets the new group's first row
                // carry a heading.
                if (groupId != group) {
                    mChilds.add(new ArrayList<>());
                    groupId = group;
                    lastHeader = -1;
                }


                ListData child = new ListData();
                child.groupHeader = null;
                mChilds.get(group).add(child);

                GroupDataNew.ListDataNew child1 = new GroupDataNew.ListDataNew();
                child1.groupHeader = null;
                // groupsNew already holds a GroupDataNew at every group index, so the row attaches
                // to its macro group; the alternate group never receives rows.
                groupsNew.get(group).listDataNews.add(child1);

                GroupDataNew.ListDataNew child2 = new GroupDataNew.ListDataNew();

                float protein = items.getFloat(PROTEIN);
                float carbs = items.getFloat(CARBS);
                float fat = items.getFloat(FAT);
                // Serving quantity needed to reach the meal's adjusted macro target
                if (mUser.isBodyGoal(4)) {
                    // Under body goal 4, group 0 is the protein target divided by protein per
                    // serving, and the multiplications by 1 leave the value unchanged. Group 1
                    // gives 1 serving for serving id 2353 and 0.5 for any other id, and it
                    // switches the unit to cups.
                    switch (group) {
                        case 0:
                            child.servingQuantity = (float) mealValue.protein / (items.getFloat(PROTEIN) * 1) * 1;
                            child1.servingQuantity = (float) mealValue.protein / (items.getFloat(PROTEIN) * 1) * 1;
                            child2.servingQuantity = (float) mealValue.protein / (items.getFloat(PROTEIN) * 1) * 1;
                            break;
                        case 1:
                            String serving_size_id = items.getString(9);
                            child.servingQuantity = serving_size_id.equals("2353") ? 1f : 0.5f;
                            child1.servingQuantity = serving_size_id.equals("2353") ? 1f : 0.5f;
                            child2.servingQuantity = serving_size_id.equals("2353") ? 1f : 0.5f;
                            unit = " cup";
                            break;
                    }
                } else {
                    switch (group) {
                        case 0:
                            // Example: a 30 g protein target with 10 g protein per serving gives 3
                            // servings. This is float division, so a food with 0 protein gives
                            // Infinity, or NaN when the target is also 0.
                            child.servingQuantity = (float) mealValue.protein / protein * 1;
                            child1.servingQuantity = (float) mealValue.protein / protein * 1;
                            child2.servingQuantity = (float) mealValue.protein / protein * 1;
                            // If the food also has carbohydrate and the protein-based amount times
                            // the calories from H.calculateCalories exceeds the meal's calories,
                            // the amount is recomputed from the carbohydrate target instead.
                            // Example: 3 servings at 200 calories is 600, which is over a 500
                            // target; with a 40 g carbohydrate target and 20 g per serving, the
                            // amount becomes 2.
                            float calories = H.calculateCalories(fat, carbs, protein);
                            if (carbs > 0) {
                                if (child.servingQuantity * calories > mealValue.calories) {
                                    child.servingQuantity = (float) mealValue.carbs / carbs * 1;
                                    child1.servingQuantity = (float) mealValue.carbs / carbs * 1;
                                    child2.servingQuantity = (float) mealValue.carbs / carbs * 1;
                                }
                            }
                            // A heading is set only on the first row of each forOrder run, and
                            // only on the main screen. Among protein rows only forOrder 2 gets
                            // one, for vegetables. lastHeader still advances for other values, so
                            // one run never gets a second heading.
                            int type2 = items.getInt(FOR_ORDER);
                            if (!mIsAlternated && lastHeader != type2) {
                                switch (type2) {
                                    case PROTEIN_VEGETABLES:
                                        child.groupHeader = getString(R.string.txt_vegetables);
                                        child1.groupHeader = getString(R.string.txt_vegetables);
                                        child2.groupHeader = getString(R.string.txt_vegetables);
                                        break;
                                }
                                lastHeader = type2;
                            }
                            break;
                        case 1:

                            float total_carb = items.getFloat(CARBS);
                            // Example: a 45 g carbohydrate target with 15 g per serving gives 3
                            // servings.
                            child.servingQuantity = (float) mealValue.carbs / total_carb * 1;
                            child1.servingQuantity = (float) mealValue.carbs / total_carb * 1;
                            child2.servingQuantity = (float) mealValue.carbs / total_carb * 1;
                            // forOrder 1, 2 and 3 label starch, fruits and snacks/nuts, and rows
                            // are sorted by it. For example, forOrder values 1, 1, 2, 3 put starch
                            // on the first row, fruits on the third and snacks/nuts on the fourth.
                            int type = items.getInt(FOR_ORDER);
                            if (!mIsAlternated && lastHeader != type) {
                                switch (type) {
                                    case CARBOHYDRATES_STARCH:
                                        child.groupHeader = getString(R.string.txt_starch);
                                        child1.groupHeader = getString(R.string.txt_starch);
                                        child2.groupHeader = getString(R.string.txt_starch);
                                        break;
                                    case CARBOHYDRATES_FRUITS:
                                        child.groupHeader = getString(R.string.txt_fruits);
                                        child1.groupHeader = getString(R.string.txt_fruits);
                                        child2.groupHeader = getString(R.string.txt_fruits);
                                        break;
                                    case CARBOHYDRATES_SNACKS:
                                        child.groupHeader = getString(R.string.txt_snacks_nuts);
                                        child1.groupHeader = getString(R.string.txt_snacks_nuts);
                                        child2.groupHeader = getString(R.string.txt_snacks_nuts);
                                        break;
                                }
                                lastHeader = type;
                            }
                            break;
                        case 2:
                            // Example: a 20 g fat target with 5 g fat per serving gives 4
                            // servings. Fat rows never get a sub-heading.
                            child.servingQuantity = (float) mealValue.fat / items.getFloat(FAT) * 1;
                            child1.servingQuantity = (float) mealValue.fat / items.getFloat(FAT) * 1;
                            child2.servingQuantity = (float) mealValue.fat / items.getFloat(FAT) * 1;
                            break;
                    }
                }
                // A quantity of zero or less, or NaN, shows only the unit. A positive quantity is
                // formatted, so 1.456 becomes "1.46 g".
                child.oz = (child.servingQuantity > 0 ? format.format(child.servingQuantity) : "") + unit;
                child.food_name = items.getString(FOOD_NAME);
                // The same cursor fields are copied into all three records, so the expandable
                // list, the grouped recycler and the flat list show identical values.
                child.foodItemId = items.getInt(FOOD_ITEM_ID);
                child.servingName = items.getString(SERVING_NAME);
                child.tatalCalories = items.getFloat(CALORIES);
                child.servingId = items.getInt(SERVING_ID);

                child1.oz = (child1.servingQuantity > 0 ? format.format(child1.servingQuantity) : "") + unit;
                child1.food_name = items.getString(FOOD_NAME);
                child1.foodItemId = items.getInt(FOOD_ITEM_ID);
                child1.servingName = items.getString(SERVING_NAME);
                child1.tatalCalories = items.getFloat(CALORIES);
                child1.servingId = items.getInt(SERVING_ID);

                child2.oz = (child2.servingQuantity > 0 ? format.format(child2.servingQuantity) : "") + unit;
                child2.food_name = items.getString(FOOD_NAME);
                child2.foodItemId = items.getInt(FOOD_ITEM_ID);
                child2.servingName = items.getString(SERVING_NAME);
                child2.tatalCalories = items.getFloat(CALORIES);
                child2.servingId = items.getInt(SERVING_ID);


                // Only child2 goes into the flat list here; child and child1 were already attached
                // to their groups above.
                mChildsNew.add(child2);
            } while (items.moveToNext());
        }
        // Closed before the adapters are set, since every value has already been copied out of the
        // cursor.
        items.close();
        // The expandable list is built from groups and mChilds, while setAdapter feeds the
        // RecyclerView from groupsNew.
        mListView.setAdapter(new PreferredListAdapter(this, groups, mChilds));
        setAdapter(groupsNew);
    }

    /**
     * Decodes the resource anew on each call and returns a filtered, rotated copy; an angle of 0
     * gives an unrotated copy. It is used for the group arrow, where 90 marks an open group.
     */
    private Drawable getRotatedImage(int drawableIcon, int angle) {
        Bitmap arrowBitmap = BitmapFactory.decodeResource(getResources(), drawableIcon);
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        arrowBitmap = Bitmap.createBitmap(arrowBitmap, 0, 0, arrowBitmap.getWidth(), arrowBitmap.getHeight(), matrix, true);
        return new BitmapDrawable(arrowBitmap);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Ends the activity explicitly after the default back handling.
        finish();
    }

    /**
     * One recommended food for the ExpandableListView. It holds the name, the formatted amount
     * with its unit in oz, an optional sub-heading, the serving name and id, the food id, the
     * numeric serving quantity, and the value of the calorie column in tatalCalories.
     */
    class ListData {
        String food_name;
        String oz;
        String groupHeader;
        String servingName;
        int servingId;
        int foodItemId;
        float servingQuantity;
        float tatalCalories;
    }

    /**
     * A group for the RecyclerView layout. The display name is already resolved to text, the
     * colour is kept as an unresolved resource id, and the group owns its rows. Being static, it
     * holds no reference to the activity.
     */
    static class GroupDataNew {
        String Name;
        int Color;
        List<ListDataNew> listDataNews = new ArrayList<>();

        public GroupDataNew(String groupName, int color) {
            Name = groupName;
            Color = color;
        }

        public String getName() {
            return Name;
        }

        public void setName(String name) {
            Name = name;
        }

        public int getColor() {
            return Color;
        }

        public void setColor(int color) {
            Color = color;
        }

        /**
         * The same fields as ListData, one per recommended food, stored inside its group for the
         * child RecyclerView.
         */
        static class ListDataNew {
            String food_name;
            String oz;
            String groupHeader;
            String servingName;
            int servingId;
            int foodItemId;
            float servingQuantity;
            float tatalCalories;

            public String getFood_name() {
                return food_name;
            }

            public void setFood_name(String food_name) {
                this.food_name = food_name;
            }

            public String getGroupHeader() {
                return groupHeader;
            }

            public void setGroupHeader(String groupHeader) {
                this.groupHeader = groupHeader;
            }

            public String getOz() {
                return oz;
            }

            public void setOz(String oz) {
                this.oz = oz;
            }

            public int getFoodItemId() {
                return foodItemId;
            }

            public void setFoodItemId(int foodItemId) {
                this.foodItemId = foodItemId;
            }

            public float getTatalCalories() {
                return tatalCalories;
            }

            public void setTatalCalories(float tatalCalories) {
                this.tatalCalories = tatalCalories;
            }

            public float getServingQuantity() {
                return servingQuantity;
            }

            public void setServingQuantity(float servingQuantity) {
                this.servingQuantity = servingQuantity;
            }

            public String getServingName() {
                return servingName;
            }

            public void setServingName(String servingName) {
                this.servingName = servingName;
            }

            public int getServingId() {
                return servingId;
            }

            public void setServingId(int servingId) {
                this.servingId = servingId;
            }
        }
    }

    private void setAdapter(ArrayList<GroupDataNew> groupsNew) {
        // The outer recycler shows one card per GroupDataNew, in the order loadData added them.
        mRecommendationListRv.setLayoutManager(new GridLayoutManager(this, 1));
        PreferredAdapter preferredAdapter = new PreferredAdapter(groupsNew);
        mRecommendationListRv.setAdapter(preferredAdapter);
    }

    /**
     * One card per group, each with a nested RecyclerView of its rows. Tapping a card's header
     * toggles its rows, except on the alternate card, which relaunches this screen.
     */
    public class PreferredAdapter extends RecyclerView.Adapter<PreferredAdapter.ViewHolder> {

        private ArrayList<GroupDataNew> mGroups;

        public PreferredAdapter(ArrayList<GroupDataNew> mGroups) {
            this.mGroups = mGroups;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
            View v = LayoutInflater.from(RecommendationActivity.this).inflate(R.layout.preferred_expendable_parent, parent, false);
            return new ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {
            // Header colour and border are chosen by position: the alternate row is grey, and the
            // others match protein, carbohydrate and fat only while the groups stay in that order.
            final GroupDataNew groupData = mGroups.get(holder.getAdapterPosition());
            holder.name.setText(groupData.Name);

            if (position == ALTERNATE_POSITION) {
                holder.mviewLayoutLl.setBackgroundColor(0xFF959FC3);
                holder.mChildRv.setVisibility(View.GONE);
            } else if (position == 0) {
                holder.mviewLayoutLl.setBackgroundColor(0xFF48D8F8);
                holder.mChildRv.setVisibility(View.VISIBLE);
                holder.mBackgroundLl.setBackground(ContextCompat.getDrawable(RecommendationActivity.this, R.drawable.rect_stroke_layout1) );
            } else if (position == 1) {
                holder.mviewLayoutLl.setBackgroundColor(0xFF2ED38D);
                holder.mChildRv.setVisibility(View.VISIBLE);
                holder.mBackgroundLl.setBackground(ContextCompat.getDrawable(RecommendationActivity.this, R.drawable.rect_stroke_layout2) );
            } else if (position == 2) {
                holder.mChildRv.setVisibility(View.VISIBLE);
                holder.mviewLayoutLl.setBackgroundColor(0xFFBC73F4);
                holder.mChildRv.setVisibility(View.VISIBLE);
                holder.mBackgroundLl.setBackground(ContextCompat.getDrawable(RecommendationActivity.this, R.drawable.rect_stroke_layout3) );
            } else {
                holder.mChildRv.setVisibility(View.VISIBLE);
                holder.mviewLayoutLl.setBackgroundColor(0xFF48D8F8);
            }

            // Whatever the branches above set, the child list ends up hidden, so each bind shows
            // its group collapsed until the header is tapped.
            holder.mChildRv.setVisibility(View.GONE);

            holder.mviewLayoutLl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The alternate row opens the alternate list for the same meal.
                    if (position == ALTERNATE_POSITION) {
                        Intent intent = new Intent(RecommendationActivity.this, RecommendationActivity.class);
                        intent.putExtra("bundle_request_action", true);
                        intent.putExtra("bundle_item_id", mMeal.get_id());
                        startActivity(intent);
                    } else if (holder.rightIv.getRotation() == 0) {
                        holder.rightIv.setRotation(90);
                        holder.mChildRv.setVisibility(View.VISIBLE);
                    } else {
                        holder.rightIv.setRotation(0);
                        holder.mChildRv.setVisibility(View.GONE);
                    }
                }
            });


            // A new child adapter is attached on every bind, and it holds the group's row list
            // directly rather than a copy.
            setChildAdapter(holder.mChildRv, mGroups.get(position).listDataNews,mGroups.get(position));

        }

        private void setChildAdapter(RecyclerView childRv, List<GroupDataNew.ListDataNew> listDataNews,GroupDataNew mGroups) {
            childRv.setLayoutManager(new GridLayoutManager(RecommendationActivity.this, 1));
            PreferredChildAdapter preferredAdapter = new PreferredChildAdapter(listDataNews,mGroups);
            childRv.setAdapter(preferredAdapter);
        }

        @Override
        public int getItemCount() {
            return mGroups.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            TextView name;
            CardView mItemCv;
            RecyclerView mChildRv;
            LinearLayout mviewLayoutLl;
            LinearLayout mBackgroundLl;
            ImageView rightIv;
            LinearLayout mchildLl;

            public ViewHolder(View view) {
                super(view);
                name = (TextView) view.findViewById(R.id.preffered_name);
                mItemCv = (CardView) view.findViewById(R.id.itemCv);
                mChildRv = (RecyclerView) view.findViewById(R.id.childItemRv);
                mviewLayoutLl = (LinearLayout) view.findViewById(R.id.viewLayoutLl);
                mBackgroundLl = (LinearLayout) view.findViewById(R.id.backgroundLayoutLl);
                rightIv = (ImageView) view.findViewById(R.id.rightIv);
                mchildLl = (LinearLayout) view.findViewById(R.id.childLl);
            }
        }
    }

    /**
     * Shows the rows of one group. The group is kept so each row's amount can be coloured by the
     * group's name.
     */
    public class PreferredChildAdapter extends RecyclerView.Adapter<PreferredChildAdapter.ViewHolder> {

        private List<GroupDataNew.ListDataNew> mChildsList;
        private GroupDataNew mGroups;

        public PreferredChildAdapter(List<GroupDataNew.ListDataNew> mChildsList,GroupDataNew mGroups) {
            this.mChildsList = mChildsList;
            this.mGroups = mGroups;

        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
            View v = LayoutInflater.from(RecommendationActivity.this).inflate(R.layout.preferred_expendable_chield, parent, false);
            return new ViewHolder(v);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            final GroupDataNew.ListDataNew child = mChildsList.get(holder.getAdapterPosition());

            holder.name.setText(child.food_name);
            holder.value.setText(child.oz);

            // The heading appears only on rows that start a sub-type run. Every other row hides
            // the view, so a recycled row does not keep an old heading.
            if (child.groupHeader != null) {
                holder.header.setText(child.groupHeader);
                holder.header.setVisibility(View.VISIBLE);
            } else {
                holder.header.setVisibility(View.GONE);
            }


            GroupDataNew mGroups = this.mGroups;
            // The colour depends on the display name matching these literals exactly. That holds
            // only when the string resources give "Protein", "Carbohydrate" or "Fat"; with any
            // other name the value keeps its current colour.
            if (mGroups.getName().equals("Protein")) {
                holder.value.setTextColor(0xFF48D8F8);
            }
            if (mGroups.getName().equals("Carbohydrate")) {
                holder.value.setTextColor(0xFF2FCD8A);
            }
            if (mGroups.getName().equals("Fat")) {
                holder.value.setTextColor(0xFFC58CF1);
            }

            // Opens AddToMeal2Activity with the same extras as the expandable list's child click,
            // passing the row's numeric servingQuantity rather than its formatted text.
            holder.mHeaderLl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(RecommendationActivity.this, AddToMeal2Activity.class);
                    intent.putExtra("bundle_meal_id", mMeal.get_id());
                    intent.putExtra("bundle_food_item _id", child.foodItemId);
                    intent.putExtra("bundle_VALUE", child.servingQuantity);
                    intent.putExtra("bundle_serving_size_id", child.servingId);
                    intent.putExtra("bundle_request_action", 7);
                    intent.putExtra("bundle_NAME", getString(R.string.txt_add_to_meal));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    System.out.println("get data ids------>" + mMeal.get_id() + ",   " + child.foodItemId + ",   " + child.servingQuantity + "<    7,    " + getString(R.string.txt_add_to_meal));
                    startActivity(intent);
                    overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
                }
            });
        }

        @Override
        public int getItemCount() {
            return mChildsList.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {

            TextView header;

            TextView name;

            TextView value;

            LinearLayout mHeaderLl;

            public ViewHolder(View view) {
                super(view);
                name = (TextView) view.findViewById(R.id.food_name);
                value = (TextView) view.findViewById(R.id.serving_size);
                header = (TextView) view.findViewById(R.id.header);
                mHeaderLl = (LinearLayout) view.findViewById(R.id.headerLl);
            }
        }

    }

    /**
     * Expandable-list adapter over GroupData and the ListData lists. The constructor copies only
     * the outer lists, so the inner row lists are still shared with mChilds.
     */
    class PreferredListAdapter extends BaseExpandableListAdapter {
        private Context context;
        private ArrayList<GroupData> groups;
        private ArrayList<ArrayList<ListData>> children;

        public PreferredListAdapter(Context context, ArrayList<GroupData> groups,
                                    ArrayList<ArrayList<ListData>> children) {
            this.context = context;
            this.groups = new ArrayList<>(groups);
            this.children = new ArrayList<>(children);
        }

        @Override
        public ListData getChild(int groupPosition, int childPosition) {
            return children.get(groupPosition).get(childPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // A group with no row list reports zero children. For example, with three row lists
            // the alternate group at index 3 expands to nothing.
            return groupPosition < children.size() ? children.get(groupPosition).size() : 0;
        }

        @Override
        public GroupData getGroup(int groupPosition) {
            return groups.get(groupPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public int getGroupCount() {
            return groups.size();
        }

        @Override
        public boolean hasStableIds() {
            // Ids are the positions themselves. The adapter's lists do not change after
            // construction, so those ids stay fixed.
            return true;
        }

        @Override
        public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View view, ViewGroup parent) {
            final ListData data = getChild(groupPosition, childPosition);
            ViewHolder holder;
            // The holder is stored in the view's tag so a recycled row skips the view lookups.
            if (view == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                view = inflater.inflate(R.layout.preferred_expendable_chield, parent, false);
                holder = new ViewHolder();
                holder.name = view.findViewById(R.id.food_name);
                holder.value = view.findViewById(R.id.serving_size);
                holder.header = view.findViewById(R.id.header);
                holder.mHeaderLl = view.findViewById(R.id.headerLl);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            holder.name.setText(data.food_name);
            holder.value.setText(data.oz);

            if (data.groupHeader != null) {
                holder.header.setText(data.groupHeader);
                holder.header.setVisibility(View.VISIBLE);
            } else {
                holder.header.setVisibility(View.GONE);
            }
            GroupData groupData = groups.get(groupPosition);
            // The colour here is already resolved, because GroupData converted the resource id
            // when it was built.
            holder.value.setTextColor(groupData.Color);
            return view;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            View view = convertView;
            if (view == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.preferred_expendable_parent, parent, false);
            }
            // Only the expanded case sets the arrow here; the collapsed arrow is set by the group
            // click listener in onCreate.
            if (isExpanded) {
                ImageView rightIv = view.findViewById(R.id.rightIv);
                rightIv.setImageDrawable(getRotatedImage(R.drawable.ic_right_arrow, 90));

            }

            final GroupData groupData = groups.get(groupPosition);
            TextView name = view.findViewById(R.id.preffered_name);
            name.setText(groupData.Name);

            // Card colours are fixed by position and match the four-group order protein,
            // carbohydrate, fat, alternate. In the two-group layout, the alternate group at index
            // 1 takes the second colour.
            if (groupPosition == 0) {
                CardView mItemCv = view.findViewById(R.id.itemCv);
                mItemCv.setCardBackgroundColor(0xFF48D8F8);


            } else if (groupPosition == 1) {
                CardView mItemCv = view.findViewById(R.id.itemCv);
                mItemCv.setCardBackgroundColor(0xFF2ED38D);
            } else if (groupPosition == 2) {
                CardView mItemCv = view.findViewById(R.id.itemCv);
                mItemCv.setCardBackgroundColor(0xFFBC73F4);
            } else if (groupPosition == 3) {
                CardView mItemCv = view.findViewById(R.id.itemCv);
                mItemCv.setCardBackgroundColor(0xFF959FC3);
            } else {
                CardView mItemCv = view.findViewById(R.id.itemCv);
                mItemCv.setCardBackgroundColor(0xFF48D8F8);
            }
            return view;
        }


        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        class ViewHolder {
            TextView name;
            TextView value;
            TextView header;
            LinearLayout mHeaderLl;
            CardView mItemCv;
        }

        class HeaderViewHolder {
            TextView name;
        }
    }

    /**
     * Resolves its name and colour resources when constructed. As an inner class it uses the
     * activity's getResources and getString, so it is built in loadData, after setContentView.
     */
    class GroupData {
        String Name;
        int Color;

        public GroupData(int name, int color) {
            Color = getResources().getColor(color);
            Name = getString(name);
        }
    }
}
