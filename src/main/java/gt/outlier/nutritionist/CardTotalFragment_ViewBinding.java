/*
 * Connects a CardTotalFragment to the views of its layout: the constructor looks up fourteen views
 * under the given root and stores them in the fragment's fields, and unbind clears those same
 * fields so the fragment no longer holds the views. The constructor needs the inflated layout as
 * source, and unbind may run only once per binding.
 */
package gt.outlier.nutritionist;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mikhaellopez.circularprogressbar.CircularProgressBar;

public class CardTotalFragment_ViewBinding implements Unbinder {
  /**
   * Fragment whose fields are filled. unbind sets this back to null, which is how a second unbind
   * is detected.
   */
  private CardTotalFragment target;

  public CardTotalFragment_ViewBinding(CardTotalFragment target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent under source or the view is not of the named class.
    // The quoted field name appears in that error.
    target.mCaloriesProc = Utils.findRequiredViewAsType(source, R.id.calories_proc, "field 'mCaloriesProc'", TextView.class);
    target.mConsumValue = Utils.findRequiredViewAsType(source, R.id.consum_value, "field 'mConsumValue'", TextView.class);
    target.mRemainValue = Utils.findRequiredViewAsType(source, R.id.remain_value, "field 'mRemainValue'", TextView.class);
    target.mConsumEnergy = Utils.findRequiredViewAsType(source, R.id.txt_consum_energy, "field 'mConsumEnergy'", TextView.class);
    target.mRemainEnergy = Utils.findRequiredViewAsType(source, R.id.txt_remain_energy, "field 'mRemainEnergy'", TextView.class);
    target.mActivityName = Utils.findRequiredViewAsType(source, R.id.activity_name, "field 'mActivityName'", TextView.class);
    target.mActivityDescription = Utils.findRequiredViewAsType(source, R.id.activity_desctiption, "field 'mActivityDescription'", TextView.class);
    target.mActivityImage = Utils.findRequiredViewAsType(source, R.id.activity_image, "field 'mActivityImage'", ImageView.class);
    target.mDay = Utils.findRequiredViewAsType(source, R.id.txt_day, "field 'mDay'", TextView.class);
    // These two blocks are kept as plain View, so a view of any type with the id is accepted.
    target.mCustomDayBlock = Utils.findRequiredView(source, R.id.custom_day_block, "field 'mCustomDayBlock'");
    target.mDayActivityBlock = Utils.findRequiredView(source, R.id.day_activity_block, "field 'mDayActivityBlock'");
    target.mDayName = Utils.findRequiredViewAsType(source, R.id.day_name, "field 'mDayName'", TextView.class);
    target.mTrackTv = Utils.findRequiredViewAsType(source, R.id.trackTv, "field 'mTrackTv'", TextView.class);
    target.mProgressTrack = Utils.findRequiredViewAsType(source, R.id.totalProgressBar, "field 'mProgressTrack'", CircularProgressBar.class);
  }

  @Override
  public void unbind() {
    CardTotalFragment target = this.target;
    // A second call fails here instead of nulling the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field set in the constructor is cleared, so the fragment keeps no layout views after
    // unbind.
    target.mCaloriesProc = null;
    target.mConsumValue = null;
    target.mRemainValue = null;
    target.mConsumEnergy = null;
    target.mRemainEnergy = null;
    target.mActivityName = null;
    target.mActivityDescription = null;
    target.mActivityImage = null;
    target.mDay = null;
    target.mCustomDayBlock = null;
    target.mDayActivityBlock = null;
    target.mDayName = null;
    target.mTrackTv = null;
    target.mProgressTrack = null;
  }
}
