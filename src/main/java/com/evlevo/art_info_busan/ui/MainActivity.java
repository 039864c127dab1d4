/*
 * Lists the items of one list in a ListView and switches lists from the options menu. On first
 * creation it registers a local receiver for "BR_API_REQUEST_COMPLETE" and then asks the
 * application for more data. Each broadcast, menu choice or creation rebuilds the adapter from
 * MainApplication.getCurrentItemList(selectedIndex). The receiver is removed again in onDestroy.
 */
package com.evlevo.art_info_busan.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.evlevo.art_info_busan.BuildConfig;
import com.evlevo.art_info_busan.MainApplication;
import com.evlevo.art_info_busan.R;
import com.evlevo.art_info_busan.data.api.model.ListItem;

import java.util.List;

/**
 * Shows the items of one list; the options menu switches between the lists of title_menu.
 */
public class MainActivity extends Activity {

    /**
     * Index into title_menu and into the application's item lists, read by showList. It is not
     * saved in the instance state, so a recreated activity starts again at list 0.
     */
    private int selectedIndex = 0;
    private ListView listView;

    // The broadcast carries no extras, so the list is reread from MainApplication.
    private final BroadcastReceiver apiRequestReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            showList();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        listView = findViewById(R.id.list_item);
        // The receiver is registered before getIncrementalData is called, so a completion
        // broadcast sent after the request starts finds it in place.
        LocalBroadcastManager.getInstance(this).registerReceiver(apiRequestReceiver, new IntentFilter("BR_API_REQUEST_COMPLETE"));
        // The bundle is null only on the first creation. A recreated activity skips a second load
        // request and shows what is already loaded.
        if (savedInstanceState == null) {
            ((MainApplication) getApplication()).getIncrementalData();
        }
        // Shows the current list at once. It can be empty or partial until the completion
        // broadcast causes a reread.
        showList();
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(apiRequestReceiver);
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        for (int i = 0; i < BuildConfig.title_menu.length; i++) {
            // The menu id and order are both the list index, so onOptionsItemSelected can use the
            // id as selectedIndex directly; for example "전시" gets id 1.
            menu.add(Menu.NONE, i, i, BuildConfig.title_menu[i]);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        selectedIndex = item.getItemId();
        showList();
        return true;
    }

    private void showList() {
        setTitle(BuildConfig.title_menu[selectedIndex]);
        // A new adapter over the list that MainApplication holds replaces the old one, so rows
        // added since the last call show up.
        listView.setAdapter(new ItemAdapter(this, MainApplication.getCurrentItemList(selectedIndex)));
    }

    private static class ItemAdapter extends ArrayAdapter<ListItem> {

        ItemAdapter(Context context, List<ListItem> items) {
            super(context, R.layout.item_list, items);
        }

        @NonNull
        @Override
        public View getView(int position, View convertView, @NonNull ViewGroup parent) {
            // A recycled row is reused, and only a missing one is inflated. Every text field is
            // then overwritten, so no text is left over from an earlier item.
            View view = convertView != null ? convertView : LayoutInflater.from(getContext()).inflate(R.layout.item_list, parent, false);
            ListItem item = getItem(position);
            ((TextView) view.findViewById(R.id.tv_cat)).setText(item._cat);
            ((TextView) view.findViewById(R.id.tv_top_title)).setText(item._topTitle);
            ((TextView) view.findViewById(R.id.tv_mid_top_intro)).setText(item._midTopIntro);
            ((TextView) view.findViewById(R.id.tv_mid_bot_addr)).setText(item._midBotAddr);
            ((TextView) view.findViewById(R.id.tv_bot_left)).setText(item._botLeft);
            ((TextView) view.findViewById(R.id.tv_bot_right)).setText(item._botRight);
            return view;
        }
    }
}
