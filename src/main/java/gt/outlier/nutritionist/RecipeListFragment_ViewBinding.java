/*
 * Finds each of the fragment's bound views in the given root by id and stores it in the matching
 * field; Utils.findRequiredView fails if a view is absent or of another type. unbind nulls those
 * fields and drops the target, so a second unbind throws IllegalStateException.
 */
package gt.outlier.nutritionist;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import gt.outlier.nutritionist.components.StickyListHeadersListView;

public class RecipeListFragment_ViewBinding implements Unbinder {
  private RecipeListFragment target;

  public RecipeListFragment_ViewBinding(RecipeListFragment target, View source) {
    this.target = target;

    // The quoted field name is used in the error message if the lookup fails.
    target.mRecipeList = Utils.findRequiredViewAsType(source, R.id.recipe_list, "field 'mRecipeList'", StickyListHeadersListView.class);
    target.mEmptyText = Utils.findRequiredViewAsType(source, R.id.empty_text, "field 'mEmptyText'", TextView.class);
    target.mEmptyList = Utils.findRequiredView(source, R.id.empty_list, "field 'mEmptyList'");
    target.mAddMenu = Utils.findRequiredViewAsType(source, R.id.btn_add, "field 'mAddMenu'", FloatingActionMenu.class);
    target.mBtnAddRecipe = Utils.findRequiredViewAsType(source, R.id.btn_add_recipe, "field 'mBtnAddRecipe'", FloatingActionButton.class);
    target.mBtnAddToMeal = Utils.findRequiredViewAsType(source, R.id.btn_add_to_meal, "field 'mBtnAddToMeal'", FloatingActionButton.class);
  }

  @Override
  public void unbind() {
    RecipeListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target first makes any later unbind call fail fast.
    this.target = null;

    target.mRecipeList = null;
    target.mEmptyText = null;
    target.mEmptyList = null;
    target.mAddMenu = null;
    target.mBtnAddRecipe = null;
    target.mBtnAddToMeal = null;
  }
}
