package com.ixvovo.application;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.ixvovo.application.homepage.HomepageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.FileOutputStream;

/**
 * The README's start command, not part of the test run: starts the app from its launcher with the
 * stand-in device, lets the live picture run a few seconds and saves the screen as
 * target/screen.png. Real drawing needs NATIVE graphics (-Drobolectric.graphicsMode=NATIVE), whose
 * native libraries exist for x86_64 only; without it the PNG is blank.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-port-mdpi")
public class StartApp {
    @Test
    public void start() throws Exception {
        HomepageActivity home = TestSupport.startHomepage().get();
        TestSupport.idleFor(Long.getLong("start.seconds", 4) * 1000);
        View screen = home.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
