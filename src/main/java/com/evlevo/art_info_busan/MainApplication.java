/*
 * Loads, parses and holds the list data for each configured category, and moves the app from the
 * splash screen to the main screen. When a SplashActivity resumes, a polling timer starts and
 * getDataList builds one parameter map per configured host. Each response goes through parseItem,
 * setDistance and bindDynamicAd, then is appended to the shared static dataList, where its
 * position serves as eventType. The timer opens MainActivity only once both IS_DATA_LOAD_COMPLETE
 * and IS_AD_LOAD_COMPLETE are true; the ad flag is set from outside through dynamicAdLoadComplete.
 * Parsing reads parallel BuildConfig string arrays indexed by eventType, so each of those arrays
 * needs an entry for every category.
 */
package com.evlevo.art_info_busan;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.util.Pair;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.naver.maps.map.NaverMapSdk;
import com.evlevo.art_info_busan.data.api.MainApiServiceImpl;
import com.evlevo.art_info_busan.data.api.model.ListItem;
import com.evlevo.art_info_busan.ui.MainActivity;
import com.evlevo.art_info_busan.ui.SplashActivity;
import com.evlevo.art_info_busan.util.AppUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;

import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.math.NumberUtils;

/**
 * Registers itself as the lifecycle observer in onCreate, so the splash handling below runs for
 * activities of the whole process, not just one screen.
 */
public class MainApplication extends MultiDexApplication implements Application.ActivityLifecycleCallbacks {
    private static final String TAG = "MainApplication";

    /**
     * One shared Gson turns JSON subtrees into the map types described by the two TypeTokens
     * below.
     */
    private static final Gson gson = new Gson();

    /**
     * Polling timer for the splash hand-over; a new one replaces it on each splash resume, and the
     * task clears the field once the hand-over happens.
     */
    private Timer timer;
    public static boolean IS_DISTANCE_SHOW = false;
    /**
     * Set only by dynamicAdLoadComplete and not reset anywhere in this class; it is one of the two
     * conditions the splash timer waits for.
     */
    private static boolean IS_AD_LOAD_COMPLETE = false;
    /**
     * Reset when a SplashActivity is created and set after a non-null getDataList response; it is
     * the second hand-over condition.
     */
    private static boolean IS_DATA_LOAD_COMPLETE = false;

    /**
     * Last location passed to applyLocation; while it is non-null, freshly parsed items get their
     * distance filled in.
     */
    public static Location myLocation;
    /**
     * One item list per category in response order, so the outer index is the eventType used by
     * getCurrentItemList and parseItem; getDataList clears it before each load.
     */
    private static List<List<ListItem>> dataList = new ArrayList<>();

    /**
     * Target type for a JSON array of objects; parseItem turns the data list into rows with it.
     */
    private final static Type mapListToken = new TypeToken<List<Map<String, Object>>>() {
    }.getType();

    /**
     * Target type for a single JSON object; parseDetailData converts the detail object with it.
     */
    private final static Type mapToken = new TypeToken<Map<String, Object>>() {
    }.getType();
    /**
     * Marker after '|' in a result-path key; only with this marker is the part before '|' used as
     * the key name, otherwise the whole piped text is the key.
     */
    private static String XML_ATTRIBUTE = "ATTRIBUTE";

    @Override
    public void onCreate() {
        super.onCreate();
        // ActivityLifecycle 설정
        registerActivityLifecycleCallbacks(this);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installs the secondary dex files while the context attaches, before onCreate, so classes
        // stored in them can load.
        MultiDex.install(this);
    }

    /**
     * Sorts in place and drops ad placeholder rows at the same time. Non-ad items are copied out,
     * sorted and written back, so the caller's list object is kept but loses every _isAdmobView
     * entry; ads are not re-inserted here.
     */
    public static void sortItem(List<ListItem> itemList, Comparator<ListItem> comparator) {
        List<ListItem> tempList = new ArrayList<>();
        for (ListItem item : itemList) {
            if (!item._isAdmobView) {
                tempList.add(item);
            }
        }
        Collections.sort(tempList, comparator);
        itemList.clear();
        itemList.addAll(tempList);
    }

    /**
     * Returns the live shared list, not a copy, so a change made by a caller shows in every later
     * lookup.
     */
    public static List<List<ListItem>> getItemAll() {
        return dataList;
    }

    /**
     * Cuts one page out of a category list, with currentPage counted from 1. For example,
     * currentPage 2 and pageCount 10 give indexes 10 to 19; with 15 items pageEnd is clipped to
     * 14, so five items come back. A page past the end returns an empty list, because pageStart
     * then exceeds pageEnd.
     */
    public static List<ListItem> getCurrentItemList(int eventType, int currentPage, int pageCount) {
        List<ListItem> pageList = new ArrayList<>();
        List<ListItem> currentItemList = getCurrentItemList(eventType);

        int totalCount = currentItemList.size();
        int pageStart = ((currentPage * pageCount) - pageCount);
        int pageEnd = (pageStart + pageCount - 1);

        int lastIndex = totalCount - 1;
        if (pageEnd > lastIndex) pageEnd = lastIndex;
        Log.d(TAG, "getCurrentItemList: pageStart : " + pageStart + " pageEnd : " + pageEnd);
        for (int i = pageStart; i <= pageEnd; i++) {
            if (i <= lastIndex) {
                pageList.add(currentItemList.get(i));
            }
        }
        return pageList;
    }

    public static int getCodeTypeDrawable(Context context, int eventType) {
        // Marker entries are two parts joined by '|'; they are passed to
        // AppUtil.getResIdByFileName second part first. Any other shape falls back to the tour
        // marker.
        String[] resInfo = BuildConfig.image_marker[eventType].split("\\|");
        if (resInfo != null && resInfo.length == 2) {
            return AppUtil.getResIdByFileName(context, resInfo[1], resInfo[0]);
        } else {
            return R.drawable.marker_tour;
        }
    }

    /**
     * Parses a detail response using the configuration of category 0 only. It unwraps the root
     * key, checks the result path against its expected value, then walks detailKey's
     * comma-separated keys from the root. It returns the Gson map of the last object met on that
     * path. An empty TreeMap comes back when the root is missing, the result check fails, or no
     * object lies on the path.
     */
    public static Map<String, String> parseDetailData(String detailKey, String data) {
        Map<String, String> detailMap = new TreeMap<>();
        JsonElement root = JsonParser.parseString(data);
        Log.d(TAG, "parseItem: rootkey : " + BuildConfig.key_parse_root[0]);
        String itemRootKey = BuildConfig.key_parse_root[0];
        if (!itemRootKey.equals("")) {
            root = root.getAsJsonObject().get(itemRootKey);
        }

        // The last entry of key_parse_result is the expected value and the earlier entries form
        // the path to it; e.g. 'a,b,X' reads root.a.b and expects the text X.
        String[] resultKey = BuildConfig.key_parse_result[0].split(",");
        JsonElement resultData = null;
        if (root == null || root.isJsonNull()) {
            Log.d(TAG, "fail key_parse_root wrong or item not exist");
        } else {
            resultData = root.getAsJsonObject();
            // The loop stops once a step finds nothing, and that null then fails the check below.
            for (int i = 0; i < resultKey.length - 1 && resultData != null; i++) {
                String rs = resultKey[i];
                // A piped key descends twice with the same name, as in {k:{k:value}}; a missing
                // outer key gives null.
                if (rs.contains("|")) {
                    String[] xmlKey = rs.split("\\|");
                    if (xmlKey[1].equals(XML_ATTRIBUTE)) {
                        rs = xmlKey[0];
                    }

                    if (root.isJsonObject()) {
                        resultData = resultData.getAsJsonObject().has(rs) ? resultData.getAsJsonObject().get(rs).getAsJsonObject().get(rs) : null;
                    }
                } else {
                    if (root.isJsonObject()) {
                        resultData = resultData.getAsJsonObject().get(rs);
                    }
                }
            }
            // getAsString compares the element's text, so a numeric result such as 0 matches the
            // configured string '0'.
            if (resultData != null && resultData.getAsString().equals(resultKey[resultKey.length - 1])) {
                // 리스트 데이터를 가져오자
                JsonElement dataEle = root.getAsJsonObject();
                String[] detailDatas = detailKey.split(",");
                for (int i = 0; i < detailDatas.length && dataEle != null; i++) {
                    String detailData = detailDatas[i];
                    // Descends one key per step and stops at a missing key. Whenever the current
                    // level is an object it replaces the map, so the deepest object on the path wins.
                    dataEle = dataEle.getAsJsonObject().get(detailData);
                    if (dataEle != null && !dataEle.isJsonNull()) {
                        if (dataEle.isJsonObject()) {
                            detailMap = gson.fromJson(dataEle.toString(), mapToken);
                            Log.d(TAG, "onResponse dataEle : " + dataEle.toString());
                        }
                    }
                }
            }
            Log.d(TAG, "parseDetailData: sourceMapList : " + detailMap);
        }
        /**************************************************************************************                                     ***************************************************************************************
         *                                                       End of parsing
         ****************************************************************************************/
        Log.d(TAG, "////////////////////// DATA COMPLETE OK //////////////////////");
        Log.d(TAG, "////////////////////////////////////////////////////////////");
        Log.d(TAG, "SIZE : " + detailMap.keySet().size());
        Log.d(TAG, "////////////////////////////////////////////////////////////");
        Log.d(TAG, "////////////////////////////////////////////////////////////");

        return detailMap;
    }

    /**
     * Returns the parsed items and an error flag. The flag is set when the result value does not
     * match or is missing, when a data-list key is empty or missing, or when the final element is
     * JSON null. Items may still be returned alongside the flag.
     */
    public static Pair<List<ListItem>, Boolean> parseItem(String data, int eventType) {
        Boolean isError = false;
        List<ListItem> parsedItem = new ArrayList<>();
        List<Map<String, Object>> sourceMapList = new ArrayList<>();
        // The root is unwrapped the same way as in parseDetailData but with this category's
        // configuration; a JSON null body is not unwrapped, so it is reported as a missing root.
        JsonElement root = JsonParser.parseString(data);

        Log.d(TAG, "parseItem: rootkey : " + BuildConfig.key_parse_root[eventType]);
        String itemRootKey = BuildConfig.key_parse_root[eventType];
        if (!itemRootKey.equals("") && !root.isJsonNull()) {
            root = root.getAsJsonObject().get(itemRootKey);
        }

        // Same result-path format as in parseDetailData: path keys, then the expected value last.
        String[] resultKey = BuildConfig.key_parse_result[eventType].split(",");
        JsonElement resultData = null;
        if (root == null || root.isJsonNull()) {
            Log.d(TAG, "fail key_parse_root wrong or item not exist");
        } else {
            resultData = root.getAsJsonObject();
            for (int i = 0; i < resultKey.length - 1 && resultData != null; i++) {
                String rs = resultKey[i];
                if (rs.contains("|")) {
                    String[] xmlKey = rs.split("\\|");
                    if (xmlKey[1].equals(XML_ATTRIBUTE)) {
                        rs = xmlKey[0];
                    }

                    if (root.isJsonObject()) {
                        resultData = resultData.getAsJsonObject().has(rs) ? resultData.getAsJsonObject().get(rs).getAsJsonObject().get(rs) : null;
                    }
                } else {
                    if (root.isJsonObject()) {
                        resultData = resultData.getAsJsonObject().get(rs);
                    }

                }
            }
            // Rows are looked for only when the result value matches; otherwise the error flag is
            // set and the list stays empty.
            if (resultData != null && resultData.getAsString().equals(resultKey[resultKey.length - 1])) {
                // 리스트 데이터를 가져오자
                JsonElement dataEle = root.getAsJsonObject();
                // key_parse_data_list is a comma path from the root to the item array, with each
                // step going one object deeper.
                String[] dataListKeys = BuildConfig.key_parse_data_list[eventType].split(",");
                for (int i = 0; i < dataListKeys.length; i++) {
                    String dataListKey = dataListKeys[i];
                    // An empty key sets the error flag, but the walk still goes on with it.
                    if (dataListKey.equals("")) {
                        isError = true;
                    }
                    dataEle = dataEle.getAsJsonObject().get(dataListKey);
                    if (dataEle == null) {
                        isError = true;
                        break;
                    }
                    // Only the element at the last step is converted to rows.
                    if (i == dataListKeys.length - 1) {
                        if (!dataEle.isJsonNull()) {
                            if (dataEle.isJsonArray()) {
                                sourceMapList = gson.fromJson(dataEle.toString(), mapListToken);
                            } else if (dataEle.isJsonObject()) {
                                // When the last element is an object instead of an array, the
                                // array is read one level deeper under the same key, as in
                                // {items:{items:[...]}}.
                                dataEle = dataEle.getAsJsonObject().get(dataListKey);
                                sourceMapList = gson.fromJson(dataEle.toString(), mapListToken);
                            } else {
                                Log.d(TAG, "==================================");
                                Log.d(TAG, "==================================");
                                Log.d(TAG, "==================================");
                                Log.d(TAG, "            파싱 실패             ");
                                Log.d(TAG, "       데이터 구조를 확인필요      ");
                                Log.d(TAG, "==================================");
                                Log.d(TAG, "==================================");
                                Log.d(TAG, "==================================");
                            }
                        } else {
                            // A JSON null at the end of the path counts as an error and leaves no
                            // rows.
                            isError = true;
                        }
                    }
                }
            } else {
                isError = true;
            }

            // Counters for made-up values: a missing id becomes eventType followed by a number
            // starting at 1, and an empty category becomes a number starting at 0.
            int missingIdCount = 1;
            int emptyTitleCount = 0;

            for (Map<String, Object> ele : sourceMapList) {
                boolean isCorrectItem = true;
                // key_valid_column_array lists the required columns, and a row with an empty or
                // missing value in any of them is dropped. The check runs only when the list has
                // more than one entry and the first entry is non-empty, so a one-entry list turns
                // it off.
                String[] validColumnArray = BuildConfig.key_valid_column_array[eventType].split(",");
                if (validColumnArray.length > 1 && !validColumnArray[0].equals("")) {
                    for (String s : validColumnArray) {
                        String value = MapUtils.getString(ele, s, "");
                        if (value == null || value.equals("")) {
                            isCorrectItem = false;
                        }
                    }
                }
                if (isCorrectItem) {
                    String contentsId;
                    String contentsMasterId;
                    /**************************************************************************************                                     ***************************************************************************************
                     *                                                #####   Data Models #####
                     ****************************************************************************************/
                    String titleCat;
                    String topTitle;
                    String midTopIntro;
                    String midBotAddr;
                    String botLeft;
                    String botRight;
                    String lat;
                    String lng;
                    double distance;
                    String thumbImageURL; // image default
                    List<String> imageList;
                    /*
                     * ListItem Data 간 포맷을 동일하게 맞추기 위해 일정한 값으로 세팅함.
                     * Key를 ContentsID로 설정해서 String으로 조립시킬 것.
                     */
                    String itemId = BuildConfig.item_key_item_id[eventType];
                    String contentsKeyId = BuildConfig.item_key_orgin_id[eventType];
                    // A comma list of id keys joins their values; e.g. keys a,b holding 12 and 7
                    // give '127', and a missing key adds nothing.
                    if (itemId.contains(",")) {
                        contentsId = "";
                        String[] keyArray = itemId.split(",");
                        for (String s : keyArray) {
                            contentsId += MapUtils.getString(ele, s, "");
                        }
                    } else {
                        contentsId = MapUtils.getString(ele, itemId, "");
                    }

                    if (contentsKeyId.contains(",")) {
                        contentsMasterId = "";
                        String[] keyArray = contentsKeyId.split(",");
                        for (String s : keyArray) {
                            contentsMasterId += MapUtils.getString(ele, s, "");
                        }
                    } else {
                        contentsMasterId = MapUtils.getString(ele, contentsKeyId, "");
                    }

                    // If either id is empty, both are replaced by the same made-up value. For
                    // eventType 3, the second such row gets '32' for both.
                    if (contentsId.equals("") || contentsMasterId.equals("")) {
                        contentsId = eventType + String.valueOf(missingIdCount);
                        contentsMasterId = eventType + String.valueOf(missingIdCount);
                        missingIdCount++;
                    }
                    titleCat = MapUtils.getString(ele, BuildConfig.item_key_cat[eventType], "");
                    topTitle = MapUtils.getString(ele, BuildConfig.item_key_topTitle[eventType], "");
                    midTopIntro = MapUtils.getString(ele, BuildConfig.item_key_midTopIntro[eventType], "");
                    // The address may join several columns; see parseCommaValue.
                    midBotAddr = parseCommaValue(BuildConfig.item_key_midBotAddr[eventType], ele);
                    botLeft = MapUtils.getString(ele, BuildConfig.item_key_botLeft[eventType], "");
                    botRight = MapUtils.getString(ele, BuildConfig.item_key_botRight[eventType], "");
                    lat = MapUtils.getString(ele, BuildConfig.item_key_lat[eventType], "");
                    lng = MapUtils.getString(ele, BuildConfig.item_key_lng[eventType], "");
                    distance = 0;
                    imageList = new ArrayList<>();

                    // HTML is stripped from every display text before the empty-category check, so
                    // markup that holds only tags also counts as empty.
                    String catText = AppUtil.stripHtml(titleCat);
                    String topTitleText = AppUtil.stripHtml(topTitle);
                    String midTopIntroText = AppUtil.stripHtml(midTopIntro);
                    String midBotAddrText = AppUtil.stripHtml(midBotAddr);
                    String botLeftText = AppUtil.stripHtml(botLeft);
                    String botRightText = AppUtil.stripHtml(botRight);

                    // An empty category gets a running number, so each one still gets a distinct
                    // label within this response.
                    if (catText == null || catText.equals("")) {
                        catText = String.valueOf(emptyTitleCount);
                        emptyTitleCount++;
                    }

                    /**
                     * 이미지 그대로 적용
                     */

                    String[] imageListArray = BuildConfig.item_key_image_list[eventType].split(",");
                    if (imageListArray.length == 1) {
                        if (imageListArray[0].contains("_")) {
                            String[] imageListParseFix = imageListArray[0].split("_");
                            if (imageListParseFix[1].equals("ARRAY")) {
                                Object rsObj = MapUtils.getObject(ele, imageListParseFix[0]);
                                if (rsObj instanceof List) {
                                    // The raw list is added as it is; its element types are not
                                    // checked here.
                                    imageList.addAll((List) rsObj);
                                }
                            } else if (imageListParseFix[1].equals("HTMLIMAGE")) {
                                String originImagePath = MapUtils.getString(ele, imageListParseFix[0], "");
                                String parsedImage = AppUtil.getSrcFromImageTag(originImagePath);
                                imageList.add(parsedImage);
                            }
                        } else {
                            String originImagePath = MapUtils.getString(ele, BuildConfig.item_key_image_list[eventType], "");
                            if (originImagePath.startsWith("www")) {
                                originImagePath = "http://" + originImagePath;
                            }
                            Log.d(TAG, "parseItem imagePath : " + originImagePath);
                            imageList.add(originImagePath);
                        }
                    } else {
                        for (String s : imageListArray) {
                            String img = MapUtils.getString(ele, s, "");
                            if (!img.equals("")) {
                                imageList.add(img);
                            }
                        }
                    }

                    // A thumb key containing '_' means the first collected image is used, or ''
                    // when there is none. Otherwise that key is read directly, with the same www
                    // fix.
                    if (BuildConfig.item_key_image_thumb_list[eventType].contains("_")) {
                        if (imageList.size() > 0) {
                            thumbImageURL = imageList.get(0);
                        } else {
                            thumbImageURL = "";
                        }
                    } else {
                        thumbImageURL = MapUtils.getString(ele, BuildConfig.item_key_image_thumb_list[eventType], "");
                        if (thumbImageURL.startsWith("www")) {
                            thumbImageURL = "http://" + thumbImageURL;
                        }
                    }

                    /**
                     * Parsing html Text part
                     */
                    if (midTopIntroText != null) {
                        midTopIntroText = AppUtil.stripHtml(midTopIntroText);
                    }

                    // Distance starts at 0; setDistance fills it in later when a location is
                    // known.
                    ListItem item = new ListItem(contentsId, contentsMasterId, catText, topTitleText, midTopIntroText, midBotAddrText, botLeftText, botRightText, thumbImageURL, lat, lng, distance, imageList, eventType);
                    // The address is built again from the same keys for the detail part.
                    item.initDetail(MapUtils.getString(ele, BuildConfig.item_key_cnts_val[eventType], ""), BuildConfig.item_key_cnts_type[eventType], MapUtils.getString(ele, BuildConfig.item_key_homepage[eventType], ""), MapUtils.getString(ele, BuildConfig.item_key_phoneNum[eventType], ""), parseCommaValue(BuildConfig.item_key_midBotAddr[eventType], ele));

                    // The three detail arrays are parallel: position i gives the key, the label
                    // and the display type. The label and type lists must be at least as long as
                    // the key list. Values are stripped of HTML unless their type is HTML.
                    String[] detailKeyList = BuildConfig.item_key_detailKeyList[eventType].split(",");
                    String[] detailLabelList = BuildConfig.item_key_detailLabelList[eventType].split(",");
                    String[] detailTypeList = BuildConfig.item_key_detailTypeList[eventType].split(",");

                    for (int i = 0; i < detailKeyList.length; i++) {
                        String detailKey = detailKeyList[i];
                        String detailLabel = detailLabelList[i];
                        String detailValue = MapUtils.getString(ele, detailKey, "");
                        String detailType = detailTypeList[i];
                        if (!detailType.equals("HTML")) {
                            detailValue = AppUtil.stripHtml(detailValue);
                        }
                        item.addDetailItem(detailLabel, detailValue, detailType);
                    }

                    parsedItem.add(item);
                }
            }
        }

        return Pair.create(parsedItem, isError);
    }

    /**
     * Joins the values of comma-separated keys with no separator, or reads a single key; a missing
     * key adds an empty string. E.g. keys x,y holding 'A ' and '12' give 'A 12'.
     */
    private static String parseCommaValue(String itemKey, Map<String, Object> ele) {
        StringBuilder rs = new StringBuilder();
        if (itemKey.contains(",")) {
            String[] keyArray = itemKey.split(",");
            for (String s : keyArray) {
                rs.append(MapUtils.getString(ele, s, ""));
            }
        } else {
            rs = new StringBuilder(MapUtils.getString(ele, itemKey, ""));
        }
        return rs.toString();
    }

    /**
     * Rebuilds the shared data. It builds one parameter map per host from the parallel comma lists
     * api_param and api_value, then sends all hosts in a single getResponse call. Each returned
     * string is parsed with its position in the response list as eventType.
     */
    public void getDataList() {
        // Cleared first, so results from an earlier call are dropped instead of being appended to.
        dataList.clear();
        String[] urlHostList = BuildConfig.url_host;
        String[] apiParamList = BuildConfig.api_param;
        String[] apiValueList = BuildConfig.api_value;

        String currentParam;
        String currentValue;
        List<Map<String, Object>> paramList = new ArrayList<>();
        for (int i = 0; i < urlHostList.length; i++) {
            currentParam = apiParamList[i];
            currentValue = apiValueList[i];
            String[] currentParamArray = currentParam.split(",");
            String[] currentValueArray = currentValue.split(",");
            Map<String, Object> data = new HashMap<>();
            // Parameter j takes value j, so each value list needs at least as many entries as its
            // parameter list.
            for (int j = 0; j < currentParamArray.length; j++) {
                data.put(currentParamArray[j], currentValueArray[j]);
            }
            paramList.add(data);
        }

        MainApiServiceImpl.getInstance(this).getResponse(BuildConfig.url_host, BuildConfig.api_path, paramList, new MainApiServiceImpl.RequestListener<List<String>>() {
            @Override
            public void onSuccess(List<String> response) {
                if (response != null) {
                    int responseCount = response.size();
                    Log.d(TAG, "getResponse onSuccess item count : " + responseCount);
                    for (int i = 0; i < responseCount; i++) {
                        // Only the items are kept; parseItem's error flag is not used here.
                        List<ListItem> itemList = parseItem(response.get(i), i).first;
                        Log.d(TAG, "onSuccess itemList count :  " + itemList.size());
                        // Distances are set only when a location was applied before this response
                        // arrived.
                        if (myLocation != null) setDistance(itemList);
                        // Ads are inserted after the distance step, so placeholder rows are never
                        // measured.
                        bindDynamicAd(itemList);
                        dataList.add(itemList);
                    }
                    Log.d(TAG, "DATA COUNT : " + dataList.size());
                    // Only set on a non-null success. On failure the flag stays false, the failure
                    // is shown, and the next resume of the splash requests again.
                    IS_DATA_LOAD_COMPLETE = true;
                }
            }

            @Override
            public void onFail(String message) {
                Log.d(TAG, "onFail: " + message);
                // Only shows the failure; IS_DATA_LOAD_COMPLETE stays false, so the splash timer
                // keeps waiting.
                Toast.makeText(MainApplication.this, "요청 실패", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onException(Throwable e) {
                // Only logs; the data flag stays false here as well.
                Log.d(TAG, "onException: " + e);
            }
        });
    }

    /**
     * Merges every host's parameters into one map, so a name used by several hosts keeps the last
     * host's value. It then sends one incremental request per host with that shared map, passing
     * the literal 2 and 10 and the host index i.
     */
    public void getIncrementalData() {
        String[] urlHostList = BuildConfig.url_host;
        String[] apiParamList = BuildConfig.api_param;
        String[] apiPathList = BuildConfig.api_path;
        String[] apiValueList = BuildConfig.api_value;

        String currentParam;
        String currentValue;
        String currentPath;
        String currentHost;

        Map<String, Object> paramMap = new HashMap<>();
        // 공통 설정한 값 로드
        for (int i = 0; i < urlHostList.length; i++) {
            currentParam = apiParamList[i];
            currentValue = apiValueList[i];
            String[] paramArray = currentParam.split(",");
            String[] valueArray = currentValue.split(",");
            for (int j = 0; j < paramArray.length; j++) {
                paramMap.put(paramArray[j], valueArray[j]);
            }
        }
        // 개별 설정한 값 적용
        for (int i = 0; i < urlHostList.length; i++) {
            currentHost = urlHostList[i];
            currentPath = apiPathList[i];
            MainApiServiceImpl.getInstance(this).getIncrementalResponsess(currentHost, currentPath, paramMap, 2, 10, i);
        }
    }

    /**
     * Affects only lists parsed after this call; items already loaded keep their distance.
     */
    public static void applyLocation(Location location) {
        myLocation = location;
    }

    private static void setDistance(List<ListItem> list) {
        for (ListItem item : list) {
            String mapX = item._lat;
            String mapY = item._lng;
            Log.d(TAG, "setDistance: mapX : " + mapX + " mapY : " + mapY);
            setItemDistance(NumberUtils.toDouble(mapX), NumberUtils.toDouble(mapY), myLocation.getLatitude(), myLocation.getLongitude(), item);
        }
    }

    /**
     * distanceBetween writes meters into result[0]. _distance keeps whole meters and _distanceStr
     * gets kilometers with two decimals, e.g. 1534.7 m gives 1534 and '1.53km'. At exactly 0 the
     * string is left as it was. The default locale may make the decimal separator a comma.
     */
    public static void setItemDistance(double pointX, double pointY, double myLocationX, double myLocationY, ListItem item) {
        float[] result = new float[1];
        Location.distanceBetween(pointX, pointY, myLocationX, myLocationY, result);
        float resultKM = result[0] / 1000;
        item._distance = (int) (result[0]);
        if (resultKM > 0) {
            String resultStr = String.format(Locale.getDefault(), "%.2fkm", resultKM);
            item._distanceStr = resultStr;
        }
    }

    @Override
    public void onActivityCreated(@NonNull final Activity activity, @Nullable Bundle savedInstanceState) {
        // Creating a splash resets the data flag, so the hand-over waits for a fresh load; the map
        // client is set for every created activity.
        if (activity instanceof SplashActivity) {
            IS_DATA_LOAD_COMPLETE = false;
        }
        initNaverMap();
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {

    }

    @Override
    public void onActivityResumed(@NonNull final Activity activity) {
        // On a splash resume, the task polls every 100 ms on the timer thread after a first delay
        // of 1.5 s, and the data load starts. Once both flags are true, it starts MainActivity,
        // finishes the splash, sends BR_DYNAMIC_AD_LOAD_COMPLETE as a local broadcast and stops
        // itself.
        if (activity instanceof SplashActivity) {
            TimerTask timerTask = new TimerTask() {
                @Override
                public void run() {
                    if (IS_AD_LOAD_COMPLETE && IS_DATA_LOAD_COMPLETE) {
                        Log.d(TAG, "============================================");
                        Log.d(TAG, "============================================");
                        Log.d(TAG, "IS_AD_LOAD_COMPLETE - IS_DATA_LOAD_COMPLETE ");
                        Log.d(TAG, "============================================");
                        Log.d(TAG, "============================================");

                        // FLAG_ACTIVITY_NEW_TASK is needed because this startActivity runs on the
                        // Application context, not on the activity.
                        startActivity(new Intent(activity, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                        activity.finish();

                        Intent intent = new Intent("BR_DYNAMIC_AD_LOAD_COMPLETE");
                        LocalBroadcastManager.getInstance(MainApplication.this).sendBroadcast(intent);

                        // cancel stops this task from running again, and clearing the field lets
                        // the next splash resume create a new timer.
                        cancel();
                        timer = null;
                    }
                }
            };
            // A splash resumed again replaces its timer, so only one timer hands over.
            if (timer != null) timer.cancel();
            timer = new Timer();
            timer.schedule(timerTask, 1500, 100);
            // Each splash resume requests the data again, even when an earlier load already
            // finished.
            getDataList();
        }
    }

    /**
     * Called from elsewhere when native ads are ready. The flag is not cleared again, so a later
     * splash waits only for data.
     */
    public static void dynamicAdLoadComplete() {
        Log.d(TAG, "===== IS_AD_LOAD_COMPLETE =====");
        IS_AD_LOAD_COMPLETE = true;
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {

    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {

    }


    /**
     * Pairs parameter names with values by index into one map and passes the outcome to listener.
     * A null body, a failure and an exception each become onFail with a fixed message; the
     * original message or exception is only logged.
     */
    public void getSubDataList(String urlHost, String urlPath, String[] apiParamArray, String[] apiParamValueArray, MainApiServiceImpl.RequestListener<String> listener) {
        Map<String, Object> paramMap = new HashMap<>();
        for (int i = 0; i < apiParamArray.length; i++) {
            paramMap.put(apiParamArray[i], apiParamValueArray[i]);
        }
        MainApiServiceImpl.getInstance(this).getResponse(urlHost, urlPath, paramMap, new MainApiServiceImpl.RequestListener<String>() {
            @Override
            public void onSuccess(String response) {
                Log.d(TAG, "getResponse onSuccess: " + response);
                if (response != null) {
                    listener.onSuccess(response);
                } else {
                    listener.onFail("결과 데이터가 없습니다.");
                }
            }

            @Override
            public void onFail(String message) {
                Log.d(TAG, "onFail: " + message);
                listener.onFail("요청 실패");
            }

            @Override
            public void onException(Throwable e) {
                Log.d(TAG, "onException: " + e);
                listener.onFail("예외 발생");
            }
        });
    }

    /**
     * Returns the live category list, or a new empty list when that category is not loaded yet.
     */
    public static List<ListItem> getCurrentItemList(int eventType) {
        if (dataList != null && dataList.size() > eventType) {
            return dataList.get(eventType);
        } else {
            return new ArrayList<>();
        }
    }

    /**
     * Searches one category by _itemId. When nothing matches, a new empty ListItem comes back with
     * false, so callers must check the flag rather than test for null.
     */
    public static Pair<ListItem, Boolean> getCurrentItemByIdAndIndex(String itemId, int selectedIndex) {
        ListItem item = new ListItem();
        boolean isSuccess = false;
        for (ListItem listItem : getCurrentItemList(selectedIndex)) {
            if (itemId.equals(listItem._itemId)) {
                item = listItem;
                isSuccess = true;
                break;
            }
        }
        return Pair.create(item, isSuccess);
    }

    /**
     * Rebuilds the list with an ad row after each item whose index is a positive multiple of 8;
     * e.g. 20 items get ads after indexes 8 and 16, giving 22 rows. Ad views are taken in turn
     * from the shared pool through ADMOB_NATIVE_MOVE_INDEX, which goes back to 0 at
     * ADMOB_NATIVE_MOVE_MAX_INDEX and carries over between categories. With an empty pool the list
     * is left unchanged.
     */
    private static void bindDynamicAd(List<ListItem> listItems) {
        int size = listItems.size();
        // The copy is taken before clearing, so the original items can be added back in order.
        List<ListItem> finalList = new ArrayList<>(listItems);
        if (Const.ADMOB_NATIVE_AD_LIST != null && Const.ADMOB_NATIVE_AD_LIST.size() > 0) {
            listItems.clear();
            for (int i = 0; i < size; i++) {
                listItems.add(finalList.get(i));
                if (i > 0 && i % 8 == 0) {
                    ListItem listItem = new ListItem();
                    listItem._isAdmobView = true;
                    listItem._admobTemplateView = Const.ADMOB_NATIVE_AD_LIST.get(Const.ADMOB_NATIVE_MOVE_INDEX++);
                    listItems.add(listItem);
                    if (Const.ADMOB_NATIVE_MOVE_INDEX == Const.ADMOB_NATIVE_MOVE_MAX_INDEX) {
                        Const.ADMOB_NATIVE_MOVE_INDEX = 0;
                    }
                }
            }
        }
    }

    /**
     * Sets the cloud platform client on the map SDK singleton; onActivityCreated calls this again
     * for each created activity.
     */
    public void initNaverMap() {
        NaverMapSdk.getInstance(this).setClient(
                new NaverMapSdk.NaverCloudPlatformClient("YOUR_NAVER_MAP_CLIENT_ID")
        );
    }

}
