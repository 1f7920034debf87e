/*
 * Stores recent search queries for food search; setupSuggestions needs AUTHORITY to match the
 * provider authority declared in the manifest.
 */
package gt.outlier.nutritionist.services;

import android.content.SearchRecentSuggestionsProvider;

public class FoodFinderSuggestionProvider extends SearchRecentSuggestionsProvider {
  public final static String AUTHORITY = "gt.outlier.nutritionist.services.FoodFinderSuggestionProvider";
  public final static int MODE = DATABASE_MODE_QUERIES;

  public FoodFinderSuggestionProvider() {
    setupSuggestions(AUTHORITY, MODE);
  }
}
