package imaging;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.net.Uri;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BitmapUtilsTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void tearDown() {
        BitmapUtils.maxSize = 512;
    }

    /** A photo larger than maxSize comes back halved until its longer side fits; the lowered retry size halves again. */
    @Test
    public void decodesUnderMaxSizeByUriAndByPath() throws Exception {
        File file = folder.newFile("big.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(1600, 900, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        Bitmap byUri = BitmapUtils.decodeBitmap(RuntimeEnvironment.getApplication(), Uri.fromFile(file));
        assertEquals(400, byUri.getWidth());
        assertEquals(225, byUri.getHeight());

        BitmapUtils.maxSize = 400;
        assertEquals(400, BitmapUtils.decodeFile(file.getAbsolutePath()).getWidth());
        BitmapUtils.maxSize = 399;
        assertEquals(200, BitmapUtils.decodeFile(file.getAbsolutePath()).getWidth());
    }
}
