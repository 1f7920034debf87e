/*
 * Holds the working state of one food entry while it is added to or edited within a meal:
 * identifiers, quantity, display names and a set of per-unit nutrient amounts. The static builders
 * fill it from one of three sources: a stored FoodsForMeal row, a catalog FoodItem with a serving
 * size, or a MenuItem. When the source cannot be found they leave it blank, which isValid reports
 * as false. The Format getters multiply each nutrient by mQuantity for display. getFoodForMeal
 * copies the state back onto a FoodsForMeal, and getNutrients offers the serving choices either
 * from the catalog or as one synthetic entry.
 */
package gt.outlier.nutritionist.entity;

import android.content.Context;

import gt.outlier.nutritionist.services.H;
import gt.outlier.nutritionist.services.Root;

import java.util.ArrayList;

/**
 * Every field is a boxed or reference type left null until a builder or setter fills it, so null
 * means unknown rather than zero. The Format getters turn a null nutrient into an empty string,
 * while mQuantity gets no such guard.
 */
public class AddToMeal extends Root {

	/**
	 * Id of the stored FoodsForMeal row this entry edits; it stays null for a new entry and
	 * decides in getFoodForMeal whether an existing row is loaded or a new one is created.
	 */
	private Integer mFoodForMealId;
	/**
	 * Meal id; buildByFoodItem leaves it null when passed null or 0, while buildByMenuItem stores
	 * whatever value it receives.
	 */
	private Integer mMealId;
	/**
	 * Catalog food item id. When it is null, getNutrients builds one nutrient from this object's
	 * own values instead of querying the catalog, which is always the case after buildByMenuItem.
	 */
	private Integer mFoodItemId;

	/**
	 * Serving id, set from the source row or through findServingId; it may end up 0 or null when
	 * no serving could be resolved.
	 */
	private Integer mServingId;
	/**
	 * Multiplier applied to every nutrient by the Format getters; for example, quantity 1.5 and
	 * sugar 4.0 give the product 6.0. It must be non-null before a Format getter reaches its
	 * multiplication, since unboxing null throws NullPointerException.
	 */
	private Float mQuantity;

	private Integer mCategoryId, mSubCategoryId, mBrandId;
	/**
	 * Display names. buildByFoodItem and the catalog path of buildByFoodForMeal fill mCategoryName
	 * from getFullCategoryName and mBrandName from the item's Brand.
	 */
	private String mItemName,mServingName, mCategoryName, mBrandName;

	/**
	 * Nutrient amounts for one unit of mQuantity, copied from a Nutrient, FoodsForMeal or
	 * MenuItem; each may be null when the source has no value.
	 */
	private Float mFat, mSatFat, mSodium, mVitaminC, mVitaminB12, mCholesterol, mCaffeine, mIsoleucine, mLeucine, mValine,  mFatty_acids,
	 mEpa, mDpa, mDha, mVitaminD, mVitaminD3, mVitaminK, mPhosphorus, mPotassium, mZink, mCopper, mManganese, mSelenium, mThiamin, mRiboflavin, mNiacin,
	 mVitaminB6, mPantothenicAcid, mFolate;

	/**
	 * mCalories is the stored energy value; getCalorieFormat prefers a value derived from mFat,
	 * mCarbs and mProtein and falls back to this one.
	 */
	private Float mCarbs, mDietaryFiber, mSugar, mProtein, mCalories;

	/**
	 * Read only by getCalorieFormat, where the value 1 routes the calorie product through
	 * H.caloriesToJoul. It must be set whenever that method computes a positive calorie figure.
	 */
	private Integer mEnergyUnit;
	/**
	 * Timestamp written to the FoodsForMeal date by getFoodForMeal.
	 */
	private Long mTime;
	/**
	 * Copied to the FoodsForMeal by getFoodForMeal; none of the builders set it, so the caller
	 * must.
	 */
	private Integer mUserId;

	/**
	 * The context goes to Root; getNutrients later reads it back through getContext() to construct
	 * a Nutrient and a ServingSize.
	 */
	public AddToMeal(Context context) {
		super(context);
	}

	//get
	public Integer getFoodForMealId() { return mFoodForMealId; }
	public Integer getMealId() { return mMealId; }
	public Integer getFoodItemId() { return mFoodItemId; }
	public Integer getServingId() { return mServingId; }
	public Float getQuantity() { return mQuantity; }
	public Integer getCategoryId() { return mCategoryId; }
	public Integer getSubCategoryId() { return mSubCategoryId; }
	public Integer getBrandId() { return mBrandId; }
	public String getItemName() { return mItemName; }
	public Float getFat() { return mFat; }
	public Float getSatFat() { return mSatFat; }
	public Float getSodium() { return mSodium; }
	public Float getCarbs() { return mCarbs; }
	public Float getDietaryFiber() { return mDietaryFiber; }
	public Float getSugar() { return mSugar; }
	public Float getProtein() { return mProtein; }
	public Float getCalories() { return mCalories; }
	public String getServingName() { return mServingName; }
	public String getCategoryName() { return mCategoryName; }
	public String getBrandName() { return mBrandName; }
	public Float getVitaminC() { return mVitaminC;}
	public Float getVitaminB12() { return mVitaminB12;}
	public Float getCholesterol() { return mCholesterol;}
	public Float getCaffeine() { return mCaffeine;}
	public Float getIsoleucine() { return mIsoleucine;}
	public Float getLeucine() { return mLeucine;}
	public Float getValine() { return mValine;}
	public Float getFatty_acids() { return mFatty_acids;}
	public Float getEpa() { return mEpa;}
	public Float getDpa() { return mDpa;}
	public Float getDha() { return mDha;}
	public Float getVitaminD() { return mVitaminD;}
	public Float getVitaminD3() { return mVitaminD3;}
	public Float getVitaminK() { return mVitaminK;}
	public Float getPhosphorus() { return mPhosphorus;}
	public Float getPotassium() { return mPotassium;}
	public Float getZink() { return mZink;}
	public Float getCopper() { return mCopper;}
	public Float getManganese() { return mManganese;}
	public Float getSelenium() { return mSelenium;}
	public Float getThiamin() { return mThiamin;}
	public Float getRiboflavin() { return mRiboflavin;}
	public Float getNiacin() { return mNiacin;}
	public Float getVitaminB6() { return mVitaminB6;}
	public Float getPantothenicAcid() { return mPantothenicAcid;}
	public Float getFolate() { return mFolate;}
	public Integer getEnergyUnit() { return mEnergyUnit; }
	public Long getTime() { return mTime; }
	public Integer getUserId() { return mUserId; }


	//sets
	public void setFoodForMeal(Integer id) { mFoodForMealId = id;}
	public void setMealId(Integer id) { mMealId = id;}
	public void setFoodItemId(Integer id) { mFoodItemId = id;}
	public void setServingId(Integer id) { mServingId = id;}
	public void setQuantity(Float value) { mQuantity = value;}
	public void setCategoryId(Integer val) { mCategoryId = val;}
	public void setSubCategoryId(Integer val) { mSubCategoryId = val;}
	public void setBrandId(Integer val) { mBrandId = val;}
	public void setItemName(String val) { mItemName = val;}
	public void setFat(Float val) { mFat = val;}
	public void setSatFat(Float val) { mSatFat = val;}
	public void setSodium(Float val) { mSodium = val;}
	
	public void setVitaminC(Float val) { mVitaminC = val;}
	public void setVitaminB12(Float val) { mVitaminB12 = val;}
	public void setCholesterol(Float val) { mCholesterol = val;}
	public void setCaffeine(Float val) { mCaffeine = val;}
	public void setIsoleucine(Float val) { mIsoleucine = val;}
	public void setLeucine(Float val) { mLeucine = val;}
	public void setValine(Float val) { mValine = val;}
	public void setFatty_acids(Float val) { mFatty_acids = val;}
	public void setEpa(Float val) { mEpa = val;}
	public void setDpa(Float val) { mDpa = val;}
	public void setDha(Float val) { mDha = val;}
	public void setVitaminD(Float val) { mVitaminD = val;}
	public void setVitaminD3(Float val) { mVitaminD3 = val;}
	public void setVitaminK(Float val) { mVitaminK = val;}
	public void setPhosphorus(Float val) { mPhosphorus = val;}
	public void setPotassium(Float val) { mPotassium = val;}
	public void setZink(Float val) { mZink = val;}
	public void setCopper(Float val) { mCopper = val;}
	public void setManganese(Float val) { mManganese = val;}
	public void setSelenium(Float val) { mSelenium = val;}
	public void setThiamin(Float val) { mThiamin = val;}
	public void setRiboflavin(Float val) { mRiboflavin = val;}
	public void setNiacin(Float val) { mNiacin = val;}
	public void setVitaminB6(Float val) { mVitaminB6 = val;}
	public void setPantothenicAcid(Float val) { mPantothenicAcid = val;}
	public void setFolate(Float val) { mFolate = val;}
	
	public void setCarbs(Float val) { mCarbs = val;}
	public void setDietaryFiber(Float val) { mDietaryFiber = val;}
	public void setSugar(Float val) { mSugar = val;}
	public void setCalories(Float val) { mCalories = val;}
	public void setProtein(Float val) { mProtein = val;}
	public void setServingName(String val) { mServingName = val;}
	public void setCategoryName(String val) { mCategoryName = val;}
	public void setBrandName(String val) { mBrandName = val;}
	public void setEnergyUnit(Integer energyUnit) { mEnergyUnit = energyUnit; }
	public void setTime(Long time) { mTime = time; }
	public void setUserId(Integer userId) { mUserId = userId; }

	/**
	 * Only the presence of calories is checked, so a value of 0 still counts as valid. The
	 * builders leave calories null when their source record or nutrient lookup fails, which makes
	 * this the way to tell a filled object from an empty one.
	 */
	public boolean isValid() {
		return mCalories != null;
	}

	/**
	 * Every Format getter below follows the same pattern. A null nutrient yields "" rather than
	 * "0"; otherwise the product mQuantity × amount is formatted with H.getFloatDF2(). For
	 * example, quantity 2 and fat 3.5 format 7.0.
	 */
	public String getFatFormat() {
		return  mFat == null ? "" : H.getFloatDF2().format(mQuantity * mFat);
	}
	public String getSatFatFormat() {
		return mSatFat == null ? "" : H.getFloatDF2().format(mQuantity * mSatFat);
	}
	public String getSodiumFormat() {
		return mSodium == null ? "" : H.getFloatDF2().format(mQuantity * mSodium);
	}

	public String getVitaminCFormat() {
		return mVitaminC == null ? "" : H.getFloatDF2().format(mQuantity * mVitaminC);
	}
	public String getVitaminB12Format() {
		return mVitaminB12 == null ? "" : H.getFloatDF2().format(mQuantity * mVitaminB12);
	}
	public String getCholesterolFormat() {
		return mCholesterol == null ? "" : H.getFloatDF2().format(mQuantity * mCholesterol);
	}
	public String getCaffeineFormat() {
		return mCaffeine == null ? "" : H.getFloatDF2().format(mQuantity * mCaffeine);
	}
	public String getIsoleucineFormat() {
		return mIsoleucine == null ? "" : H.getFloatDF2().format(mQuantity * mIsoleucine);
	}
	public String getLeucineFormat() {
		return mLeucine == null ? "" : H.getFloatDF2().format(mQuantity * mLeucine);
	}
	public String getValineFormat() {
		return mValine == null ? "" : H.getFloatDF2().format(mQuantity * mValine);
	}
	public String getFattyAcidsFormat() {
		return mFatty_acids == null ? "" : H.getFloatDF2().format(mQuantity * mFatty_acids);
	}
	public String getEpaFormat() {
		return mEpa == null ? "" : H.getFloatDF2().format(mQuantity * mEpa);
	}
	public String getDpaFormat() {
		return mDpa == null ? "" : H.getFloatDF2().format(mQuantity * mDpa);
	}
	public String getDhaFormat() {
		return mDha == null ? "" : H.getFloatDF2().format(mQuantity * mDha);
	}
	public String getVitaminDFormat() {
		return mVitaminD == null ? "" : H.getFloatDF2().format(mQuantity * mVitaminD);
	}
	public String getVitaminD3Format() {
		return mVitaminD3 == null ? "" : H.getFloatDF2().format(mQuantity * mVitaminD3);
	}
	public String getVitaminKFormat() {
		return mVitaminK == null ? "" : H.getFloatDF2().format(mQuantity * mVitaminK);
	}
	public String getPhosphorusFormat() {
		return mPhosphorus == null ? "" : H.getFloatDF2().format(mQuantity * mPhosphorus);
	}
	public String getPotassiumFormat() {
		return mPotassium == null ? "" : H.getFloatDF2().format(mQuantity * mPotassium);
	}
	public String getZinkFormat() {
		return mZink == null ? "" : H.getFloatDF2().format(mQuantity * mZink);
	}
	public String getCopperFormat() {
		return mCopper == null ? "" : H.getFloatDF2().format(mQuantity * mCopper);
	}
	public String getManganeseFormat() {
		return mManganese == null ? "" : H.getFloatDF2().format(mQuantity * mManganese);
	}
	public String getSeleniumFormat() {
		return mSelenium == null ? "" : H.getFloatDF2().format(mQuantity * mSelenium);
	}
	public String getThiaminFormat() {
		return mThiamin == null ? "" : H.getFloatDF2().format(mQuantity * mThiamin);
	}
	public String getRiboflavinFormat() {
		return mRiboflavin == null ? "" : H.getFloatDF2().format(mQuantity * mRiboflavin);
	}
	public String getNiacinFormat() {
		return mNiacin == null ? "" : H.getFloatDF2().format(mQuantity * mNiacin);
	}
	public String getVitaminB6Format() {
		return mVitaminB6 == null ? "" : H.getFloatDF2().format(mQuantity * mVitaminB6);
	}
	public String getPantothenicAcidFormat() {
		return mPantothenicAcid == null ? "" : H.getFloatDF2().format(mQuantity * mPantothenicAcid);
	}
	public String getFolateFormat() {
		return mFolate == null ? "" : H.getFloatDF2().format(mQuantity * mFolate);
	}
	
	public String getCarbFormat() {
		return  mCarbs == null ? "" : H.getFloatDF2().format(mQuantity * mCarbs);
	}
	public String getDietaryFiberFormat() {
		return  mDietaryFiber == null ? "" : H.getFloatDF2().format(mQuantity * mDietaryFiber);
	}
	public String getSugarFormat() {
		return  mSugar == null ? "" : H.getFloatDF2().format(mQuantity * mSugar);
	}
	public String getProteinFormat() {
		return mProtein == null ? "" : H.getFloatDF2().format(mQuantity * mProtein);
	}
	/**
	 * The energy figure is first derived by H.calculateCalories from fat, carbs and protein, with
	 * each null treated as 0. The stored mCalories is used only when that result is not positive.
	 */
	public String getCalorieFormat() {
		float calorie = H.calculateCalories(mFat == null ? 0 : mFat.floatValue(), mCarbs == null ? 0 : mCarbs.floatValue(), mProtein == null ? 0 : mProtein.floatValue());
		String val = "";
		// A positive derived value is scaled by mQuantity and, when mEnergyUnit is 1, converted by
		// H.caloriesToJoul before formatting. mEnergyUnit is unboxed here, so it must not be null
		// on this path.
		if(calorie > 0) {
			if(mEnergyUnit.intValue() != 1) {
				val = H.getFloatDF2().format(calorie * mQuantity);
			}else {
				val = H.getFloatDF2().format(H.caloriesToJoul(calorie * mQuantity));
			}
		}else if (mCalories != null && mCalories > 0) {
			// This branch formats the stored value times mQuantity, without the energy-unit
			// check.
			val = H.getFloatDF2().format(mQuantity * mCalories);
		}
		// When both the derived value and the stored calories are missing or not positive, the
		// result stays the empty string.
		return val;
	}

	/**
	 * Overwrites the serving id and every nutrient amount with the given Nutrient's values, nulls
	 * included, so amounts the source lacks are cleared rather than kept. Quantity, the other ids
	 * and the names are untouched. A null argument leaves the object unchanged.
	 */
	public void setNutrient(Nutrient nutrient) {
		if(nutrient != null) {
			setServingId(nutrient.getServingId());
			//set fat
			setFat(nutrient.getTotalFat());
			setSatFat(nutrient.getSatFat());
			setSodium(nutrient.getSodium());
			//set carb
			setCarbs(nutrient.getTotalCarb());
			setDietaryFiber(nutrient.getDietaryFiber());
			setSugar(nutrient.getSugar());
			//set energy
			setProtein(nutrient.getProtein());
			setCalories(nutrient.getCalorie());
			
			setVitaminC(nutrient.getVitaminC());
			setVitaminB12(nutrient.getVitaminB12());
			setCholesterol(nutrient.getCholesterol());
			setCaffeine(nutrient.getCaffeine());
			setIsoleucine(nutrient.getIsoleucine());
			setLeucine(nutrient.getLeucine());
			setValine(nutrient.getValine());
			setFatty_acids(nutrient.getFatty_acids());
			setEpa(nutrient.getEpa());
			setDpa(nutrient.getDpa());
			setDha(nutrient.getDha());
			setVitaminD(nutrient.getVitaminD());
			setVitaminD3(nutrient.getVitaminD3());
			setVitaminK(nutrient.getVitaminK());
			setPhosphorus(nutrient.getPhosphorus());
			setPotassium(nutrient.getPotassium());
			setZink(nutrient.getZink());
			setCopper(nutrient.getCopper());
			setManganese(nutrient.getManganese());
			setSelenium(nutrient.getSelenium());
			setThiamin(nutrient.getThiamin());
			setRiboflavin(nutrient.getRiboflavin());
			setNiacin(nutrient.getNiacin());
			setVitaminB6(nutrient.getVitaminB6());
			setPantothenicAcid(nutrient.getPantothenicAcid());
			setFolate(nutrient.getFolate());
		}
	}

	/**
	 * Maps this state onto a FoodsForMeal. If mFoodForMealId names an existing row, that row is
	 * loaded and updated; otherwise a new instance is made with the model's context. Every field,
	 * nulls included, is copied over. Nothing here stores the result, so the caller has to persist
	 * it.
	 */
	public FoodsForMeal getFoodForMeal() {
		FoodsForMeal food = null;
		if(mFoodForMealId != null) {
			food = FoodsForMeal.model().findById(mFoodForMealId);
		}
		// This fallback also covers an id that matched no row, and the new instance does not
		// receive mFoodForMealId.
		if(food == null) food = new FoodsForMeal(FoodsForMeal.model().getContext());
		food.setDate(mTime);
		food.setMealId(mMealId);
		food.setFoodId(mFoodItemId);
		food.setServingId(mServingId);
		food.setQuantity(mQuantity);
		food.setUserId(mUserId);

		food.setCategoryId(mCategoryId);
		food.setSubCategoryId(mSubCategoryId);
		food.setBrandId(mBrandId);
		food.setItemName(mItemName);
		
		food.setFat(mFat);
		food.setSatFat(mSatFat);
		food.setSodium(mSodium);
		
		food.setCarbs(mCarbs);
		food.setDietaryFiber(mDietaryFiber);
		food.setSugar(mSugar);
		
		food.setProtein(mProtein);
		food.setCalories(mCalories);
		
		food.setServingName(mServingName);
		food.setCategoryName(mCategoryName);
		food.setBrandName(mBrandName);
		
		food.setVitaminC(mVitaminC);
		food.setVitaminB12(mVitaminB12);
		food.setCholesterol(mCholesterol);
		food.setCaffeine(mCaffeine);
		food.setIsoleucine(mIsoleucine);
		food.setLeucine(mLeucine);
		food.setValine(mValine);
		food.setFatty_acids(mFatty_acids);
		food.setEpa(mEpa);
		food.setDpa(mDpa);
		food.setDha(mDha);
		food.setVitaminD(mVitaminD);
		food.setVitaminD3(mVitaminD3);
		food.setVitaminK(mVitaminK);
		food.setPhosphorus(mPhosphorus);
		food.setPotassium(mPotassium);
		food.setZink(mZink);
		food.setCopper(mCopper);
		food.setManganese(mManganese);
		food.setSelenium(mSelenium);
		food.setThiamin(mThiamin);
		food.setRiboflavin(mRiboflavin);
		food.setNiacin(mNiacin);
		food.setVitaminB6(mVitaminB6);
		food.setPantothenicAcid(mPantothenicAcid);
		food.setFolate(mFolate);
		
		return food;
	}

	/**
	 * Rebuilds an entry from a stored FoodsForMeal row. When the row holds positive calories, its
	 * own snapshot of names and nutrients is copied. Otherwise the values are reloaded from the
	 * catalog food item and its serving size. If the row is missing, or in the second path the
	 * item, serving size or nutrient is missing, the returned object stays empty and isValid is
	 * false.
	 */
	public static AddToMeal buildByFoodForMeal(Context context, Integer id) {
		AddToMeal info = new AddToMeal(context);
		FoodsForMeal food = FoodsForMeal.model().findById(id);
		
		if(food != null) {
			// Both lookups run before the branch, although only the catalog path below uses their
			// results.
			ServingSize servingSize = ServingSize.model().findById(food.getServingId());
			Float calories = food.getCalories();

			FoodItem item = FoodItem.model().findById(food.getFoodId()); 
			
			// A positive stored calorie value is taken as the sign that the row carries its own
			// copy of the nutrients, so no catalog lookup is used. For example, calories of 0 or
			// null fall through to the catalog path.
			if(calories != null && calories > 0) {
				info.setFoodForMeal(id);
				info.setMealId(food.getMealId());
				info.setFoodItemId(food.getFoodId());
				info.setServingId(food.getServingId());
				info.setQuantity(food.getQuantity());
				info.setCategoryId(food.getCategoryId());
				info.setSubCategoryId(food.getSubCategoryId());
				info.setBrandId(food.getBrandId());
				info.setItemName(food.getItemName());
				info.setFat(food.getFat());
				info.setSatFat(food.getSatFat());
				info.setSodium(food.getSodium());
				info.setCarbs(food.getCarbs());
				info.setDietaryFiber(food.getDietaryFiber());
				info.setSugar(food.getSugar());
				info.setProtein(food.getProtein());
				info.setCalories(food.getCalories());
				info.setServingName(food.getServingName());
				info.setCategoryName(food.getCategoryName());
				info.setBrandName(food.getBrandName());
				
				info.setVitaminC(food.getVitaminC());
				info.setVitaminB12(food.getVitaminB12());
				info.setCholesterol(food.getCholesterol());
				info.setCaffeine(food.getCaffeine());
				info.setIsoleucine(food.getIsoleucine());
				info.setLeucine(food.getLeucine());
				info.setValine(food.getValine());
				info.setFatty_acids(food.getFatty_acids());
				info.setEpa(food.getEpa());
				info.setDpa(food.getDpa());
				info.setDha(food.getDha());
				info.setVitaminD(food.getVitaminD());
				info.setVitaminD3(food.getVitaminD3());
				info.setVitaminK(food.getVitaminK());
				info.setPhosphorus(food.getPhosphorus());
				info.setPotassium(food.getPotassium());
				info.setZink(food.getZink());
				info.setCopper(food.getCopper());
				info.setManganese(food.getManganese());
				info.setSelenium(food.getSelenium());
				info.setThiamin(food.getThiamin());
				info.setRiboflavin(food.getRiboflavin());
				info.setNiacin(food.getNiacin());
				info.setVitaminB6(food.getVitaminB6());
				info.setPantothenicAcid(food.getPantothenicAcid());
				info.setFolate(food.getFolate());
			}else {
				if(item != null && servingSize != null) {
					// servingSize was found by the row's serving id, so its get_id() selects the
					// nutrient for the same serving the row recorded.
					Nutrient nutrient = item.getNutrient(servingSize.get_id());
					
					if(nutrient != null) { 
						info.setFoodForMeal(id);
						info.setMealId(food.getMealId());
						info.setFoodItemId(food.getFoodId());
						info.setServingId(food.getServingId());
						info.setQuantity(food.getQuantity());
						info.setCategoryId(item.getCatId());
						info.setSubCategoryId(item.getSubcatId());
						info.setBrandId(item.getBrandId());
						info.setItemName(item.getItemName());
						info.setFat(nutrient.getTotalFat());
						info.setSatFat(nutrient.getSatFat());
						info.setSodium(nutrient.getSodium());
						info.setCarbs(nutrient.getTotalCarb());
						info.setDietaryFiber(nutrient.getDietaryFiber());
						info.setSugar(nutrient.getSugar());
						info.setProtein(nutrient.getProtein());
						info.setCalories(nutrient.getCalorie());
						info.setServingName(servingSize.getName());
						info.setCategoryName(item.getFullCategoryName());
						
						info.setVitaminC(nutrient.getVitaminC());
						info.setVitaminB12(nutrient.getVitaminB12());
						info.setCholesterol(nutrient.getCholesterol());
						info.setCaffeine(nutrient.getCaffeine());
						info.setIsoleucine(nutrient.getIsoleucine());
						info.setLeucine(nutrient.getLeucine());
						info.setValine(nutrient.getValine());
						info.setFatty_acids(nutrient.getFatty_acids());
						info.setEpa(nutrient.getEpa());
						info.setDpa(nutrient.getDpa());
						info.setDha(nutrient.getDha());
						info.setVitaminD(nutrient.getVitaminD());
						info.setVitaminD3(nutrient.getVitaminD3());
						info.setVitaminK(nutrient.getVitaminK());
						info.setPhosphorus(nutrient.getPhosphorus());
						info.setPotassium(nutrient.getPotassium());
						info.setZink(nutrient.getZink());
						info.setCopper(nutrient.getCopper());
						info.setManganese(nutrient.getManganese());
						info.setSelenium(nutrient.getSelenium());
						info.setThiamin(nutrient.getThiamin());
						info.setRiboflavin(nutrient.getRiboflavin());
						info.setNiacin(nutrient.getNiacin());
						info.setVitaminB6(nutrient.getVitaminB6());
						info.setPantothenicAcid(nutrient.getPantothenicAcid());
						info.setFolate(nutrient.getFolate());
						
						// The brand name is set only when the item has a Brand; otherwise it stays
						// null.
						Brand brand = item.getBrand();
						if(brand != null) info.setBrandName(brand.getBrandName());
					}
				}
			}
		}
		
		return info;
	}

	/**
	 * Builds a new entry from a catalog food item. A missing or zero quantity becomes 1.0. With a
	 * matching serving size, the nutrient for that serving is used; when the serving size id
	 * matches nothing, the item's first nutrient is used instead. A missing item, or a missing
	 * nutrient in either path, returns an empty object for which isValid is false.
	 */
	public static AddToMeal buildByFoodItem(Context context, Integer foodItemId, Integer servingSizeId, Float quantity, Integer mealId){
		AddToMeal info = new AddToMeal(context);
		
		// For example, quantity 0 is stored as 1.0, so the Format getters always have a non-null
		// multiplier on objects this method fills.
		if(quantity == null || quantity.floatValue() == 0) quantity = 1.0f;
		
		FoodItem item = FoodItem.model().findById(foodItemId);
		if(item != null) {
				ServingSize servingSize = ServingSize.model().findById(servingSizeId);
				if(servingSize != null){
					Nutrient nutrient = item.getNutrient(servingSizeId);
					if(nutrient != null) {
						// Zero is treated like null, so the meal id stays unset and has to be
						// chosen later.
						if(mealId != null && mealId != 0 )	info.setMealId(mealId);
						
						info.setFoodItemId(foodItemId);
						// The serving id comes from the nutrient through findServingId, not from
						// servingSizeId directly. If the nutrient carries no serving id, the
						// result may differ from the one requested, or be 0.
						info.setServingId(findServingId(nutrient));
						info.setQuantity(quantity);
						info.setCategoryId(item.getCatId());
						info.setSubCategoryId(item.getSubcatId());
						info.setBrandId(item.getBrandId());
						info.setItemName(item.getItemName());
						info.setFat(nutrient.getTotalFat());
						info.setSatFat(nutrient.getSatFat());
						info.setSodium(nutrient.getSodium());
						info.setCarbs(nutrient.getTotalCarb());
						info.setDietaryFiber(nutrient.getDietaryFiber());
						info.setSugar(nutrient.getSugar());
						info.setProtein(nutrient.getProtein());
						info.setCalories(nutrient.getCalorie());
						info.setVitaminC(nutrient.getVitaminC());
						info.setVitaminB12(nutrient.getVitaminB12());
						info.setCholesterol(nutrient.getCholesterol());
						info.setCaffeine(nutrient.getCaffeine());
						info.setIsoleucine(nutrient.getIsoleucine());
						info.setLeucine(nutrient.getLeucine());
						info.setValine(nutrient.getValine());
						info.setFatty_acids(nutrient.getFatty_acids());
						info.setEpa(nutrient.getEpa());
						info.setDpa(nutrient.getDpa());
						info.setDha(nutrient.getDha());
						info.setVitaminD(nutrient.getVitaminD());
						info.setVitaminD3(nutrient.getVitaminD3());
						info.setVitaminK(nutrient.getVitaminK());
						info.setPhosphorus(nutrient.getPhosphorus());
						info.setPotassium(nutrient.getPotassium());
						info.setZink(nutrient.getZink());
						info.setCopper(nutrient.getCopper());
						info.setManganese(nutrient.getManganese());
						info.setSelenium(nutrient.getSelenium());
						info.setThiamin(nutrient.getThiamin());
						info.setRiboflavin(nutrient.getRiboflavin());
						info.setNiacin(nutrient.getNiacin());
						info.setVitaminB6(nutrient.getVitaminB6());
						info.setPantothenicAcid(nutrient.getPantothenicAcid());
						info.setFolate(nutrient.getFolate());
						// Here the serving name comes from the size that was found; the fallback
						// path below resolves it again by id.
						info.setServingName(servingSize.getName());
						info.setCategoryName(item.getFullCategoryName());
						Brand brand = item.getBrand();
						if(brand != null) info.setBrandName(brand.getBrandName());
					}
				}else { //no serving size found: use the item's first nutrient
					// Falls back to whichever nutrient findByFoodItemId returns first, so the
					// result follows that method's order.
					ArrayList<Nutrient> nutrients = Nutrient.findByFoodItemId(foodItemId);
					if(nutrients.size() > 0) {
						Nutrient nutrient = nutrients.get(0);
						
						if(mealId != null && mealId != 0 )	info.setMealId(mealId);
						
						info.setFoodItemId(foodItemId);
						info.setQuantity(quantity);
						
						info.setCategoryId(item.getCatId());
						info.setSubCategoryId(item.getSubcatId());
						info.setBrandId(item.getBrandId());
						info.setItemName(item.getItemName());
						info.setFat(nutrient.getTotalFat());
						info.setSatFat(nutrient.getSatFat());
						info.setSodium(nutrient.getSodium());
						
						info.setCarbs(nutrient.getTotalCarb());
						info.setDietaryFiber(nutrient.getDietaryFiber());
						info.setSugar(nutrient.getSugar());
						
						info.setProtein(nutrient.getProtein());
						info.setCalories(nutrient.getCalorie());
						
						info.setVitaminC(nutrient.getVitaminC());
						info.setVitaminB12(nutrient.getVitaminB12());
						info.setCholesterol(nutrient.getCholesterol());
						info.setCaffeine(nutrient.getCaffeine());
						info.setIsoleucine(nutrient.getIsoleucine());
						info.setLeucine(nutrient.getLeucine());
						info.setValine(nutrient.getValine());
						info.setFatty_acids(nutrient.getFatty_acids());
						info.setEpa(nutrient.getEpa());
						info.setDpa(nutrient.getDpa());
						info.setDha(nutrient.getDha());
						info.setVitaminD(nutrient.getVitaminD());
						info.setVitaminD3(nutrient.getVitaminD3());
						info.setVitaminK(nutrient.getVitaminK());
						info.setPhosphorus(nutrient.getPhosphorus());
						info.setPotassium(nutrient.getPotassium());
						info.setZink(nutrient.getZink());
						info.setCopper(nutrient.getCopper());
						info.setManganese(nutrient.getManganese());
						info.setSelenium(nutrient.getSelenium());
						info.setThiamin(nutrient.getThiamin());
						info.setRiboflavin(nutrient.getRiboflavin());
						info.setNiacin(nutrient.getNiacin());
						info.setVitaminB6(nutrient.getVitaminB6());
						info.setPantothenicAcid(nutrient.getPantothenicAcid());
						info.setFolate(nutrient.getFolate());
						// findServingId may return 0 or null here. The serving name is looked up
						// only for a non-zero id and otherwise stays null.
						Integer servingId = findServingId(nutrient);
						info.setServingId(servingId);

						if(servingId != null && servingId != 0) {
							ServingSize lServingSize = ServingSize.model().findById(servingId);
							if(lServingSize != null) info.setServingName(lServingSize.getName());
						}
						info.setCategoryName(item.getFullCategoryName());
						Brand brand = item.getBrand();
						if(brand != null) info.setBrandName(brand.getBrandName());
					}
				}
		}
		
		return info;
	}

	/**
	 * Builds an entry from a menu item rather than the food catalog. The food item, serving,
	 * category and brand ids are cleared, so getNutrients later synthesizes one nutrient from
	 * these values. The serving, category and brand names come from the menu item and its
	 * restaurant. Unlike buildByFoodItem, quantity and mealId are stored as given, with no
	 * defaulting of null or zero. A missing menu item returns an empty object.
	 */
	public static AddToMeal buildByMenuItem(Context context, Integer menuItemId, Float quantity, Integer mealId) {
		AddToMeal info = new AddToMeal(context);

		MenuItem item = MenuItem.model().findById(menuItemId);
		if(item != null) {//init value for addtomeal from menuitem
			// Explicit nulls mark this as a new entry that is not tied to a stored row or catalog
			// item.
			info.setFoodForMeal(null);
			
			info.setMealId(mealId);
			info.setFoodItemId(null);
			info.setServingId(null);
			info.setQuantity(quantity);
			info.setCategoryId(null);
			info.setSubCategoryId(null);
			info.setBrandId(null);
			info.setItemName(item.getItemName());
			
			info.setFat(item.getTotalFat());
			info.setSatFat(item.getSaturatedFat());
			info.setSodium(item.getSodium());
			
			info.setCarbs(item.getCarbohydrates());
			info.setDietaryFiber(item.getFiber());
			info.setSugar(item.getSugar());
			
			info.setProtein(item.getProtein());
			info.setCalories(item.getCalories());
			
			info.setVitaminC(item.getVitaminC());
			info.setVitaminB12(item.getVitaminB12());
			info.setCholesterol(item.getCholesterolN());
			info.setCaffeine(item.getCaffeine());
			info.setIsoleucine(item.getIsoleucine());
			info.setLeucine(item.getLeucine());
			info.setValine(item.getValine());
			info.setFatty_acids(item.getFatty_acids());
			info.setEpa(item.getEpa());
			info.setDpa(item.getDpa());
			info.setDha(item.getDha());
			info.setVitaminD(item.getVitaminD());
			info.setVitaminD3(item.getVitaminD3());
			info.setVitaminK(item.getVitaminK());
			info.setPhosphorus(item.getPhosphorus());
			info.setPotassium(item.getPotassiumN());
			info.setZink(item.getZink());
			info.setCopper(item.getCopper());
			info.setManganese(item.getManganese());
			info.setSelenium(item.getSelenium());
			info.setThiamin(item.getThiamin());
			info.setRiboflavin(item.getRiboflavin());
			info.setNiacin(item.getNiacin());
			info.setVitaminB6(item.getVitaminB6());
			info.setPantothenicAcid(item.getPantothenicAcid());
			info.setFolate(item.getFolate());

			info.setServingName(item.getServingName());
			info.setCategoryName(item.getFoodCategory());
			info.setBrandName(item.getRestaurant().getRestaurantName());
		}
		
		return info;
	}

	/**
	 * Returns the serving choices for this entry. With a food item id, that is every catalog
	 * nutrient of the item from Nutrient.findByFoodItemId. Without one, it is a list holding a
	 * single unsaved Nutrient built from this object's amounts.
	 */
	public ArrayList<Nutrient> getNutrients() {
		ArrayList<Nutrient> nutrients = new ArrayList<Nutrient>();
		if(mFoodItemId != null) {
			nutrients = Nutrient.findByFoodItemId(mFoodItemId);
		}else {
			// mServingId is not copied to the synthetic nutrient; its ServingSize carries only the
			// serving name.
			Nutrient nutrient = new Nutrient(getContext());
			
			nutrient.setTotalFat(mFat);
			nutrient.setSatFat(mSatFat);
			nutrient.setSodium(mSodium);
			
			nutrient.setTotalCarb(mCarbs);
			nutrient.setDietaryFiber(mDietaryFiber);
			nutrient.setSugar(mSugar);
			
			nutrient.setProtein(mProtein);
			nutrient.setCalorie(mCalories);
			
			nutrient.setVitaminC(mVitaminC);
			nutrient.setVitaminB12(mVitaminB12);
			nutrient.setCholesterol(mCholesterol);
			nutrient.setCaffeine(mCaffeine);;
			nutrient.setIsoleucine(mIsoleucine);
			nutrient.setLeucine(mLeucine);
			nutrient.setValine(mValine);
			nutrient.setFatty_acids(mFatty_acids);
			nutrient.setEpa(mEpa);
			nutrient.setDpa(mDpa);
			nutrient.setDha(mDha);
			nutrient.setVitaminD(mVitaminD);
			nutrient.setVitaminD3(mVitaminD3);
			nutrient.setVitaminK(mVitaminK);
			nutrient.setPhosphorus(mPhosphorus);
			nutrient.setPotassium(mPotassium);
			nutrient.setZink(mZink);
			nutrient.setCopper(mCopper);
			nutrient.setManganese(mManganese);
			nutrient.setSelenium(mSelenium);
			nutrient.setThiamin(mThiamin);
			nutrient.setRiboflavin(mRiboflavin);
			nutrient.setNiacin(mNiacin);
			nutrient.setVitaminB6(mVitaminB6);
			nutrient.setPantothenicAcid(mPantothenicAcid);
			nutrient.setFolate(mFolate);
			ServingSize servingSize = new ServingSize(getContext());
			servingSize.setName(getServingName());
			nutrient.setServingSize(servingSize);
			nutrients.add(nutrient);
		}
		
		return nutrients;
	}
	
	/**
	 * Resolves a serving id in three steps: the nutrient's own id if set; else the serving id of
	 * the first nutrient stored for the same food item; else 0. For example, a nutrient with a
	 * null serving id and food item 7, whose first stored nutrient has serving id 3, yields 3. The
	 * second step returns null when that first nutrient also lacks a serving id, so callers must
	 * handle both 0 and null.
	 */
	private static Integer findServingId(Nutrient nutrient) {
		Integer servingId = 0;
		if(nutrient.getServingId() != null) {
			servingId = nutrient.getServingId();
		}else if(nutrient.getFoodItemId() != null) {
			ArrayList<Nutrient> orgs = Nutrient.findByFoodItemId(nutrient.getFoodItemId());
			if(orgs.size() > 0) servingId = orgs.get(0).getServingId();
		}
		
		return servingId;
	}
}
