package gt.outlier.nutritionist.custom;

public interface OnToggledListener {

    /**
     * Called when the user switches the view; isOn is the new state.
     */
    void onSwitched(ToggleableView toggleableView, boolean isOn);
}
