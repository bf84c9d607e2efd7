/*
 * Callback that receives the list of news sources once they are loaded.
 */
package com.evvevik.push.listener;

import com.evvevik.news.NewsSource;

import java.util.ArrayList;

public interface NewsSourcesListener{
    public void onNewsSourcesReceived(ArrayList<NewsSource> newsSources);
}
