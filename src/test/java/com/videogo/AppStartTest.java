/*
 * Boots the app under its manifest Application, drives one activity through setup, and then
 * records what it shows. The visible texts go to standard output, and a PNG of the window goes
 * under target. Native graphics mode lets the draw produce real pixels.
 */
package com.videogo;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The start: the manifest's Application, then the launcher activity or the one named by
 * -Dstart.activity; prints the window's texts and writes target/screenshot-<activity>.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    @Test
    public void launcherStartsUnderTheRealApplication() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof oblatix.ezopensdkcommon.common.BaseApplication);
        String name = System.getProperty("start.activity", "");
        // An empty value, or one starting with "$", falls back to the package's launch intent.
        Intent intent = name.isEmpty() || name.startsWith("$")
                ? app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
                : new Intent().setClassName(app, name);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();

        View root = activity.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        System.out.println(cls.getSimpleName() + " shows: " + texts);

        // createBitmap refuses a zero size, so a window that was never laid out still gets a 1 by
        // 1 bitmap.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and opening fails if target is missing.
        try (FileOutputStream out = new FileOutputStream("target/screenshot-" + cls.getSimpleName() + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The login text is checked only when that main activity started.
        if (cls == com.videogo.ui.login.WiseCameraMainActivity.class) {
            assertTrue(texts.contains(activity.getString(R.string.login_by_access_token)));
        }
    }

    /**
     * Walks the views depth-first, parent before children. Any shown, non-empty TextView subclass
     * counts.
     */
    private static void collectTexts(View view, List<String> out) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
