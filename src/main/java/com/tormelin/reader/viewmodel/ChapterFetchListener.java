/*
 * Receives the result of a chapter download started through ChapterPullHandler and ends the load
 * listener either way. On success it opens the reader with the downloaded file and the chapter's
 * id.
 */
package com.tormelin.reader.viewmodel;

import com.tormelin.common.ChapterDownloadTask;
import com.tormelin.content.response.ContentResponse;

class ChapterFetchListener extends ChapterDownloadTask.ChapterLoadCallback {
  final ChapterPullHandler pullHandler;
  /**
   * Kept for the chapter id, which openReader needs and the callback arguments do not carry.
   */
  final ContentResponse.PandaChapterInfoForBinary chapter;

  ChapterFetchListener(
      final ChapterPullHandler pullHandler,
      final ContentResponse.PandaChapterInfoForBinary chapter) {
    this.pullHandler = pullHandler;
    this.chapter = chapter;
  }

  @Override
  public void onSuccess(String filepath, String chapterTitle, int index) {
    if (pullHandler.listener != null) {
      pullHandler.listener.onFinish();
    }
    pullHandler.viewModel.openReader(
      filepath,
      chapterTitle,
      index,
      pullHandler.bookId,
      chapter.id,
      pullHandler.hasHistory);
  }

  @Override
  public void onFailed(String filepath, String chapterTitle, int index) {
    if (pullHandler.listener != null) {
      pullHandler.listener.onFinish();
    }
  }
}
