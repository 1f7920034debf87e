/*
 * Entity for the brand table, keyed by brand_id and marked not to sync, holding one string column,
 * brand_name. model() supplies the typed EntityModel for querying Brand rows.
 */
package gt.outlier.nutritionist.entity;

import android.content.Context;

import gt.outlier.nutritionist.db.BaseEntity;
import gt.outlier.nutritionist.db.EntityModel;
import gt.outlier.nutritionist.db.MapField;
import gt.outlier.nutritionist.db.MapTable;

@MapTable(name="brand", primary = "brand_id", sync  = false)
public class Brand extends BaseEntity{

	/**
	 * Type code 6 marks a string column.
	 */
	@MapField(name = "brand_name", type = 6)
	private String mBrandName;
	
	//Methods and Overrides
	public static EntityModel<Brand> model(){
		return EntityModel.get(Brand.class);
	}
	public String getBrandName() {
		return mBrandName;
	}
	public void setBrandName(String brandName) {
		mBrandName = brandName;
	}
	
	
	public Brand(Context context) {
		super(context);
	}
	
	
	
}
