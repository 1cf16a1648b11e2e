/*
 * Walks the whole external storage tree during onCreate, collecting files with one of five video
 * extensions, then lists their names and on a tap opens video_player with that file's name and
 * path. The list is filled once, so files added later appear only when the screen is created
 * again.
 */
package de.melvono.stream.player.videoplayer;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Lists the video files found anywhere under external storage; a tap plays one. */
public class externall_videos extends AppCompatActivity {
    /**
     * Parallel lists: a position in names, as shown by the adapter, indexes the same file in
     * videos, so both must grow together.
     */
    private final List<File> videos = new ArrayList<>();
    private final List<String> names = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView list = new ListView(this);
        setContentView(list);

        find(Environment.getExternalStorageDirectory());
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(externall_videos.this, video_player.class);
                intent.putExtra("name", videos.get(position).getName());
                intent.putExtra("videourl", videos.get(position).getPath());
                startActivity(intent);
            }
        });
    }

    private void find(File dir) {
        File[] files = dir.listFiles();
        // listFiles gives null for an unreadable folder or a non-directory; such folders are
        // skipped.
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.isDirectory()) {
                find(f);
            } else if (f.getName().toLowerCase().matches(".*\\.(mp4|mkv|3gp|webm|avi)")) {
                videos.add(f);
                names.add(f.getName());
            }
        }
    }
}
