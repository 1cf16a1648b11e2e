/*
 * Opens a fullscreen screen that hands playback to GiraffePlayerActivity. A "videourl" extra is
 * played at once under the "name" title. A data URI on the launching intent is played only after
 * READ_EXTERNAL_STORAGE is granted, titled with its file name.
 */
package de.melvono.stream.player.videoplayer;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import cn.jzvd.JZMediaInterface;
import cn.jzvd.JzvdStd;

import com.nabinbhandari.android.permissions.PermissionHandler;
import com.nabinbhandari.android.permissions.Permissions;

import tcking.github.com.giraffeplayer.GiraffePlayerActivity;

public class video_player extends AppCompatActivity {
    private JzvdStd jzvdStd;
    private String theName;
    private String theUrl;
    JZMediaInterface jv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both window settings come before super.onCreate and setContentView, since a window
        // feature cannot be requested once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player);



        Intent intent = getIntent();
        theName = intent.getStringExtra("name");
        theUrl = intent.getStringExtra("videourl");
        // This plays the "videourl" extra, if given, straight away, titled with "name", whether or
        // not the permission is granted.
        if (theUrl != null) GiraffePlayerActivity.configPlayer(this).setTitle(theName).play(theUrl);
        Permissions.check(this, Manifest.permission.READ_EXTERNAL_STORAGE, null, new PermissionHandler() {
            @Override
            public void onGranted() {


                Uri uri = getIntent().getData();
                if (uri != null) {

                    // The title is the text after the last slash of the path, e.g.
                    // /storage/emulated/0/Movies/clip.mp4 gives clip.mp4; with no slash,
                    // lastIndexOf returns -1 and the whole path is used. The player receives the
                    // full URI string.
                    String filename =uri.getPath();
                    GiraffePlayerActivity.configPlayer(video_player.this).setTitle(filename.substring(filename.lastIndexOf("/") + 1)).play(uri.toString());
                }
            }
        });

    }


}
