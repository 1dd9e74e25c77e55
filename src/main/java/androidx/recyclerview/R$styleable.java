/*
 * Holds RecyclerView's attribute id array, which is read by index, so the order of entries
 * matters.
 */
package androidx.recyclerview;

public abstract class R$styleable {
    public static final int[] RecyclerView = {16842948, 16842987, 16842993, 2130903563, 2130903564, 2130903565, 2130903566, 2130903567, 2130903757, 2130904105, 2130904179, 2130904190};
}
