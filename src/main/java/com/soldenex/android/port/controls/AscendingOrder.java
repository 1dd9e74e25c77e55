/*
 * Sorts values by one of two rules chosen by kind. Kinds 0 and 1 compare numbers by the Integer
 * that CloseableKt.luma returns for each, and any other kind orders NsisItem entries by ascending
 * dataOffset.
 */
package com.soldenex.android.port.controls;

import com.soldenex.android.port.gamedataimport.NsisItem;

import java.util.Comparator;

import kotlin.io.CloseableKt;

public final class AscendingOrder implements Comparator {
    public final int kind;

    public AscendingOrder(int i) {
        this.kind = i;
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        switch (this.kind) {
            case 0: {
                Integer luma = CloseableKt.luma(((Number) obj).intValue());
                Integer luma2 = CloseableKt.luma(((Number) obj2).intValue());
                // The != tests whether the two boxes are the same object: the same object gives 0,
                // and different objects go to compareTo, so equal values in separate boxes still
                // compare as 0.
                return luma != luma2 ? luma.compareTo(luma2) : 0;
            }
            case 1: {
                Integer luma = CloseableKt.luma(((Number) obj).intValue());
                Integer luma2 = CloseableKt.luma(((Number) obj2).intValue());
                return luma != luma2 ? luma.compareTo(luma2) : 0;
            }
            default: {
                Long offset = ((NsisItem) obj).dataOffset;
                Long offset2 = ((NsisItem) obj2).dataOffset;
                return offset != offset2 ? offset.compareTo(offset2) : 0;
            }
        }
    }
}
