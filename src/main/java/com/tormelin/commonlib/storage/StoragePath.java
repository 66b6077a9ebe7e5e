package com.tormelin.commonlib.storage;

/** Resolves a relative app path (as the res arrays hold them) under the storage root. */
public final class StoragePath {
    private StoragePath() {
    }

    public static String resolve(String path) {
        return StorageUtils.getFullPath(path);
    }
}
