/*
 * Runs once per pixel through PointFilter.apply. applyToPixel splits the ARGB value, converts to
 * HSL with toHsl only when a hue, saturation or lightness shift is set, applies the shifts,
 * converts back with fromHsl, then adds the channel offsets. All pixels read the same fields, so
 * settings must be made before apply.
 */
package filters;

/**
 * Tint: shifts hue (degrees), saturation and lightness (percent, -100 to 100), then adds the red,
 * green and blue amounts (-255 to 255) to the channels, clamped. All zero leaves a pixel as it is;
 * red 127 gives a red cast. Alpha is kept.
 */
public class TintFilter extends PointFilter {
    private int red, green, blue;
    private int hue, saturation, lightness;

    public void setRed(int red) {
        this.red = red;
    }

    public void setGreen(int green) {
        this.green = green;
    }

    public void setBlue(int blue) {
        this.blue = blue;
    }

    public void setHue(int hue) {
        this.hue = hue;
    }

    public void setSaturation(int saturation) {
        this.saturation = saturation;
    }

    public void setLightness(int lightness) {
        this.lightness = lightness;
    }

    @Override
    public int applyToPixel(int x, int y, int argb) {
        int a = argb >>> 24;
        int r = (argb >> 16) & 0xff;
        int g = (argb >> 8) & 0xff;
        int b = argb & 0xff;
        if (hue != 0 || saturation != 0 || lightness != 0) {
            float[] hsl = toHsl(r, g, b);
            // Wraps the hue into 0..360 even for negative sums: h 30 with hue -90 gives -60 % 360
            // = -60, plus 360 is 300.
            hsl[0] = ((hsl[0] + hue) % 360 + 360) % 360;
            // Saturation and lightness are fractions 0..1, so the percent shift is divided by 100
            // and the sum clamped; lightness 50 on l 0.6 gives 1.0, pure white.
            hsl[1] = Math.max(0f, Math.min(1f, hsl[1] + saturation / 100f));
            hsl[2] = Math.max(0f, Math.min(1f, hsl[2] + lightness / 100f));
            int rgb = fromHsl(hsl[0], hsl[1], hsl[2]);
            r = (rgb >> 16) & 0xff;
            g = (rgb >> 8) & 0xff;
            b = rgb & 0xff;
        }
        // The offsets come after the HSL step and are clamped to 0..255, so red 127 on a channel
        // of 200 gives 255.
        r = clamp(r + red);
        g = clamp(g + green);
        b = clamp(b + blue);
        return (a << 24) | (r << 16) | (g << 8) | b;
    }

    private static float[] toHsl(int r, int g, int b) {
        float rf = r / 255f, gf = g / 255f, bf = b / 255f;
        float max = Math.max(rf, Math.max(gf, bf));
        float min = Math.min(rf, Math.min(gf, bf));
        float l = (max + min) / 2f;
        float h = 0f, s = 0f;
        float d = max - min;
        if (d > 0f) {
            // Only reached when d > 0; then l lies strictly between 0 and 1, so the divisor is
            // never zero. Grays keep hue and saturation 0.
            s = d / (1f - Math.abs(2f * l - 1f));
            if (max == rf) {
                // With a negative numerator the Java remainder stays negative, giving a negative h
                // that the check below lifts into 0..360.
                h = 60f * (((gf - bf) / d) % 6f);
            } else if (max == gf) {
                h = 60f * ((bf - rf) / d + 2f);
            } else {
                h = 60f * ((rf - gf) / d + 4f);
            }
            if (h < 0f) {
                h += 360f;
            }
        }
        return new float[]{h, s, l};
    }

    private static int fromHsl(float h, float s, float l) {
        // c is the chroma, hp the 60-degree sector of the hue and x the middle component within
        // it. Example: h 0, s 1, l 0.5 gives c 1, x 0, m 0, so pure red 255, 0, 0.
        float c = (1f - Math.abs(2f * l - 1f)) * s;
        float hp = h / 60f;
        float x = c * (1f - Math.abs(hp % 2f - 1f));
        float r1, g1, b1;
        if (hp < 1f) {
            r1 = c; g1 = x; b1 = 0f;
        } else if (hp < 2f) {
            r1 = x; g1 = c; b1 = 0f;
        } else if (hp < 3f) {
            r1 = 0f; g1 = c; b1 = x;
        } else if (hp < 4f) {
            r1 = 0f; g1 = x; b1 = c;
        } else if (hp < 5f) {
            r1 = x; g1 = 0f; b1 = c;
        } else {
            r1 = c; g1 = 0f; b1 = x;
        }
        float m = l - c / 2f;
        return (clamp(Math.round((r1 + m) * 255f)) << 16) | (clamp(Math.round((g1 + m) * 255f)) << 8)
                | clamp(Math.round((b1 + m) * 255f));
    }
}
