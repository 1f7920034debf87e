/*
 * Maps the layout resource ids of five data-bound layouts to their binding classes, checking that
 * the inflated root view carries the expected tag. getDataBinder turns a resource id into a small
 * internal code and builds the matching binding. getLayoutId runs the reverse lookup from tag
 * string to resource id. Unknown layouts and all multi-view requests end in null, and
 * collectDependencies adds the base adapters mapper from the data binding library.
 */
package gt.outlier.nutritionist;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import gt.outlier.nutritionist.databinding.ActivityProductDetailBindingImpl;
import gt.outlier.nutritionist.databinding.ActivityProductLinkBindingImpl;
import gt.outlier.nutritionist.databinding.ActivityProductListBindingImpl;
import gt.outlier.nutritionist.databinding.ActivitySupplementsForFatLossBindingImpl;
import gt.outlier.nutritionist.databinding.RowProductitemBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {

  /**
   * Internal codes start at 1 because SparseIntArray.get returns 0 for a missing key, so 0 means
   * an unknown layout.
   */
  private static final int LAYOUT_ACTIVITYPRODUCTDETAIL = 1;

  private static final int LAYOUT_ACTIVITYPRODUCTLINK = 2;

  private static final int LAYOUT_ACTIVITYPRODUCTLIST = 3;

  private static final int LAYOUT_ACTIVITYSUPPLEMENTSFORFATLOSS = 4;

  private static final int LAYOUT_ROWPRODUCTITEM = 5;

  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(5);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(gt.outlier.nutritionist.R.layout.activity_product_detail, LAYOUT_ACTIVITYPRODUCTDETAIL);
    INTERNAL_LAYOUT_ID_LOOKUP.put(gt.outlier.nutritionist.R.layout.activity_product_link, LAYOUT_ACTIVITYPRODUCTLINK);
    INTERNAL_LAYOUT_ID_LOOKUP.put(gt.outlier.nutritionist.R.layout.activity_product_list, LAYOUT_ACTIVITYPRODUCTLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(gt.outlier.nutritionist.R.layout.activity_supplements_for_fat_loss, LAYOUT_ACTIVITYSUPPLEMENTSFORFATLOSS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(gt.outlier.nutritionist.R.layout.row_productitem, LAYOUT_ROWPRODUCTITEM);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // Example: a layout id not put in the static block gives 0, fails the test below and ends in
    // null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // For a known layout, a missing tag throws RuntimeException, and a tag other than the
      // expected one throws IllegalArgumentException naming it.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYPRODUCTDETAIL: {
          if ("layout/activity_product_detail_0".equals(tag)) {
            return new ActivityProductDetailBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_product_detail is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYPRODUCTLINK: {
          if ("layout/activity_product_link_0".equals(tag)) {
            return new ActivityProductLinkBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_product_link is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYPRODUCTLIST: {
          if ("layout/activity_product_list_0".equals(tag)) {
            return new ActivityProductListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_product_list is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYSUPPLEMENTSFORFATLOSS: {
          if ("layout/activity_supplements_for_fat_loss_0".equals(tag)) {
            return new ActivitySupplementsForFatLossBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_supplements_for_fat_loss is invalid. Received: " + tag);
        }
        case  LAYOUT_ROWPRODUCTITEM: {
          if ("layout/row_productitem_0".equals(tag)) {
            return new RowProductitemBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for row_productitem is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // Null or empty arrays give null at once; for a known layout only the first view's tag is
    // checked, and since no layout here has a multi-view binding, the result is null in every
    // case.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag, like an unknown one, maps to 0.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Only id 0 is known, as "_all"; SparseArray returns null for any other id.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    // Lets the base adapters mapper from the data binding library serve ids this one does not
    // know.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Holder class whose table is filled when the class is first used, on the first
   * convertBrIdToString call.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(1);

    static {
      sKeys.put(0, "_all");
    }
  }

  /**
   * Reverse table for getLayoutId, keyed by the same tag strings getDataBinder expects, and filled
   * on first use.
   */
  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(5);

    static {
      sKeys.put("layout/activity_product_detail_0", gt.outlier.nutritionist.R.layout.activity_product_detail);
      sKeys.put("layout/activity_product_link_0", gt.outlier.nutritionist.R.layout.activity_product_link);
      sKeys.put("layout/activity_product_list_0", gt.outlier.nutritionist.R.layout.activity_product_list);
      sKeys.put("layout/activity_supplements_for_fat_loss_0", gt.outlier.nutritionist.R.layout.activity_supplements_for_fat_loss);
      sKeys.put("layout/row_productitem_0", gt.outlier.nutritionist.R.layout.row_productitem);
    }
  }
}
