/*
 * Tests LoadingActivity against TestServer. start() builds the launch intent with
 * LoadingActivity.start from a plain activity, then sets LoadingActivity up with that intent, so
 * the extras are those the app itself sends. One test waits for the video address from the server
 * and checks that going back posts a PreviewBackEvent on the default EventBus and finishes. The
 * other points DataClient.dataService at a closed port and expects the network_error toast and a
 * finish.
 */
package com.lorrarex.zeus.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;
import android.widget.VideoView;

import com.lorrarex.zeus.R;
import com.lorrarex.zeus.TestServer;
import com.lorrarex.zeus.api.DataClient;
import com.lorrarex.zeus.api.DataService;
import com.lorrarex.zeus.event.PreviewBackEvent;

import de.greenrobot.event.EventBus;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.ServerSocket;

import retrofit.RestAdapter;

@RunWith(RobolectricTestRunner.class)
public class LoadingActivityTest {
    /**
     * Set by onEvent while this test is registered on the bus.
     */
    private PreviewBackEvent backEvent;

    @Before
    public void setUp() throws Exception {
        TestServer.start();
    }

    private LoadingActivity start() {
        Activity input = Robolectric.setupActivity(Activity.class);
        LoadingActivity.start(input, "我\u00e0\u256c,爱\u00e0\u256c", "我爱", "我爱");
        Intent intent = shadowOf(input).getNextStartedActivity();
        return Robolectric.buildActivity(LoadingActivity.class, intent).setup().get();
    }

    /**
     * EventBus finds handlers by this public onEvent name; registration lasts only around
     * onBackPressed.
     */
    public void onEvent(PreviewBackEvent event) {
        backEvent = event;
    }

    @Test
    public void playsTheVideoMadeFromBothTextsAndTellsWhenTheUserGoesBack() throws Exception {
        LoadingActivity activity = start();
        VideoView video = (VideoView) activity.findViewById(R.id.videoview_result);
        TestServer.waitFor(() -> shadowOf(video).getVideoURIString() != null);
        // The address must be a numbered mp4 under /files/videos/ on the test server.
        assertTrue(shadowOf(video).getVideoURIString().matches("http://.*/files/videos/\\d+\\.mp4"));
        assertEquals("我爱", ((TextView) activity.findViewById(R.id.textview_title)).getText().toString());

        EventBus.getDefault().register(this);
        try {
            activity.onBackPressed();
        } finally {
            EventBus.getDefault().unregister(this);
        }
        assertNotNull(backEvent);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aFailedCallSaysNetworkErrorAndCloses() throws Exception {
        DataService service = DataClient.dataService;
        int closedPort;
        // Binding port 0 takes a free port; closing the socket leaves nothing listening there, so
        // calls to it fail.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        DataClient.dataService = new RestAdapter.Builder()
                .setEndpoint("http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + closedPort)
                .build().create(DataService.class);
        try {
            LoadingActivity activity = start();
            TestServer.waitFor(activity::isFinishing);
            assertEquals(activity.getString(R.string.network_error), ShadowToast.getTextOfLatestToast());
        } finally {
            // dataService is static, so it is put back for the tests that follow.
            DataClient.dataService = service;
        }
    }
}
