package filters;

/**
 * A filter whose output pixel depends only on the input pixel at the same place.
 */
public abstract class PointFilter extends PixelFilter {

    public abstract int applyToPixel(int x, int y, int argb);

    @Override
    public int[] apply(int[] pixels, int width, int height) {
        int[] out = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int index = y * width + x;
                out[index] = applyToPixel(x, y, pixels[index]);
            }
        }
        return out;
    }
}
