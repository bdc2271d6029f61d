/*
 * Starts MainActivity under Robolectric with native graphics, prints the URL its WebView last
 * loaded, and renders the whole window into a PNG file.
 */
package com.velvevan.collaboration;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The launcher's part under Robolectric: starts MainActivity, prints the URL it loads and saves the screen to target/screen.png. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {
    @Test public void start() throws Exception {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup root = a.findViewById(android.R.id.content);
        // The WebView is taken as child 0 of the content root's first child, so a change to that
        // view nesting breaks this cast.
        WebView web = (WebView) ((ViewGroup) root.getChildAt(0)).getChildAt(0);
        System.out.println("Loading " + shadowOf(web).getLastLoadedUrl());
        View decor = a.getWindow().getDecorView();
        // Bitmap.createBitmap throws for a zero width or height, so this relies on setup() having
        // laid out the decor view.
        Bitmap b = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(b));
        // PNG is lossless, so the quality value 100 has no effect; the target directory must
        // already exist or FileOutputStream throws.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) { b.compress(Bitmap.CompressFormat.PNG, 100, out); }
    }
}
