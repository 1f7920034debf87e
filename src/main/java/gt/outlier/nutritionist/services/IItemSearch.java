/*
 * Callback contract for a search input: text changes, delete, find.
 */
package gt.outlier.nutritionist.services;

public interface IItemSearch {
  void textChanged(String query);

  void delete();

  void find(String query);
}
