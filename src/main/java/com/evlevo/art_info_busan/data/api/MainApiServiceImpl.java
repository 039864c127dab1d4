/*
 * Wraps Retrofit requests to HTTP APIs behind a lazily created singleton that keeps one shared
 * MainApiService and a Context in static fields. setService rebuilds that shared service for a
 * base URL, so each request method uses whatever base was set last. The array getResponse resets
 * it once per request, merges the resulting Observables and hands the list of bodies to a listener
 * on the main thread. getIncrementalResponsess pages through one endpoint recursively, appends
 * items to MainApplication's lists and broadcasts BR_API_REQUEST_COMPLETE after the last page. The
 * two single-call getResponse overloads report one body, failure or exception to a listener.
 */
package com.evlevo.art_info_busan.data.api;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.util.Pair;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.evlevo.art_info_busan.BuildConfig;
import com.evlevo.art_info_busan.MainApplication;
import com.evlevo.art_info_busan.data.api.model.ListItem;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

public class MainApiServiceImpl {
    private final String TAG = getClass().toString();

    /**
     * Set only by the first getInstance call; getIncrementalResponsess sends its completion
     * broadcast through it, so getInstance(Context) has to run before paging starts.
     */
    private static Context context;
    /**
     * Shared by every request method and replaced on each setService call; it stays null until
     * setService has run once, so the single-call getResponse overloads need an earlier
     * setService.
     */
    private static MainApiService service;
    private static MainApiServiceImpl instance;
    /**
     * Reset by the array getResponse and raised on subscribe and on each response; it is only
     * written to the log.
     */
    private static int count = 0;

    /**
     * onFail gets an error message or HTTP status text; onException gets an IOException thrown
     * while reading a successful body, and only the single-call overloads call it.
     */
    public interface RequestListener<T> {
        void onSuccess(T results);

        void onFail(String errMsg);

        void onException(Throwable e);
    }

    /**
     * The first call creates the instance and stores its context; later calls return that instance
     * and ignore their argument.
     */
    public static MainApiServiceImpl getInstance(Context con) {
        if (instance == null) {
            instance = new MainApiServiceImpl();
            context = con;
        }

        return instance;
    }

    /**
     * No converter is added, so every endpoint yields a raw ResponseBody. Retrofit rejects a base
     * URL whose path does not end in '/'. When this runs before getInstance, the instance is
     * created without a context.
     */
    public static MainApiServiceImpl setService(String url) {

        if (instance == null) {
            instance = new MainApiServiceImpl();
        }
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(5, TimeUnit.MINUTES) // 연결 타임아웃 시간 설정
                .readTimeout(5, TimeUnit.MINUTES) // 읽기 타임아웃 시간 설정
                .writeTimeout(5, TimeUnit.MINUTES) // 쓰기 타임아웃 시간 설정
                .build();
        Retrofit retrofit = new Retrofit.Builder().client(client).baseUrl(url)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();

        service = retrofit.create(MainApiService.class);
        return instance;
    }

    /**
     * subUrls, urls and options are parallel: entry i pairs base subUrls[i], path urls[i] and
     * query options.get(i), so options needs at least subUrls.length maps.
     */
    public void getResponse(String[] subUrls, String[] urls, List<Map<String, Object>> options, RequestListener<List<String>> listener) {

        count = 0;

        final List<String> results = new ArrayList<>();
        final List<Observable<Response<ResponseBody>>> requestList = new ArrayList<>();

        for (int i = 0; i < subUrls.length; i++) {
            // Each Observable keeps the service it was created from, so resetting the shared
            // service inside the loop gives every request its own base URL.
            setService(subUrls[i]);
            Observable<Response<ResponseBody>> call = service.httpGet(urls[i], options.get(i));
            // The query text is built only for the log line; options {a=1, b=2} give "?a=1&b=2&",
            // with a trailing '&' and in the map's iteration order.
            String url = "";
            for (Map.Entry<String, Object> entry : options.get(i).entrySet()) {
                url += entry.getKey() + "=" + entry.getValue() + "&";
            }
            url = "?" + url;
            Log.d(TAG, "getResponse url : " + subUrls[i] + urls[i] + url);
            requestList.add(call);
        }
        Log.d(TAG, "getResponse: requeset count : " + subUrls.length);
        // The RxJava2 adapter from create() gives synchronous Observables, and all of them run on
        // one io thread, so the requests run one after another and results follows the order of
        // subUrls. With no requests, the merge completes at once and onSuccess gets an empty list.
        Observable.merge(requestList)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Response<ResponseBody>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        Log.d(TAG, " onSubscribe : " + d);
                        count++;
                    }

                    @Override
                    public void onNext(Response<ResponseBody> result) {
                        // If the status is not 2xx or reading the body fails, an empty string is
                        // still added, so results keeps one entry per response.
                        String json = "";
                        try {
                            json = result.isSuccessful() ? result.body().string() : "";
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        results.add(json);

                        Log.d(TAG, "onNext count : " + count);
                        count++;
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.d(TAG, "onError : " + e.getMessage());
                        // A transport failure in any request ends the whole merge: onSuccess is
                        // not called and the bodies collected so far are dropped. A non-2xx status
                        // does not land here, because the Observable emits the Response itself.
                        listener.onFail(e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                        Log.d(TAG, "onComplete");
                        listener.onSuccess(results);
                    }
                });
    }

    /**
     * The options map is changed in place: its "page" entry is overwritten on each round, so the
     * caller's map ends at the last page number. pageItemCount is only logged. index picks both
     * the parse mode and the list in MainApplication.getItemAll().
     */
    public void getIncrementalResponsess(String subUrl, String url, final Map<String, Object> options, Integer page, int pageItemCount, int index) {
        // The base is set again for every page because another request may have replaced the
        // shared service between pages.
        setService(subUrl);
        options.put("page", page);
        final Call<ResponseBody> call = service.httpGetRequest(url, options);
        Log.d(TAG, "onResponse: pageNo " + page + " numOfRow : " + pageItemCount + " itemIndex : " + index);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, final Response<ResponseBody> response) {
                // A non-2xx page has no body and is handled as a failed page.
                if (!response.isSuccessful()) {
                    // onFailure here only logs, so paging stops without the completion broadcast.
                    onFailure(call, new HttpException(response));
                    return;
                }
                try {
                    // parseItem returns this page's items and a flag that is true when this is the
                    // last page.
                    final Pair<List<ListItem>, Boolean> result = MainApplication.parseItem(response.body().string(), index);
                    final List<ListItem> resultList = result.first;
                    final List<ListItem> itemList = MainApplication.getItemAll().get(index);
                    Log.d(TAG, "onResponse: itemList size : " + itemList.size() + " resultList size : " + resultList.size());

                    int currentCount = itemList.size();
                    Log.d(TAG, "onResponse: currentCount " + currentCount + " next : " + itemList.size() + " index : " + index);
                    // keep requesting following pages until the parser reports the last one
                    if (!result.second) {
                        // Items are appended before the next page is requested, so the list fills
                        // in page order.
                        itemList.addAll(resultList);
                        getIncrementalResponsess(subUrl, url, options, page + 1, pageItemCount, index);
                    } else {
                        itemList.addAll(resultList);
                        int itemIndexSize = itemList.size();
                        Log.d(TAG, "==========================");
                        // The "call count" is the item total divided by ten; for 47 items it logs
                        // 4. BuildConfig.title_menu needs an entry at index.
                        Log.d(TAG, "itemIndex count  : " + itemIndexSize + "  call count : " + (itemIndexSize / 10) + " title : " + BuildConfig.title_menu[index]);
                        Log.d(TAG, "==========================");

                        // Only receivers registered with LocalBroadcastManager for this action
                        // hear the broadcast. It goes out once per paging run, after the last
                        // page.
                        Intent intent = new Intent("BR_API_REQUEST_COMPLETE");
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                    }

                } catch (IOException e) {
                    // A body that can't be read ends paging here, with no next page and no
                    // broadcast.
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.d(TAG, "onFailure");
                Log.d(TAG, String.valueOf(t.getMessage()));
            }
        });
    }


    /**
     * This does not reset the service. It uses the base URL set last and joins subUrl and url as
     * the path. A non-2xx response reaches onFail with its status.
     */
    public void getResponse(String subUrl, String url, Map<String, Object> options, final RequestListener<String> listener) {

        Call<ResponseBody> call = service.httpGetRequest(subUrl + url, options);
        Log.d(TAG, "getResponse url : " + subUrl + url + " param : " + options);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    try {
                        // string() reads the whole body and closes it, so the body can be read
                        // only once.
                        String data = response.body().string();
                        listener.onSuccess(data);

                    } catch (IOException e) {
                        e.printStackTrace();
                        listener.onException(e);
                    }
                } else {
                    // The message is the status code and reason phrase, for example "404 Not
                    // Found".
                    listener.onFail(response.code() + " " + response.message());
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Transport failures, such as no connection or a timeout, pass the throwable's
                // message, which can be null.
                listener.onFail(t.getMessage());
            }
        });
    }


    /**
     * Uses the current shared service; url may be relative to its base or absolute. A non-2xx
     * response reaches onFail with its status.
     */
    public void getResponse(String url, final RequestListener<String> listener) {


        Call<ResponseBody> call = service.httpGetRequest(url);

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    try {
                        String data = response.body().string();
                        listener.onSuccess(data);

                    } catch (IOException e) {
                        e.printStackTrace();
                        listener.onException(e);
                    }
                } else {
                    listener.onFail(response.code() + " " + response.message());
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // As in the overload above, the message comes from the throwable and may be null.
                listener.onFail(t.getMessage());
            }
        });
    }


}
