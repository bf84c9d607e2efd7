package com.evvevik.gui.utils;

import android.content.Context;

import com.evvevik.config.ApiUrls;
import com.evvevik.cwsi.mtrader.activity.R;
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
 * Loads the user's news sources and their groups (the naming service, as at login) as a NewsList:
 * first an item for all sources (id 0, one group 0), then the sources. The listener gets it on the
 * loader's thread.
 */
public final class NewsLoader {

	private NewsLoader() {
	}

	public static void load(Context context, final DataListener listener) {
		final String all = context.getString(R.string.news_all_sources);
		try {
			URL url = new URL(ApiUrls.newsSourceUrl + "b=" + Session.getInstance().getBrokerId() + "&u="
					+ Session.getInstance().getQuoteServicePassword());
			new Thread(new ListResponseTask(url, new NewsSourceListHandler(), new NewsSourcesListener() {
				@Override
				public void onNewsSourcesReceived(ArrayList<NewsSource> newsSources) {
					listener.onNewsLoaded(toNewsList(newsSources, all));
				}
			})).start();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
	}

	private static NewsList toNewsList(ArrayList<NewsSource> sources, String all) {
		ArrayList<WatchlistItem> items = new ArrayList<WatchlistItem>();
		WatchlistItem allSources = new WatchlistItem("0", "0", all, all, all, all);
		allSources.getItems().add(new WatchlistItem("0", "0", all, all, all, all));
		items.add(allSources);
		for (NewsSource source : sources) {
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
			items.add(item);
		}
		NewsList list = new NewsList();
		list.setItems(items);
		return list;
	}
}
