/*
 * Robolectric tests of MainApplication's static helpers: list and detail parsing, paged lookup,
 * sorting, distance and marker lookup. page() builds list responses in the shape that
 * BuildConfig's root, result and data-list settings read, and item() builds bare items. Tests that
 * change a BuildConfig setting restore it in finally, because the arrays are static and shared.
 */
package com.evlevo.art_info_busan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.util.Pair;

import com.evlevo.art_info_busan.data.api.model.ListItem;
import com.evlevo.art_info_busan.ui.SplashActivity;
import com.naver.maps.map.NaverMapSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MainApplicationTest {

    /** A list response in the shape that BuildConfig's parse settings read. */
    private static String page(String resultCode, String items) {
        // The result code sits at response/header/resultCode and the rows at response/body/items,
        // matching key_parse_result and key_parse_data_list.
        return "{\"response\":{\"header\":{\"resultCode\":\"" + resultCode + "\"},\"body\":{\"items\":" + items + "}}}";
    }

    private static ListItem item(String id, String title) {
        // Every field but the id, the original id and the title is empty or zero, so equality here
        // rests on those three.
        return new ListItem(id, id, "", title, "", "", "", "", "", "", "", 0, new ArrayList<>(), 0);
    }

    private static List<String> values(ListItem item) {
        List<String> values = new ArrayList<>();
        for (Map<String, String> detail : item._detailList) {
            values.add(detail.get(ListItem.KEY_VALUE));
        }
        return values;
    }

    @Test
    public void manifestApplicationSetsMapClientWhenAnActivityIsCreated() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MainApplication);
        NaverMapSdk sdk = NaverMapSdk.getInstance(RuntimeEnvironment.getApplication());
        // The client is cleared first, so a non-null client afterwards shows that creating an
        // activity sets it.
        sdk.setClient(null);
        Robolectric.buildActivity(SplashActivity.class).create();
        assertNotNull(sdk.getClient());
    }

    @Test
    public void parseItemReadsTheDataListOrFlagsAnError() {
        String row = "{\"title\":\"t\",\"place\":\"p\"}";
        // A result code of "00" with items given as an array is read without the error flag.
        assertFalse(MainApplication.parseItem(page("00", "[" + row + "]"), 0).second);
        // The items may also be an object that wraps an "items" array; both of its rows are read.
        Pair<List<ListItem>, Boolean> wrapped = MainApplication.parseItem(page("00", "{\"items\":[" + row + "," + row + "]}"), 0);
        assertEquals(2, wrapped.first.size());
        assertFalse(wrapped.second);

        // A result code other than "00" sets the error flag and yields no items. So do null items,
        // a body without items and a response without a header.
        Pair<List<ListItem>, Boolean> noData = MainApplication.parseItem(page("03", "[" + row + "]"), 0);
        assertTrue(noData.second);
        assertTrue(noData.first.isEmpty());
        assertTrue(MainApplication.parseItem(page("00", "null"), 0).second);
        assertTrue(MainApplication.parseItem("{\"response\":{\"header\":{\"resultCode\":\"00\"},\"body\":{}}}", 0).second);
        assertTrue(MainApplication.parseItem("{\"response\":{\"body\":{}}}", 0).second);
    }

    @Test
    public void parseItemBuildsRowsBySettings() {
        // The second row has no place, so key_valid_column_array "title,place" drops it and two
        // items remain. The title is HTML-stripped, "<b>A</b> &amp; B" becoming "A & B".
        String rows = "[{\"code\":\"P\",\"seq\":\"7\",\"genre\":\"\",\"title\":\"<b>A</b> &amp; B\",\"place\":\"hall\","
                + "\"price\":\"<i>free</i>\",\"content\":\"<p>c</p>\",\"images\":[\"i1\",\"i2\"],\"thumb\":\"www.x/t.jpg\"},"
                + "{\"title\":\"no place\"},"
                + "{\"genre\":\"\",\"title\":\"T\",\"place\":\"p\"}]";
        List<ListItem> items = MainApplication.parseItem(page("00", rows), 0).first;
        assertEquals(2, items.size());
        ListItem first = items.get(0);
        assertEquals("P7", first._itemId);
        assertEquals("7", first._orginId);
        assertEquals("0", first._cat);
        assertEquals("A & B", first._topTitle);
        // The TEXT detail "<i>free</i>" is stripped to "free", while the HTML content keeps its
        // markup.
        assertEquals(List.of("hall", "free", "<p>c</p>"), values(first));
        assertEquals(List.of("i1", "i2"), first._imageList);
        assertEquals("http://www.x/t.jpg", first._thumb);
        assertEquals("01", items.get(1)._itemId);
        assertEquals("01", items.get(1)._orginId);
        assertEquals("1", items.get(1)._cat);
    }

    @Test
    public void parseItemReadsEveryImageListForm() {
        String row = "[{\"title\":\"t\",\"place\":\"p\",\"content\":\"<p>x</p><img src=\\\"http://a/b.jpg\\\">\",\"photo\":\"www.a/1.jpg\",\"photo2\":\"http://a/2.jpg\"}]";
        // List 1's content_HTMLIMAGE setting takes the src of the first img tag as the only image,
        // and that image also becomes the thumbnail. A row with no image is still kept.
        ListItem htmlImage = MainApplication.parseItem(page("00", row), 1).first.get(0);
        assertEquals(List.of("http://a/b.jpg"), htmlImage._imageList);
        assertEquals("http://a/b.jpg", htmlImage._thumb);
        String noImage = "[{\"title\":\"t\",\"place\":\"p\"}]";
        assertEquals(1, MainApplication.parseItem(page("00", noImage), 1).first.size());

        String setting = BuildConfig.item_key_image_list[0];
        try {
            BuildConfig.item_key_image_list[0] = "photo";
            assertEquals(List.of("http://www.a/1.jpg"), MainApplication.parseItem(page("00", row), 0).first.get(0)._imageList);
            assertEquals(1, MainApplication.parseItem(page("00", noImage), 0).first.size());
            BuildConfig.item_key_image_list[0] = "photo,missing,photo2";
            assertEquals(List.of("www.a/1.jpg", "http://a/2.jpg"), MainApplication.parseItem(page("00", row), 0).first.get(0)._imageList);
        } finally {
            BuildConfig.item_key_image_list[0] = setting;
        }
    }

    @Test
    public void parseDetailDataMapsTheObjectOnThePath() {
        String detail = "{\"response\":{\"header\":{\"resultCode\":\"00\"},\"body\":{\"item\":{\"title\":\"T\"}}}}";
        // The detail object is read at "body,item" below the "response" root. A missing root, path
        // or object gives an empty map rather than an error.
        assertEquals(Map.of("title", "T"), MainApplication.parseDetailData("body,item", detail));
        assertTrue(MainApplication.parseDetailData("body,item", "{\"other\":{}}").isEmpty());
        assertTrue(MainApplication.parseDetailData("missing,item", detail).isEmpty());
        assertTrue(MainApplication.parseDetailData("body,item", "{\"response\":{\"body\":{}}}").isEmpty());
    }

    @Test
    public void lookupsPageAndFindLoadedItems() {
        List<ListItem> items = new ArrayList<>();
        for (int i = 0; i < 15; i++) {
            items.add(item(String.valueOf(i), "t"));
        }
        MainApplication.getItemAll().clear();
        MainApplication.getItemAll().add(items);

        // With 10 items per page, page 2 of 15 items is indices 10 to 14, and page 3 is empty. A
        // list index with no loaded list also gives an empty list.
        assertEquals(items.subList(10, 15), MainApplication.getCurrentItemList(0, 2, 10));
        assertTrue(MainApplication.getCurrentItemList(0, 3, 10).isEmpty());
        assertTrue(MainApplication.getCurrentItemList(1).isEmpty());
        // The lookup returns the loaded item itself and true, or false when no item has that id.
        Pair<ListItem, Boolean> found = MainApplication.getCurrentItemByIdAndIndex("12", 0);
        assertSame(items.get(12), found.first);
        assertTrue(found.second);
        assertFalse(MainApplication.getCurrentItemByIdAndIndex("99", 0).second);
    }

    @Test
    public void sortItemDropsAdRowsAndSortsInPlace() {
        ListItem ad = new ListItem();
        ad._isAdmobView = true;
        List<ListItem> items = new ArrayList<>(List.of(item("1", "b"), ad, item("2", "a")));
        // The ad row is removed and the others are sorted by title in the given list.
        MainApplication.sortItem(items, Comparator.comparing(listItem -> listItem._topTitle));
        assertEquals(List.of(item("2", "a"), item("1", "b")), items);
    }

    @Test
    public void setItemDistanceStoresMetersAndKilometerText() {
        ListItem item = item("1", "t");
        // A latitude step of 0.01 degrees is stored as 1109 metres. That gives the text "1.11km",
        // since 1109 / 1000 is 1.109, shown with two decimals.
        MainApplication.setItemDistance(35.0, 129.0, 35.01, 129.0, item);
        assertEquals(1109, item._distance, 0);
        assertEquals("1.11km", item._distanceStr);

        item._distanceStr = "before";
        // A zero distance sets _distance to 0 but leaves the earlier text unchanged.
        MainApplication.setItemDistance(35.0, 129.0, 35.0, 129.0, item);
        assertEquals(0, item._distance, 0);
        assertEquals("before", item._distanceStr);
    }

    @Test
    public void codeTypeDrawableIsTheListsMarkerOrMarkerTour() {
        Context context = RuntimeEnvironment.getApplication();
        // The marker comes from image_marker's "type|name" setting. A value without "|" falls back
        // to marker_tour.
        assertEquals(R.drawable.marker_performance, MainApplication.getCodeTypeDrawable(context, 0));
        assertEquals(R.drawable.marker_exhibition, MainApplication.getCodeTypeDrawable(context, 1));
        String setting = BuildConfig.image_marker[0];
        try {
            BuildConfig.image_marker[0] = "marker_performance";
            assertEquals(R.drawable.marker_tour, MainApplication.getCodeTypeDrawable(context, 0));
        } finally {
            BuildConfig.image_marker[0] = setting;
        }
    }
}
