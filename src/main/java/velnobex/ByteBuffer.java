/*
 * Holds up to four bytes copied from StringBuffer characters, keeping the low eight bits of each
 * char, plus a count of valid bytes; loadChars needs len to be at most four.
 */
package velnobex;

final class ByteBuffer {
    public ByteBuffer(Base64Encoder encoder) {}
    public final void loadChars(StringBuffer buf,int start,int len) {
        for (int i=0;i<len;i++) {
            buffer[i]=(byte)buf.charAt(start+i);
        }
        length=len;
    }
    public final void clear() {
        for (int i=0;i<4;i++) {
            buffer[i]=0;
        }
        length=0;
    }
    byte buffer[]=new byte[4];
    int length;
}
