/*
 * Checks that requesting a permission that is already granted calls the subscriber at once with a
 * true result and leaves no task waiting on the main looper.
 */
package com.bg.sdk.common.helper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import testing.Fields;

@RunWith(RobolectricTestRunner.class)
public class BGPermissionsHelperTest {

    @Test
    public void grantedPermissionsAnswerAtOnceAndLeaveNothingWaiting() throws Exception {
        // The helper keeps a static singleton, so it is cleared first to keep state from an
        // earlier test out of this request.
        Fields.setStatic(BGPermissionsHelper.class, "instance", null);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        List<String> results = new ArrayList<>();
        new BGPermissionsHelper.Builder().with(activity).need(Manifest.permission.CAMERA)
                .onSubscribe((granted, permission) -> results.add(granted + ":" + permission))
                .creator().request();
        assertEquals(Arrays.asList("true:" + Manifest.permission.CAMERA), results);

        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // Idling one second lets any delayed task run; a next scheduled time of zero then means
        // nothing is still queued.
        looper.idleFor(Duration.ofSeconds(1));
        assertEquals(Duration.ZERO, looper.getNextScheduledTaskTime());
    }
}
