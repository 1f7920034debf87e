/*
 * Callback for a progress value change, carrying the new value and the maximum.
 */
package gt.outlier.nutritionist.components;

public interface OnProgressBarListener {

    void onProgressChange(int newValue, int maxValue);
}
