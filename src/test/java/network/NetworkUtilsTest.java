package network;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NetworkUtilsTest {
    private static final String PIP_URL = "https://storage.googleapis.com/photog/pip/mobile/mobile_pip_5.png";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void tearDown() {
        System.clearProperty("photog.assetHost");
    }

    @Test
    public void withoutTheSettingAssetUrlsStayAsGiven() {
        assertEquals(PIP_URL, NetworkUtils.assetUrl(PIP_URL));
    }

    /** The app splits these URLs by "/" at fixed positions: the rewrite keeps every path segment in place. */
    @Test
    public void theSettingPointsPlaceholderHostsAtTheServerAndTheFileComesFromItsFolder() throws Exception {
        File dir = new File(folder.getRoot(), "photog/pip/mobile");
        dir.mkdirs();
        Bitmap red = Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(new File(dir, "mobile_pip_5.png"))) {
            red.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        try (AssetFileServer server = new AssetFileServer(folder.getRoot())) {
            System.setProperty("photog.assetHost", server.getBaseUrl());

            String url = NetworkUtils.assetUrl(PIP_URL);
            assertEquals(server.getBaseUrl() + "/photog/pip/mobile/mobile_pip_5.png", url);
            assertEquals("mobile_pip_5.png", url.split("/")[6]);
            assertEquals("https://play.google.com/store/apps/details?id=x",
                    NetworkUtils.assetUrl("https://play.google.com/store/apps/details?id=x"));

            Bitmap fetched;
            try (InputStream in = new URL(url).openStream()) {
                fetched = BitmapFactory.decodeStream(in);
            }
            assertEquals(4, fetched.getWidth());
            assertEquals(Color.RED, fetched.getPixel(2, 1));
        }
    }
}
