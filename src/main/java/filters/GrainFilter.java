package filters;

import java.util.Random;

/**
 * Film grain: adds the same random offset to the three colour channels of each pixel, uniform
 * in ±strength·255 (strength 0 to 1), clamped. Alpha is kept.
 */
public class GrainFilter {
    private float strength = 0.5f;
    private final Random random = new Random();

    public void setStrength(float strength) {
        this.strength = strength;
    }

    /**
     * Returns a new array of width·height grained pixels; the input is left unchanged.
     */
    public int[] process(int[] pixels, int width, int height) {
        int[] out = new int[width * height];
        float range = strength * 255f;
        for (int i = 0; i < out.length; i++) {
            int p = pixels[i];
            int noise = Math.round((random.nextFloat() * 2f - 1f) * range);
            int r = PixelFilter.clamp(((p >> 16) & 0xff) + noise);
            int g = PixelFilter.clamp(((p >> 8) & 0xff) + noise);
            int b = PixelFilter.clamp((p & 0xff) + noise);
            out[i] = (p & 0xff000000) | (r << 16) | (g << 8) | b;
        }
        return out;
    }
}
