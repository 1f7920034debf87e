/*
 * View holder for the tree library that builds each node's row in code. The row holds the icon
 * text, then the entity name taking the remaining width, and it is indented by the node's depth.
 */
package gt.outlier.nutritionist.components.treeview;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.unnamed.b.atv.model.TreeNode;

import gt.outlier.nutritionist.db.BaseEntity;

/**
 * Tree node row showing the node's icon text followed by the entity's name.
 */
public class IconTreeItemHolder extends TreeNode.BaseNodeViewHolder<IconTreeItemHolder.IconTreeItem> {

    protected TextView mIconView;
    protected TextView mNameView;

    public IconTreeItemHolder(Context context) {
        super(context);
    }

    @Override
    public View createNodeView(TreeNode node, IconTreeItem value) {
        // 8 dp converted to pixels.
        int padding = (int) (8 * context.getResources().getDisplayMetrics().density);

        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        // Left padding grows with depth: level 1 gets one padding, level 3 gets three.
        row.setPadding(padding * (node.getLevel() - 1) + padding, padding, padding, padding);

        mIconView = new TextView(context);
        // setText with an int treats icon as a string resource id.
        mIconView.setText(value.icon);
        mIconView.setPadding(0, 0, padding, 0);
        row.addView(mIconView);

        mNameView = new TextView(context);
        // String.valueOf shows the entity's toString, or "null" when baseEntity is null.
        mNameView.setText(String.valueOf(value.baseEntity));
        // Width 0 with weight 1 gives the name all the width the icon leaves.
        row.addView(mNameView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));

        return row;
    }

    /**
     * Value of a tree node: an icon string resource and the entity the node stands for.
     */
    public static class IconTreeItem {
        public int icon;
        public BaseEntity baseEntity;

        public IconTreeItem(int icon, BaseEntity baseEntity) {
            this.icon = icon;
            this.baseEntity = baseEntity;
        }
    }
}
