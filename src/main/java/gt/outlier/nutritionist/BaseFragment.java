/*
 * Gives this app's fragments shared access to state held by their host, which must be a
 * BaseActivity because every helper casts getActivity to it. The user, the super user, the current
 * time and the today check are all read from the host, and delete requests are passed to it. Each
 * resume asks the host for a fresh user before the fragment is shown again.
 */
package gt.outlier.nutritionist;

import android.view.View;

import androidx.fragment.app.Fragment;

import gt.outlier.nutritionist.entity.User;

import java.util.Calendar;

public class BaseFragment extends Fragment implements View.OnClickListener{
    @Override
    public void onClick(View v) {
    }

    @Override
    public void onResume() {
        super.onResume();
        getUser(true);
    }

    public void updateActivityView(){}
    @Override
    public void onPause() {
        super.onPause();
    }

    protected User getUser() {
        return this.getUser(false);
    }

    protected User getUser(boolean fresh) {
        return ((BaseActivity)getActivity()).getUser(fresh);
    }

    protected User getSuperUser() {
        return this.getSuperUser(false);
    }

    protected User getSuperUser(boolean fresh) {
        return ((BaseActivity)getActivity()).getSuperUser(fresh);
    }

    protected Calendar getTime() {
        return ((BaseActivity)this.getActivity()).getTime();
    }

    protected boolean isToday() {
        return ((BaseActivity)this.getActivity()).isToday();
    }

    public void stackDelete(View view, String partName, BaseActivity.IDeleteAction actionCallback) {
        ((BaseActivity)getActivity()).stackDelete(view, partName, actionCallback);
    }
}
