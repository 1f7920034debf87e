/*
 * Maps one menu item row to fields: identifying text, a serving description, a long set of
 * nutrient amounts kept as nullable boxed numbers, and a creation timestamp. Plain getters and
 * setters read and write those fields. A second set of lower-case accessors turns a missing
 * nutrient into 0f for arithmetic. getServingName builds a display label from the three serving
 * text fields. getRestaurant loads the owning Restaurant by its id and caches it, and the static
 * getSelectedItems runs a join against the Owner table through the EntityModel returned by
 * model().
 */
package gt.outlier.nutritionist.entity;

import android.content.Context;

import gt.outlier.nutritionist.db.BaseEntity;
import gt.outlier.nutritionist.db.EntityModel;
import gt.outlier.nutritionist.db.MapField;
import gt.outlier.nutritionist.db.MapTable;
import gt.outlier.nutritionist.services.H;

import java.util.ArrayList;

/**
 * The table name and primary key here must stay in step with getSelectedItems, whose join
 * condition writes menu_item_id out by hand instead of reading it from this annotation.
 */
@MapTable(name = "menuitems",
        primary = "menu_item_id")
public class MenuItem extends BaseEntity{

    /**
     * Id of the owning Restaurant; getRestaurant looks the row up with it, and while it is null no
     * lookup happens at all.
     */
    @MapField(name = "restaurant_id", type = 1, parent = Restaurant.class)
    private Integer mRestaurantId;
    @MapField(name = "food_category", type = 6)
    private String mFoodCategory;
    @MapField(name = "item_name", type = 6)
    private String mItemName;
    @MapField(name = "item_description", type = 6)
    private String mItemDescription;

    /**
     * The serving count is numeric, but size and unit are stored as text, so getServingName joins
     * them as strings and never parses a number out of them.
     */
    @MapField(name = "servings_per_item", type = 1)
    private Integer mServingsPerItem;
    @MapField(name = "serving_size", type = 6)
    private String mServingsSize;
    @MapField(name = "serving_size_unit", type = 6)
    private String mServingsSizeUnit;
    /**
     * The column spelling servings_size_text differs from the serving_size and serving_size_unit
     * columns above, so keep it exactly as written when editing.
     */
    @MapField(name = "servings_size_text", type = 6)
    private String mServingsSizeText;

    /**
     * Nutrient amounts are boxed Float so an unknown value can stay null; the lower-case accessors
     * further down map that null to 0f.
     */
    @MapField(name = "calories", type = 3)
    private Float mCalories;
    @MapField(name = "total_fat", type = 3)
    private Float mTotalFat;
    @MapField(name = "saturated_fat", type = 3)
    private Float mSaturatedFat;
    @MapField(name = "trans_fat", type = 3)
    private Float mTransFat;
    /**
     * A separate column from cholesterol_n further down, and unlike that one it has no
     * zero-defaulting accessor, so callers must handle null through getCholesterol.
     */
    @MapField(name = "cholesterol", type = 3)
    private Float mCholesterol;
    @MapField(name = "sodium", type = 3)
    private Float mSodium;
    @MapField(name = "vitamin_c", type = 3)
    private Float mVitaminC;
    @MapField(name = "vitamin_b_12", type = 3)
    private Float mVitaminB12;
    @MapField(name = "caffeine", type = 3)
    private Float mCaffeine;

    @MapField(name = "isoleucine", type = 3)
    private Float mIsoleucine;
    @MapField(name = "leucine", type = 3)
    private Float mLeucine;
    @MapField(name = "valine", type = 3)
    private Float mValine;
    @MapField(name = "fatty_acids", type = 3)
    private Float mFatty_acids;
    @MapField(name = "epa", type = 3)
    private Float mEpa;
    @MapField(name = "dpa", type = 3)
    private Float mDpa;
    @MapField(name = "dha", type = 3)
    private Float mDha;
    @MapField(name = "vitamin_d", type = 3)
    private Float mVitaminD;
    @MapField(name = "vitamin_d3", type = 3)
    private Float mVitaminD3;
    @MapField(name = "vitamin_k", type = 3)
    private Float mVitaminK;
    @MapField(name = "phosphorus", type = 3)
    private Float mPhosphorus;
    /**
     * A separate column from potassium further down; only this one has a zero-defaulting accessor
     * (potassiumN), so plain potassium must be read through getPotassium with a null check.
     */
    @MapField(name = "potassium_n", type = 3)
    private Float mPotassiumN;
    @MapField(name = "zink", type = 3)
    private Float mZink;
    @MapField(name = "copper", type = 3)
    private Float mCopper;
    @MapField(name = "manganese", type = 3)
    private Float mManganese;
    @MapField(name = "selenium", type = 3)
    private Float mSelenium;
    @MapField(name = "thiamin", type = 3)
    private Float mThiamin;
    @MapField(name = "riboflavin", type = 3)
    private Float mRiboflavin;
    @MapField(name = "niacin", type = 3)
    private Float mNiacin;
    @MapField(name = "vitamin_b_6", type = 3)
    private Float mVitaminB6;
    @MapField(name = "pantothenic_acid", type = 3)
    private Float mPantothenicAcid;
    @MapField(name = "folate", type = 3)
    private Float mFolate;
    @MapField(name = "cholesterol_n", type = 3)
    private Float mCholesterolN;
    @MapField(name = "potassium", type = 3)
    private Float mPotassium;
    @MapField(name = "carbohydrates", type = 3)
    private Float mCarbohydrates;
    @MapField(name = "fiber", type = 3)
    private Float mFiber;
    @MapField(name = "sugar", type = 3)
    private Float mSugar;
    @MapField(name = "protein", type = 3)
    private Float mProtein;
    @MapField(name = "menu_stat_id", type = 1)
    private Integer mMenuStatId;
    @MapField(name = "db_year", type = 1)
    private Integer mDbYear;

    @MapField(name = "creation_date", type = 7)
    private Long mCreationDate;

    /**
     * Cache for getRestaurant; it carries no MapField, unlike every other field here, and nothing
     * but getRestaurant assigns it.
     */
    private Restaurant mRestaurant;

    /**
     * Passes the context to BaseEntity, then stamps mCreationDate with the millisecond value
     * H.calendar() gives at this moment, so a new item is never left without a creation date
     * unless setCreationDate(null) is called.
     */
    public MenuItem(Context context) {
        super(context);
        this.mCreationDate = H.calendar().getTimeInMillis();
    }


    /**
     * Each getter returns its field exactly as stored, null included; use the lower-case accessors
     * below when a number is needed for arithmetic.
     */
    public Integer getRestaurantId() {return this.mRestaurantId;};
    public String getFoodCategory() {return this.mFoodCategory;};
    public String getItemName() {return this.mItemName;};
    public String getItemDescription() {return this.mItemDescription;};
    public Integer getServingsPerItem() {return this.mServingsPerItem;};
    public String getServingsSize() {return this.mServingsSize;};
    public String getServingsSizeUnit() {return this.mServingsSizeUnit;};
    public String getServingsSizeText() {return this.mServingsSizeText;};
    public Float getCalories() {return this.mCalories;};
    public Float getTotalFat() {return this.mTotalFat;};
    public Float getSaturatedFat() {return this.mSaturatedFat;};
    public Float getTransFat() {return this.mTransFat;};
    public Float getCholesterol() {return this.mCholesterol;};
    public Float getSodium() {return this.mSodium;};
    public Float getVitaminC() {return this.mVitaminC;};
    public Float getVitaminB12() {return this.mVitaminB12;};
    public Float getCaffeine() {return this.mCaffeine;};
    public Float getIsoleucine() {return this.mIsoleucine;};
    public Float getLeucine() {return this.mLeucine;};
    public Float getValine() {return this.mValine;};
    public Float getFatty_acids() {return this.mFatty_acids;};
    public Float getEpa() {return this.mEpa;};
    public Float getDpa() {return this.mDpa;};
    public Float getDha() {return this.mDha;};
    public Float getVitaminD() {return this.mVitaminD;};
    public Float getVitaminD3() {return this.mVitaminD3;};
    public Float getVitaminK() {return this.mVitaminK;};
    public Float getPhosphorus() {return this.mPhosphorus;};
    public Float getPotassiumN() {return this.mPotassiumN;};
    public Float getZink() {return this.mZink;};
    public Float getCopper() {return this.mCopper;};
    public Float getManganese() {return this.mManganese;};
    public Float getSelenium() {return this.mSelenium;};
    public Float getThiamin() {return this.mThiamin;};
    public Float getRiboflavin() {return this.mRiboflavin;};
    public Float getNiacin() {return this.mNiacin;};
    public Float getVitaminB6() {return this.mVitaminB6;};
    public Float getPantothenicAcid() {return this.mPantothenicAcid;};
    public Float getFolate() {return this.mFolate;};
    public Float getCholesterolN() {return this.mCholesterolN;};
    public Float getPotassium() {return this.mPotassium;};
    public Float getCarbohydrates() {return this.mCarbohydrates;};
    public Float getFiber() {return this.mFiber;};
    public Float getSugar() {return this.mSugar;};
    public Float getProtein() {return this.mProtein;};
    public Integer getMenuStatId() {return this.mMenuStatId;};
    public Integer getDbYear() {return this.mDbYear;};

    public Long getCreationDate() {return this.mCreationDate;};

    /**
     * Setters assign with no validation, so null clears a value; setRestaurantId does not reset
     * the restaurant cached by getRestaurant.
     */
    public void setRestaurantId(Integer restaurantId) {this.mRestaurantId = restaurantId;};
    public void setFoodCategory(String foodCategory) {this.mFoodCategory = foodCategory;};
    public void setItemName(String itemName) {this.mItemName = itemName;};
    public void setItemDescription(String itemDescription) {this.mItemDescription = itemDescription;};
    public void setServingsPerItem(Integer servingsPerItem) {this.mServingsPerItem = servingsPerItem;};
    public void setServingsSize(String servingsSize) {this.mServingsSize = servingsSize;};
    public void setServingsSizeUnit(String servingsSizeUnit) {this.mServingsSizeUnit = servingsSizeUnit;};
    public void setServingsSizeText(String servingsSizeText) {this.mServingsSizeText = servingsSizeText;};
    public void setCalories(Float calories) {this.mCalories = calories;};
    public void setTotalFat(Float totalFat) {this.mTotalFat = totalFat;};
    public void setSaturatedFat(Float saturatedFat) {this.mSaturatedFat = saturatedFat;};
    public void setTransFat(Float transFat) {this.mTransFat = transFat;};
    public void setCholesterol(Float cholesterol) {this.mCholesterol = cholesterol;};
    public void setSodium(Float sodium) {this.mSodium = sodium;};
    public void setVitaminC(Float vitaminC) {this.mVitaminC = vitaminC;};
    public void setVitaminB12(Float vitaminB12) {this.mVitaminB12 = vitaminB12;};
    public void setCaffeine(Float caffeine) {this.mCaffeine = caffeine;};
    public void setIsoleucine(Float isoleucine) {this.mIsoleucine = isoleucine;};

    public void setLeucine(Float leucine) {this.mLeucine = leucine;};

    public void setValine(Float valine) {this.mValine = valine;};

    public void setFatty_acids(Float fatty_acids) {this.mFatty_acids = fatty_acids;};

    public void setEpa(Float epa) {this.mEpa = epa;};

    public void setDpa(Float dpa) {this.mDpa = dpa;};

    public void setDha(Float dha) {this.mDha = dha;};

    public void setVitaminD(Float vitaminD) {this.mVitaminD = vitaminD;};

    public void setVitaminD3(Float vitaminD3) {this.mVitaminD3 = vitaminD3;};

    public void setVitaminK(Float vitaminK) {this.mVitaminK = vitaminK;};

    public void setPhosphorus(Float phosphorus) {this.mPhosphorus = phosphorus;};

    public void setPotassiumN(Float potassiumN) {this.mPotassiumN = potassiumN;};

    public void setZink(Float zink) {this.mZink = zink;};

    public void setCopper(Float copper) {this.mCopper = copper;};

    public void setManganese(Float manganese) {this.mManganese = manganese;};

    public void setSelenium(Float selenium) {this.mSelenium = selenium;};

    public void setThiamin(Float thiamin) {this.mThiamin = thiamin;};

    public void setRiboflavin(Float riboflavin) {this.mRiboflavin = riboflavin;};

    public void setNiacin(Float niacin) {this.mNiacin = niacin;};

    public void setVitaminB6(Float vitaminB6) {this.mVitaminB6 = vitaminB6;};
             public void setPantothenicAcid(Float pantothenicAcid) {this.mPantothenicAcid = pantothenicAcid;};
             public void setFolate(Float folate) {this.mFolate = folate;};
             public void setCholesterolN(Float cholesterolN) {this.mCholesterolN = cholesterolN;};
             public void setPotassium(Float potassium) {this.mPotassium = potassium;};
             public void setCarbohydrates(Float carbohydrates) {this.mCarbohydrates = carbohydrates;};
             public void setFiber(Float fiber) {this.mFiber = fiber;};
             public void setSugar(Float sugar) {this.mSugar = sugar;};
             public void setProtein(Float protein) {this.mProtein = protein;};
             public void setMenuStatId(Integer menuStatId) {this.mMenuStatId = menuStatId;};
             public void setDbYear(Integer dbYear) {this.mDbYear = dbYear;};
             public void setCreationDate(Long creationDate) {this.mCreationDate = creationDate;};


    /**
     * Returns only menu items that have an inner-joined Owner row whose entity_id equals the
     * item's key and whose entity_name equals this table's name. An item without such a row is
     * left out, and an item with two matching Owner rows comes back twice.
     */
    public static ArrayList<MenuItem> getSelectedItems(){
        // The column list comes from columnsForSql for alias a, and the table name from the model
        // is placed inside the quoted literal, so both sides of the entity_name test use the same
        // name.
        String sql = "SELECT " + MenuItem.model().columnsForSql("a") + " FROM " + MenuItem.model().getTableName() + " a  JOIN " + Owner.model().getTableName() + " b On b.entity_id = a.menu_item_id and b.entity_name = '" + MenuItem.model().getTableName() + "'";
        return MenuItem.model().selectEntitiesBySql(sql, null);
    }

    /**
     * Entry point to the EntityModel for this class; the static query above and the Restaurant
     * lookup pattern go through such models rather than building SQL by hand.
     */
    public static EntityModel<MenuItem> model(){ return EntityModel.get(MenuItem.class); }

    /**
     * Zero-defaulting accessors: for example, with mTotalFat null, fat() returns 0f while
     * getTotalFat() returns null, so sums never hit a null, but a missing value can't be told
     * apart from a stored zero. Trans fat, cholesterol and potassium have no such accessor.
     */
    public float fat() { return this.mTotalFat == null ? 0f : this.mTotalFat.floatValue(); }
    public float saturated() { return this.mSaturatedFat == null ? 0f : this.mSaturatedFat.floatValue(); }
    public float carbs() { return this.mCarbohydrates == null ? 0f : this.mCarbohydrates.floatValue(); }
    public float protein() { return this.mProtein == null ? 0f : this.mProtein.floatValue(); }
    public float fiber() { return this.mFiber == null ? 0f : this.mFiber.floatValue(); }
    public float sugar() { return this.mSugar == null ? 0f : this.mSugar.floatValue(); }
    public float calories() { return this.mCalories == null ? 0f : this.mCalories.floatValue(); }
    public float sodium() { return this.mSodium == null ? 0f : this.mSodium.floatValue(); }
    public float vitaminC() { return this.mVitaminC == null ? 0f : this.mVitaminC.floatValue(); }
    public float vitaminB12() { return this.mVitaminB12 == null ? 0f : this.mVitaminB12.floatValue(); }
    public float caffeine() { return this.mCaffeine == null ? 0f : this.mCaffeine.floatValue(); }
    public float cholesterolN() { return this.mCholesterolN == null ? 0f : this.mCholesterolN.floatValue(); }
    public float isoleucine() { return this.mIsoleucine == null ? 0f : this.mIsoleucine.floatValue(); }
    public float leucine() { return this.mLeucine == null ? 0f : this.mLeucine.floatValue(); }
    public float valine() { return this.mValine == null ? 0f : this.mValine.floatValue(); }
    public float fatty_acids() { return this.mFatty_acids == null ? 0f : this.mFatty_acids.floatValue(); }
    public float epa() { return this.mEpa == null ? 0f : this.mEpa.floatValue(); }
    public float dpa() { return this.mDpa == null ? 0f : this.mDpa.floatValue(); }
    public float dha() { return this.mDha == null ? 0f : this.mDha.floatValue(); }
    public float vitamind() { return this.mVitaminD == null ? 0f : this.mVitaminD.floatValue(); }
    public float vitamind3() { return this.mVitaminD3 == null ? 0f : this.mVitaminD3.floatValue(); }
    public float vitamink() { return this.mVitaminK == null ? 0f : this.mVitaminK.floatValue(); }
    public float phosphorus() { return this.mPhosphorus == null ? 0f : this.mPhosphorus.floatValue(); }
    public float potassiumN() { return this.mPotassiumN == null ? 0f : this.mPotassiumN.floatValue(); }
    public float zink() { return this.mZink == null ? 0f : this.mZink.floatValue(); }
    public float copper() { return this.mCopper == null ? 0f : this.mCopper.floatValue(); }
    public float manganese() { return this.mManganese == null ? 0f : this.mManganese.floatValue(); }
    public float selenium() { return this.mSelenium == null ? 0f : this.mSelenium.floatValue(); }
    public float thiamin() { return this.mThiamin == null ? 0f : this.mThiamin.floatValue(); }
    public float riboflavin() { return this.mRiboflavin == null ? 0f : this.mRiboflavin.floatValue(); }
    public float niacin() { return this.mNiacin == null ? 0f : this.mNiacin.floatValue(); }
    public float vitaminb6() { return this.mVitaminB6 == null ? 0f : this.mVitaminB6.floatValue(); }
    public float pantothenicacid() { return this.mPantothenicAcid == null ? 0f : this.mPantothenicAcid.floatValue(); }
    public float folate() { return this.mFolate == null ? 0f : this.mFolate.floatValue(); }

    /**
     * Builds a label such as Cup (1oz) from serving text, size and unit, returning the empty
     * string when all three are missing or blank.
     */
    public String getServingName(){

        // Only the size is trimmed, and a lone dash counts as no size, so size "-" with unit g
        // yields just g.
        String a = mServingsSize == null ? "" : mServingsSize.trim();
        a = a.equals("-") ? "" : a;
        String b = mServingsSizeUnit == null ? "" : mServingsSizeUnit;
        // Size and unit are joined with no separator: size 250 and unit ml give 250ml.
        String c = a + b;

        // Serving text wins when it is non-blank after trimming, yet it is used untrimmed, with
        // the size and unit appended in parentheses only when they are non-empty. Text Cup, size 1
        // and unit oz give Cup (1oz); null or blank text returns the bare size and unit.
        c = mServingsSizeText != null && mServingsSizeText.trim().length() > 0 ? (mServingsSizeText + (!c.isEmpty() ? " (" + c + ")" : "") ) : c;
        return c;
    }

    /**
     * Loads the restaurant on first use and returns the cached object on later calls; it returns
     * null when no id is set and none was cached.
     */
    public Restaurant getRestaurant() {
        // The lookup runs only while nothing is cached, so a null result from findById is retried
        // on the next call, but a found restaurant stays cached even if the id changes later.
        if(mRestaurant == null && mRestaurantId != null)
            mRestaurant = Restaurant.model().findById(mRestaurantId);

        return mRestaurant;
    }
}
