package com.evvevik.gui.streamer.news.activity;

import com.evvevik.gui.utils.NewsCache;

final class NewsRefreshRunnable
  implements Runnable
{
  final StreamingNewsPageActivity activity;
  
  NewsRefreshRunnable(StreamingNewsPageActivity activity)
  {
    this.activity = activity;
  }
  
  /**
   * Shows whatever NewsCache holds when this runs, not when it was created.
   */
  @Override
  public final void run()
  {
    this.activity.showNewsList(NewsCache.getNewsList());
  }
}
