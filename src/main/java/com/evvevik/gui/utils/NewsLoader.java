package com.evvevik.gui.utils;

import android.content.Context;

import com.evvevik.config.ApiUrls;
import com.evvevik.gui.listener.DataListener;
import com.evvevik.gui.model.NewsList;
import com.evvevik.gui.model.WatchlistItem;
import com.evvevik.network.task.ListResponseTask;
import com.evvevik.news.NewsGroup;
import com.evvevik.news.NewsSource;
import com.evvevik.push.listener.NewsSourcesListener;
import com.evvevik.session.Session;
import com.evvevik.xml.handler.NewsSourceListHandler;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

/**
 * Loads the user's news sources and their groups (the sign-in services' news-source list, read by
 * NewsSourceListHandler) and hands them to the listener as a NewsList. An item's names by display
 * mode: English, traditional Chinese, simplified Chinese, Japanese.
 */
public final class NewsLoader implements NewsSourcesListener {
	private final DataListener listener;

	private NewsLoader(DataListener listener) {
		this.listener = listener;
	}

	/** On a new thread; a failed load reaches no listener. */
	public static void load(Context context, DataListener listener) {
		Session session = Session.getInstance();
		try {
			URL url = new URL(ApiUrls.newsSourceUrl + "b=" + session.getBrokerId() + "&u=" + session.getQuoteServiceUser());
			new Thread(new ListResponseTask(url, new NewsSourceListHandler(), new NewsLoader(listener))).start();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
	}

	@Override
	public final void onNewsSourcesReceived(ArrayList<NewsSource> newsSources) {
		ArrayList<WatchlistItem> sources = new ArrayList<WatchlistItem>();
		for (NewsSource source : newsSources) {
			String id = String.valueOf(source.getSourceId());
			WatchlistItem item = new WatchlistItem(id, id, source.getEngDesc(), source.getTradChiDesc(), source.getSimpChiDesc(),
					source.getJpDesc());
			if (source.getGroups() != null) {
				for (NewsGroup group : source.getGroups()) {
					String groupId = String.valueOf(group.getGroupId());
					item.getItems().add(new WatchlistItem(groupId, groupId, group.getEngDesc(), group.getTradChiDesc(),
							group.getSimpChiDesc(), group.getJpDesc()));
				}
			}
			sources.add(item);
		}
		NewsList list = new NewsList();
		list.setItems(sources);
		listener.onNewsLoaded(list);
	}
}
