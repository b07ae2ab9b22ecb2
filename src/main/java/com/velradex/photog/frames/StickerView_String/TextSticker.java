package com.velradex.photog.frames.StickerView_String;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.TypedValue;

/**
 * A sticker showing styled text (spans, typeface, shadow, shader). The text is laid out again on
 * the next draw after any setter; resizeText() does it at once.
 */
public class TextSticker extends Sticker {

    private static final int DEFAULT_TEXT_SIZE = 40;

    private final Context context;
    private final TextPaint textPaint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
    private CharSequence text = "";
    private Layout.Alignment alignment = Layout.Alignment.ALIGN_NORMAL;
    private StaticLayout layout;

    public TextSticker(Context context) {
        this.context = context;
        textPaint.setColor(Color.BLACK);
        setTextSize(DEFAULT_TEXT_SIZE);
    }

    public void setText(CharSequence text) {
        this.text = text == null ? "" : text;
        layout = null;
    }

    /**
     * Size in scaled pixels, as TextView.setTextSize.
     */
    public void setTextSize(int size) {
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size,
                context.getResources().getDisplayMetrics()));
        layout = null;
    }

    public void setTypeface(Typeface typeface) {
        textPaint.setTypeface(typeface);
        layout = null;
    }

    public void setShader(Shader shader) {
        textPaint.setShader(shader);
    }

    public void setShadowLayer(float radius, float dx, float dy, int color) {
        textPaint.setShadowLayer(radius, dx, dy, color);
    }

    public void setTextAlign(Layout.Alignment alignment) {
        this.alignment = alignment;
        layout = null;
    }

    /**
     * Lays the text out again and so gives the sticker the size of its text.
     */
    public void resizeText() {
        // Widest line, measured with the spans (a span may change the size or typeface).
        String plain = text.toString();
        int width = 0;
        int start = 0;
        while (start <= plain.length()) {
            int end = plain.indexOf('\n', start);
            if (end < 0) {
                end = plain.length();
            }
            width = Math.max(width, (int) Math.ceil(Layout.getDesiredWidth(text, start, end, textPaint)));
            start = end + 1;
        }
        layout = new StaticLayout(text, textPaint, Math.max(1, width), alignment, 1f, 0f, true);
    }

    @Override
    int getWidth() {
        if (layout == null) {
            resizeText();
        }
        return layout.getWidth();
    }

    @Override
    int getHeight() {
        if (layout == null) {
            resizeText();
        }
        return layout.getHeight();
    }

    @Override
    void draw(Canvas canvas) {
        if (layout == null) {
            resizeText();
        }
        layout.draw(canvas);
    }
}
