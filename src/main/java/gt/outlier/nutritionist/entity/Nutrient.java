/*
 * Holds one nutrient record: the nutritional amounts of a food item for one serving, mapped by the
 * @MapTable and @MapField annotations onto the nutrients table through the EntityModel that
 * model() returns. Amounts live in nullable Float fields filled by Float or String setters, by
 * copying another record, or from a server JSON object or a barcode JSON object, and text that
 * fails to parse clears the field to null. Display methods turn amounts into text with one shared
 * US-symbol DecimalFormat, while the calorie text is derived from fat, carbohydrate and protein
 * through H and shown in joules when mEnergyUnit is 1. save and safe store an attached ServingSize
 * first so serving_id points at it, and delete also removes that serving when it has the same
 * owner. validation reports the first inconsistency among calories, fats and carbohydrates as a
 * RESULT.
 */
package gt.outlier.nutritionist.entity;

import android.content.Context;

import gt.outlier.nutritionist.R;
import gt.outlier.nutritionist.db.BaseEntity;
import gt.outlier.nutritionist.db.EntityModel;
import gt.outlier.nutritionist.db.MapField;
import gt.outlier.nutritionist.db.MapTable;
import gt.outlier.nutritionist.services.H;
import gt.outlier.nutritionist.services.RESULT;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Nutrients data.
 */

@MapTable(name="nutrients", primary = "id")
public class Nutrient extends BaseEntity {

	// map to db //
	
    public static EntityModel<Nutrient> model() {
        // Every static finder and delete helper below reaches the nutrients table through the
        // EntityModel returned here.
        return EntityModel.get(Nutrient.class);
    }
	
	// helpful vars //
	
	private FoodItem mFoodItem = null;
    /**
     * mServingSize caches the related serving: getServingSize loads or creates it, setServingSize
     * and updateByJson replace it, and save and safe store it first. The formatter below, pattern
     * ####.#### with US symbols, prints at most four fraction digits with a '.' separator and no
     * grouping whatever the device locale, so 12.345678 becomes 12.3457 and 2.0 becomes 2.
     */
    private ServingSize mServingSize = null;
    
    // format numbers as string
    private DecimalFormat mDF = new DecimalFormat("####.####", DecimalFormatSymbols.getInstance(Locale.US));

    // nutrients //
    
	@MapField(name="food_item_id", type=1, parent=FoodItem.class)
	private Integer mFoodItemId = -1;
	
	/**
	 * Both foreign keys start at -1, not null, so a new record carries -1 until one is set;
	 * getServingSize therefore runs a lookup with -1 before it falls back to creating a
	 * ServingSize.
	 */
	@MapField(name="serving_id", type=1, parent=ServingSize.class)
	private Integer mServingId = -1;
    
    /**
     * Each amount column below is a nullable Float that starts null. The getters and format
     * methods keep null apart from 0 (a null amount prints as an empty string), while the helper
     * methods near the end of the class read null as 0.
     */
    @MapField(name="total_fat", type=3)
    private Float mTotalFat = null;

    @MapField(name="sat_fat", type=3)
    private Float mSatFat = null;

    @MapField(name="sodium", type=3)
    private Float mSodium = null;

    @MapField(name="total_carb", type=3)
    private Float mTotalCarb = null;

    @MapField(name="dietary_fiber", type=3)
    private Float mDietaryFiber = null;

    @MapField(name="sugar", type=3)
    private Float mSugar = null;

    @MapField(name="protein", type=3)
    private Float mProtein = null;

    @MapField(name="calorie", type=3)
    private Float mCalorie = null;

    @MapField(name="upc", type=6)
    private String mUpc = null;

    private Integer mEnergyUnit = 0;
    
    /**
     * nutrient_id is a column of its own, separate from the primary key id that findById queries;
     * it starts at -1.
     */
    @MapField(name="nutrient_id", type=1)
    private Integer mNutrientId = -1;

    @MapField(name="vitamin_c", type=3)
    private Float mVitaminC = null;

    @MapField(name="vitamin_b_12", type=3)
    private Float mVitaminB12 = null;

    @MapField(name="cholesterol", type=3)
    private Float mCholesterol = null;

    @MapField(name="caffeine", type=3)
    private Float mCaffeine = null;

    @MapField(name="isoleucine", type=3)
    private Float mIsoleucine = null;

    @MapField(name="leucine", type=3)
    private Float mLeucine = null;

    @MapField(name="valine", type=3)
    private Float mValine = null;

    @MapField(name="fatty_acids", type=3)
    private Float mFatty_acids = null;

    @MapField(name="epa", type=3)
    private Float mEpa = null;

    @MapField(name="dpa", type=3)
    private Float mDpa = null;

    @MapField(name="dha", type=3)
    private Float mDha = null;

    @MapField(name="vitamin_d", type=3)
    private Float mVitaminD = null;

    @MapField(name="vitamin_d3", type=3)
    private Float mVitaminD3 = null;

    @MapField(name="vitamin_k", type=3)
    private Float mVitaminK = null;

    @MapField(name="phosphorus", type=3)
    private Float mPhosphorus = null;

    @MapField(name="potassium", type=3)
    private Float mPotassium = null;

    @MapField(name="zink", type=3)
    private Float mZink = null;

    @MapField(name="copper", type=3)
    private Float mCopper = null;

    @MapField(name="manganese", type=3)
    private Float mManganese = null;

    @MapField(name="selenium", type=3)
    private Float mSelenium = null;

    @MapField(name="thiamin", type=3)
    private Float mThiamin = null;

    @MapField(name="riboflavin", type=3)
    private Float mRiboflavin = null;

    @MapField(name="niacin", type=3)
    private Float mNiacin = null;

    @MapField(name="vitamin_b_6", type=3)
    private Float mVitaminB6 = null;

    @MapField(name="folate", type=3)
    private Float mFolate = null;

    @MapField(name="pantothenic_acid", type=3)
    private Float mPantothenicAcid = null;

    /**
     * mUserId has no initializer, so it starts null. delete() does nothing at all while it is
     * null, and getFoodItem copies it into any FoodItem it has to create.
     */
    @MapField(name="userId", type=1, parent=User.class)
    private Integer mUserId;

    /**
     * Constructs a record used for storing nutritional amounts for a specific serving and food item.
     * @param context The context that instances this food nutrient record.
     */
    public Nutrient(Context context) {
        // getContext() is used later for the string resources in validation and to construct the
        // ServingSize and FoodItem objects this record creates for itself.
        super(context);
    }

    // public accessors

    public Integer getFoodItemId() {
		// Returns -1 until a food item id is set; getmFoodItemId reads the same field.
		return mFoodItemId;
	}
    
    public Integer getServingId() {
		return mServingId;
	}
    
    /**
     * These getters return the stored Float as is, null when it was never set or was cleared by a
     * failed parse; use the lower-case helpers such as fat() when a 0 default is wanted.
     */
    public Float getTotalFat() {
        return mTotalFat;
    }
    
    public Float getSatFat() {
		return mSatFat;
	}
    
    public Float getSodium() {
		return mSodium;
	}
    
    public Float getTotalCarb() {
		return mTotalCarb;
	}
    
    public Float getDietaryFiber() {
        return mDietaryFiber;
    }
    
    public Float getSugar() {
        return mSugar;
    }
    
    public Float getProtein() {
        return mProtein;
    }
    
    public Float getCalorie() {
        return mCalorie;
    }
    
    public String getUpc() {
        return mUpc;
    }
    
    public Integer getUserId() {
        return mUserId;
    }
    
    public Integer getNutrientId() {
		return mNutrientId;
	}
    
    public Float getVitaminC() {
		return mVitaminC;
	}
    
    public Float getVitaminB12() {
		return mVitaminB12;
	}
    
    public Float getCholesterol() {
		return mCholesterol;
	}
    
    public Float getCaffeine() {
		return mCaffeine;
	}
    
    public Float getIsoleucine() {
		return mIsoleucine;
	}
    
    public Float getLeucine() {
		return mLeucine;
	}
    
    public Float getValine() {
		return mValine;
	}
    
    public Float getFatty_acids() {
		return mFatty_acids;
	}
    
    public Float getEpa() {
		return mEpa;
	}
    
    public Float getDpa() {
		return mDpa;
	}
    
    public Float getDha() {
		return mDha;
	}
    
    public Float getVitaminD() {
		return mVitaminD;
	}
    
    public Float getVitaminD3() {
		return mVitaminD3;
	}
    
    public Float getVitaminK() {
		return mVitaminK;
	}
    
    public Float getPhosphorus() {
		return mPhosphorus;
	}
    
    public Float getPotassium() {
		return mPotassium;
	}
    
    public Float getZink() {
		return mZink;
	}
    
    public Float getCopper() {
		return mCopper;
	}
    
    public Float getManganese() {
		return mManganese;
	}
    
    public Float getSelenium() {
		return mSelenium;
	}
    
    public Float getThiamin() {
		return mThiamin;
	}
    
    public Float getRiboflavin() {
		return mRiboflavin;
	}
    
    public Float getNiacin() {
		return mNiacin;
	}
    
    public Float getVitaminB6() {
		return mVitaminB6;
	}
    
    public Float getFolate() {
		return mFolate;
	}
    
    public Float getPantothenicAcid() {
		return mPantothenicAcid;
	}

    /**
     * Loads the serving by mServingId on the first call and caches it. Because mServingId defaults
     * to -1 rather than null, the lookup runs even for a record that was never saved.
     */
    public ServingSize getServingSize() {
    	
    	if (mServingSize == null && getServingId() != null) {
    		mServingSize = ServingSize.model().findById(getServingId());
    	}
    	
    	// When no serving is found, a new, unsaved ServingSize is created and its get_id() is
    	// copied into mServingId, so the field follows that object until save() copies back the id
    	// the serving gets once stored.
    	if(mServingSize == null) {
    		mServingSize = new ServingSize(getContext());
    		mServingId = mServingSize.get_id();
    	}

        return mServingSize;
    }
    
    /**
     * Loads the food item by mFoodItemId once and caches it, or creates a new FoodItem when the
     * lookup finds nothing. addNutrient(this) runs on every call, whether the item was just
     * loaded, just created or already cached.
     */
    public FoodItem getFoodItem() {
    	
    	if (mFoodItem == null && mFoodItemId != null && getFoodItemId() != null) {
    		mFoodItem = FoodItem.model().findById(getFoodItemId());
    	}
    	
    	if (mFoodItem == null) {
    		mFoodItem = new FoodItem(getContext());
            // Only a newly created item takes this record's owner; an item loaded from the table
            // keeps its own user id.
            mFoodItem.setUserId(mUserId);
    	}
    	
    	mFoodItem.addNutrient(this);

    	return mFoodItem;
    }
    
    /**
     * These Float and Integer setters store the value as given, null included, with no parsing and
     * no unit conversion.
     */
    public void setFoodItemId(Integer foodItemId) {
    	mFoodItemId = foodItemId;
	}
    
    public void setServingId(Integer servingId) {
    	mServingId = servingId;
	}
    
    public void setTotalFat(Float totalFat) {
        mTotalFat = totalFat;
    }
    
    public void setSatFat(Float satFat) {
		mSatFat = satFat;
	}
    
    public void setSodium(Float sodium) {
		mSodium = sodium;
	}
    
    public void setTotalCarb(Float totalCarb) {
        mTotalCarb = totalCarb;
    }
    
    public void setDietaryFiber(Float dietaryFiber) {
		mDietaryFiber = dietaryFiber;
	}
    
    public void setSugar(Float sugar) {
        mSugar = sugar;
    }
    
    /**
     * Stores calories exactly as given; unlike setCalorie(String), this overload never consults
     * mEnergyUnit, so a joule value passed here stays unconverted.
     */
    public void setCalorie(Float calorie) {
        mCalorie = calorie;
    }
    
    public void setProtein(Float protein) {
		mProtein = protein;
	}
    
    /**
     * The object set here is the one save() and safe() store first, after which its id replaces
     * mServingId.
     */
    public void setServingSize(ServingSize servingSize) {
        mServingSize = servingSize;
    }
    
    /**
     * Call this before setCalorie(String), because that setter reads the unit when it runs;
     * getCalorieFormat and validation read it when they format their output.
     */
    public void setEnergyUnit(Integer energyUnit) {
		mEnergyUnit = energyUnit;
	}
    
    public void setUpc(String upc) {
        mUpc = upc;
    }
    
    public void setUserId(Integer userId) {
        mUserId = userId;
    }
    
    public void setNutrientId(Integer nutrientId) {
		mNutrientId = nutrientId;
	}
    
    public void setVitaminC(Float vitaminC) {
		mVitaminC = vitaminC;
	}
    
    public void setVitaminB12(Float vitaminB12) {
		mVitaminB12 = vitaminB12;
	}
    
    public void setCholesterol(Float cholesterol) {
		mCholesterol = cholesterol;
	}
    
    public void setCaffeine(Float caffeine) {
		mCaffeine = caffeine;
	}
    
    public void setIsoleucine(Float isoleucine) {
		mIsoleucine = isoleucine;
	}
    
    public void setLeucine(Float leucine) {
		mLeucine = leucine;
	}
    
    public void setValine(Float valine) {
		mValine = valine;
	}
    
    public void setFatty_acids(Float fatty_acids) {
		mFatty_acids = fatty_acids;
	}
    
    public void setEpa(Float epa) {
		mEpa = epa;
	}
    
    public void setDpa(Float dpa) {
		mDpa = dpa;
	}
    
    public void setDha(Float dha) {
		mDha = dha;
	}
    
    public void setVitaminD(Float vitaminD) {
		mVitaminD = vitaminD;
	}
    
    public void setVitaminD3(Float vitaminD3) {
		mVitaminD3 = vitaminD3;
	}
    
    public void setVitaminK(Float vitaminK) {
		mVitaminK = vitaminK;
	}
    
    public void setPhosphorus(Float phosphorus) {
		mPhosphorus = phosphorus;
	}
    
    public void setPotassium(Float potassium) {
		mPotassium = potassium;
	}
    
    public void setZink(Float zink) {
		mZink = zink;
	}
    
    public void setCopper(Float copper) {
		mCopper = copper;
	}
    
    public void setManganese(Float manganese) {
		mManganese = manganese;
	}
    
    public void setSelenium(Float selenium) {
		mSelenium = selenium;
	}
    
    public void setThiamin(Float thiamin) {
		mThiamin = thiamin;
	}
    
    public void setRiboflavin(Float riboflavin) {
		mRiboflavin = riboflavin;
	}
    
    public void setNiacin(Float niacin) {
		mNiacin = niacin;
	}
    
    public void setVitaminB6(Float vitaminB6) {
		mVitaminB6 = vitaminB6;
	}
    
    public void setFolate(Float folate) {
		mFolate = folate;
	}
    
    public void setPantothenicAcid(Float pantothenicAcid) {
		mPantothenicAcid = pantothenicAcid;
	}
	
	/**
	 * Each get...Format() returns an empty string for a null amount rather than "0", so an unset
	 * field shows blank. The pattern requires no integer digit, so an amount of 0.5 prints as
	 * ".5".
	 */
	public String getTotalFatFormat() {
		return mTotalFat == null ? "" : mDF.format(mTotalFat);
    }
	
	/**
	 * The grams overloads multiply the stored amount by grams before formatting, for example total
	 * fat 0.25 with grams 40 gives 10.0 and prints "10". A null amount returns "" before grams is
	 * read; otherwise a null grams throws NullPointerException on unboxing.
	 */
	public String getTotalFatFormat(Float grams) {
		return mTotalFat == null ? "" : mDF.format(mTotalFat * grams);
    }
	
	public String getSatFatFormat() {
		return mSatFat == null ? "" : mDF.format(mSatFat);
    }
	
	public String getSatFatFormat(Float grams) {
		return mSatFat == null ? "" : mDF.format(mSatFat * grams);
    }
	
	public String getSodiumFormat() {
		return mSodium == null ? "" : mDF.format(mSodium);
    }
	
	public String getSodiumFormat(Float grams) {
		return mSodium == null ? "" : mDF.format(mSodium * grams);
    }
	
	public String getTotalCarbFormat() {
		return mTotalCarb == null ? "" : mDF.format(mTotalCarb);
    }
	
	public String getTotalCarbFormat(Float grams) {
		return mTotalCarb == null ? "" : mDF.format(mTotalCarb * grams);
    }
	
	public String getDietaryFiberFormat() {
		return mDietaryFiber == null ? "" : mDF.format(mDietaryFiber);
    }
	
	public String getDietaryFiberFormat(Float grams) {
		return mDietaryFiber == null ? "" : mDF.format(mDietaryFiber * grams);
    }
	
	public String getSugarFormat() {
		return mSugar == null ? "" : mDF.format(mSugar);
    }
	
	public String getSugarFormat(Float grams) {
		return mSugar == null ? "" : mDF.format(mSugar * grams);
    }
	
	public String getProteinFormat() {
		return mProtein == null ? "" : mDF.format(mProtein);
    }
	
	public String getProteinFormat(Float grams) {
		return mProtein == null ? "" : mDF.format(mProtein * grams);
    }
	
	public String getCalorieFormat() {
		// A factor of 1 prints the unscaled calories.
		return getCalorieFormat(1f);
	}
	
	public String getCalorieFormat(Float grams) {
		// Passes the same pattern text mDF starts with. Because the three-argument overload clones
		// mDF, a formatter installed with setmDF keeps its symbols here but gets this pattern.
		return getCalorieFormat(grams, "####.####");
	}

	/**
	 * Derives calories from fat, carbohydrate and protein rather than reading mCalorie, scales
	 * them by grams and formats them with the given pattern; the stored calorie value is used only
	 * when the derived value is not positive.
	 */
	public String getCalorieFormat(Float grams, String format) {
		String result = "";
		// The conditional mixes the int literal 0 with a Float, so its result is a float that is
		// boxed again; for a null field the 0 branch is taken, so null is never unboxed.
		Float fat = mTotalFat == null ? 0 : mTotalFat;
		Float carb = mTotalCarb == null ? 0 : mTotalCarb;
		Float protein = mProtein == null ? 0 : mProtein;

		// Null fat, carbohydrate or protein count as 0, so a record with only some of the three
		// still gets a figure from the other two.
		float cal = H.calculateCalories(fat, carb, protein);
		
		// This step applies the pattern to a copy of the shared mDF instance, so the other *Format
		// methods keep their own pattern.
		DecimalFormat df = (DecimalFormat) mDF.clone();
		df.applyPattern(format);
		
		// calculate the calories section
		if(cal > 0) {
			
			// calories
			if(mEnergyUnit != 1) {
				// Any mEnergyUnit other than 1 prints calories scaled by grams; grams 2 doubles
				// the derived figure.
				result = df.format(cal * grams);
			}
			
			// joules
			else {
				// The value is scaled by grams first and then converted to joules, so the output
				// follows the same scaling as the calorie branch.
				result = df.format(H.caloriesToJoul(cal * grams));
			}
		}
		else {
			
			// Fallback when fat, carbohydrate and protein give no positive calories: the stored
			// mCalorie is printed as stored, without grams scaling or joule conversion, and a
			// null, zero or negative value gives an empty string.
			result = mCalorie != null && mCalorie > 0 ? df.format(mCalorie) : "";
		}
		
		return result;
    }

    public void setTotalFat(String totalFat){
        try{
            // Float.parseFloat accepts text such as "12.5", "1e2" or a value with surrounding
            // spaces, but not "12,5" whatever the locale. A null argument throws
            // NullPointerException and other text NumberFormatException; the catch turns either
            // one into a null field, so a bad entry erases the earlier value instead of keeping
            // it. Every String setter below follows this pattern.
            setTotalFat(Float.parseFloat(totalFat));
        }
        catch(Exception ex){
            this.mTotalFat = null;
        }
    }
    
    public void setSatFat(String satFat) {
    	try{
    		setSatFat(Float.parseFloat(satFat));
    	}
    	catch(Exception ex){
    		this.mSatFat = null;
    	}
	}
    
    public void setSodium(String sodium) {
		try {
			setSodium(Float.parseFloat(sodium));
		}
		catch(Exception ex) {
			this.mSodium = null;
		}
	}
    
    public void setTotalCarb(String totalCarb) {
    	try {
    		setTotalCarb(Float.parseFloat(totalCarb));
    	}
    	catch(Exception ex) {
    		this.mTotalCarb = null;
    	}
	}
    
    public void setDietaryFiber(String dietaryFiber) {
    	try {
    		setDietaryFiber(Float.parseFloat(dietaryFiber));
    	}
    	catch(Exception ex) {
    		this.mDietaryFiber = null;
    	}
	}

    public void setSugar(String sugar){
        try {
            setSugar(Float.parseFloat(sugar));
        }
        catch(Exception ex) {
            this.mSugar = null;
        }
    }

    public void setProtein(String protein) {
        try {
            setProtein(Float.parseFloat(protein));
        }
        catch(Exception ex) {
            this.mProtein = null;
        }
    }

    public void setCalorie(String calorie) {
        try {
        	Float cal = Float.parseFloat(calorie);
        	
        	// With mEnergyUnit 1, the parsed number is taken as joules and converted by
        	// H.joulesToCalories before it is stored; with any other unit it is stored unchanged.
        	cal = mEnergyUnit == 1 ? H.joulesToCalories(cal) : cal;
        	
            setCalorie(cal);
        }
        catch(Exception ex) {
            this.mCalorie = null;
        }
    }

    public void setVitaminC(String vitaminC) {
        try {
            setVitaminC(Float.parseFloat(vitaminC));
        }
        catch(Exception ex) {
            this.mVitaminC = null;
        }
    }
    
    public void setVitaminB12(String vitaminB12) {
    	try {
    		setVitaminB12(Float.parseFloat(vitaminB12));
    	}
    	catch(Exception ex) {
    		this.mVitaminB12 = null;
    	}
	}
    
    public void setCholesterol(String cholesterol) {
    	try {
    		setCholesterol(Float.parseFloat(cholesterol));
    	}
    	catch(Exception ex) {
    		this.mCholesterol = null;
    	}
	}
    
    public void setCaffeine(String caffeine) {
    	try {
    		setCaffeine(Float.parseFloat(caffeine));
    	}
    	catch(Exception ex) {
    		this.mCaffeine = null;
    	}
	}
    
    public void setIsoleucine(String isoleucine) {
    	try {
    		setIsoleucine(Float.parseFloat(isoleucine));
    	}
    	catch(Exception ex) {
    		this.mIsoleucine = null;
    	}
	}
    
    public void setLeucine(String leucine) {
    	try {
    		setLeucine(Float.parseFloat(leucine));
    	}
    	catch(Exception ex) {
    		this.mLeucine = null;
    	}
	}
    
    public void setValine(String valine) {
    	try {
    		setValine(Float.parseFloat(valine));
    	}
    	catch(Exception ex) {
    		this.mValine = null;
    	}
	}
    
    public void setFatty_acids(String fatty_acids) {
    	try {
    		setFatty_acids(Float.parseFloat(fatty_acids));
    	}
    	catch(Exception ex) {
    		this.mFatty_acids = null;
    	}
	}
    
    public void setEpa(String epa) {
    	try {
    		setEpa(Float.parseFloat(epa));
    	}
    	catch(Exception ex) {
    		this.mEpa = null;
    	}
	}
    
    public void setDpa(String dpa) {
    	try {
    		setDpa(Float.parseFloat(dpa));
    	}
    	catch(Exception ex) {
    		this.mDpa = null;
    	}
	}
    
    public void setDha(String dha) {
    	try {
    		setDha(Float.parseFloat(dha));
    	}
    	catch(Exception ex) {
    		this.mDha = null;
    	}
	}
    
    public void setVitaminD(String vitaminD) {
    	try {
    		setVitaminD(Float.parseFloat(vitaminD));
    	}
    	catch(Exception ex) {
    		this.mVitaminD = null;
    	}
	}
    
    public void setVitaminD3(String vitaminD3) {
    	try {
    		setVitaminD3(Float.parseFloat(vitaminD3));
    	}
    	catch(Exception ex) {
    		this.mVitaminD3 = null;
    	}
	}
    
    public void setVitaminK(String vitaminK) {
    	try {
    		setVitaminK(Float.parseFloat(vitaminK));
    	}
    	catch(Exception ex) {
    		this.mVitaminK = null;
    	}
	}
    
    public void setPhosphorus(String phosphorus) {
    	try {
    		setPhosphorus(Float.parseFloat(phosphorus));
    	}
    	catch(Exception ex) {
    		this.mPhosphorus = null;
    	}
	}
    
    public void setPotassium(String potassium) {
    	try {
    		setPotassium(Float.parseFloat(potassium));
    	}
    	catch(Exception ex) {
    		this.mPotassium = null;
    	}
	}
    
    public void setZink(String zink) {
    	try {
    		setZink(Float.parseFloat(zink));
    	}
    	catch(Exception ex) {
    		this.mZink = null;
    	}
	}
    
    public void setCopper(String copper) {
    	try {
    		setCopper(Float.parseFloat(copper));
    	}
    	catch(Exception ex) {
    		this.mCopper = null;
    	}
	}
    
    public void setManganese(String manganese) {
    	try {
    		setManganese(Float.parseFloat(manganese));
    	}
    	catch(Exception ex) {
    		this.mManganese = null;
    	}
	}
    
    public void setSelenium(String selenium) {
    	try {
    		setSelenium(Float.parseFloat(selenium));
    	}
    	catch(Exception ex) {
    		this.mSelenium = null;
    	}
	}
    
    public void setThiamin(String thiamin) {
    	try {
    		setThiamin(Float.parseFloat(thiamin));
    	}
    	catch(Exception ex) {
    		this.mThiamin = null;
    	}
	}
    
    public void setRiboflavin(String riboflavin) {
    	try {
    		setRiboflavin(Float.parseFloat(riboflavin));
    	}
    	catch(Exception ex) {
    		this.mRiboflavin = null;
    	}
	}
    
    public void setNiacin(String niacin) {
    	try {
    		setNiacin(Float.parseFloat(niacin));
    	}
    	catch(Exception ex) {
    		this.mNiacin = null;
    	}
	}
    
    public void setVitaminB6(String vitaminB6) {
    	try {
    		setVitaminB6(Float.parseFloat(vitaminB6));
    	}
    	catch(Exception ex) {
    		this.mVitaminB6 = null;
    	}
	}
    
    public void setFolate(String folate) {
    	try {
    		setFolate(Float.parseFloat(folate));
    	}
    	catch(Exception ex) {
    		this.mFolate = null;
    	}
	}
    
    public void setPantothenicAcid(String pantothenicAcid) {
    	try {
    		setPantothenicAcid(Float.parseFloat(pantothenicAcid));
    	}
    	catch(Exception ex) {
    		this.mPantothenicAcid = null;
    	}
	}
    
    /**
     * These m-prefixed accessors read and write the same fields as the plain ones, with no
     * parsing, no unit conversion and no lazy loading.
     */
    public Integer getmFoodItemId() {
		return mFoodItemId;
	}
	
	public Integer getmNutrientId() {
		return mNutrientId;
	}

	public void setmNutrientId(Integer mNutrientId) {
		this.mNutrientId = mNutrientId;
	}

	public void setmFoodItemId(Integer mFoodItemId) {
		this.mFoodItemId = mFoodItemId;
	}

	public Integer getmServingId() {
		return mServingId;
	}

	public void setmServingId(Integer mServingId) {
		this.mServingId = mServingId;
	}

	public Float getmTotalFat() {
		return mTotalFat;
	}

	public void setmTotalFat(Float mTotalFat) {
		this.mTotalFat = mTotalFat;
	}

	public Float getmSatFat() {
		return mSatFat;
	}

	public void setmSatFat(Float mSatFat) {
		this.mSatFat = mSatFat;
	}

	public Float getmSodium() {
		return mSodium;
	}

	public void setmSodium(Float mSodium) {
		this.mSodium = mSodium;
	}

	public Float getmTotalCarb() {
		return mTotalCarb;
	}

	public void setmTotalCarb(Float mTotalCarb) {
		this.mTotalCarb = mTotalCarb;
	}

	public Float getmDietaryFiber() {
		return mDietaryFiber;
	}

	public void setmDietaryFiber(Float mDietaryFiber) {
		this.mDietaryFiber = mDietaryFiber;
	}

	public Float getmSugar() {
		return mSugar;
	}

	public void setmSugar(Float mSugar) {
		this.mSugar = mSugar;
	}

	public Float getmProtein() {
		return mProtein;
	}

	public void setmProtein(Float mProtein) {
		this.mProtein = mProtein;
	}

	public Float getmCalorie() {
		return mCalorie;
	}

	public void setmCalorie(Float mCalorie) {
		this.mCalorie = mCalorie;
	}

	public String getmUpc() {
		return mUpc;
	}

	public void setmUpc(String mUpc) {
		this.mUpc = mUpc;
	}

	public Integer getmUserId() {
		return mUserId;
	}

	public void setmUserId(Integer mUserId) {
		this.mUserId = mUserId;
	}

	/**
	 * Returns the cached item or null; unlike getFoodItem, it neither loads nor creates an item
	 * and does not call addNutrient.
	 */
	public FoodItem getmFoodItem() {
		return mFoodItem;
	}

	public void setmFoodItem(FoodItem mFoodItem) {
		this.mFoodItem = mFoodItem;
	}

	/**
	 * Returns the cached serving or null, without the lookup or creation that getServingSize
	 * performs.
	 */
	public ServingSize getmServingSize() {
		return mServingSize;
	}

	public void setmServingSize(ServingSize mServingSize) {
		this.mServingSize = mServingSize;
	}

	public Integer getmEnergyUnit() {
		return mEnergyUnit;
	}

	public void setmEnergyUnit(Integer mEnergyUnit) {
		this.mEnergyUnit = mEnergyUnit;
	}

	public DecimalFormat getmDF() {
		return mDF;
	}

	/**
	 * Replaces the formatter shared by every get...Format method; getCalorieFormat clones whatever
	 * formatter is installed here, then applies its own pattern.
	 */
	public void setmDF(DecimalFormat mDF) {
		this.mDF = mDF;
	}

	public Float getmVitaminC() {
		return mVitaminC;
	}

	public void setmVitaminC(Float mVitaminC) {
		this.mVitaminC = mVitaminC;
	}

	public Float getmVitaminB12() {
		return mVitaminB12;
	}

	public void setmVitaminB12(Float mVitaminB12) {
		this.mVitaminB12 = mVitaminB12;
	}

	public Float getmCholesterol() {
		return mCholesterol;
	}

	public void setmCholesterol(Float mCholesterol) {
		this.mCholesterol = mCholesterol;
	}

	public Float getmCaffeine() {
		return mCaffeine;
	}

	public void setmCaffeine(Float mCaffeine) {
		this.mCaffeine = mCaffeine;
	}

	public Float getmIsoleucine() {
		return mIsoleucine;
	}

	public void setmIsoleucine(Float mIsoleucine) {
		this.mIsoleucine = mIsoleucine;
	}

	public Float getmLeucine() {
		return mLeucine;
	}

	public void setmLeucine(Float mLeucine) {
		this.mLeucine = mLeucine;
	}

	public Float getmValine() {
		return mValine;
	}

	public void setmValine(Float mValine) {
		this.mValine = mValine;
	}

	public Float getmFatty_acids() {
		return mFatty_acids;
	}

	public void setmFatty_acids(Float mFatty_acids) {
		this.mFatty_acids = mFatty_acids;
	}

	public Float getmEpa() {
		return mEpa;
	}

	public void setmEpa(Float mEpa) {
		this.mEpa = mEpa;
	}

	public Float getmDpa() {
		return mDpa;
	}

	public void setmDpa(Float mDpa) {
		this.mDpa = mDpa;
	}

	public Float getmDha() {
		return mDha;
	}

	public void setmDha(Float mDha) {
		this.mDha = mDha;
	}

	public Float getmVitaminD() {
		return mVitaminD;
	}

	public void setmVitaminD(Float mVitaminD) {
		this.mVitaminD = mVitaminD;
	}

	public Float getmVitaminD3() {
		return mVitaminD3;
	}

	public void setmVitaminD3(Float mVitaminD3) {
		this.mVitaminD3 = mVitaminD3;
	}

	public Float getmVitaminK() {
		return mVitaminK;
	}

	public void setmVitaminK(Float mVitaminK) {
		this.mVitaminK = mVitaminK;
	}

	public Float getmPhosphorus() {
		return mPhosphorus;
	}

	public void setmPhosphorus(Float mPhosphorus) {
		this.mPhosphorus = mPhosphorus;
	}

	public Float getmPotassium() {
		return mPotassium;
	}

	public void setmPotassium(Float mPotassium) {
		this.mPotassium = mPotassium;
	}

	public Float getmZink() {
		return mZink;
	}

	public void setmZink(Float mZink) {
		this.mZink = mZink;
	}

	public Float getmCopper() {
		return mCopper;
	}

	public void setmCopper(Float mCopper) {
		this.mCopper = mCopper;
	}

	public Float getmManganese() {
		return mManganese;
	}

	public void setmManganese(Float mManganese) {
		this.mManganese = mManganese;
	}

	public Float getmSelenium() {
		return mSelenium;
	}

	public void setmSelenium(Float mSelenium) {
		this.mSelenium = mSelenium;
	}

	public Float getmThiamin() {
		return mThiamin;
	}

	public void setmThiamin(Float mThiamin) {
		this.mThiamin = mThiamin;
	}

	public Float getmRiboflavin() {
		return mRiboflavin;
	}

	public void setmRiboflavin(Float mRiboflavin) {
		this.mRiboflavin = mRiboflavin;
	}

	public Float getmNiacin() {
		return mNiacin;
	}

	public void setmNiacin(Float mNiacin) {
		this.mNiacin = mNiacin;
	}

	public Float getmVitaminB6() {
		return mVitaminB6;
	}

	public void setmVitaminB6(Float mVitaminB6) {
		this.mVitaminB6 = mVitaminB6;
	}

	public Float getmFolate() {
		return mFolate;
	}

	public void setmFolate(Float mFolate) {
		this.mFolate = mFolate;
	}

	public Float getmPantothenicAcid() {
		return mPantothenicAcid;
	}

	public void setmPantothenicAcid(Float mPantothenicAcid) {
		this.mPantothenicAcid = mPantothenicAcid;
	}
	
	@Override
	public boolean save() {
		
		// The serving is stored first so that its id exists before the nutrient row is written;
		// the id is copied only when the serving's save returns true, otherwise mServingId keeps
		// its earlier value.
		if(mServingSize != null && mServingSize.save()) {
			setServingId(mServingSize.get_id());
		}
		
		// The returned result is the nutrient's own save; whether the serving was saved does not
		// change it.
		return super.save();
	}
	
	@Override
	public boolean safe() {
		
		// Same order as save(): the serving goes first through its safe(), and its id is adopted
		// only on success.
		if(mServingSize != null && mServingSize.safe()) {
			setServingId(mServingSize.get_id());
		}
		
		return super.safe();
	}
	
	// helper functions //
	
	public float fat() {
		// Each helper below returns the amount as a primitive float with null read as 0, for
		// arithmetic that should not fail on a missing value.
		return mTotalFat == null ? 0 : mTotalFat;
	}
	
	public float saturated() {
		return mSatFat == null ? 0 : mSatFat;
	}
	
	public float carbs() {
		return mTotalCarb == null ? 0 : mTotalCarb;
	}
	
	public float protein() {
		return mProtein == null ? 0 : mProtein;
	}
	
	public float fiber() {
		return mDietaryFiber == null ? 0 : mDietaryFiber;
	}
	
	public float sugar() {
		return mSugar == null ? 0 : mSugar;
	}
	
	public float calories() {
		return mCalorie == null ? 0 : mCalorie;
	}
	
	public float sodium() {
		return mSodium == null ? 0 : mSodium;
	}
	
	public float vitamin_c() {
		return mVitaminC == null ? 0 : mVitaminC;
	}
	
	public float vitamin_b_12() {
		return mVitaminB12 == null ? 0 : mVitaminB12;
	}
	
	public float cholesterol() {
		return mCholesterol == null ? 0 : mCholesterol;
	}
	
	public float caffeine() {
		return mCaffeine == null ? 0 : mCaffeine;
	}
	
	public float isoleucine() {
		return mIsoleucine == null ? 0 : mIsoleucine;
	}
	
	public float leucine() {
		return mLeucine == null ? 0 : mLeucine;
	}
	
	public float valine() {
		return mValine == null ? 0 : mValine;
	}
	
	public float fatty_acids() {
		return mFatty_acids == null ? 0 : mFatty_acids;
	}
	
	public float epa() {
		return mEpa == null ? 0 : mEpa;
	}
	
	public float dpa() {
		return mDpa == null ? 0 : mDpa;
	}
	
	public float dha() {
		return mDha == null ? 0 : mDha;
	}
	
	public float vitamin_d() {
		return mVitaminD == null ? 0 : mVitaminD;
	}
	
	public float vitamin_d3() {
		return mVitaminD3 == null ? 0 : mVitaminD3;
	}
	
	public float vitamin_k() {
		return mVitaminK == null ? 0 : mVitaminK;
	}
	
	public float phosphorus() {
		return mPhosphorus == null ? 0 : mPhosphorus;
	}
	
	public float potassium() {
		return mPotassium == null ? 0 : mPotassium;
	}
	
	public float zink() {
		return mZink == null ? 0 : mZink;
	}
	
	public float copper() {
		return mCopper == null ? 0 : mCopper;
	}
	
	public float manganese() {
		return mManganese == null ? 0 : mManganese;
	}
	
	public float selenium() {
		return mSelenium == null ? 0 : mSelenium;
	}

	public float thiamin() {
		return mThiamin == null ? 0 : mThiamin;
	}
	
	public float riboflavin() {
		return mRiboflavin == null ? 0 : mRiboflavin;
	}
	
	public float niacin() {
		return mNiacin == null ? 0 : mNiacin;
	}
	
	public float vitamin_b_6() {
		return mVitaminB6 == null ? 0 : mVitaminB6;
	}
	
	public float folate() {
		return mFolate == null ? 0 : mFolate;
	}
	
	public float pantothenicAcid() {
		return mPantothenicAcid == null ? 0 : mPantothenicAcid;
	}
	
	private float caloriesForProtein() {
		// Null fields count as 0, the same treatment getCalorieFormat gives them, so both derive
		// the same calorie figure from the same record.
		Float fat = mTotalFat == null ? 0 : mTotalFat;
		Float carb = mTotalCarb == null ? 0 : mTotalCarb;
		Float protein = mProtein == null ? 0 : mProtein;
		
		return H.calculateCalories(fat, carb, protein);
	}
	
	// validation //
	
	public RESULT validation() {
		RESULT result = new RESULT();
		
		// IsError starts true so that each branch but the last reports a problem; the last branch
		// alone clears it.
		result.IsError = true;
		
		Float fat = mTotalFat == null ? 0 : mTotalFat;
		Float carb = mTotalCarb == null ? 0 : mTotalCarb;
		Float sat = mSatFat == null ? 0 : mSatFat;
		Float fiber = mDietaryFiber == null ? 0 : mDietaryFiber;
		Float sugar = mSugar == null ? 0 : mSugar;
		Float calc = mCalorie == null ? 0 : mCalorie;
		
		// Math.round turns stored calories into a whole number, so 0.4 becomes 0 and counts as
		// empty, while 149.6 becomes 150.
		float cal = Math.round(calc);
		// Fiber and sugar are summed to compare against total carbohydrate; fiber 3 and sugar 12
		// give 15.
		float carbonates = fiber + sugar;
		// The derived calorie figure is rounded the same way, so the check below compares two
		// whole numbers.
		float protein = Math.round(caloriesForProtein());
		
		// is calories empty?
		if(cal == 0) {
			// Checked first: when calories round to 0, no later check runs, and IsConfirm is not
			// set here, unlike the three branches that follow.
			result.Message = getContext().getString(R.string.txt_calories_empty);
		}
		
		// are calories less than those computed from the macronutrients?
		else if(cal < protein) {
			// Stored calories below the derived figure, for example 90 stored against 120 derived,
			// produce a message that carries 120; IsConfirm marks this as an issue the user may
			// confirm.
			result.IsConfirm = true;
			
			if(mEnergyUnit != 1) {
				result.Message = String.format(getContext().getString(R.string.txt_calories_great_p), protein);
			}
			else {
				// The value is converted to joules only for the message; the comparison above
				// worked on the calorie figures.
				result.Message = String.format(getContext().getString(R.string.txt_joules_great_p), H.caloriesToJoul(protein));
			}
		}
		
		// is saturated fat greater than total fat?
		else if(sat > fat) {
			// Saturated fat 6 against total fat 5 reaches this branch, and the message carries 6.
			result.IsConfirm = true;
			
			result.Message = String.format(getContext().getString(R.string.txt_fat_great_p), sat);
		}
		
		// are carbs at least as great as their subvalues?
		else if(carbonates > carb) {
			// Using the figures above, fiber plus sugar 15 against total carbohydrate 10 reaches
			// this branch, and the message carries 15.
			result.IsConfirm = true;
			
			result.Message = String.format(getContext().getString(R.string.txt_carbs_great_p), carbonates);
		}
		
		else {
			// Reached only when every check passes: no message and no error.
			result.Message = "";
			result.IsError = false;
		}
		
		return result;
	}
	
	/**
	 * Replaces the stored calories with the figure derived from fat, carbohydrate and protein, but
	 * only when the record has some macronutrient data.
	 */
	public void calculateCalories() {
		
		// get nutrient data
		Float fat = mTotalFat == null ? 0 : mTotalFat;
		Float carb = mTotalCarb == null ? 0 : mTotalCarb;
		Float protein = mProtein == null ? 0 : mProtein;
		Float sat = mSatFat == null ? 0 : mSatFat;
		Float sodium = mSodium == null ? 0 : mSodium;
		Float fiber = mDietaryFiber == null ? 0 : mDietaryFiber;
		Float sugar = mSugar == null ? 0 : mSugar;
		Float calc = mCalorie == null ? 0 : mCalorie;
		
		// anything to calculate?
		if((fat != 0 || sat != 0 || sodium != 0 || carb != 0 || fiber != 0 || sugar != 0 || protein != 0) && calc >= 0) {
			// Runs when any of the seven listed fields is non-zero and stored calories are not
			// negative. Because a null mCalorie reads as 0, an empty calorie field is filled as
			// well, and a value entered by the user is overwritten.
			mCalorie = caloriesForProtein();
		}
	}
	
	/**
	 * Sets the fields of this nutrient record based on an existing nutrient record passed.
	 * 
	 * @param nutrient The nutrient record to set.
	 */
	public void setNutrient(Nutrient nutrient) {
		// Copies the core amounts and the ids through the Float and Integer overloads. The
		// vitamin, mineral and amino acid fields, the primary id and the cached ServingSize and
		// FoodItem of this record stay as they were.
		setUpc(nutrient.getUpc());
      	// The Float overload is chosen here, so no joule conversion happens even when mEnergyUnit
      	// is 1.
      	setCalorie(nutrient.getCalorie());
      	setProtein(nutrient.getProtein());
      	setSodium(nutrient.getSodium());
      	setSugar(nutrient.getSugar());
      	setTotalCarb(nutrient.getTotalCarb());
      	setTotalFat(nutrient.getTotalFat());
      	setDietaryFiber(nutrient.getDietaryFiber());
      	setSatFat(nutrient.getSatFat());
      	// After these three id copies, this record refers to the same food item, user and serving
      	// as the source.
      	setFoodItemId(nutrient.getFoodItemId());
      	setUserId(nutrient.getUserId());
      	setServingId(nutrient.getServingId());
      	setNutrientId(nutrient.getNutrientId());
	}
	
	/**
	 * Sets the fields of this record based on a nutrient JSON object passed.
	 * 
	 * @param object The JSON object representing this record.
	 */
	public void updateByJson(JSONObject object) {
		// The record's primary key is taken from serverId in the JSON, not from a key named id.
		set_id(H.toInt(object, "serverId"));
		setUpc(H.toString(object, "upc"));
      	// Unlike initByBarcode, every key is applied without a has() check, so the value stored
      	// for a missing key is whatever H.toFloat or H.toInt returns for it.
      	setCalorie(H.toFloat(object, "calorie"));
      	setProtein(H.toFloat(object, "protein"));
      	setSodium(H.toFloat(object, "sodium"));
      	setSugar(H.toFloat(object, "sugar"));
      	setTotalCarb(H.toFloat(object, "total_carb"));
      	setTotalFat(H.toFloat(object, "total_fat"));
      	setDietaryFiber(H.toFloat(object, "dietary_fiber"));
      	setSatFat(H.toFloat(object, "sat_fat"));
      	setFoodItemId(H.toInt(object, "food_item_id"));
      	setUserId(H.toInt(object, "userId"));
      	setServingId(H.toInt(object, "serving_id"));
      	
      	// check for a serving size
      	if(object.has("serving_size")) {
      		try {
      			// getJSONObject throws JSONException when the value under serving_size is not an
      			// object, JSON null included; the exception comes before the assignment below, so
      			// the previous mServingSize is kept.
      			JSONObject jsonServing = object.getJSONObject("serving_size");
      		
      			// The new serving replaces the cached one. On the next save() it is stored first,
      			// and its id then replaces the serving_id read from the JSON above.
      			mServingSize = new ServingSize(getContext());
      			mServingSize.updateByJson(jsonServing);
      		}
      		catch(JSONException ex) {
      			// The failure is printed and the remaining fields are still read.
      			ex.printStackTrace();
      		}
      	}
      	
      	setNutrientId(H.toInt(object, "nutrient_id"));
      	setVitaminC(H.toFloat(object, "vitamin_c"));
      	setVitaminB12(H.toFloat(object, "vitamin_b_12"));
      	setCholesterol(H.toFloat(object, "cholesterol"));
      	setCaffeine(H.toFloat(object, "caffeine"));
      	setIsoleucine(H.toFloat(object, "isoleucine"));
      	setLeucine(H.toFloat(object, "leucine"));
      	setValine(H.toFloat(object, "valine"));
      	setFatty_acids(H.toFloat(object, "fatty_acids"));
      	setEpa(H.toFloat(object, "epa"));
      	setDpa(H.toFloat(object, "dpa"));
      	setDha(H.toFloat(object, "dha"));
      	setVitaminD(H.toFloat(object, "vitamin_d"));
      	setVitaminD3(H.toFloat(object, "vitamin_d3"));
      	setVitaminK(H.toFloat(object, "vitamin_k"));
      	setPhosphorus(H.toFloat(object, "phosphorus"));
      	setPotassium(H.toFloat(object, "potassium"));
      	setZink(H.toFloat(object, "zink"));
      	setCopper(H.toFloat(object, "copper"));
      	setManganese(H.toFloat(object, "manganese"));
      	setSelenium(H.toFloat(object, "selenium"));
      	setThiamin(H.toFloat(object, "thiamin"));
      	setRiboflavin(H.toFloat(object, "riboflavin"));
      	setNiacin(H.toFloat(object, "niacin"));
      	setVitaminB6(H.toFloat(object, "vitamin_b_6"));
      	setFolate(H.toFloat(object, "folate"));
      	setPantothenicAcid(H.toFloat(object, "pantothenic_acid"));
	}
	
	/**
	 * Finds a nutrient record by the ID.
	 * 
	 * @param nutId The ID of the nutrient to find.
	 * @return The resulting nutrient record, if found.
	 */
	public static Nutrient findById(Integer nutId) {
		// String.valueOf on a null Integer yields the text "null", so a null id is bound as that
		// text and not as SQL NULL.
		String[] args = {String.valueOf(nutId)};
		
		// Queries the id column that @MapTable names as primary, not nutrient_id.
		return (Nutrient) model().selectEntity("id = ?", args);
	}
	
	/**
	 * Finds a nutrient by the UPC.
	 * 
	 * @param upc The UPC of the nutrient.
	 * @return The nutrient record found.
	 */
	public static Nutrient findByUpc(String upc) {
		return (Nutrient) model().selectEntity("upc = ?", new String[] {upc});
	}
	
	/**
	 * Finds a nutrient by the food item ID.
	 * 
	 * @param foodId The ID of the food item.
	 * @return The nutrient(s) found.
	 */
	public static ArrayList<Nutrient> findByFoodItemId(Integer foodId) {
		String[] args = {String.valueOf(foodId)};
		
		// Passes serving_id as the third argument to selectEntities; findByServingId passes null
		// in that place.
		return model().selectEntities("food_item_id = ?", args, "serving_id");
	}
	
	/**
	 * Finds nutrients by the serving ID.
	 * 
	 * @param servingId The serving ID.
	 * @return The nutrients found.
	 */
	public static ArrayList<Nutrient> findByServingId(Integer servingId) {
		String[] args = {String.valueOf(servingId)};
		
		return model().selectEntities("serving_id = ?", args, null);
	}
	
	/**
	 * Finds a nutrient record for a specific food item and serving.
	 * 
	 * @param foodId The food item ID.
	 * @param servingId The serving ID.
	 * @return The nutrient record found, if found.
	 */
	public static Nutrient findByFoodItemIdServing(Integer foodId, Integer servingId) {
		String[] args = {String.valueOf(foodId)
				, String.valueOf(servingId)};
		
		// The two ids are bound in order, food item first, matching the two placeholders.
		return (Nutrient) model().selectEntity("food_item_id = ? and serving_id = ?", args);
	}
	
	/**
	 * Deletes the object and serving record from the database.
	 */
	@Override
	public void delete() {
		
		// has an owner?
		if(mUserId != null) {
			
			// Looks up the serving by the current serving id, which is -1 unless one has been set.
			ServingSize modelServ = ServingSize.model().findById(getServingId());
			
			// belongs to user?
			if(modelServ != null && mUserId.equals(modelServ.getUserId())) {
				// The serving is deleted only when it has the same owner as this record. equals
				// compares the two Integer values; == would compare references and could fail for
				// equal ids.
				modelServ.delete();
			}
			
			// Deleting this record also sits inside the owner check, so a record whose mUserId is
			// null is left in the table.
			super.delete();
		}
	}
	
	/**
	 * Deletes the specified records from the database.
	 * 
	 * @param where The where clause.
	 */
	public static boolean deleteByWhere(String where) {
		
		// No bind arguments are passed, so the where clause must be complete as given.
		return model().deleteEntities(where, null);
	}
	
	/**
	 * Clears the database records matching the where clause.
	 * 
	 * @param where The where clause.
	 * @return true, if successful and false if not.
	 */
	public static boolean clearByWhere(String where) 
	{
		// Like deleteByWhere, but through the model's delete method, with no bind arguments
		// either.
		return model().delete(where, null);
	}
	
	/**
	 * Updates the record's fields with a barcode JSON object.
	 * 
	 * @param object The JSON object to init from.
	 */
	public void initByBarcode(JSONObject object) {
		
		// getServingSize runs first, so the barcode data fills the serving attached to this
		// record; if it has to create one, that serving's id is copied into mServingId.
		getServingSize().initByBarcode(object);
		
		// Each has() guard keeps the current value for an absent key, so barcode data only
		// overwrites the fields it contains. Several keys differ from those updateByJson reads:
		// calories, sugars, total_carbohydrate and saturated_fat.
		if(object.has("upc")) setUpc(H.toString(object, "upc"));
		if(object.has("calories")) setCalorie(H.toFloat(object, "calories"));
		if(object.has("protein")) setProtein(H.toFloat(object, "protein"));
		if(object.has("sodium")) setSodium(H.toFloat(object, "sodium"));
		if(object.has("sugars")) setSugar(H.toFloat(object, "sugars"));
		if(object.has("total_carbohydrate")) setTotalCarb(H.toFloat(object, "total_carbohydrate"));
		if(object.has("total_fat")) setTotalFat(H.toFloat(object, "total_fat"));
		if(object.has("dietary_fiber")) setDietaryFiber(H.toFloat(object, "dietary_fiber"));
		if(object.has("saturated_fat")) setSatFat(H.toFloat(object, "saturated_fat"));
		if(object.has("nutrient_id")) setNutrientId(H.toInt(object, "nutrient_id"));
		if(object.has("vitamin_c")) setVitaminC(H.toFloat(object, "vitamin_c"));
		if(object.has("vitamin_b_12")) setVitaminB12(H.toFloat(object, "vitamin_b_12"));
		if(object.has("cholesterol")) setCholesterol(H.toFloat(object, "cholesterol"));
		if(object.has("caffeine")) setCaffeine(H.toFloat(object, "caffeine"));
		if(object.has("isoleucine")) setIsoleucine(H.toFloat(object, "isoleucine"));
		if(object.has("leucine")) setLeucine(H.toFloat(object, "leucine"));
		if(object.has("valine")) setValine(H.toFloat(object, "valine"));
		if(object.has("fatty_acids")) setFatty_acids(H.toFloat(object, "fatty_acids"));
		if(object.has("epa")) setEpa(H.toFloat(object, "epa"));
		if(object.has("dpa")) setDpa(H.toFloat(object, "dpa"));
		if(object.has("dha")) setDha(H.toFloat(object, "dha"));
		if(object.has("vitamin_d")) setVitaminD(H.toFloat(object, "vitamin_d"));
		if(object.has("vitamin_d3")) setVitaminD3(H.toFloat(object, "vitamin_d3"));
		if(object.has("vitamin_k")) setVitaminK(H.toFloat(object, "vitamin_k"));
		if(object.has("phosphorus")) setPhosphorus(H.toFloat(object, "phosphorus"));
		if(object.has("potassium")) setPotassium(H.toFloat(object, "potassium"));
		if(object.has("zink")) setZink(H.toFloat(object, "zink"));
		if(object.has("copper")) setCopper(H.toFloat(object, "copper"));
		if(object.has("manganese")) setManganese(H.toFloat(object, "manganese"));
		if(object.has("selenium")) setSelenium(H.toFloat(object, "selenium"));
		if(object.has("thiamin")) setThiamin(H.toFloat(object, "thiamin"));
		if(object.has("riboflavin")) setRiboflavin(H.toFloat(object, "riboflavin"));
		if(object.has("niacin")) setNiacin(H.toFloat(object, "niacin"));
		if(object.has("vitamin_b_6")) setVitaminB6(H.toString(object, "vitamin_b_6"));
		if(object.has("folate")) setFolate(H.toString(object, "folate"));
		if(object.has("pantothenic_acid")) setPantothenicAcid(H.toString(object, "pantothenic_acid"));
	}
}
