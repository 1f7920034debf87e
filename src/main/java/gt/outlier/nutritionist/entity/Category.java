/*
 * Entity for category rows, holding the name, a food id and in-memory subcategories and an active
 * flag. Static finders query through model(): all categories by name, keyword prefix matches, or
 * rows for a food id. The keyword search widens its terms with tag words, orders hits by name
 * length, then loads subcategories for each hit with the caller's keywords. compareTo puts one
 * fixed id first and otherwise sorts by name.
 */
package gt.outlier.nutritionist.entity;

import android.content.Context;

import gt.outlier.nutritionist.db.BaseEntity;
import gt.outlier.nutritionist.db.EntityModel;
import gt.outlier.nutritionist.db.MapField;
import gt.outlier.nutritionist.db.MapTable;
import gt.outlier.nutritionist.services.H;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@MapTable(name = "categories", primary = "rowid", sync = false, table = 2)
public class Category extends BaseEntity {

	@MapField(name = "category_name", type = 6)
	private String mCategoryName;

	/**
	 * Stays -1 until loaded or set.
	 */
	@MapField(name = "food_id")
	private Integer mFoodId = -1;

	private ArrayList<Subcategory> mSubcategories = null;
	/**
	 * Static, so shared by every Category. Each constructor replaces it with an empty list, so
	 * getNoKeyWords returns the list of the most recently built Category.
	 */
	private static ArrayList<String> mNoKeyWords;
	/**
	 * Not mapped to a column; only kept in memory and true on construction.
	 */
	private Boolean mIsActive;

	public static EntityModel<Category> model() {
		return EntityModel.get(Category.class);
	}

	public Category(Context context) {
		super(context);
		mNoKeyWords = new ArrayList<String>();
		mSubcategories = new ArrayList<Subcategory>();
		mIsActive = true;
	}

	public Integer getFoodId() {
		return mFoodId;
	}

	public String getCategoryName() {
		return mCategoryName;
	}

	public Boolean getIsActive() {
		return mIsActive;
	}

	public ArrayList<Subcategory> getSubcagetories() {
		return mSubcategories;
	}

	public void setFoodId(Integer foodId) {
		mFoodId = foodId;
	}

	public void setCategoryName(String categoryName) {
		mCategoryName = categoryName;
	}

	public void setSubcategories(ArrayList<Subcategory> cubcategories) {
		mSubcategories = cubcategories;
	}

	public void setIsActive(Boolean isActive) {
		mIsActive = isActive;
	}

	public static ArrayList<String> getNoKeyWords() {
		return mNoKeyWords;
	}

	/**
	 * Case-insensitive substring test: subcategory names first, then the category name only if
	 * none matched. A null searchTerm throws NullPointerException.
	 */
	public boolean containsInAll(String searchTerm) {
		boolean contains = false;
		searchTerm = searchTerm.toLowerCase();
		final int length = mSubcategories.size();
		for (int i = 0; i < length; i++) {
			String subName = mSubcategories.get(i).getSubcatName().toLowerCase();
			if (subName.contains(searchTerm)) {
				contains = true;
				break;
			}
		}
		if (!contains) {
			contains = getCategoryName().toLowerCase().contains(searchTerm);
		}
		return contains;
	}

	// Methods
	public static ArrayList<Category> findCategories() {
		// No filter; returns every category ordered by name.
		return model().selectEntities(null, null, "category_name");
	}


	/**
	 * Appends keyword once if any current keyword appears in tag. For example, with tag
	 * {"apple","pear"}, ["apple"] becomes ["apple","fruit"]. The length is read before the loop,
	 * so the added word is not rescanned.
	 */
	public static void addTag(ArrayList<String> keywords,String [] tag, String keyword)
	{
		List<String> tags = Arrays.asList(tag);
		int length = keywords.size();
		for (int i = 0; i <  length; i++) {
			if (tags.contains(keywords.get(i))) {
				keywords.add(keyword);
				break;
			}
		}
	}
	public static ArrayList<Category> findCategories(ArrayList<String> keywords) {

		String selection = "";
		ArrayList<Category> categories = new ArrayList<Category>(); 

		// Working copy, so the tag words added below do not change the caller's list. An empty
		// list returns an empty result without a query.
		ArrayList<String> buffer = new ArrayList<String>(keywords);
		if (buffer.size() > 0) {

			addTag(buffer,H.TAGS.FRUITS,"fruit");
			addTag(buffer,H.TAGS.VEGETABLE,"vegetables");
			addTag(buffer,H.TAGS.FISHES,"fishes");

			int length = buffer.size();
			// full-text prefix search over category names; the model wraps the expression in
			// its own "categories MATCH '...'"
			for (int i = 0; i < length; i++) {
				// Quotes are doubled for the SQL literal. ["rice", "bean"] gives
				// 'category_name:rice* OR category_name:bean*'.
				selection += "category_name:" + String.valueOf(buffer.get(i)).replace("'", "''") + "*"
						+ (i== length - 1 ?"":" OR ");
			}
			// Shorter names come first, so "rice" ranks before "rice pudding".
			categories = EntityModel.get(Category.class)
					.selectEntities(selection, null, "length(category_name)");
			length = categories.size();
			for (int i = 0; i < length; i++) {
				// Receives the original keywords, not the tag-extended copy.
				Subcategory.findSubcategories(categories.get(i),keywords);
			}
		}
		return categories;
	}

	/**
	 * Linear scan with null-safe id equality; the first match wins. A null list or no match gives
	 * null.
	 */
	public static Category findByID(ArrayList<Category> categories, Integer id) {
		Category category = null;
		if (categories != null) {

			final int length = categories.size();
			for (int i = 0; i < length; i++) {
				Category item = categories.get(i);
				if (item.get_id() == null ? id == null : item.get_id().equals(id)) {
					category = categories.get(i);
					break;
				}
			}
		}
		return category;
	}

	public static ArrayList<Category> findByFoodId(final Integer foodId) {
		// String.valueOf turns a null id into the literal "null" argument.
		final String selectionArg[] = {String.valueOf(foodId)};
		return model().selectEntities("food_id = ?", selectionArg, null);
	}

	@Override
	public String toString() {
		return mCategoryName;
	}

	@Override
	public int compareTo(BaseEntity another) {
		int value;
		Category category = (Category) another;
		// category 10000022 always sorts first
		if (this.get_id() == 10000022){
			value = -1;
		}else if (category.get_id() == 10000022){
			value = 1;
		}else {
			// String.compareTo is case-sensitive, so "Zucchini" sorts before "apple". If either
			// name is null, ordering falls back to BaseEntity.
			String str1 = this.getCategoryName();
			String str2 = category.getCategoryName();
			if (str1 != null && str2 != null) {
				value = str1.compareTo(str2);
			} else {
				value = super.compareTo(another);
			}
		}
		return value;
	}
}
