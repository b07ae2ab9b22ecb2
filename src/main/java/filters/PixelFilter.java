package filters;

/**
 * A filter over a whole image held as row-major ARGB pixels (x, y at index y·width + x).
 */
public abstract class PixelFilter {

    /**
     * Returns a new array of width·height filtered pixels; the input is left unchanged.
     */
    public abstract int[] apply(int[] pixels, int width, int height);

    static int clamp(int value) {
        return value < 0 ? 0 : (value > 255 ? 255 : value);
    }
}
