/*
 * Holds the three string cells of one URL table row, each null until written.
 */
package velnobex;

final class UrlRow {
  String[] cells;

  public UrlRow(FileTypeClassifier classifier) {
    this.cells = new String[3];
  }
}
