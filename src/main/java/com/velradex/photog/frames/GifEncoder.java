package com.velradex.photog.frames;

import android.graphics.Bitmap;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Writes an animated GIF89a to a stream: start, then addFrame for each frame, then finish. Each
 * frame gets its own colour table of up to 256 colours (median cut over 5-bit-per-channel colour
 * bins) and its own delay, and is LZW-compressed. Alpha is ignored: frames are written opaque.
 */
public class GifEncoder {
    /** Loop forever (NETSCAPE2.0 extension with count 0) when true; play once when false. */
    private final boolean loop;
    private int width;
    private int height;
    private boolean headerWritten;

    public GifEncoder(boolean loop) {
        this.loop = loop;
    }

    /**
     * Begins a GIF of the given screen size. A width or height of 0 or less takes the size of the
     * first frame.
     */
    public void start(OutputStream out, int width, int height) throws IOException {
        this.width = width;
        this.height = height;
        headerWritten = false;
        if (width > 0 && height > 0) {
            writeHeader(out);
        }
    }

    /**
     * Appends the bitmap as the next frame, shown for delayMs milliseconds (GIF keeps hundredths).
     */
    public void addFrame(OutputStream out, Bitmap bitmap, int delayMs) throws IOException {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        if (!headerWritten) {
            if (width <= 0 || height <= 0) {
                width = w;
                height = h;
            }
            writeHeader(out);
        }
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);

        int[] palette = new int[256];
        byte[] indices = new byte[w * h];
        int colours = quantise(pixels, palette, indices);
        int tableBits = 1;
        while ((1 << tableBits) < colours) {
            tableBits++;
        }

        // Graphic control extension: no disposal, no transparency, delay in 1/100 s.
        out.write(0x21);
        out.write(0xF9);
        out.write(4);
        out.write(0);
        writeShort(out, Math.round(delayMs / 10f));
        out.write(0);
        out.write(0);

        // Image descriptor with a local colour table of 2^tableBits entries.
        out.write(0x2C);
        writeShort(out, 0);
        writeShort(out, 0);
        writeShort(out, w);
        writeShort(out, h);
        out.write(0x80 | (tableBits - 1));
        for (int i = 0; i < (1 << tableBits); i++) {
            int c = i < colours ? palette[i] : 0;
            out.write((c >> 16) & 0xff);
            out.write((c >> 8) & 0xff);
            out.write(c & 0xff);
        }
        writeLzw(out, indices, Math.max(2, tableBits));
    }

    /**
     * Ends the GIF with its trailer. The stream stays open.
     */
    public void finish(OutputStream out) throws IOException {
        if (!headerWritten) {
            width = Math.max(width, 1);
            height = Math.max(height, 1);
            writeHeader(out);
        }
        out.write(0x3B);
        out.flush();
    }

    private void writeHeader(OutputStream out) throws IOException {
        out.write(new byte[]{'G', 'I', 'F', '8', '9', 'a'});
        writeShort(out, width);
        writeShort(out, height);
        // No global colour table, 8 bits of colour resolution.
        out.write(0x70);
        out.write(0);
        out.write(0);
        if (loop) {
            out.write(0x21);
            out.write(0xFF);
            out.write(11);
            out.write(new byte[]{'N', 'E', 'T', 'S', 'C', 'A', 'P', 'E', '2', '.', '0'});
            out.write(3);
            out.write(1);
            writeShort(out, 0);
            out.write(0);
        }
        headerWritten = true;
    }

    private static void writeShort(OutputStream out, int value) throws IOException {
        out.write(value & 0xff);
        out.write((value >> 8) & 0xff);
    }

    /**
     * Median cut: colours are counted in 15-bit bins, the bins are split into up to 256 boxes
     * (always the box with the widest channel range, at its pixel median), and each box's colour
     * is the mean of the pixels in it. Fills palette and the per-pixel indices; returns the count.
     */
    private static int quantise(int[] pixels, int[] palette, byte[] indices) {
        int[] counts = new int[1 << 15];
        long[] sumR = new long[1 << 15];
        long[] sumG = new long[1 << 15];
        long[] sumB = new long[1 << 15];
        for (int p : pixels) {
            int r = (p >> 16) & 0xff;
            int g = (p >> 8) & 0xff;
            int b = p & 0xff;
            int bin = bin(p);
            counts[bin]++;
            sumR[bin] += r;
            sumG[bin] += g;
            sumB[bin] += b;
        }
        int used = 0;
        for (int c : counts) {
            if (c > 0) {
                used++;
            }
        }
        int[] bins = new int[used];
        for (int i = 0, n = 0; i < counts.length; i++) {
            if (counts[i] > 0) {
                bins[n++] = i;
            }
        }
        // Each box is {from, to, widest channel range, that channel's shift} over bins, a range the
        // splits keep contiguous.
        ArrayList<int[]> boxes = new ArrayList<>();
        boxes.add(box(bins, 0, used));
        while (boxes.size() < 256) {
            int best = -1;
            for (int i = 0; i < boxes.size(); i++) {
                if (boxes.get(i)[2] > 0 && (best < 0 || boxes.get(i)[2] > boxes.get(best)[2])) {
                    best = i;
                }
            }
            if (best < 0) {
                break;
            }
            int[] box = boxes.get(best);
            // Sort the box's bins along the chosen channel, then cut where half its pixels lie.
            int[] keyed = new int[box[1] - box[0]];
            long total = 0;
            for (int k = box[0]; k < box[1]; k++) {
                keyed[k - box[0]] = (((bins[k] >> box[3]) & 31) << 15) | bins[k];
                total += counts[bins[k]];
            }
            Arrays.sort(keyed);
            for (int k = 0; k < keyed.length; k++) {
                bins[box[0] + k] = keyed[k] & 0x7fff;
            }
            long seen = 0;
            int cut = box[0] + 1;
            for (int k = box[0]; k < box[1] - 1; k++) {
                seen += counts[bins[k]];
                cut = k + 1;
                if (seen * 2 >= total) {
                    break;
                }
            }
            boxes.set(best, box(bins, box[0], cut));
            boxes.add(box(bins, cut, box[1]));
        }
        int[] binIndex = new int[1 << 15];
        for (int i = 0; i < boxes.size(); i++) {
            int[] box = boxes.get(i);
            long r = 0, g = 0, b = 0, n = 0;
            for (int k = box[0]; k < box[1]; k++) {
                int bin = bins[k];
                binIndex[bin] = i;
                r += sumR[bin];
                g += sumG[bin];
                b += sumB[bin];
                n += counts[bin];
            }
            if (n > 0) {
                palette[i] = (int) ((r + n / 2) / n) << 16 | (int) ((g + n / 2) / n) << 8 | (int) ((b + n / 2) / n);
            }
        }
        for (int i = 0; i < pixels.length; i++) {
            indices[i] = (byte) binIndex[bin(pixels[i])];
        }
        return Math.max(boxes.size(), 1);
    }

    private static int[] box(int[] bins, int from, int to) {
        int[] box = {from, to, 0, 0};
        for (int shift = 0; shift <= 10; shift += 5) {
            int min = 31, max = 0;
            for (int k = from; k < to; k++) {
                int v = (bins[k] >> shift) & 31;
                min = Math.min(min, v);
                max = Math.max(max, v);
            }
            if (max - min > box[2]) {
                box[2] = max - min;
                box[3] = shift;
            }
        }
        return box;
    }

    private static int bin(int p) {
        return ((p >> 9) & 0x7c00) | ((p >> 6) & 0x3e0) | ((p >> 3) & 0x1f);
    }

    /**
     * GIF's variable-length LZW: codes grow from minCodeSize + 1 to 12 bits; a full table sends a
     * clear code and starts over. Data goes out in sub-blocks of up to 255 bytes.
     */
    private static void writeLzw(OutputStream out, byte[] indices, int minCodeSize) throws IOException {
        out.write(minCodeSize);
        BlockWriter writer = new BlockWriter(out);
        int clear = 1 << minCodeSize;
        int end = clear + 1;
        int codeSize = minCodeSize + 1;
        int nextCode = end + 1;
        // Open-addressed table of (prefix code << 8 | next index) -> code.
        int[] keys = new int[8192];
        int[] codes = new int[8192];
        Arrays.fill(keys, -1);
        writer.write(clear, codeSize);
        int prefix = indices[0] & 0xff;
        for (int i = 1; i < indices.length; i++) {
            int c = indices[i] & 0xff;
            int key = (prefix << 8) | c;
            int slot = (key * 0x9E3779B1) >>> 19;
            while (keys[slot] != -1 && keys[slot] != key) {
                slot = (slot + 1) & 8191;
            }
            if (keys[slot] == key) {
                prefix = codes[slot];
                continue;
            }
            writer.write(prefix, codeSize);
            if (nextCode < 4096) {
                // The decoder adds its entry after reading this code and widens when full.
                if (nextCode >= (1 << codeSize) && codeSize < 12) {
                    codeSize++;
                }
                keys[slot] = key;
                codes[slot] = nextCode++;
            } else {
                writer.write(clear, codeSize);
                Arrays.fill(keys, -1);
                codeSize = minCodeSize + 1;
                nextCode = end + 1;
            }
            prefix = c;
        }
        writer.write(prefix, codeSize);
        if (nextCode >= (1 << codeSize) && codeSize < 12) {
            codeSize++;
        }
        writer.write(end, codeSize);
        writer.finish();
    }

    private static final class BlockWriter {
        private final OutputStream out;
        private final byte[] block = new byte[255];
        private int blockLength;
        private int bits;
        private int bitCount;

        BlockWriter(OutputStream out) {
            this.out = out;
        }

        void write(int code, int size) throws IOException {
            bits |= code << bitCount;
            bitCount += size;
            while (bitCount >= 8) {
                put(bits & 0xff);
                bits >>>= 8;
                bitCount -= 8;
            }
        }

        private void put(int b) throws IOException {
            block[blockLength++] = (byte) b;
            if (blockLength == 255) {
                flushBlock();
            }
        }

        private void flushBlock() throws IOException {
            if (blockLength > 0) {
                out.write(blockLength);
                out.write(block, 0, blockLength);
                blockLength = 0;
            }
        }

        void finish() throws IOException {
            if (bitCount > 0) {
                put(bits & 0xff);
                bits = 0;
                bitCount = 0;
            }
            flushBlock();
            out.write(0);
        }
    }
}
