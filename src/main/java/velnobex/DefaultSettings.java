package velnobex;

/**
 * Fields start empty, false or zero; the settings argument is not used.
 */
public final class DefaultSettings {
    String label = "";
    boolean enabled = false;
    boolean selected = false;
    double speed = 0.0d;
    boolean active = false;
    double limit = 0.0d;

    public DefaultSettings(FetchSettings settings) {
        reset();
    }

    /**
     * Sets every field back to its empty, false or zero value.
     */
    public final void reset() {
        this.label = "";
        this.enabled = false;
        this.selected = false;
        this.speed = 0.0d;
        this.active = false;
        this.limit = 0.0d;
    }
}
