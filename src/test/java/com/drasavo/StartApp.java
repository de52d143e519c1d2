/*
 * Opens the home screen with launchHome and prints the title, the first slide, the first latest
 * and most-viewed titles and every category. It then renders the window into a PNG.
 */
package com.drasavo;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as a user does, against the stub API: `mvn -B test -Dtest=StartApp`. Prints what
 * home shows and draws it into target/home.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends StubApiHost {

    @Test
    public void start() throws Exception {
        MainVideoActivity home = MainVideoActivityTest.launchHome();
        System.out.println("Title:      " + home.getSupportActionBar().getTitle());
        // The slider tags each page with its position, so page 0 is found by tag.
        System.out.println("Slider:     " + ((TextView) home.findViewById(R.id.viewPager)
                .findViewWithTag("ENCHANTED_VIEWPAGER_POSITION0").findViewById(R.id.text)).getText());
        System.out.println("Latest:     " + titleAt(home.findViewById(R.id.rv_latest_video), 0));
        System.out.println("Most viewed: " + titleAt(home.findViewById(R.id.rv_most_video), 0));
        RecyclerView categories = home.findViewById(R.id.rv_cat_video);
        for (int i = 0; i < categories.getAdapter().getItemCount(); i++) {
            System.out.println("Category:   " + titleAt(categories, i));
        }
        View screen = home.getWindow().getDecorView();
        // Native graphics mode makes this draw real pixels into the bitmap.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory. FileOutputStream throws if there is no
        // target directory there.
        try (FileOutputStream out = new FileOutputStream("target/home.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen:     target/home.png");
    }
}
