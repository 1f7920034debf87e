package gt.outlier.nutritionist.services;

import android.content.Context;

/**
 * Base of the classes that need a Context outside an activity. Activities pass themselves, since
 * an Activity is a Context.
 */
public class Root {
    private Context mContext;

    public Root(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }

    public void setContext(Context context) {
        mContext = context;
    }
}
