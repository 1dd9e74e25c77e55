/*
 * Runs MainActivity once under Robolectric and reports what it shows, with no assertions. An
 * optional game-data copy comes first, so the files are in place before the activity is created.
 * The test then lets queued main-looper work settle before it reads the view tree. Visible texts
 * go to System.out as "text: " lines. The decor view is drawn into an ARGB bitmap, saved as PNG,
 * and its path is printed as a "screen: " line. Last, the controller is taken through pause, stop
 * and destroy.
 */
package com.soldenex.android;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.soldenex.android.port.game.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.stream.Stream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command: starts the real MainActivity under Robolectric, the Android host here, with the
 * engine stand-in, runs its main looper, prints the texts the screen shows and writes the window to
 * target/start.png. -DgameData=FOLDER first places that folder where the app looks for its game data.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    @Test
    public void start() throws IOException {
        // An empty default means nothing is copied. The copy has to finish before
        // buildActivity(...).setup() so the activity already finds its data when it is created and
        // resumed.
        String gameData = System.getProperty("gameData", "");
        if (!gameData.isEmpty()) {
            // This is the same external-files "gta2" folder that placeGameData builds, so both
            // entry points feed the activity the same location.
            File target = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "gta2");
            copy(new File(gameData).toPath(), target.toPath());
        }
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        Activity activity = controller.get();
        // setup() only drives the lifecycle. Idling the main looper runs any messages the activity
        // posted, so texts and the drawing reflect that work.
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        printTexts(root);
        // Without a layout pass the decor view can report a size of 0. A 1080 by 1920 canvas is
        // used then, because createBitmap refuses sizes that are not positive.
        int width = root.getWidth() > 0 ? root.getWidth() : 1080;
        int height = root.getHeight() > 0 ? root.getHeight() : 1920;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // -DstartPng overrides the output path. Its parent folder must already exist, because
        // FileOutputStream does not create folders.
        File png = new File(System.getProperty("startPng", "target/start.png"));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + png.getAbsolutePath());
        controller.pause().stop().destroy();
    }

    /**
     * Walks the tree depth-first in child order. A view that is not VISIBLE is skipped along with
     * its whole subtree, so the texts inside a GONE or INVISIBLE group never print. Null or empty
     * texts print nothing.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) System.out.println("text: " + text);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) printTexts(group.getChildAt(i));
        }
    }

    /**
     * Files.walk yields the root first and each folder before its contents. The root maps to `to`
     * itself, and createDirectories always runs before files land in a folder. Existing files are
     * replaced, and files that exist only under `to` are left alone.
     */
    private static void copy(Path from, Path to) throws IOException {
        try (Stream<Path> paths = Files.walk(from)) {
            for (Path path : (Iterable<Path>) paths::iterator) {
                // The relative path is resolved as a string, which lets `from` and `to` belong to
                // different file-system providers.
                Path target = to.resolve(from.relativize(path).toString());
                if (Files.isDirectory(path)) Files.createDirectories(target);
                else Files.copy(path, target, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }
}
