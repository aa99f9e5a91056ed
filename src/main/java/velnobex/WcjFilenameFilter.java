/*
 * Filename filter that accepts only names ending in .wcj, matched case-sensitively, without
 * looking at the directory.
 */
package velnobex;

import java.io.File;
import java.io.FilenameFilter;

final class WcjFilenameFilter implements FilenameFilter {
    WcjFilenameFilter(MainFrame frame) {
    }

    public final boolean accept(File directory, String name) {
        return name.endsWith(".wcj");
    }
}
