package filters;

/**
 * A blur over row-major ARGB pixels (x, y at index y·width + x).
 */
public abstract class BlurFilter {

    /**
     * Returns a new array of width·height blurred pixels; the input is left unchanged.
     */
    public abstract int[] blur(int[] pixels, int width, int height);
}
