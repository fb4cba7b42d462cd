/*
 * Replays a finished pixel-colouring session on a BackgroundSurfaceView and offers save and share
 * actions for an exported video. The board state comes from static fields on the application class
 * (pixelGameTool, clickSquareList, bitmapContentUrl), which must be set before this activity
 * starts. If pixelGameTool is null, nothing is played. startPlayVideo copies square size, width,
 * colour list, colour map and the clicked squares into the view. Save and share both look for an
 * .mp4 named after bitmapContentUrl under VIDEO_SAVE_PATH on external storage.
 */
package com.fenvobex.lormetor.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.andexert.library.RippleView;
import com.fenvobex.lormetor.constants.FilePathConstants;
import com.fenvobex.lormetor.tools.PixelGameTool;
import com.fenvobex.lormetor.tools.Utils;
import com.fenvobex.lormetor.view.BackgroundSurfaceView;
import com.fenvobex.coloringbooks.AdultColoringBookAplication;
import com.fenvobex.coloringbooks.R;

import java.io.File;
import java.util.ArrayList;

public class PlayVideoActivity extends AppCompatActivity {

    BackgroundSurfaceView backgroundSurfaceView;
    PixelGameTool pixelGameTool;
    /**
     * The squares the player filled, taken from the application class and handed to the surface
     * view.
     */
    ArrayList<Integer> clickSquareList;


    RippleView share;
    RippleView save;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_play_video);
        backgroundSurfaceView = findViewById(R.id.gray_pixel_surface);
        save = findViewById(R.id.save_in_album_rl);
        share = findViewById(R.id.share_more_rl);


        // Any exception while copying state into the view is swallowed, so the screen stays up
        // without playback.
        if (AdultColoringBookAplication.pixelGameTool != null) {
            try {
                this.pixelGameTool = AdultColoringBookAplication.pixelGameTool;
                clickSquareList = AdultColoringBookAplication.clickSquareList;
                startPlayVideo();
            } catch (Exception error) {
            }
        }


        save.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                // Both buttons must build the same path: external storage root, VIDEO_SAVE_PATH,
                // bitmapContentUrl and ".mp4". Save writes nothing itself. It only asks the media
                // scanner to index that file, and the success toast appears only when the file
                // exists and the request went out.
                String fileSavePath = Environment.getExternalStorageDirectory()
                        .getAbsolutePath()
                        + FilePathConstants.VIDEO_SAVE_PATH + "/"
                        + AdultColoringBookAplication.bitmapContentUrl + ".mp4";
                File saveFile = new File(fileSavePath);
                try {
                    PlayVideoActivity.this.sendBroadcast(new Intent(
                            Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri
                            .parse("file://" + saveFile.getAbsolutePath())));
                    if (saveFile.exists()) {
                        Toast.makeText(getApplicationContext(),
                                getString(R.string.save_success), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception exception) {

                }
            }
        });
        share.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {

                String fileSavePath = Environment.getExternalStorageDirectory()
                        .getAbsolutePath()
                        + FilePathConstants.VIDEO_SAVE_PATH + "/"
                        + AdultColoringBookAplication.bitmapContentUrl + ".mp4";
                File saveFile = new File(fileSavePath);
                // Share runs only when the video file exists; otherwise the tap does nothing.
                if (saveFile != null && saveFile.exists()) {
                    // The same string resource is used for both the title and the message text.
                    Utils.shareWithLocal(getApplicationContext(),
                            getString(R.string.tell_friend_text),
                            getString(R.string.tell_friend_text),
                            saveFile.getAbsolutePath());
                    Bundle params = new Bundle();
                    params.putString("name", "share_more");

                }
            }
        });
    }

    private void startPlayVideo() {
        // The square size is cast to int, dropping any fractional part.
        backgroundSurfaceView.setSquareSize((int) pixelGameTool.getSquareSize());
        backgroundSurfaceView.setWidth(pixelGameTool.getWidth());

        backgroundSurfaceView.setmColorBeanArrayList(pixelGameTool.getColorBeanArrayList());

        backgroundSurfaceView.setClickSquareList(clickSquareList);

        backgroundSurfaceView.setFinish(false);

        backgroundSurfaceView.setGif(false);

        // Removes every "finish" and ".png" from bitmapContentUrl, so for example "finish42.png"
        // becomes "42".
        backgroundSurfaceView.setGifFileName(AdultColoringBookAplication.bitmapContentUrl.replace("finish", "").replace(".png", ""));

        backgroundSurfaceView.setWidth(pixelGameTool.getWidth());

        backgroundSurfaceView.setmColorBeanHashMap(pixelGameTool.getmColorBeanHashMap());
    }
}
