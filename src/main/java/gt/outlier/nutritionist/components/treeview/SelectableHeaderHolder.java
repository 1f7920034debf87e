package gt.outlier.nutritionist.components.treeview;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.unnamed.b.atv.model.TreeNode;

/**
 * Icon row with a check box shown in selection mode. Checking it selects the node and reports the
 * node's value to the context, when that is an INodeSelectListener.
 */
public class SelectableHeaderHolder extends IconTreeItemHolder {

    private CheckBox mCheckBox;

    public SelectableHeaderHolder(Context context) {
        super(context);
    }

    @Override
    public View createNodeView(final TreeNode node, final IconTreeItem value) {
        LinearLayout row = (LinearLayout) super.createNodeView(node, value);
        row.setGravity(Gravity.CENTER_VERTICAL);

        mCheckBox = new CheckBox(context);
        mCheckBox.setVisibility(View.GONE);
        // A click, not a checked-state change, so setting the state in toggleSelectionMode does
        // not report a selection.
        mCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isSelected = mCheckBox.isChecked();
                node.setSelected(isSelected);
                if (context instanceof INodeSelectListener) {
                    ((INodeSelectListener) context).onClick(value, isSelected);
                }
            }
        });
        row.addView(mCheckBox);

        return row;
    }

    @Override
    public void toggleSelectionMode(boolean editModeEnabled) {
        mCheckBox.setVisibility(editModeEnabled ? View.VISIBLE : View.GONE);
        mCheckBox.setChecked(mNode.isSelected());
    }
}
