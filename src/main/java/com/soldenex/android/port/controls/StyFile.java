/*
 * Holds the style-file chunks that sprite decoding uses and turns sprites and font glyphs into
 * ARGB bitmaps. sprite reads an 8-byte sprx record, copies indexed pixels from sprg and colours
 * them through a palx entry and the ppal palette pages. glyph maps a character onto a sprite
 * number and reuses sprite.
 */
package com.soldenex.android.port.controls;

import android.graphics.Bitmap;

import java.nio.ByteBuffer;
import java.util.Set;

import kotlin.io.CloseableKt;

public final class StyFile {
    /**
     * Names the chunks this class works from.
     */
    public static final Set NEEDED = CloseableKt.setOf(new String[]{"PALX", "PPAL", "PALB", "SPRG", "SPRX", "SPRB", "FONB"});
    public final int[] fontBases;
    public final ByteBuffer ppal;
    public final short[] palx;
    public final ByteBuffer sprx;
    public final int spritePaletteBase;
    public final int[] spriteBases;
    public final byte[] sprg;

    public StyFile(short[] palx, ByteBuffer ppal, int spritePaletteBase, byte[] sprg, ByteBuffer sprx, int[] spriteBases, int[] fontBases) {
        this.palx = palx;
        this.ppal = ppal;
        this.spritePaletteBase = spritePaletteBase;
        this.sprg = sprg;
        this.sprx = sprx;
        this.spriteBases = spriteBases;
        this.fontBases = fontBases;
    }

    /**
     * Returns null instead of throwing when the index, its record, the pixel area or its palette
     * number falls outside the loaded data.
     */
    public final Bitmap sprite(int i) {
        ByteBuffer byteBuffer = this.sprx;
        int entry = i * 8;
        // Each record is 8 bytes: an int pixel offset at byte 0, then width and height as unsigned
        // bytes at 4 and 5. The check only needs the first 6 bytes present.
        if (i >= 0 && byteBuffer.limit() >= entry + 6) {
            int width = byteBuffer.get(entry + 4) & 255;
            int height = byteBuffer.get(entry + 5) & 255;
            int offset = byteBuffer.getInt(entry);
            // The last row ends at 256 * (height - 1) + offset + width. For example, height 3,
            // offset 100 and width 10 need sprg to hold at least 622 bytes. The long math keeps
            // this from overflowing int.
            if (width <= 0 || height <= 0 || offset < 0 || (256L * (height - 1)) + offset + width > this.sprg.length) {
                return null;
            }
            short[] sArr = this.palx;
            int length = sArr.length;
            // Sprite i takes its palette number from palx at i plus spritePaletteBase.
            int paletteIndex = i + this.spritePaletteBase;
            if (paletteIndex < 0 || paletteIndex >= length) {
                return null;
            }
            int palette = sArr[paletteIndex] & 65535;
            int[] pixels = new int[width * height];
            for (int p = 0; p < width * height; p++) {
                // sprite pages are 256 bytes wide
                int colour = this.sprg[((p / width) * 256) + offset + (p % width)] & 255;
                // palette pages hold 64 palettes interleaved per colour, 4 bytes (BGRA) per entry
                int entryOffset = ((palette % 64) + colour * 64) * 4 + ((palette / 64) * 65536);
                // Colour 0 stays transparent; any other index is drawn fully opaque.
                int argb = 0;
                if (colour != 0) {
                    ByteBuffer ppal = this.ppal;
                    // Palette 70 with colour 3 lands at (6 + 3 * 64) * 4 + 1 * 65536 = 66328. An
                    // entry past ppal's limit leaves the pixel transparent instead of reading out
                    // of range.
                    if (entryOffset + 4 <= ppal.limit()) {
                        argb = 0xff000000 | (ppal.get(entryOffset + 2) & 255) << 16 | (ppal.get(entryOffset + 1) & 255) << 8 | (ppal.get(entryOffset) & 255);
                    }
                }
                pixels[p] = argb;
            }
            return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
        }
        return null;
    }

    public final Bitmap glyph(char c) {
        int[] fontBases = this.fontBases;
        // font sprites start at '!'
        if (1 < fontBases.length && c >= '!') {
            // Glyphs need at least two fontBases entries. Characters from '!' upward count from
            // spriteBases[5] + fontBases[1], so '#' becomes that sum plus 2.
            return sprite(c - 33 + (this.spriteBases[5] + fontBases[1]));
        }
        return null;
    }
}
