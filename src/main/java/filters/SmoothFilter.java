package filters;

/**
 * Smooth: each channel, alpha included, becomes the mean of the 3×3 block around the pixel. At
 * the edges the nearest row or column stands in for the missing neighbours.
 */
public class SmoothFilter extends BlurFilter {

    @Override
    public int[] blur(int[] pixels, int width, int height) {
        int[] out = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int a = 0, r = 0, g = 0, b = 0;
                for (int dy = -1; dy <= 1; dy++) {
                    int sy = Math.min(height - 1, Math.max(0, y + dy));
                    for (int dx = -1; dx <= 1; dx++) {
                        int sx = Math.min(width - 1, Math.max(0, x + dx));
                        int p = pixels[sy * width + sx];
                        a += p >>> 24;
                        r += (p >> 16) & 0xff;
                        g += (p >> 8) & 0xff;
                        b += p & 0xff;
                    }
                }
                out[y * width + x] = ((a / 9) << 24) | ((r / 9) << 16) | ((g / 9) << 8) | (b / 9);
            }
        }
        return out;
    }
}
