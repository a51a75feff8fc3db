/*
 * Sends the two texts given to start to uploadVideo and waits on the reply: success puts the
 * reply's original text in the title and starts playing its url, failure shows a network error
 * toast and closes the screen. A back press first posts PreviewBackEvent, then leaves as usual.
 */
package com.lorrarex.zeus.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.VideoView;

import com.lorrarex.zeus.R;
import com.lorrarex.zeus.api.DataClient;
import com.lorrarex.zeus.api.model.VideoContent;
import com.lorrarex.zeus.event.PreviewBackEvent;
import com.lorrarex.zeus.utils.ToastUtil;

import de.greenrobot.event.EventBus;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Has the video made from the cut sentences and the original text, then plays it.
 */
public class LoadingActivity extends BaseActivity {
    private static final String EXTRA_SENTENCES = "sentences";
    private static final String EXTRA_ORIGINAL = "original";

    /**
     * sentences and original go into the Intent under these keys; onCreate reads them back and
     * sends them unchanged.
     */
    public static void start(Activity activity, String sentences, String original, String extra) {
        Intent intent = new Intent(activity, LoadingActivity.class);
        intent.putExtra(EXTRA_SENTENCES, sentences);
        intent.putExtra(EXTRA_ORIGINAL, original);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loading);
        VideoView videoView = (VideoView) findViewById(R.id.videoview_result);
        TextView titleText = (TextView) findViewById(R.id.textview_title);
        // The request starts on every onCreate, so a recreated screen asks for the video again.
        DataClient.dataService.uploadVideo(getIntent().getStringExtra(EXTRA_SENTENCES),
                getIntent().getStringExtra(EXTRA_ORIGINAL), new Callback<VideoContent>() {
                    @Override
                    public void success(VideoContent videoContent, Response response) {
                        titleText.setText(videoContent.getOriginal());
                        videoView.setVideoURI(Uri.parse(videoContent.getUrl()));
                        videoView.start();
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        ToastUtil.show(R.string.network_error);
                        finish();
                    }
                });
    }

    @Override
    public void onBackPressed() {
        // Posted before super.onBackPressed, which closes this screen.
        EventBus.getDefault().post(new PreviewBackEvent());
        super.onBackPressed();
    }
}
