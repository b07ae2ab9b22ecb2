package filters;

import java.util.Arrays;

/**
 * Median: each colour channel becomes the median of the 3×3 block around the pixel, which
 * removes isolated specks and keeps edges. Edges reuse the nearest row or column. Alpha is kept.
 */
public class MedianFilter extends PixelFilter {

    @Override
    public int[] apply(int[] pixels, int width, int height) {
        int[] out = new int[width * height];
        int[] r = new int[9], g = new int[9], b = new int[9];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int n = 0;
                for (int dy = -1; dy <= 1; dy++) {
                    int sy = Math.min(height - 1, Math.max(0, y + dy));
                    for (int dx = -1; dx <= 1; dx++) {
                        int sx = Math.min(width - 1, Math.max(0, x + dx));
                        int p = pixels[sy * width + sx];
                        r[n] = (p >> 16) & 0xff;
                        g[n] = (p >> 8) & 0xff;
                        b[n] = p & 0xff;
                        n++;
                    }
                }
                Arrays.sort(r);
                Arrays.sort(g);
                Arrays.sort(b);
                int index = y * width + x;
                out[index] = (pixels[index] & 0xff000000) | (r[4] << 16) | (g[4] << 8) | b[4];
            }
        }
        return out;
    }
}
