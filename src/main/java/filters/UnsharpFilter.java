package filters;

/**
 * Unsharp mask: blurs a copy with a 5-pixel box along the enabled directions, then pushes each
 * colour channel away from its blurred value by amount·difference, wherever the difference is
 * at least the threshold (in channel levels, 0 to 255). Both directions are on by default.
 * Alpha is kept.
 */
public class UnsharpFilter {
    private static final int RADIUS = 2;
    private boolean horizontal = true;
    private boolean vertical = true;
    private float amount = 0.5f;
    private float threshold;

    public void setHorizontal(boolean horizontal) {
        this.horizontal = horizontal;
    }

    public void setVertical(boolean vertical) {
        this.vertical = vertical;
    }

    public void setAmount(float amount) {
        this.amount = amount;
    }

    public void setThreshold(float threshold) {
        this.threshold = threshold;
    }

    /**
     * Returns a new array of width·height sharpened pixels; the input is left unchanged.
     */
    public int[] process(int[] pixels, int width, int height) {
        int[] blurred = pixels;
        if (horizontal) {
            blurred = boxBlur(blurred, width, height, 1, 0);
        }
        if (vertical) {
            blurred = boxBlur(blurred, width, height, 0, 1);
        }
        int[] out = new int[width * height];
        for (int i = 0; i < out.length; i++) {
            int p = pixels[i];
            int q = blurred[i];
            int r = sharpen((p >> 16) & 0xff, (q >> 16) & 0xff);
            int g = sharpen((p >> 8) & 0xff, (q >> 8) & 0xff);
            int b = sharpen(p & 0xff, q & 0xff);
            out[i] = (p & 0xff000000) | (r << 16) | (g << 8) | b;
        }
        return out;
    }

    private int sharpen(int value, int blurredValue) {
        int diff = value - blurredValue;
        if (Math.abs(diff) < threshold) {
            return value;
        }
        return PixelFilter.clamp(Math.round(value + amount * diff));
    }

    private static int[] boxBlur(int[] pixels, int width, int height, int stepX, int stepY) {
        int[] out = new int[width * height];
        int taps = 2 * RADIUS + 1;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int r = 0, g = 0, b = 0;
                for (int k = -RADIUS; k <= RADIUS; k++) {
                    int sx = Math.min(width - 1, Math.max(0, x + k * stepX));
                    int sy = Math.min(height - 1, Math.max(0, y + k * stepY));
                    int p = pixels[sy * width + sx];
                    r += (p >> 16) & 0xff;
                    g += (p >> 8) & 0xff;
                    b += p & 0xff;
                }
                out[y * width + x] = (pixels[y * width + x] & 0xff000000)
                        | ((r / taps) << 16) | ((g / taps) << 8) | (b / taps);
            }
        }
        return out;
    }
}
