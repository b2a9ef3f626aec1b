/*
 * Builds the song list from MultitouchView.songInfoArray, so list position i and songInfoArray
 * index i always name the same song. Each row shows the locale's name, falling back to SongName,
 * and a row is checked when its SongName is in MultitouchView.playedSongs. A tap sends back that
 * position and the shown name to the caller.
 */
package com.calretro.mapleviolin;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Lists the songs of MultitouchView.songInfoArray, in its order, with the played ones checked. A
 * pick returns its index and name with RESULT_OK; back returns RESULT_CANCELED.
 */
public class SongSelectActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_song_select);
        // Same naming rule as MainActivity.updateSongTitle.
        boolean spanish = Locale.getDefault().getLanguage().contains("es");
        // Final because the click listener reads it; it is filled in songInfoArray order, which
        // both the check loop and the returned position depend on.
        final List<String> names = new ArrayList<>();
        for (JSONObject info : MultitouchView.songInfoArray) {
            String name = spanish ? info.optString("SongName") : info.optString("SongNameEn");
            // optString gives "" for a missing key, so a song with no usable name in the chosen
            // language shows its SongName instead.
            names.add(name.equals("") ? info.optString("SongName") : name);
        }
        ListView list = (ListView) findViewById(R.id.song_list);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_checked, names));
        for (int i = 0; i < names.size(); i++) {
            // playedSongs is matched on SongName whatever the locale, so the check mark does not
            // depend on which name is shown.
            list.setItemChecked(i, MultitouchView.playedSongs.contains(MultitouchView.songInfoArray.get(i).optString("SongName")));
        }
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent result = new Intent();
                // The position doubles as the songInfoArray index; the name sent with it is the
                // shown one, which may be the English one.
                result.putExtra(MainActivity.EXTRA_SONG_NUMBER, position);
                result.putExtra(MainActivity.EXTRA_SONG_NAME, names.get(position));
                setResult(RESULT_OK, result);
                finish();
            }
        });
    }
}
