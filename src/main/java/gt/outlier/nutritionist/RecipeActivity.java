/*
 * Recipe screen that places RecipeListFragment in its container and relays toolbar actions to it.
 * The delete button calls delete, a submitted search calls find, and each query change calls
 * textChanged. The fragment reaches back through IActivityMode for the mode and for the delete
 * item's visibility. mFragment is set in onCreate, so every relay needs onCreate to have run.
 */
package gt.outlier.nutritionist;

import android.os.Bundle;
import android.view.MenuItem;

import gt.outlier.nutritionist.services.IActivityMode;

/**
 * Hosts RecipeListFragment in mode 2: taps open the recipe editor and the checkboxes feed delete
 * and add-to-meal. The toolbar search filters the list.
 */
public class RecipeActivity extends ActionActivity implements IActivityMode {

    private RecipeListFragment mFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recipe_activity);
        initToolbar(TOOLBAR_DRAWER | TOOLBAR_DELETE | TOOLBAR_SEARCH, getString(R.string.title_recipes));

        mFragment = RecipeListFragment.getInstance();
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.recipe_container, mFragment)
                .commit();

        getSuperUser();
        getSelectTab("recipe");
    }

    @Override
    protected void onResume() {
        super.onResume();
        typeOnBack = "recipe";
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.btn_delete) {
            mFragment.delete();
        }
        // The base class still handles every item, delete included.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        mFragment.find(query);
        return super.onQueryTextSubmit(query);
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        mFragment.textChanged(newText);
        return super.onQueryTextChange(newText);
    }

    @Override
    protected void updateActivityView() {
        // The commit in onCreate is asynchronous, so the fragment may not be resumed yet; until it
        // is, the refresh is skipped.
        if (mFragment.isResumed())
            mFragment.updateActivityView();
    }

    @Override
    public int getMode() {
        return 2;
    }

    @Override
    public void setDeleteVisible(boolean b) {
        // The delete item is null until the options menu exists.
        if (getDeleteMenuItem() != null)
            getDeleteMenuItem().setVisible(b);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
