package it.mobinext.technews;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The app's start here (the host's part): MainActivity in Robolectric against the news server
 * stand-in; prints the texts on screen and writes target/screenshot.png.
 * Run: mvn -q test -Dtest=AppStart
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class AppStart extends NewsAppTest {

    @Test
    public void start() throws Exception {
        MainActivity main = startMain();
        waitFor(() -> texts(main.getWindow().getDecorView()).size() > 10);
        View screen = main.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        for (int draw = 0; draw < 2; draw++) { // drawing starts the image loads, then their fade-in
            screen.draw(new Canvas(shot));
            long end = System.currentTimeMillis() + 1000;
            waitFor(() -> System.currentTimeMillis() > end);
        }
        for (String text : texts(screen)) {
            System.out.println(text);
        }
        screen.draw(new Canvas(shot));
        try (FileOutputStream out = new FileOutputStream("target/screenshot.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: target/screenshot.png");
    }
}
