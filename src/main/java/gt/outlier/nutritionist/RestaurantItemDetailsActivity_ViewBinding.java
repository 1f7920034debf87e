/*
 * Connects each view field of RestaurantItemDetailsActivity to its view by resource id under a
 * root view, and clears those fields again on unbind. The one-argument constructor uses the
 * activity window's decor view as that root. Every lookup is required, so a missing id or a view
 * of the wrong class makes binding fail instead of leaving a field null.
 */
package gt.outlier.nutritionist;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class RestaurantItemDetailsActivity_ViewBinding implements Unbinder {
  /**
   * The activity whose fields were filled. It is nulled by unbind, which marks the bindings as
   * cleared.
   */
  private RestaurantItemDetailsActivity target;

  public RestaurantItemDetailsActivity_ViewBinding(RestaurantItemDetailsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public RestaurantItemDetailsActivity_ViewBinding(RestaurantItemDetailsActivity target,
      View source) {
    this.target = target;

    // Each lookup passes a field label as text, so that a failure names the field it could not
    // fill.
    target.mServingSizeFact = Utils.findRequiredViewAsType(source, R.id.serving_size_fact, "field 'mServingSizeFact'", TextView.class);
    target.mCaloriesFact = Utils.findRequiredViewAsType(source, R.id.calories_fact, "field 'mCaloriesFact'", TextView.class);
    target.mFatFact = Utils.findRequiredViewAsType(source, R.id.fat_fact, "field 'mFatFact'", TextView.class);
    target.mSaturatedFatFact = Utils.findRequiredViewAsType(source, R.id.saturated_fat_fact, "field 'mSaturatedFatFact'", TextView.class);
    target.mSodiumFact = Utils.findRequiredViewAsType(source, R.id.sodium_fact, "field 'mSodiumFact'", TextView.class);
    target.mCarbsFact = Utils.findRequiredViewAsType(source, R.id.carbs_fact, "field 'mCarbsFact'", TextView.class);
    target.mDietariFiberFact = Utils.findRequiredViewAsType(source, R.id.dietari_fiber_fact, "field 'mDietariFiberFact'", TextView.class);
    target.mSugarFact = Utils.findRequiredViewAsType(source, R.id.sugar_fact, "field 'mSugarFact'", TextView.class);
    target.mProteinFact = Utils.findRequiredViewAsType(source, R.id.protein_fact, "field 'mProteinFact'", TextView.class);
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.titleTv, "field 'mTitleTv'", TextView.class);
    target.mBackIV = Utils.findRequiredViewAsType(source, R.id.backIv, "field 'mBackIV'", ImageView.class);
  }

  @Override
  public void unbind() {
    RestaurantItemDetailsActivity target = this.target;
    // A second unbind finds target already null and throws, so bindings can be cleared only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing every field stops the activity from holding on to views after unbind.
    target.mServingSizeFact = null;
    target.mCaloriesFact = null;
    target.mFatFact = null;
    target.mSaturatedFatFact = null;
    target.mSodiumFact = null;
    target.mCarbsFact = null;
    target.mDietariFiberFact = null;
    target.mSugarFact = null;
    target.mProteinFact = null;
    target.mTitleTv = null;
    target.mBackIV = null;
  }
}
