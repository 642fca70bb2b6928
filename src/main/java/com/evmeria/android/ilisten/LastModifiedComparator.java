package com.evmeria.android.ilisten;

import java.io.File;
import java.util.Comparator;

public class LastModifiedComparator implements Comparator {
    @Override
    public int compare(final Object o1, final Object o2) {
        return compareLastModified((File) o1, (File) o2);
    }

    public int compareLastModified(final File file1, final File file2) {
        final long last1 = file1.lastModified();
        final long last2 = file2.lastModified();
        return last1 > last2 ? 1 : last1 == last2 ? 0 : -1 ;
    }
}
