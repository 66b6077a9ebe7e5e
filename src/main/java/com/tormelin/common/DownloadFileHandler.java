package com.tormelin.common;

import java.io.IOException;

/** What a batch download does with each file it saved: a chapter ZIP is unpacked to its ".txt". */
final class DownloadFileHandler {

    private DownloadFileHandler() {
    }

    static void onDownloaded(String path, String name) throws IOException {
        if (path != null && path.endsWith(".zip")) {
            ChapterUnzipper.unzip(path, name);
        }
    }
}
