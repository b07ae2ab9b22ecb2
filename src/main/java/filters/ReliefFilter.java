package filters;

/**
 * Relief (emboss): each colour channel becomes 128 plus the pixel's difference from its upper-left
 * neighbour, clamped, so flat areas turn mid-gray and edges stand out light or dark. The top row
 * and left column compare with themselves. Alpha is kept.
 */
public class ReliefFilter extends PixelFilter {

    @Override
    public int[] apply(int[] pixels, int width, int height) {
        int[] out = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int index = y * width + x;
                int p = pixels[index];
                int q = pixels[Math.max(0, y - 1) * width + Math.max(0, x - 1)];
                int r = clamp(128 + ((p >> 16) & 0xff) - ((q >> 16) & 0xff));
                int g = clamp(128 + ((p >> 8) & 0xff) - ((q >> 8) & 0xff));
                int b = clamp(128 + (p & 0xff) - (q & 0xff));
                out[index] = (p & 0xff000000) | (r << 16) | (g << 8) | b;
            }
        }
        return out;
    }
}
