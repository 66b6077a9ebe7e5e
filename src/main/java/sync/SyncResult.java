/*
 * Describes one sync change: its kind as a TYPE constant, plus added and removed ids. The lists
 * stay null until assigned.
 */
package sync;

import java.util.List;

public class SyncResult {
    public static final int TYPE_ADDED = 1;
    public static final int TYPE_MODIFIED = 2;
    public static final int TYPE_REMOVED = 3;

    public int changeType;
    public List<String> addedIds;
    public List<String> removedIds;
}
