/*
 * Holds the data-binding id constant, where zero stands for all properties.
 */
package gt.outlier.nutritionist;

public class BR {
  public static final int _all = 0;
}
