/*
 * Keeps one user's app preferences as a database-mapped entity in the usersettings table, keyed by
 * entryId and linked to a user through userId. The constructor sets defaults for every field
 * except userId. init() refills only the flag, distance and range fields that are still null after
 * loading. The is* helpers turn nullable values into plain booleans, with null read as false.
 * calcNutrientParameters turns the stored ranges into a SearchParameters object, and the static
 * finders and clean() read and prune rows by userId through the shared EntityModel.
 */
package gt.outlier.nutritionist.entity;

import android.content.Context;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;

import gt.outlier.nutritionist.db.BaseEntity;
import gt.outlier.nutritionist.db.EntityModel;
import gt.outlier.nutritionist.db.MapField;
import gt.outlier.nutritionist.db.MapTable;
import gt.outlier.nutritionist.services.Session;

import java.util.ArrayList;
import java.util.Calendar;

@MapTable(name = "usersettings", primary = "entryId")
public class UserSettings extends BaseEntity {

	/**
	 * Every static finder below runs its query through this model.
	 */
	public static EntityModel<UserSettings> model() {

		return EntityModel.get(UserSettings.class);
	}

	// ///
	// Fields
	// ///

	@MapField(name = "userId", type = 1, parent = User.class)
	private Integer mUserId = -1;

	/**
	 * isStandardUnit() treats only 0 as the standard unit; no other value is interpreted in this
	 * class.
	 */
	@MapField(name = "weightUnit", type = 1)
	private Integer mWeightUnit;

	@MapField(name = "energyUnit", type = 1)
	private Integer mEnergyUnit;

	@MapField(name = "passcodeLockEnabled", type = 5)
	private Boolean mPasscodeLockEnabled;

	@MapField(name = "proteinEnabled", type = 5)
	private Boolean mProteinEnabled;

	@MapField(name = "carbsEnabled", type = 5)
	private Boolean mCarbsEnabled;

	@MapField(name = "fatsEnabled", type = 5)
	private Boolean mFatsEnabled;

	@MapField(name = "mealReminderEnabled", type = 5)
	private Boolean mMealReminderEnabled;

	@MapField(name = "weighInReminderEnabled", type = 5)
	private Boolean mWeighInReminderEnabled;

	@MapField(name = "sodiumEnabled", type = 5)
	private Boolean mSodiumEnabled;

	@MapField(name = "fiberEnabled", type = 5)
	private Boolean mFiberEnabled;

	@MapField(name = "use_gps", type = 5)
	private Boolean mUseGps;

	@MapField(name = "use_nutr", type = 5)
	private Boolean mUseNutr;

	@MapField(name = "use_proc", type = 5)
	private Boolean mUseProc;

	@MapField(name = "distance", type = 1)
	private Integer mDistance;

	/**
	 * The calorie bounds are copied into SearchParameters in both branches of
	 * calcNutrientParameters.
	 */
	@MapField(name = "calories_min", type = 1)
	private Integer mCaloriesMin;

	@MapField(name = "calories_max", type = 1)
	private Integer mCaloriesMax;

	/**
	 * The fixed macro bounds are used as they are only when the proc flag is off.
	 */
	@MapField(name = "protein_min", type = 1)
	private Integer mProteinMin;

	@MapField(name = "protein_max", type = 1)
	private Integer mProteinMax;

	@MapField(name = "carbs_min", type = 1)
	private Integer mCarbsMin;

	@MapField(name = "carbs_max", type = 1)
	private Integer mCarbsMax;

	@MapField(name = "fat_min", type = 1)
	private Integer mFatMin;

	@MapField(name = "fat_max", type = 1)
	private Integer mFatMax;

	/**
	 * These are percentages of the chosen meal's value, used when the proc flag is on; the
	 * defaults of 30 and 40 mean 30% to 40%.
	 */
	@MapField(name = "proc_protein_min", type = 1)
	private Integer mProcProteinMin;

	@MapField(name = "proc_protein_max", type = 1)
	private Integer mProcProteinMax;

	@MapField(name = "proc_carbs_min", type = 1)
	private Integer mProcCarbsMin;

	@MapField(name = "proc_carbs_max", type = 1)
	private Integer mProcCarbsMax;

	@MapField(name = "proc_fat_min", type = 1)
	private Integer mProcFatMin;

	@MapField(name = "proc_fat_max", type = 1)
	private Integer mProcFatMax;

	// ///
	// Getters
	// ///

	public Integer getUserId() {

		return mUserId;
	}

	public Integer getWeightUnit() {

		return mWeightUnit;
	}

	public Integer getEnergyUnit() {

		return mEnergyUnit;
	}

	public Boolean getPasscodeLockEnabled() {

		return mPasscodeLockEnabled;
	}

	public Boolean getProteinEnabled() {

		return mProteinEnabled;
	}

	public Boolean getCarbsEnabled() {

		return mCarbsEnabled;
	}

	public Boolean getFatsEnabled() {

		return mFatsEnabled;
	}

	public Boolean getSodiumEnabled() {

		return mSodiumEnabled;
	}

	public Boolean getFiberEnabled() {

		return mFiberEnabled;
	}

	public Boolean getMealReminderEnabled() {

		return mMealReminderEnabled;
	}

	public Boolean getWeighInReminderEnabled() {

		return mWeighInReminderEnabled;
	}

	public Boolean getUseGps() {

		return mUseGps;
	}

	public Boolean getUseNutr() {

		return mUseNutr;
	}

	public Boolean getUseProc() {

		return mUseProc;
	}

	public Integer getDistance() {

		return mDistance;
	}

	public Integer getCaloriesMax() {

		return mCaloriesMax;
	}

	public Integer getCaloriesMin() {

		return mCaloriesMin;
	}

	public Integer getProteinMax() {

		return mProteinMax;
	}

	public Integer getProteinMin() {

		return mProteinMin;
	}

	public Integer getCarbsMax() {

		return mCarbsMax;
	}

	public Integer getCarbsMin() {

		return mCarbsMin;
	}

	public Integer getFatMax() {

		return mFatMax;
	}

	public Integer getFatMin() {

		return mFatMin;
	}

	public Integer getProcProteinMax() {

		return mProcProteinMax;
	}

	public Integer getProcProteinMin() {

		return mProcProteinMin;
	}

	public Integer getProcCarbsMax() {

		return mProcCarbsMax;
	}

	public Integer getProcCarbsMin() {

		return mProcCarbsMin;
	}

	public Integer getProcFatMax() {

		return mProcFatMax;
	}

	public Integer getProcFatMin() {

		return mProcFatMin;
	}

	// ///
	// Setters
	// ///

	public void setUserId(Integer userId) {

		mUserId = userId;
	}

	public void setWeightUnit(Integer weightUnit) {

		mWeightUnit = weightUnit;
	}

	public void setEnergyUnit(Integer energyUnit) {

		mEnergyUnit = energyUnit;
	}

	public void setPasscodeLockEnabled(Boolean enabled) {

		mPasscodeLockEnabled = enabled;
	}

	public void setProteinEnabled(Boolean enabled) {

		mProteinEnabled = enabled;
	}

	public void setCarbsEnabled(Boolean enabled) {

		mCarbsEnabled = enabled;
	}

	public void setFatsEnabled(Boolean enabled) {

		mFatsEnabled = enabled;
	}

	public void setSodiumEnabled(Boolean enabled) {

		mSodiumEnabled = enabled;
	}

	public void setFiberEnabled(Boolean enabled) {

		mFiberEnabled = enabled;
	}

	public void setMealReminderEnabled(Boolean enabled) {

		mMealReminderEnabled = enabled;
	}

	public void setWeighInReminderEnabled(Boolean enabled) {

		mWeighInReminderEnabled = enabled;
	}

	public void setUseGps(Boolean useGps) {

		mUseGps = useGps;
	}

	public void setUseNutr(Boolean useNutr) {

		mUseNutr = useNutr;
	}

	public void setUseProc(Boolean useProc) {

		mUseProc = useProc;
	}

	public void setDistance(Integer distance) {

		mDistance = distance;
	}

	public void setCaloriesMax(Integer caloriesMax) {

		mCaloriesMax = caloriesMax;
	}

	public void setCaloriesMin(Integer caloriesMin) {

		mCaloriesMin = caloriesMin;
	}

	public void setProteinMax(Integer proteinMax) {

		mProteinMax = proteinMax;
	}

	public void setProteinMin(Integer proteinMin) {

		mProteinMin = proteinMin;
	}

	public void setCarbsMax(Integer carbsMax) {

		mCarbsMax = carbsMax;
	}

	public void setCarbsMin(Integer carbsMin) {

		mCarbsMin = carbsMin;
	}

	public void setFatMax(Integer fatMax) {

		mFatMax = fatMax;
	}

	public void setFatMin(Integer fatMin) {

		mFatMin = fatMin;
	}

	public void setProcProteinMax(Integer procProteinMax) {

		mProcProteinMax = procProteinMax;
	}

	public void setProcProteinMin(Integer procProteinMin) {

		mProcProteinMin = procProteinMin;
	}

	public void setProcCarbsMax(Integer procCarbsMax) {

		mProcCarbsMax = procCarbsMax;
	}

	public void setProcCarbsMin(Integer procCarbsMin) {

		mProcCarbsMin = procCarbsMin;
	}

	public void setProcFatMax(Integer procFatMax) {

		mProcFatMax = procFatMax;
	}

	public void setProcFatMin(Integer procFatMin) {

		mProcFatMin = procFatMin;
	}

	// ///
	// Helpers
	// ///

	public boolean isStandardUnit() {

		// A null unit counts as non-standard, so only a stored 0 returns true.
		return mWeightUnit != null && mWeightUnit == 0;
	}

	public boolean isCaloriesUnit() {

		return mEnergyUnit != null && mEnergyUnit == 0;
	}

	public boolean isPasscodeLockEnabled() {

		// A null flag reads as false here, whereas unboxing the matching getter's null result
		// would throw.
		return mPasscodeLockEnabled != null && mPasscodeLockEnabled;
	}

	public boolean isProteinEnabled() {

		return mProteinEnabled != null && mProteinEnabled;
	}

	public boolean isCarbsEnabled() {

		return mCarbsEnabled != null && mCarbsEnabled;
	}

	public boolean isFatsEnabled() {

		return mFatsEnabled != null && mFatsEnabled;
	}

	public boolean isSodiumEnabled() {

		return mSodiumEnabled != null && mSodiumEnabled;
	}

	public boolean isFiberEnabled() {

		return mFiberEnabled != null && mFiberEnabled;
	}

	public boolean isMealReminderEnabled() {

		return mMealReminderEnabled != null && mMealReminderEnabled;
	}

	public boolean isWeighInReminderEnabled() {

		return mWeighInReminderEnabled != null && mWeighInReminderEnabled;
	}

	public boolean isGps() {

		return mUseGps != null && mUseGps;
	}

	public boolean isProc() {

		return mUseProc != null && mUseProc;
	}

	public boolean isNutr() {

		return mUseNutr != null && mUseNutr;
	}

	// ///
	// Initialization
	// ///

	public void init() {

		// Boolean fields
		mUseGps = mUseGps != null ? mUseGps : false;
		// A field that is still null gets the same default the constructor sets, and a non-null
		// field keeps its stored value. The units, passcode and macro and reminder flags are not
		// touched, so they can stay null and must be read through the is* helpers.
		mUseNutr = mUseNutr != null ? mUseNutr : false;
		mUseProc = mUseProc != null ? mUseProc : false;
		// Integer fields
		mDistance = mDistance != null ? mDistance : 500;
		mCaloriesMin = mCaloriesMin != null ? mCaloriesMin : 100;
		mCaloriesMax = mCaloriesMax != null ? mCaloriesMax : 300;
		mProteinMin = mProteinMin != null ? mProteinMin : 10;
		mProteinMax = mProteinMax != null ? mProteinMax : 30;
		mCarbsMin = mCarbsMin != null ? mCarbsMin : 10;
		mCarbsMax = mCarbsMax != null ? mCarbsMax : 30;
		mFatMin = mFatMin != null ? mFatMin : 10;
		mFatMax = mFatMax != null ? mFatMax : 30;

		mProcProteinMin = mProcProteinMin != null ? mProcProteinMin : 30;
		mProcProteinMax = mProcProteinMax != null ? mProcProteinMax : 40;
		mProcCarbsMin = mProcCarbsMin != null ? mProcCarbsMin : 30;
		mProcCarbsMax = mProcCarbsMax != null ? mProcCarbsMax : 40;
		mProcFatMin = mProcFatMin != null ? mProcFatMin : 30;
		mProcFatMax = mProcFatMax != null ? mProcFatMax : 40;
	}

	/**
	 * Both units start at 0. Protein, carbs, fats and both reminders start on, and passcode,
	 * sodium, fiber and the three use_ flags start off. The ranges get the same defaults init()
	 * uses, and userId stays -1 until setUserId is called.
	 */
	public UserSettings(Context context) {

		super(context);

		mWeightUnit = 0;
		mEnergyUnit = 0;

		mPasscodeLockEnabled = false;
		mProteinEnabled = true;
		mCarbsEnabled = true;
		mFatsEnabled = true;
		mMealReminderEnabled = true;
		mWeighInReminderEnabled = true;
		mSodiumEnabled = false;
		mFiberEnabled = false;

		mUseGps = false;
		mUseNutr = false;
		mUseProc = false;

		mDistance = 500;
		mCaloriesMin = 100;
		mCaloriesMax = 300;
		mProteinMin = 10;
		mProteinMax = 30;
		mCarbsMin = 10;
		mCarbsMax = 30;
		mFatMin = 10;
		mFatMax = 30;

		mProcProteinMin = 30;
		mProcProteinMax = 40;
		mProcCarbsMin = 30;
		mProcCarbsMax = 40;
		mProcFatMin = 30;
		mProcFatMax = 40;
	}

	/**
	 * calcNutrientParameters fills only the distance, calorie and macro bounds. Name, location,
	 * ids, flags and paging stay null or 0 for callers to set.
	 */
	public static class SearchParameters {

		public String Name;
		public Double Lat;
		public Double Lng;
		public Integer UserId;
		public Integer Distance;
		public Integer CaloriesMin;
		public Integer CaloriesMax;
		public Integer ProteinMin;
		public Integer ProteinMax;
		public Integer CarbsMin;
		public Integer CarbsMax;
		public Integer FatMin;
		public Integer FatMax;
		public Integer IsMenuSearch;
		public Integer IsNutrient;
		public Integer[] RestaurantId;
		public int Offset;
		public int PerPage;
	}

	/**
	 * Builds the search bounds for a day. With the proc flag on, each macro range is a percentage
	 * of one active meal from the user's active plan for that day; otherwise the fixed ranges are
	 * copied. Calories and distance always come from the fixed settings, but with the proc flag on
	 * and no active meals, only Distance is set.
	 */
	public SearchParameters calcNutrientParameters(Calendar day) {

		final SearchParameters p = new SearchParameters();

		if (isProc()) {

			// The day's active meals are sorted by their natural order, so the index stored in the
			// session maps to a position in that order.
			ArrayList<MealPlanForDay> mpfds = (ArrayList<MealPlanForDay>) Stream.of(MealPlanFromDay
					.findActiveByDate(getUserId(), day)
					.getMealPlan()
					.getActiveMeals(day))
					.sorted()
					.collect(
							Collectors.<MealPlanForDay> toList());

			if (mpfds.size() > 0) {

				final int mealId = Session.getInt(getContext(),
						"restaurant_search_meal_id");
				// An index past the end falls back to the first meal; for example, index 3 with
				// two meals picks meal 0.
				final Meal m = mpfds.get(mealId >= mpfds.size() ? 0 : mealId)
						.getMeal();
				p.CaloriesMin = mCaloriesMin;
				p.CaloriesMax = mCaloriesMax;

				// The percentage result is truncated. For example, protein 50 with the default 30
				// to 40 gives 50*30/100 = 15 and 50*40/100 = 20, and a result of 12.9 becomes 12.
				p.ProteinMin = (int) ((m.getProtein() * getProcProteinMin()) / 100f);
				p.ProteinMax = (int) ((m.getProtein() * getProcProteinMax()) / 100f);

				p.CarbsMin = (int) ((m.getCarbs() * getProcCarbsMin()) / 100f);
				p.CarbsMax = (int) ((m.getCarbs() * getProcCarbsMax()) / 100f);

				p.FatMin = (int) ((m.getFats() * getProcFatMin()) / 100f);
				p.FatMax = (int) ((m.getFats() * getProcFatMax()) / 100f);
			}

		} else {

			p.CaloriesMin = mCaloriesMin;
			p.CaloriesMax = mCaloriesMax;
			p.ProteinMin = mProteinMin;
			p.ProteinMax = mProteinMax;
			p.CarbsMin = mCarbsMin;
			p.CarbsMax = mCarbsMax;
			p.FatMin = mFatMin;
			p.FatMax = mFatMax;
		}

		// Distance is set in both modes, even when no meal was found.
		p.Distance = mDistance;

		return p;
	}

	// ///
	// Finders
	// ///

	public static UserSettings findByUserId(Integer userId) {

		// clean() is what removes a user's extra rows, so this single-row lookup normally has one
		// candidate.
		String[] args = { String.valueOf(userId) };

		return model().selectEntity("userId = ?", args);
	}

	public static boolean deleteByUserId(Integer userId) {

		String[] args = { String.valueOf(userId) };

		return model().deleteEntities("userId = ?", args);
	}

	public static boolean clearByUserId(Integer userId) {

		String[] args = { String.valueOf(userId) };

		return model().delete("userId = ?", args);
	}

	// ///
	// Utils
	// ///

	public static void clean(User user) {

		// Keeps only the user's row with the lowest entryId; for example, rows with entryIds 4, 7
		// and 9 leave only 4. When the user has no rows, it saves the settings object that the
		// user returns.
		String[] args = { String.valueOf(user.get_id()) };

		ArrayList<UserSettings> settings = model().selectEntities(
				"userId = ?",
				args,
				"entryId ASC");

		final int count = settings.size();

		if (count > 1) {

			for (int i = 1; i < count; i++) {

				settings.get(i).delete();
			}

		} else if (count <= 0) {

			user.getUserSettings().save();
		}
	}
}
