package gt.outlier.nutritionist;

import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.graphics.drawable.DrawerArrowDrawable;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

/**
 * Base for screens with the app_toolbar action bar. initToolbar takes a set of flags: the drawer
 * icon, the delete item, the save item and the search field. Other bits passed by callers are not
 * used here.
 */
public abstract class ActionActivity extends BaseActivity implements SearchView.OnQueryTextListener {
    protected final static int TOOLBAR_DRAWER = 1;
    protected final static int TOOLBAR_DELETE = 2;
    protected final static int TOOLBAR_SAVE = 4;
    protected final static int TOOLBAR_SEARCH = 8;

    private int mToolbarMode;
    private MenuItem mDeleteMenuItem;

    /**
     * Sets the layout's app_toolbar as the action bar with the given title. Callers that set the
     * action bar again with the same toolbar keep the title and the drawer icon.
     */
    protected Toolbar initToolbar(int mode, String title) {
        mToolbarMode = mode;
        Toolbar toolbar = (Toolbar) findViewById(R.id.app_toolbar);
        // The title is set before setSupportActionBar, so the activity label does not replace it.
        toolbar.setTitle(title);
        setSupportActionBar(toolbar);
        if ((mode & TOOLBAR_DRAWER) > 0) {
            getSupportActionBar().setHomeAsUpIndicator(new DrawerArrowDrawable(this));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        return toolbar;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // menu_save holds both btn_save and btn_delete. The delete item starts hidden; screens
        // show it while something is selected.
        if ((mToolbarMode & (TOOLBAR_SAVE | TOOLBAR_DELETE)) > 0) {
            getMenuInflater().inflate(R.menu.menu_save, menu);
            menu.findItem(R.id.btn_save).setVisible((mToolbarMode & TOOLBAR_SAVE) > 0);
            mDeleteMenuItem = menu.findItem(R.id.btn_delete);
            mDeleteMenuItem.setVisible(false);
        }
        if ((mToolbarMode & TOOLBAR_SEARCH) > 0) {
            SearchView searchView = new SearchView(this);
            searchView.setOnQueryTextListener(this);
            menu.add(Menu.NONE, R.id.menu_search_item, Menu.NONE, R.string.txt_search_title)
                    .setActionView(searchView)
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The drawer icon arrives as the home item.
        if (item.getItemId() == android.R.id.home && (mToolbarMode & TOOLBAR_DRAWER) > 0) {
            opendrawer();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Null until the options menu has been created.
     */
    public MenuItem getDeleteMenuItem() {
        return mDeleteMenuItem;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        return false;
    }

    /**
     * Receives a scanned barcode. Screens that scan override it.
     */
    protected void scan(String upc) {
    }
}
