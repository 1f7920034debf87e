/*
 * Lets a fragment send a string key to its host and obtain the host's TabLayout.
 */
package gt.outlier.nutritionist.services;

import com.google.android.material.tabs.TabLayout;

public interface OnFragmentInteractionListener {
    public void onFragmentInteraction(String key);
    public TabLayout getTabLayout();
}
