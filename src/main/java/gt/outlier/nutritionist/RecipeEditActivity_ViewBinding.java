/*
 * Fills the annotated view fields of RecipeEditActivity by looking each id up in a source view,
 * and sets them back to null when unbound. The lookup fails when a view is missing or has the
 * wrong type, with a message that names the field. Unbinding can happen only once.
 */
package gt.outlier.nutritionist;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputLayout;

public class RecipeEditActivity_ViewBinding implements Unbinder {
  private RecipeEditActivity target;

  public RecipeEditActivity_ViewBinding(RecipeEditActivity target) {
    // Without an explicit source, the activity window's decor view is searched, which contains the
    // layout set by setContentView.
    this(target, target.getWindow().getDecorView());
  }

  public RecipeEditActivity_ViewBinding(RecipeEditActivity target, View source) {
    this.target = target;

    // The empty-list view is kept as a plain View, so no type check is made; every other field is
    // checked against its declared class.
    target.mEmptyList = Utils.findRequiredView(source, R.id.empty_list, "field 'mEmptyList'");
    target.mListView = Utils.findRequiredViewAsType(source, R.id.ingredient_list, "field 'mListView'", ListView.class);
    target.mCalories = Utils.findRequiredViewAsType(source, R.id.txt_calories, "field 'mCalories'", TextView.class);
    target.mProtein = Utils.findRequiredViewAsType(source, R.id.txt_protein, "field 'mProtein'", TextView.class);
    target.mCarbs = Utils.findRequiredViewAsType(source, R.id.txt_carbs, "field 'mCarbs'", TextView.class);
    target.mFat = Utils.findRequiredViewAsType(source, R.id.txt_fat, "field 'mFat'", TextView.class);
    target.mFiber = Utils.findRequiredViewAsType(source, R.id.txt_fiber, "field 'mFiber'", TextView.class);
    target.mEngineName = Utils.findRequiredViewAsType(source, R.id.txt_engine_name, "field 'mEngineName'", TextView.class);
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.titleTv, "field 'mTitleTv'", TextView.class);
    target.mBackIv = Utils.findRequiredViewAsType(source, R.id.backIv, "field 'mBackIv'", ImageView.class);
    target.mName = Utils.findRequiredViewAsType(source, R.id.edit_name, "field 'mName'", TextInputLayout.class);
    target.mServingSize = Utils.findRequiredViewAsType(source, R.id.serving_size, "field 'mServingSize'", TextInputLayout.class);
    target.mBtnAction = Utils.findRequiredViewAsType(source, R.id.btn_actions, "field 'mBtnAction'", ImageButton.class);
  }

  @Override
  public void unbind() {
    RecipeEditActivity target = this.target;
    // A second unbind throws, because the target reference has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEmptyList = null;
    target.mListView = null;
    target.mCalories = null;
    target.mProtein = null;
    target.mCarbs = null;
    target.mFat = null;
    target.mFiber = null;
    target.mEngineName = null;
    target.mTitleTv = null;
    target.mBackIv = null;
    target.mName = null;
    target.mServingSize = null;
    target.mBtnAction = null;
  }
}
