/*
 * Encodes a string to Base64 text. Each run of three characters is loaded into a ByteBuffer block,
 * split into four 6-bit indices into the standard alphabet and written as four characters. A final
 * partial block of one or two characters is encoded the same way and padded with '='. The output
 * buffer is made larger than needed and filled with NUL characters, so trimAtNull cuts the unused
 * tail away at the end.
 */
package velnobex;

public final class Base64Encoder {
   private String alphabet =
      "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";
   private int bufferSize;

   public Base64Encoder() {
      this.bufferSize = 256;
   }

   // Splits up to three input bytes into four 6-bit values and writes their characters, padding short blocks with '='.
   private void encodeBlock(ByteBuffer block, StringBuffer out, int offset) {
      ByteBuffer sextets = new ByteBuffer(this);
      sextets.buffer[0] = block.buffer[0];
      sextets.buffer[0] >>= 2;
      sextets.buffer[1] = block.buffer[0];
      sextets.buffer[1] <<= 4;
      sextets.buffer[1] |= (byte) (block.buffer[1] >> 4);
      // Masking with 0x3f keeps each index in 0..63, inside the alphabet; for "Man" (77, 97, 110)
      // the four indices come out as 19, 22, 5 and 46, giving "TWFu".
      sextets.buffer[1] &= 0x3f;
      sextets.buffer[2] = block.buffer[1];
      sextets.buffer[2] <<= 2;
      sextets.buffer[2] |= (byte) (block.buffer[2] >> 6);
      sextets.buffer[2] &= 0x3f;
      sextets.buffer[3] = block.buffer[2];
      sextets.buffer[3] &= 0x3f;

      for (int i = 0; i < 4; i++) {
         out.setCharAt(offset + i, this.alphabet.charAt(sextets.buffer[i]));
      }

      // Falls through on purpose: one leftover input byte pads the last two positions, and two
      // leftover bytes pad only the last one.
      switch(block.length) {
         case 1:
            out.setCharAt(offset + 2, '=');
         case 2:
            out.setCharAt(offset + 3, '=');
            break;
         default:
            break;
      }
   }

   /**
    * Cuts the buffer at its first NUL character; setLength in encode filled every unwritten
    * position with NUL, so this drops the spare capacity.
    */
   private static void trimAtNull(StringBuffer buffer) {
      for (int i = 0; i < buffer.length(); i++) {
         if (buffer.charAt(i) == 0) {
            buffer.setLength(i);
            return;
         }
      }
   }

   public final String encode(String s) {
      int outPos = 0;
      int inPos = 0;
      int length = s.length();
      StringBuffer input = new StringBuffer(s);
      // Twice the input length plus two always covers Base64's 4/3 growth; a 3-character input
      // gets 8 slots, of which 4 are written and the rest trimmed.
      StringBuffer output = new StringBuffer((length << 1) + 2);
      output.setLength((length << 1) + 2);
      ByteBuffer block = new ByteBuffer(this);

      while (inPos + 3 <= length) {
         block.clear();
         block.loadChars(input, inPos, 3);
         this.encodeBlock(block, output, outPos);
         inPos += 3;
         outPos += 4;
      }

      if (length > inPos) {
         block.clear();
         // The block length tells encodeBlock how many input bytes are real, which decides the
         // padding.
         block.length = length - inPos;
         block.loadChars(input, inPos, length - inPos);
         this.encodeBlock(block, output, outPos);
      }

      trimAtNull(output);
      return output.toString();
   }
}
