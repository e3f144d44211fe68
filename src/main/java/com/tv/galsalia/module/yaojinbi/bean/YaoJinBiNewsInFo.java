/*
 * Read-only mirror of the news response, a list of titled items; since neither class has setters,
 * both are filled by reflective parsing.
 */
package com.tv.galsalia.module.yaojinbi.bean;

import java.util.ArrayList;

/**
 * 摇金币新闻（url_yaojinbi_news 的返回，Gson解析）：{"news":[{"title":...}]}
 */
public class YaoJinBiNewsInFo {

	private ArrayList<News> news;

	public ArrayList<News> getNews() {
		return news;
	}

	public static class News {
		private String title;

		public String getTitle() {
			return title;
		}
	}
}
