package com.tv.galsalia.module.yaojinbi.bean;

/**
 * 摇金币新闻（url_yaojinbi_news 的返回，Gson解析；本版本不读取其中字段）
 */
public class YaoJinBiNewsInFo {
}
