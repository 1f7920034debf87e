/*
 * Lets the user switch category and subcategory filters on or off in a two-level tree. onCreate
 * builds the tree from the stored categories and subcategories, marking each node selected from
 * its saved CategoryFilter. Each holder receives this activity, and onClick takes a node's new
 * state, creates the filter row if none exists, and saves the state at once.
 */
package gt.outlier.nutritionist;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.unnamed.b.atv.model.TreeNode;
import com.unnamed.b.atv.view.AndroidTreeView;

import gt.outlier.nutritionist.components.treeview.INodeSelectListener;
import gt.outlier.nutritionist.components.treeview.IconTreeItemHolder;
import gt.outlier.nutritionist.components.treeview.SelectableHeaderHolder;
import gt.outlier.nutritionist.db.BaseEntity;
import gt.outlier.nutritionist.entity.Category;
import gt.outlier.nutritionist.entity.CategoryFilter;
import gt.outlier.nutritionist.entity.Subcategory;

import java.util.ArrayList;
import java.util.Collections;

//= Shows a selectable tree of all category filters
public class CategoryActivity extends ActionActivity implements INodeSelectListener {

    @BindView(R.id.categories_container)
    ViewGroup    mCategoriesContainer;
    @BindView(R.id.titleTv)
    TextView     mTitleTv;
    @BindView(R.id.backIv)
    ImageView mBackIV;

    AndroidTreeView mTreeView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.category_activity);
        ButterKnife.bind(this);
        // The app toolbar is set up with an empty title, and the screen title goes into mTitleTv
        // instead.
        initToolbar(0, "");
        Toolbar mToolbarTop = findViewById(R.id.app_toolbar);
        mToolbarTop.setTitle("");
        setSupportActionBar(mToolbarTop);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        mTitleTv.setText(getString(R.string.txt_category_filter));
        // The back icon goes through onBackPressed, so it also finishes the activity.
        mBackIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();

            }
        });

        TreeNode root       = TreeNode.root();
        ArrayList categories = Category.findCategories();
        // Sorting uses the categories' natural order, so Category must be comparable. The tree
        // follows that order.
        Collections.sort(categories);

        int count = categories.size();

        for (int i = 0; i < count; i++) {
            Integer id = ((Category) categories.get(i)).get_id();
            TreeNode node = new TreeNode(new IconTreeItemHolder.IconTreeItem(R.string.ic_folder, (BaseEntity) categories.get(i)))
                .setViewHolder(new SelectableHeaderHolder(this));
            // A category node's selection comes from CategoryFilter.isCategoryActive, independent
            // of its subcategories.
            node.setSelected(CategoryFilter.isCategoryActive(id));
            // The category's subcategories are its children, selected like it by their own filter.
            for (Subcategory subcategory : Subcategory.findByCategoryId(id)) {
                CategoryFilter filter = CategoryFilter.findSubCategoryById(subcategory.get_id());
                TreeNode child = new TreeNode(new IconTreeItemHolder.IconTreeItem(R.string.ic_folder, subcategory))
                        .setViewHolder(new SelectableHeaderHolder(this));
                // A subcategory with no filter row, or whose isActive is null, starts unselected.
                child.setSelected(filter != null && Boolean.TRUE.equals(filter.getIsActive()));
                node.addChild(child);
            }
            root.addChildren(node);
        }

        mTreeView = new AndroidTreeView(this, root);
        mTreeView.setDefaultAnimation(true);
        // Selection mode makes the nodes checkable. Each holder was given this activity, which
        // implements INodeSelectListener.
        mTreeView.setSelectionModeEnabled(true);

        mCategoriesContainer.removeAllViews();
        mCategoriesContainer.addView(mTreeView.getView());

        getSuperUser();
        getSelectTab("searchCategory");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reset on every resume, not only when the activity is created.
        typeOnBack      = "category";
    }

    @Override
    public void onClick(Object value, boolean isSelected) {
        if (value instanceof IconTreeItemHolder.IconTreeItem) {
            IconTreeItemHolder.IconTreeItem treeItem = (IconTreeItemHolder.IconTreeItem) value;
            CategoryFilter filter     = null;

            BaseEntity  baseEntity = treeItem.baseEntity;
            boolean     isCategory = baseEntity instanceof Category;

            if (isCategory) {
                filter = CategoryFilter.findCategoryById(baseEntity.get_id());
            } else if (baseEntity instanceof Subcategory) {
                filter = CategoryFilter.findSubCategoryById(baseEntity.get_id());
            }

            // With no saved filter, a new one is made for the entity id. An entity that is neither
            // a Category nor a Subcategory gets no type.
            if (filter == null) {
                filter = new CategoryFilter(this);
                filter.setEntityId(baseEntity.get_id());

                // Entity type: 1 = category, 2 = subcategory
                if (isCategory) {
                    filter.setEntityType(1);
                } else if (baseEntity instanceof Subcategory) {
                    filter.setEntityType(2);
                }
            }

            // Every toggle is saved immediately, whether the filter was found or newly made.
            filter.setIsActive(isSelected);
            filter.save();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
