package com.evlevo.art_info_busan;

/**
 * Written by hand, since no Gradle build generates it here. Every setting holds one entry per
 * list, in the forms that MainApplication's parser reads: list 0 is performances, list 1
 * exhibitions.
 */
public final class BuildConfig {
    public static final String[] title_menu = {"공연", "전시"};

    // Base URLs end in '/'. The event API stand-in of stubs/ listens at this port.
    public static final String[] url_host = {"http://localhost:18080/", "http://localhost:18080/"};
    public static final String[] api_path = {"performance/list", "exhibition/list"};
    // Names and values are matched by position; "page" is the page that getIncrementalResponsess
    // sets, numOfRows the rows per page.
    public static final String[] api_param = {"page,numOfRows", "page,numOfRows"};
    public static final String[] api_value = {"1,10", "1,10"};

    // Root key, the result path "a,b,VALUE" below it and the data-list path below the root.
    public static final String[] key_parse_root = {"response", "response"};
    public static final String[] key_parse_result = {"header,resultCode,00", "header,resultCode,00"};
    public static final String[] key_parse_data_list = {"body,items", "body,items"};
    public static final String[] key_valid_column_array = {"title,place", "title,place"};

    // A comma list joins the values of its keys into one id.
    public static final String[] item_key_item_id = {"code,seq", "code,seq"};
    public static final String[] item_key_orgin_id = {"seq", "seq"};
    public static final String[] item_key_cat = {"genre", "genre"};
    public static final String[] item_key_topTitle = {"title", "title"};
    public static final String[] item_key_midTopIntro = {"intro", "intro"};
    public static final String[] item_key_midBotAddr = {"place", "place"};
    public static final String[] item_key_botLeft = {"startDate", "startDate"};
    public static final String[] item_key_botRight = {"endDate", "endDate"};
    public static final String[] item_key_lat = {"lat", "lat"};
    public static final String[] item_key_lng = {"lng", "lng"};
    // "key_ARRAY" reads a JSON array, "key_HTMLIMAGE" the first img tag of an HTML field.
    public static final String[] item_key_image_list = {"images_ARRAY", "content_HTMLIMAGE"};
    // A key with "_" takes the first parsed image as the thumbnail.
    public static final String[] item_key_image_thumb_list = {"thumb", "content_HTMLIMAGE"};
    public static final String[] item_key_cnts_val = {"content", "content"};
    public static final String[] item_key_cnts_type = {"HTML", "HTML"};
    public static final String[] item_key_homepage = {"homepage", "homepage"};
    public static final String[] item_key_phoneNum = {"tel", "tel"};
    public static final String[] item_key_detailKeyList = {"place,price,tel,content", "place,price,tel,content"};
    public static final String[] item_key_detailLabelList = {"장소,관람료,문의,내용", "장소,관람료,문의,내용"};
    public static final String[] item_key_detailTypeList = {"TEXT,TEXT,TEL,HTML", "TEXT,TEXT,TEL,HTML"};

    // "type|name" of each list's map marker.
    public static final String[] image_marker = {"drawable|marker_performance", "drawable|marker_exhibition"};
}
