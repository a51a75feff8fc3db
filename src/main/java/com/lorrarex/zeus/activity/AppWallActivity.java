/*
 * Screen for the ad list passed in by start: each ad becomes a two-line row of name over
 * description, and a tap opens that ad's url in whatever app handles ACTION_VIEW. The list travels
 * in the Intent, so the screen must be opened through start.
 */
package com.lorrarex.zeus.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.lorrarex.zeus.R;
import com.lorrarex.zeus.api.model.AdPojo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lists recommended apps by name and description; tapping one opens its url.
 */
public class AppWallActivity extends BaseActivity {
    private static final String EXTRA_ADS = "ads";

    public static void start(Activity activity, List<AdPojo> ads) {
        Intent intent = new Intent(activity, AppWallActivity.class);
        // The list is copied into an ArrayList because extras take a Serializable; AdPojo is
        // Serializable, so the copy travels whole.
        intent.putExtra(EXTRA_ADS, new ArrayList<>(ads));
        activity.startActivity(intent);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_wall);
        List<AdPojo> ads = (List<AdPojo>) getIntent().getSerializableExtra(EXTRA_ADS);
        List<Map<String, String>> rows = new ArrayList<>();
        for (AdPojo ad : ads) {
            Map<String, String> row = new HashMap<>();
            row.put("name", ad.getName());
            row.put("des", ad.getDes());
            rows.add(row);
        }
        ListView list = (ListView) findViewById(R.id.list_apps);
        list.setAdapter(new SimpleAdapter(this, rows, android.R.layout.simple_list_item_2,
                new String[]{"name", "des"}, new int[]{android.R.id.text1, android.R.id.text2}));
        // Rows were built in the same order as ads, so a row's position indexes its ad directly.
        list.setOnItemClickListener((parent, view, position, id) ->
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(ads.get(position).getUrl()))));
    }
}
