/*
 * Accepts directory entries whose names contain ".bak" anywhere, such as "notes.bak.old", and
 * every subdirectory whatever its name.
 */
package com.lanravo.quicknote;

import java.io.File;
import java.io.FilenameFilter;

class BackupFileFilter implements FilenameFilter {
    final QuickNote note;

    BackupFileFilter(final QuickNote note) {
        this.note = note;
    }

    @Override
    public boolean accept(final File dir, final String filename) {
        File sel = new File(dir, filename);

        return filename.contains(".bak") || sel.isDirectory();
    }
}
