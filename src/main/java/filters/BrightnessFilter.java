package filters;

/**
 * Brightness in percent: 100 leaves the image as it is, 200 doubles each colour channel, 50
 * halves it, clamped to 0..255. Alpha is kept.
 */
public class BrightnessFilter {
    private float brightness = 100f;

    public void setBrightness(float brightness) {
        this.brightness = brightness;
    }

    /**
     * Returns a new array of width·height pixels; the input is left unchanged.
     */
    public int[] process(int[] pixels, int width, int height) {
        int[] out = new int[width * height];
        float factor = brightness / 100f;
        for (int i = 0; i < out.length; i++) {
            int p = pixels[i];
            int r = PixelFilter.clamp(Math.round(((p >> 16) & 0xff) * factor));
            int g = PixelFilter.clamp(Math.round(((p >> 8) & 0xff) * factor));
            int b = PixelFilter.clamp(Math.round((p & 0xff) * factor));
            out[i] = (p & 0xff000000) | (r << 16) | (g << 8) | b;
        }
        return out;
    }
}
