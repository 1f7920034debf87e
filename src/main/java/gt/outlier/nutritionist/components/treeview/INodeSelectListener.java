package gt.outlier.nutritionist.components.treeview;

public interface INodeSelectListener {

    /**
     * Called when the user checks or unchecks a tree node; value is the node's value.
     */
    void onClick(Object value, boolean isSelected);
}
