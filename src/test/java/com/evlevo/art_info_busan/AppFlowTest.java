/*
 * Robolectric tests that run the app against a local HTTP event server, started once for the
 * class, and compare the loaded items with the records in stubs/data. idleUntil runs the main
 * looper while requests finish on other threads. recordIds gives the expected ids, and answer
 * turns the listener callbacks into one string. Tests that point a list at a closed port or an
 * unknown path change the static BuildConfig arrays and restore them in finally, because every
 * test shares them.
 */
package com.evlevo.art_info_busan;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evlevo.art_info_busan.data.api.MainApiServiceImpl;
import com.evlevo.art_info_busan.data.api.model.ListItem;
import com.evlevo.art_info_busan.data.api.model.MainApiRequest;
import com.evlevo.art_info_busan.ui.MainActivity;
import com.evlevo.art_info_busan.ui.SplashActivity;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import eventapi.EventApiServer;

/**
 * Runs the app against the event API stand-in of stubs/, as it runs on a device.
 */
@RunWith(RobolectricTestRunner.class)
public class AppFlowTest {
    /**
     * Nothing listens on this port, so every request to this base fails to connect.
     */
    private static final String CLOSED = "http://localhost:1/";
    private static EventApiServer server;

    /**
     * The manifest's application, which the tests call directly to start loads and read lists.
     */
    private final MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startServer() throws Exception {
        // One server serves every test of the class and is stopped in stopServer.
        server = EventApiServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // Runs at most 200 rounds with a 50 ms sleep, about 10 seconds, before failing. Each round
        // first runs the posted main-thread work, such as callbacks and broadcasts, and then
        // checks the condition.
        for (int i = 0; i < 200; i++) {
            shadowOf(getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            Thread.sleep(50);
        }
        fail("timed out");
    }

    /** Ids of the records that endpoint i serves, as item_key_item_id joins them. */
    private static List<String> recordIds(int list) throws Exception {
        // The file is named by the first segment of the API path; for example "performance/list"
        // gives stubs/data/performance.json.
        String json = Files.readString(Paths.get("stubs", "data", BuildConfig.api_path[list].split("/")[0] + ".json"));
        List<String> ids = new ArrayList<>();
        for (Map<String, String> record : new Gson().<List<Map<String, String>>>fromJson(json, new TypeToken<List<Map<String, Object>>>() {
        }.getType())) {
            // Joins code and seq the way item_key_item_id "code,seq" does; for example code "P"
            // and seq "1001" give "P1001".
            ids.add(record.get("code") + record.get("seq"));
        }
        return ids;
    }

    private static List<String> itemIds(List<ListItem> items) {
        List<String> ids = new ArrayList<>();
        for (ListItem item : items) {
            ids.add(item._itemId);
        }
        return ids;
    }

    private void loadFirstPages() throws InterruptedException {
        app.getDataList();
        // The load is done once getItemAll holds one list per url_host entry.
        idleUntil(() -> MainApplication.getItemAll().size() == BuildConfig.url_host.length);
    }

    /** What a RequestListener<String> was told: "ok:" and the body, or "fail:" and the message. */
    private static String answer(Consumer<MainApiServiceImpl.RequestListener<String>> request) throws Exception {
        // Whichever callback fires first completes the future. get then throws a TimeoutException
        // if none fires within 10 seconds.
        CompletableFuture<String> result = new CompletableFuture<>();
        request.accept(new MainApiServiceImpl.RequestListener<String>() {
            @Override
            public void onSuccess(String results) {
                result.complete("ok:" + results);
            }

            @Override
            public void onFail(String errMsg) {
                result.complete("fail:" + errMsg);
            }

            @Override
            public void onException(Throwable e) {
                result.complete("exception:" + e);
            }
        });
        return result.get(10, TimeUnit.SECONDS);
    }

    @Test
    public void splashHandsOverAndMainShowsEveryList() throws Exception {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The activity class comes from the launch intent, so the test checks that the manifest's
        // launcher is the screen that hands over to MainActivity.
        Activity splash = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        // The timer thread starts MainActivity, then finishes the splash.
        idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null && splash.isFinishing());
        // getNextStartedActivity consumes the intent that peekNextStartedActivity only looked at.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        for (int i = 0; i < BuildConfig.url_host.length; i++) {
            // After handover each list holds exactly the first page. That is 10 records, matching
            // numOfRows "10" in api_value.
            assertEquals(recordIds(i).subList(0, 10), itemIds(MainApplication.getCurrentItemList(i)));
        }

        // MainActivity loads page 2 onward and rereads its list on BR_API_REQUEST_COMPLETE.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        ListView listView = main.findViewById(R.id.list_item);
        int[] rowViews = {R.id.tv_cat, R.id.tv_top_title, R.id.tv_mid_top_intro, R.id.tv_mid_bot_addr, R.id.tv_bot_left, R.id.tv_bot_right};
        for (int i = 0; i < BuildConfig.title_menu.length; i++) {
            List<String> all = recordIds(i);
            if (i > 0) {
                // The menu id i becomes MainActivity's selectedIndex, so this switches the shown
                // list.
                shadowOf(main).clickMenuItem(i);
            }
            // Waits until the later pages have been appended, so the list holds every record of
            // the file.
            idleUntil(() -> listView.getCount() == all.size());
            assertEquals(all, itemIds(MainApplication.getCurrentItemList(i)));
            // The printed rows are for reading only and are not asserted.
            System.out.println("== " + main.getTitle());
            for (int position = 0; position < listView.getCount(); position++) {
                View row = listView.getAdapter().getView(position, null, listView);
                List<CharSequence> texts = new ArrayList<>();
                for (int id : rowViews) {
                    texts.add(((TextView) row.findViewById(id)).getText());
                }
                System.out.println(String.join(" | ", texts));
            }
        }
    }

    @Test
    public void splashResumedAgainHandsOverOnce() throws Exception {
        // Pausing and resuming the splash must still start the next activity only once. After the
        // first intent is consumed, a further 500 ms wait and a looper run must leave no second
        // one.
        Robolectric.buildActivity(SplashActivity.class).setup().pause().resume();
        idleUntil(() -> shadowOf(app).getNextStartedActivity() != null);
        Thread.sleep(500);
        shadowOf(getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void listThatAnswersAnErrorLoadsEmptyAndAFailedLoadIsShown() throws Exception {
        String path = BuildConfig.api_path[1];
        // The server answers an unknown path with an error. List 1 should then load empty while
        // list 0 still loads its first page.
        BuildConfig.api_path[1] = "none/list";
        try {
            loadFirstPages();
        } finally {
            BuildConfig.api_path[1] = path;
        }
        assertEquals(recordIds(0).subList(0, 10), itemIds(MainApplication.getCurrentItemList(0)));
        assertTrue(MainApplication.getCurrentItemList(1).isEmpty());

        String host = BuildConfig.url_host[1];
        BuildConfig.url_host[1] = CLOSED;
        try {
            // The host is restored as soon as the call returns, so the test relies on the URL
            // being read during the call. The failed request shows the toast "요청 실패".
            app.getDataList();
        } finally {
            BuildConfig.url_host[1] = host;
        }
        idleUntil(() -> "요청 실패".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void loadedItemsGetDistanceAndAdRows() throws Exception {
        Location here = new Location("test");
        here.setLatitude(35.18);
        here.setLongitude(129.08);
        // The location is set before loading, so every loaded item gets a distance; it is cleared
        // again in finally.
        MainApplication.applyLocation(here);
        List<NativeAd> ads = List.of(new NativeAd() {
        }, new NativeAd() {
        });
        // Two ad objects, one per list. MOVE_INDEX is reset in finally so that later tests start
        // handing out ads from the first one again.
        Const.ADMOB_NATIVE_AD_LIST.addAll(ads);
        try {
            loadFirstPages();
        } finally {
            MainApplication.applyLocation(null);
            Const.ADMOB_NATIVE_AD_LIST.clear();
            Const.ADMOB_NATIVE_MOVE_INDEX = 0;
        }
        for (int i = 0; i < ads.size(); i++) {
            List<ListItem> items = MainApplication.getCurrentItemList(i);
            // Ten records plus one ad row make 11. The ad is at position 9, and list i gets the
            // i-th ad.
            assertEquals(11, items.size());
            for (int position = 0; position < items.size(); position++) {
                assertEquals(position == 9, items.get(position)._isAdmobView);
            }
            assertSame(ads.get(i), items.get(9)._admobTemplateView);
            assertTrue(items.get(0)._distance > 0);
            // The distance text is kilometres with two decimals, such as "1.23km".
            assertTrue(items.get(0)._distanceStr.matches("\\d+\\.\\d\\dkm"));
        }
    }

    @Test
    public void failedPageRequestLeavesListsAsTheyWere() throws Exception {
        loadFirstPages();
        List<List<String>> before = Arrays.asList(itemIds(MainApplication.getCurrentItemList(0)), itemIds(MainApplication.getCurrentItemList(1)));
        String host = BuildConfig.url_host[0];
        String path = BuildConfig.api_path[1];
        // List 0 fails to connect and list 1 gets an error answer. Each failure logs "onFailure",
        // so a count of 2 shows both requests ended and the lists stayed unchanged.
        BuildConfig.url_host[0] = CLOSED;
        BuildConfig.api_path[1] = "none/list";
        try {
            app.getIncrementalData();
        } finally {
            BuildConfig.url_host[0] = host;
            BuildConfig.api_path[1] = path;
        }
        String tag = MainApiServiceImpl.class.toString();
        idleUntil(() -> ShadowLog.getLogsForTag(tag).stream().filter(log -> log.msg.equals("onFailure")).count() == 2);
        assertEquals(before, Arrays.asList(itemIds(MainApplication.getCurrentItemList(0)), itemIds(MainApplication.getCurrentItemList(1))));
    }

    @Test
    public void pagesFromPageOneAreReadToTheLast() throws Exception {
        loadFirstPages();
        MainApplication.getCurrentItemList(0).clear();
        // Reloads list 0 from page 1 into a cleared list. The wait for 12 items equals the record
        // count that the next assertion compares, so every page up to the last has to be read.
        MainApiServiceImpl.getInstance(app).getIncrementalResponsess(BuildConfig.url_host[0], BuildConfig.api_path[0], new HashMap<>(Map.of("numOfRows", "10")), 1, 10, 0);
        idleUntil(() -> MainApplication.getCurrentItemList(0).size() == 12);
        assertEquals(recordIds(0), itemIds(MainApplication.getCurrentItemList(0)));
    }

    @Test
    public void subDataListAnswersTheRecordOrTheFixedFailure() throws Exception {
        // Points the service at the event host before the detail request. substring(3) drops the
        // "ok:" prefix from the answer.
        MainApiServiceImpl.setService(BuildConfig.url_host[0]);
        String body = answer(listener -> app.getSubDataList(BuildConfig.url_host[0], "exhibition/detail", new String[]{"seq"}, new String[]{"2003"}, listener));
        assertEquals("돌과 바람", MainApplication.parseDetailData("body,item", body.substring(3)).get("title"));
        // A failed connection reports the fixed message "요청 실패" rather than the exception text.
        assertEquals("fail:요청 실패", answer(listener -> app.getSubDataList(CLOSED, "x", new String[0], new String[0], listener)));
    }

    @Test
    public void serviceGetAnswersBodyOrFails() throws Exception {
        MainApiServiceImpl api = MainApiServiceImpl.setService(BuildConfig.url_host[0]);
        // A relative path is resolved against the base set by setService. Both an unreachable host
        // and an error answer end in onFail.
        assertTrue(answer(listener -> api.getResponse("performance/list?numOfRows=1", listener)).contains("\"seq\":\"1001\""));
        assertTrue(answer(listener -> api.getResponse(CLOSED + "x", listener)).startsWith("fail:"));
        assertTrue(answer(listener -> api.getResponse("none/list", listener)).startsWith("fail:"));
        Map<String, Object> query = new HashMap<>(Map.of("seq", "1002"));
        assertTrue(answer(listener -> api.getResponse(BuildConfig.url_host[0], "performance/detail", query, listener)).contains("\"seq\":\"1002\""));
        assertTrue(answer(listener -> api.getResponse(CLOSED, "x", query, listener)).startsWith("fail:"));
        assertTrue(answer(listener -> api.getResponse(BuildConfig.url_host[0], "none/list", query, listener)).startsWith("fail:"));
    }

    @Test
    public void requestFetchesEachUrlInOrderAndSkipsFailures() throws Exception {
        String host = BuildConfig.url_host[0];
        // Three URLs are fetched in turn, and the closed one in the middle fails. Only the two
        // bodies that answered are logged as onNext, in request order, followed by onComplete.
        MainApiRequest.getInstance().getResult(List.of(host + "exhibition/list?numOfRows=1", CLOSED, host + "performance/list?numOfRows=1"));
        idleUntil(() -> ShadowLog.getLogsForTag("MainApiRequest").stream().anyMatch(log -> log.msg.equals("onComplete")));
        List<String> bodies = new ArrayList<>();
        for (ShadowLog.LogItem log : ShadowLog.getLogsForTag("MainApiRequest")) {
            if (log.msg.startsWith("onNext")) {
                // numOfRows=1 leaves one seq per body, and the regex keeps just that value.
                bodies.add(log.msg.replaceAll(".*\"seq\":\"(\\d+)\".*", "$1"));
            }
        }
        assertEquals(List.of("2001", "1001"), bodies);
    }
}
