package com.galmedex.varzeshavval.helper;

/**
 * Addresses of the app's server. Every address is built from one server address, which is a
 * setting: the system property "varzeshavval.server", or this machine when it is not set.
 */
public class Configs {

    public static final String SERVER = System.getProperty("varzeshavval.server", "http://127.0.0.1:8765/");

    public static final String key_api = "varzeshavval-app";
    // Compared with the literal "NAD" by reference, so it stays a compile-time constant.
    public static final String Register_type = "NAD";

    public static final String url_login = SERVER + "api/user/";
    public static final String url_command = SERVER + "api/command";
    public static final String url_ip = SERVER + "ip";
    public static final String url_news = SERVER + "wp-json/wp/v2/posts";
    public static final String url_news_categories = SERVER + "wp-json/wp/v2/categories";
    public static final String BANNER = SERVER + "banner";
    public static final String search_url = SERVER + "gallery/search?q=";
    public static final String url_live = SERVER + "live/";
    public static final String url_live_new = SERVER + "live/new/";
    public static final String get_url_live = SERVER + "live/flags";
    public static final String url_NAD = SERVER + "nad/send_code";
    public static final String url_NAD_code = SERVER + "nad/check_code";
}
