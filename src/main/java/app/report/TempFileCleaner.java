package app.report;

import java.io.File;
import java.util.Vector;

/**
 * One-shot task that removes .xpdf and .url files directly under pdfDir; subdirectories are not
 * entered.
 */
final class TempFileCleaner implements Runnable {

    TempFileCleaner(Bootstrap context) {
    }

    @Override
    public final void run() {
        Vector<String> paths = new Vector<>();
        File dir = new File(Bootstrap.settings.pdfDir);
        File[] files = dir.listFiles();
        // listFiles returns null when pdfDir is missing or not a directory; there is nothing to clean then.
        if (files == null) return;
        for (int i = 0; i < files.length; ++i) {
            if (files[i].isDirectory() || !files[i].toString().endsWith(".xpdf") && !files[i].toString().endsWith(".url")) continue;
            paths.add(files[i].toString());
        }
        // Paths are collected first, then deleted, so the listing is not changed while it is read.
        for (int i = 0; i < paths.size(); ++i) {
            File file = new File(paths.get(i));
            if (!file.getAbsoluteFile().exists()) continue;
            file.delete();
        }
    }
}
