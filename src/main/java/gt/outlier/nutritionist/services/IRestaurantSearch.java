/*
 * Callback that runs a restaurant search with the given parameters.
 */
package gt.outlier.nutritionist.services;

import gt.outlier.nutritionist.entity.UserSettings;

public interface IRestaurantSearch {
  void find(UserSettings.SearchParameters sParams);
}
