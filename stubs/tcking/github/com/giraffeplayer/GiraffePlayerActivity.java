// Stand-in for GiraffePlayer, which no registry here serves: plays in the framework's VideoView.
package tcking.github.com.giraffeplayer;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.VideoView;

public class GiraffePlayerActivity extends Activity {
    public static Config configPlayer(Activity activity) {
        return new Config(activity);
    }

    public static class Config {
        private final Activity activity;
        private String title;

        Config(Activity activity) {
            this.activity = activity;
        }

        public Config setTitle(String title) {
            this.title = title;
            return this;
        }

        public void play(String url) {
            activity.startActivity(new Intent(activity, GiraffePlayerActivity.class).putExtra("url", url).putExtra("title", title));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VideoView video = new VideoView(this);
        setContentView(video);
        setTitle(getIntent().getStringExtra("title"));
        video.setVideoURI(Uri.parse(getIntent().getStringExtra("url")));
        // Playback starts at once with no controls, unlike GiraffePlayer's own player screen.
        video.start();
    }
}
