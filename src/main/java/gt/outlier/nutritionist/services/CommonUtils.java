/*
 * Returns the stored app token, or the fixed literal when NutritionApplication.strAppToken is
 * null.
 */
package gt.outlier.nutritionist.services;

import gt.outlier.nutritionist.NutritionApplication;

public class CommonUtils {
  public static String getFcmToken() {
    return NutritionApplication.strAppToken == null ? "test_push_id_emulator" : NutritionApplication.strAppToken;
  }
}
