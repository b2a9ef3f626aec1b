package com.calretro.mapleviolin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DialogFragment;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startShowsTheNeckAfterTheSamplesLoad() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        DialogFragment loading = (DialogFragment) Host.loadingDialog(main);
        assertNotNull(loading);
        assertTrue(loading.getDialog().isShowing());

        Host.reportSamplesLoaded(main, 0);

        assertNull(Host.loadingDialog(main));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, main.getRequestedOrientation());
        assertTrue(main.violinView.readyToDraw);
        ImageView background = (ImageView) main.findViewById(R.id.vbackground_iv);
        assertEquals(background.getWidth(), ((BitmapDrawable) background.getDrawable()).getBitmap().getWidth());
        assertEquals("Free play", ((TextView) main.findViewById(R.id.SongTitle_textView)).getText().toString());
    }
}
