/*
 * Checks the first launch: after install, the splash screen must unpack the shipped database and
 * reveal its login actions once it finds no stored token.
 */
package gt.outlier.nutritionist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import gt.outlier.nutritionist.entity.ServingSize;
import gt.outlier.nutritionist.entity.User;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /** J1: a first launch unpacks the shipped database and, with no stored token, offers login and skip. */
    @Test
    public void firstLaunchSetsUpDatabaseAndShowsLoginActions() throws Exception {
        AppRun.install();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        View actions = splash.findViewById(R.id.action_bar);
        // The action bar appears only after the database setup finishes, so waiting for it orders
        // the checks below.
        assertTrue(AppRun.idleUntil(() -> actions.getVisibility() == View.VISIBLE, 20000));
        assertNotNull(User.model());
        // A fresh install has no user rows; null arguments select every row.
        assertEquals(0, User.model().selectEntities(null, null, null).size());
        // The serving size with id 10 comes from the unpacked database, proving it was copied in.
        assertNotNull(ServingSize.model().findById(10));
        assertTrue(splash.findViewById(R.id.btn_skip).isShown());
    }
}
