package filters;

/**
 * Solarize: each colour channel above the middle (128 and up) is inverted, darker values stay.
 * Alpha is kept.
 */
public class SolarizeFilter extends PointFilter {

    @Override
    public int applyToPixel(int x, int y, int argb) {
        int a = argb >>> 24;
        int r = solarize((argb >> 16) & 0xff);
        int g = solarize((argb >> 8) & 0xff);
        int b = solarize(argb & 0xff);
        return (a << 24) | (r << 16) | (g << 8) | b;
    }

    private static int solarize(int value) {
        return value >= 128 ? 255 - value : value;
    }
}
