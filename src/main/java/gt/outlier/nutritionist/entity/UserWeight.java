/*
 * Stores one dated weight entry for a user in the weight table, holding the weight in pounds and
 * converting it to kilograms only when formatting. The Calendar-based setDate overloads and the
 * day-based finders move times to the start of a day, so entries are compared by calendar day.
 * compareTo orders entries newest first.
 */
package gt.outlier.nutritionist.entity;

import android.content.Context;

import gt.outlier.nutritionist.R;
import gt.outlier.nutritionist.db.BaseEntity;
import gt.outlier.nutritionist.db.EntityModel;
import gt.outlier.nutritionist.db.MapField;
import gt.outlier.nutritionist.db.MapTable;
import gt.outlier.nutritionist.services.H;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

@MapTable(name = "weight", primary = "rowid")
public class UserWeight extends BaseEntity {

	public static EntityModel<UserWeight> model() {

		return EntityModel.get(UserWeight.class);
	}

	// ///
	// Fields
	// ///

	@MapField(name = "userId", type = 1, parent = User.class)
	private Integer mUserId = -1;

	@MapField(name = "desiredWeight", type = 3)
	private Float mDesiredWeight;

	@MapField(name = "weightInLBS", type = 3)
	private Float mWeightInLBS = 0f;

	/**
	 * findByUserDate matches only exact start-of-day values, which the Calendar-based setDate
	 * overloads produce; this creation-time default is not one.
	 */
	@MapField(name = "date", type = 7)
	private Long mDate = System.currentTimeMillis();

	@MapField(name = "isAdjusted", type = 5)
	private Boolean mIsAdjusted = false;

	// ///
	// Getters
	// ///

	public Integer getUserId() {

		return mUserId;
	}

	public Float getWeightInLBS() {

		return mWeightInLBS;
	}

	public Float getDesiredWeight() {

		return mDesiredWeight;
	}

	public Long getDate() {

		return mDate;
	}

	public Boolean getIsAdjusted() {

		return mIsAdjusted;
	}

	// ///
	// Setters
	// ///

	public void setUserId(Integer userId) {

		mUserId = userId;
	}

	public void setDesiredWeight(Float desiredWeight) {

		mDesiredWeight = desiredWeight;
	}

	public void setWeightInLBS(Float weightInLBS) {

		mWeightInLBS = weightInLBS;
	}

	public void setDate(Long date) {

		mDate = date;
	}

	public void setDate(Calendar date) {

		// The caller's Calendar object is moved to midnight as well, because it is changed in
		// place.
		date.set(Calendar.HOUR_OF_DAY, 0);
		date.set(Calendar.MINUTE, 0);
		date.set(Calendar.SECOND, 0);
		date.set(Calendar.MILLISECOND, 0);
		mDate = date.getTimeInMillis();
	}

	public void setDate(int year, int month, int dayOfMonth) {

		Calendar d = H.calendar();

		// Remove any Time information
		d.clear();

		// month is Calendar's zero-based value, so 0 is January.
		d.set(Calendar.YEAR, year);
		d.set(Calendar.MONTH, month);
		d.set(Calendar.DAY_OF_MONTH, dayOfMonth);
		mDate = d.getTimeInMillis();
	}

	public void setIsAdjusted(Boolean isAdjusted) {

		mIsAdjusted = isAdjusted;
	}

	// ///
	// Overrides
	// ///

	@Override
	public int compareTo(BaseEntity obj) {

		// The comparison is reversed so that sorting puts later dates first.
		UserWeight w = (UserWeight) obj;

		if (this.getDate() < w.getDate()) {

			return 1;

		} else if (this.getDate() > w.getDate()) {

			return -1;
		}

		return 0;
	}

	// ///
	// Helpers
	// ///

	public Calendar dateToCalendar() {

		Calendar now = H.calendar();
		now.setTimeInMillis(mDate);

		return now;
	}

	public String dateToString() {

		final Calendar now = dateToCalendar();

		SimpleDateFormat format = new SimpleDateFormat("MMM dd, yyyy");
		return format.format(now.getTime());
	}

	public String weightToUnitString(int approach) {

		DecimalFormat formatter = new DecimalFormat("#.00");

		// Any approach other than 1 formats pounds. The pattern #.00 always gives two decimals, so
		// 150 lbs shown in kg is 68.04 and 0.5 is .50.
		if (approach != 1) {

			return formatter.format(mWeightInLBS)
					+ " "
					+ getContext().getString(R.string.txt_lbs);

		} else {

			return formatter.format(mWeightInLBS * 0.45359236f)
					+ " "
					+ getContext().getString(R.string.txt_kg);
		}
	}

	// ///
	// Constructors
	// ///

	public UserWeight(Context context) {

		super(context);
	}

	// ///
	// Finders
	// ///

	public static ArrayList<UserWeight> findByInterval(Integer userId, long min, long max) {

		{
			// min drops to midnight and max rises to 23:59:59.999, so the inclusive range covers
			// both whole days, in ascending date order.
			Calendar m = H.calendar();
			m.setTimeInMillis(min);
			m.set(Calendar.HOUR_OF_DAY, 0);
			m.set(Calendar.MINUTE, 0);
			m.set(Calendar.SECOND, 0);
			m.set(Calendar.MILLISECOND, 0);
			min = m.getTimeInMillis();
		}

		{
			Calendar m = H.calendar();
			m.setTimeInMillis(max);
			m.set(Calendar.HOUR_OF_DAY, 23);
			m.set(Calendar.MINUTE, 59);
			m.set(Calendar.SECOND, 59);
			m.set(Calendar.MILLISECOND, 999);
			max = m.getTimeInMillis();
		}

		String[] args = { String.valueOf(userId), String.valueOf(min), String.valueOf(max) };

		return model().selectEntities("userId = ? AND date >= ? AND date <= ?", args, "date");
	}
	public static ArrayList<UserWeight> findByInterval(Integer userId, long min) {

		// Only the lower bound is rounded down, so every entry from that day onward is returned.
		Calendar m = H.calendar();
		m.setTimeInMillis(min);
		m.set(Calendar.HOUR_OF_DAY, 0);
		m.set(Calendar.MINUTE, 0);
		m.set(Calendar.SECOND, 0);
		m.set(Calendar.MILLISECOND, 0);
		min = m.getTimeInMillis();

		String[] args = { String.valueOf(userId), String.valueOf(min)};

		return model().selectEntities("userId = ? AND date >= ?", args, "date");
	}

	public static ArrayList<UserWeight> findByUser(Integer userId) {

		String[] args = { String.valueOf(userId) };

		return model().selectEntities("userId = ?", args, "date DESC");
	}

	public static ArrayList<UserWeight> findLastByUser(Integer userId, int count) {

		String[] args = { String.valueOf(userId) };

		// The SQL is built by hand to add a LIMIT, so at most count of the newest entries are
		// returned.
		final String query =
				"select " + model().columnsForSql("a")
						+ " from weight a where userId = ? order by date DESC limit " + count;

		return model().selectEntitiesBySql(query, args);
	}

	public static UserWeight findByUserDate(Integer userId, Calendar date) {

		// The passed Calendar is moved to midnight in place before the exact date match.
		date.set(Calendar.HOUR_OF_DAY, 0);
		date.set(Calendar.MINUTE, 0);
		date.set(Calendar.SECOND, 0);
		date.set(Calendar.MILLISECOND, 0);
		String[] args = { String.valueOf(userId), String.valueOf(date.getTimeInMillis()) };

		return model().selectEntity("userId = ? and date = ?", args);
	}

	public static boolean deleteByUserId(Integer userId) {

		String[] args = { String.valueOf(userId) };

		return model().deleteEntities("userId = ?", args);
	}

	public static boolean clearByUserId(Integer userId) {

		String[] args = { String.valueOf(userId) };

		return model().delete("userId = ?", args);
	}
}
