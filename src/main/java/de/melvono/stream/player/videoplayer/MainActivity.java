/*
 * Handles the play button: an empty address marks the field with an error and starts nothing; any
 * other text opens video_player with the address under both videourl and name.
 */
package de.melvono.stream.player.videoplayer;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

/** The streaming screen: plays the video at the address typed in. */
public class MainActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        final EditText url = findViewById(R.id.url);
        findViewById(R.id.play).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String address = url.getText().toString();
                // Only the empty string is refused; blank or malformed text goes to the player
                // unchanged.
                if (address.isEmpty()) {
                    url.setError("Enter a video address");
                    return;
                }
                Intent intent = new Intent(MainActivity.this, video_player.class);
                intent.putExtra("videourl", address);
                intent.putExtra("name", address);
                startActivity(intent);
            }
        });
    }
}
