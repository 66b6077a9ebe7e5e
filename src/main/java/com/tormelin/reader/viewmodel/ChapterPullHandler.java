/*
 * Handles the chapter-list page response requested by loadChapterOnline. On status 10000 it takes
 * the chapter at the page-relative position and passes it to openCachedChapter with a
 * ChapterFetchListener; on any other status or error it ends the load listener. Its fields are
 * package-visible because that listener reads them.
 */
package com.tormelin.reader.viewmodel;

import androidx.annotation.Nullable;

import com.tormelin.content.response.ContentResponse;
import com.tormelin.extend.HttpCallback;

class ChapterPullHandler extends HttpCallback<ContentResponse> {
  final BookShelfViewModel viewModel;
  /**
   * Position within the returned page (chapterIndex % 100), used to index pandanotes; index holds
   * the absolute chapter number passed to the reader.
   */
  final int listIndex;
  final String bookId;
  final int index;
  final BookShelfViewModel.ReadLoadListener listener;
  final boolean hasHistory;

  ChapterPullHandler(
      final BookShelfViewModel viewModel,
      final int listIndex,
      final String bookId,
      final int index,
      final BookShelfViewModel.ReadLoadListener listener,
      final boolean hasHistory) {
    this.viewModel = viewModel;
    this.listIndex = listIndex;
    this.bookId = bookId;
    this.index = index;
    this.listener = listener;
    this.hasHistory = hasHistory;
  }

  @Override
  public void onPulled(@Nullable ContentResponse ndData) {
    if (ndData.resultState == 10000) {
      ContentResponse.PandaChapterInfoForBinary chapter = ndData.pandanotes.get(listIndex);
      viewModel.openCachedChapter(
          bookId, chapter, index, new ChapterFetchListener(this, chapter), hasHistory);
    } else if (listener != null) {
      listener.onFinish();
    }
  }

  @Override
  public void onError(int errorCode, @Nullable Throwable t) {
    if (listener != null) {
      listener.onFinish();
    }
  }
}
