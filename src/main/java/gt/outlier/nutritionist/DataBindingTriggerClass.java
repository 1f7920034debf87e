/*
 * Declares an empty public class with no members or behavior.
 */
package gt.outlier.nutritionist;

public class DataBindingTriggerClass {
}
