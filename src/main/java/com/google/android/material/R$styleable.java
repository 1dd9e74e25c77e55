/*
 * Holds attribute id arrays for Material components. Each array is read by index when a view's
 * styled attributes are resolved, so an entry's position is its lookup key. Every array runs in
 * ascending id order. Several arrays reuse ids from one another, so one attribute can sit under
 * more than one component at different indexes.
 */
package com.google.android.material;

public abstract class R$styleable {
    public static final int[] BottomSheetBehavior_Layout = {16843039, 16843040, 16843840, 2130903121, 2130903145, 2130903148, 2130903149, 2130903150, 2130903151, 2130903152, 2130903153, 2130903154, 2130903156, 2130903157, 2130903158, 2130903159, 2130903633, 2130903870, 2130903871, 2130903872, 2130904043, 2130904045, 2130904046, 2130904050, 2130904130, 2130904141, 2130904153};
    public static final int[] Carousel = {2130903208, 2130903209, 2130903210, 2130903211, 2130903212, 2130903213, 2130903214, 2130903215, 2130903216, 2130903217, 2130903218};
    public static final int[] ExtendedFloatingActionButton_Behavior_Layout = {2130903146, 2130903147};
    /**
     * Its only id is also the first entry of the extended button array above, so both arrays read
     * that attribute at index 0.
     */
    public static final int[] FloatingActionButton_Behavior_Layout = {2130903146};
    public static final int[] FocusRingDrawable = {2130903606, 2130903607, 2130903608, 2130903609, 2130903610, 2130903611, 2130903612, 2130903613, 2130903614};
    public static final int[] MaterialAutoCompleteTextView = {16843296, 16843916, 2130903482, 2130904166, 2130904167, 2130904168, 2130904169};
    public static final int[] MaterialButton = {16842964, 16843014, 16843191, 16843192, 16843193, 16843194, 16843237, 2130903121, 2130903122, 2130903411, 2130903490, 2130903674, 2130903676, 2130903678, 2130903679, 2130903681, 2130903682, 2130904034, 2130904106, 2130904120, 2130904121, 2130904122, 2130904123, 2130904130, 2130904141, 2130904216, 2130904217, 2130904400};
    public static final int[] MaterialCheckBox = {16843015, 2130903188, 2130903190, 2130903192, 2130903193, 2130903198, 2130903219, 2130903235, 2130903509, 2130903516, 2130904106, 2130904452};
    /**
     * Each of these three ids also appears in MaterialCheckBox, but at a different index, so the
     * same attribute needs a different index in each array.
     */
    public static final int[] MaterialRadioButton = {2130903198, 2130904106, 2130904452};
    /**
     * Both ids recur in BottomSheetBehavior_Layout, MaterialButton and SideSheetBehavior_Layout,
     * each time as a consecutive pair.
     */
    public static final int[] MaterialShape = {2130904130, 2130904141};
    public static final int[] MaterialSpring = {2130903438, 2130904215};
    public static final int[] MaterialTextAppearance = {16843958, 16844144, 16844159, 2130903626, 2130903833};
    public static final int[] MaterialTextView = {16842804, 16844159, 2130903833};
    public static final int[] ScrollingViewBehavior_Layout = {2130903155};
    public static final int[] ShapeAppearance = {2130903406, 2130903407, 2130903408, 2130903409, 2130903410, 2130903412, 2130903413, 2130903414, 2130903415, 2130903416};
    public static final int[] SideSheetBehavior_Layout = {16843039, 16843040, 16843840, 2130903121, 2130903148, 2130903405, 2130904130, 2130904141};
    public static final int[] ThemeEnforcement = {16842804, 2130903506, 2130903507};
}
