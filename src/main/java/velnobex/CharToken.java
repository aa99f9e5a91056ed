/*
 * Holds a text string and a separator character, as given to the constructor.
 */
package velnobex;

public final class CharToken {
   String text;
   char separator;

   public CharToken(ItemResolver resolver, String text, char separator) {
      this.text = text;
      this.separator = separator;
   }
}
