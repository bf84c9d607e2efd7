package com.evvevik.gui.streamer.news.activity;

import com.evvevik.gui.store.NewsStore;

final class NewsRefreshRunnable
  implements Runnable
{
  final StreamingNewsPageActivity activity;
  
  NewsRefreshRunnable(StreamingNewsPageActivity paramStreamingNewsPageActivity)
  {
    this.activity = paramStreamingNewsPageActivity;
  }
  
  /**
   * Passes whatever NewsStore.get() returns when this runs, not when it was created, to
   * onNewsLoaded.
   */
  @Override
  public final void run()
  {
    this.activity.onNewsLoaded(NewsStore.get());
  }
}
