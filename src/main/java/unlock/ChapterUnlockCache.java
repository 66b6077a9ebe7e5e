/*
 * A process-wide singleton that records chapter keys in a set guarded for concurrent adds.
 */
package unlock;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/** The chapters seen unlocked in this run, as "bookId_chapterIndex" keys. */
public final class ChapterUnlockCache {
    private static final ChapterUnlockCache INSTANCE = new ChapterUnlockCache();
    /**
     * Wrapped with synchronizedSet so adds from several threads are safe. A repeated key is stored
     * once.
     */
    private final Set<String> keys = Collections.synchronizedSet(new HashSet<String>());

    private ChapterUnlockCache() {
    }

    public static ChapterUnlockCache getInstance() {
        return INSTANCE;
    }

    public void add(String key) {
        keys.add(key);
    }
}
