package filters;

/**
 * Grayscale: each pixel becomes the gray of its luminance (0.3 R + 0.59 G + 0.11 B), raised by
 * the intensity as a fraction (0.2 makes it 20% brighter), clamped. Alpha is kept.
 */
public class GrayscaleFilter {
    private float intensity;

    public void setIntensity(float intensity) {
        this.intensity = intensity;
    }

    /**
     * Returns a new array of width·height gray pixels; the input is left unchanged.
     */
    public int[] process(int[] pixels, int width, int height) {
        int[] out = new int[width * height];
        for (int i = 0; i < out.length; i++) {
            int p = pixels[i];
            float luminance = 0.3f * ((p >> 16) & 0xff) + 0.59f * ((p >> 8) & 0xff) + 0.11f * (p & 0xff);
            int gray = PixelFilter.clamp(Math.round(luminance * (1f + intensity)));
            out[i] = (p & 0xff000000) | (gray << 16) | (gray << 8) | gray;
        }
        return out;
    }
}
