/*
 * Lets a screen report its mode and toggle delete visibility.
 */
package gt.outlier.nutritionist.services;

public interface IActivityMode {
  int getMode();

  void setDeleteVisible(boolean b);
}
