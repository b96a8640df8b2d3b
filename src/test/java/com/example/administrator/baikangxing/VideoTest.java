/*
 * Drives VideoActivity under Robolectric as MessageActivity opens it. It sets the mIncomingCall
 * extra and, optionally, a serial. It then advances the clock with passTime and checks the
 * screen's status text, views, icons and the static mute and hands-free flags of VoIPCallHelper.
 * One test calls a serial, waits through connecting and the invitation until the call screen
 * shows, toggles each control and hangs up. The other leaves the serial out, checks the not-found
 * reason and waits for the delayed close. The flags are static, so each check reads the state left
 * by every click before it.
 */
package com.example.administrator.baikangxing;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.administrator.baikangxing.activity.VideoActivity;
import com.example.administrator.baikangxing.ronglian.VoIPCallHelper;
import com.example.administrator.baikangxing.utils.CallFailReason;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.example.administrator.baikangxing.AppTestSupport.passTime;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The video call with a watch, as MessageActivity opens it: place, mute, speaker, camera, hang up, a failed call. */
@RunWith(RobolectricTestRunner.class)
public class VideoTest {
    /** Opens the call screen as MessageActivity does, calling serial (none when null). */
    private static VideoActivity call(String serial) {
        // The flag is set to true even though the test places the call itself, so the screen opens
        // in the same mode the helper's doc comment describes.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoActivity.class).putExtra("mIncomingCall", true);
        // With no serial extra the call has no target, which is what gives the not-found status in
        // aFailedCallShowsItsReasonAndCloses.
        if (serial != null) {
            intent.putExtra("serial", serial);
        }
        // setup() takes the activity through create, start and resume, so the connecting status is
        // already on screen when this returns.
        return Robolectric.buildActivity(VideoActivity.class, intent).setup().get();
    }

    private static String status(VideoActivity video) {
        return ((TextView) video.findViewById(R.id.tv_camera)).getText().toString();
    }

    private static int icon(VideoActivity video, int id) {
        // Robolectric's shadow records the resource id a drawable was built from; an icon not
        // loaded from a resource reports no matching id.
        return shadowOf(((ImageView) video.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void placeACallToTheWatchUseItsControlsAndHangUp() {
        VideoActivity video = call("860000000000001");
        assertEquals(View.GONE, video.findViewById(R.id.video_botton_begin).getVisibility());
        assertEquals(video.getString(R.string.ec_voip_call_connect), status(video));
        // The time steps add up: 500 ms moves the status from connecting to waiting for the
        // invitation, and 3000 more (3500 ms in all) reaches the answered call screen.
        passTime(500);
        assertEquals(video.getString(R.string.str_tips_wait_invited), status(video));
        passTime(3000);
        assertEquals(View.VISIBLE, video.findViewById(R.id.id_flView).getVisibility());
        assertEquals(View.GONE, video.findViewById(R.id.id_rlBottom).getVisibility());
        assertTrue(VoIPCallHelper.getHandFree());
        // Answered, the watch hears the user: the microphone is on.
        assertFalse(VoIPCallHelper.getMute());

        // Each click toggles its control: mute goes true, false, true, with its icon grey while
        // muted and white while not; one speaker click turns hands-free off and greys that icon.
        video.findViewById(R.id.id_ivMute).performClick();
        assertTrue(VoIPCallHelper.getMute());
        assertEquals(R.drawable.silence_grey, icon(video, R.id.id_ivMute));
        video.findViewById(R.id.id_ivLound).performClick();
        assertFalse(VoIPCallHelper.getHandFree());
        assertEquals(R.drawable.lound_grey, icon(video, R.id.id_ivLound));
        video.findViewById(R.id.id_ivCameraSwitch).performClick();
        assertEquals(R.drawable.carmer_white, icon(video, R.id.id_ivCameraSwitch));
        video.findViewById(R.id.id_ivMute).performClick();
        assertFalse(VoIPCallHelper.getMute());
        assertEquals(R.drawable.silence_white, icon(video, R.id.id_ivMute));
        // Muting again before hanging up makes the final unmute observable: getMute can only turn
        // false afterwards because the call ended.
        video.findViewById(R.id.id_ivMute).performClick();
        assertTrue(VoIPCallHelper.getMute());

        // Hanging up ends the call makeCall placed: its release comes back and unmutes.
        video.findViewById(R.id.video_botton_end).performClick();
        // The click finishes the activity at once, but the finished status and the unmute are
        // posted to the main looper, so idle() must run them before they are checked.
        assertTrue(video.isFinishing());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(video.getString(R.string.ec_voip_calling_finish), status(video));
        assertFalse(VoIPCallHelper.getMute());
    }

    @Test
    public void aFailedCallShowsItsReasonAndCloses() {
        VideoActivity video = call(null);
        // After 500 ms the failure reason shows and the controls are hidden while the screen stays
        // open; 800 ms more (1300 ms in all) closes it.
        passTime(500);
        assertEquals(video.getString(R.string.ec_voip_calling_notfound), status(video));
        assertEquals(View.INVISIBLE, video.findViewById(R.id.id_llPhoneCall).getVisibility());
        assertFalse(VoIPCallHelper.getHandFree());
        assertFalse(video.isFinishing());
        passTime(800);
        assertTrue(video.isFinishing());

        // getCallFailReason turns a numeric code into a string resource: 175486 gives the busy
        // text, and 0 falls through to the general call-failure text.
        assertEquals(R.string.ec_voip_calling_busy, CallFailReason.getCallFailReason(175486));
        assertEquals(R.string.ec_voip_call_fail, CallFailReason.getCallFailReason(0));
    }
}
