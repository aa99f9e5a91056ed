/*
 * Holds one filter entry: an extension, an enabled flag, and optional maximum and minimum sizes in
 * KB. Construction and reset both set every field back to empty, false or zero.
 */
package velnobex;

public final class DefaultSettings {
    String extension = "";
    boolean enabled = false;
    boolean maxSizeEnabled = false;
    double maxSizeKb = 0.0d;
    boolean minSizeEnabled = false;
    double minSizeKb = 0.0d;

    public DefaultSettings(FetchSettings settings) {
        reset();
    }

    public final void reset() {
        this.extension = "";
        this.enabled = false;
        this.maxSizeEnabled = false;
        this.maxSizeKb = 0.0d;
        this.minSizeEnabled = false;
        this.minSizeKb = 0.0d;
    }
}
