package gt.outlier.nutritionist.services;

import android.view.View;
import android.widget.ViewAnimator;

/**
 * Card flip between the children of a ViewAnimator.
 */
public class AnimationFactory {

    private static final long FLIP_DURATION = 500;

    public enum FlipDirection {
        LEFT_RIGHT,
        RIGHT_LEFT;

        /**
         * Angle the outgoing view turns to; the incoming view starts from its opposite.
         */
        float getAngle() {
            return this == LEFT_RIGHT ? 90f : -90f;
        }
    }

    /**
     * Turns the shown child edge-on, then shows the next child (the first after the last) and
     * turns it back to face the viewer.
     */
    public static void flipTransition(final ViewAnimator viewAnimator, FlipDirection dir) {
        final View fromView = viewAnimator.getCurrentView();
        final int nextIndex = (viewAnimator.getDisplayedChild() + 1) % viewAnimator.getChildCount();
        final View toView = viewAnimator.getChildAt(nextIndex);
        final float angle = dir.getAngle();
        float cameraDistance = 8000 * viewAnimator.getResources().getDisplayMetrics().density;
        fromView.setCameraDistance(cameraDistance);
        toView.setCameraDistance(cameraDistance);

        fromView.animate().rotationY(angle).setDuration(FLIP_DURATION / 2).withEndAction(new Runnable() {
            @Override
            public void run() {
                fromView.setRotationY(0);
                toView.setRotationY(-angle);
                viewAnimator.setDisplayedChild(nextIndex);
                toView.animate().rotationY(0).setDuration(FLIP_DURATION / 2).start();
            }
        }).start();
    }
}
