/*
 * Holds an outcome: error and confirm flags, a message defaulting to empty, and an optional
 * yes-click listener.
 */
package gt.outlier.nutritionist.services;

import android.view.View;

public class RESULT {
    public boolean IsError = false;
    public boolean IsConfirm = false;
    public String Message = "";
    public View.OnClickListener OnYesClick = null;
}
