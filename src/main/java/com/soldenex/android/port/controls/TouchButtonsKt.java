/*
 * Defines the button sets for each touch layout. The walk, compact and car sets are derived from
 * GAME_BUTTONS and RADIO_BUTTONS in the static block. GAME_BUTTONS and MENU_BUTTONS are declared
 * above that block, and Java runs static initialisers in textual order. Moving the block above
 * them would make it read null.
 */
package com.soldenex.android.port.controls;

import java.util.ArrayList;
import java.util.Arrays;

public abstract class TouchButtonsKt {
    public static final ButtonId[] WALK_BUTTONS;
    public static final ButtonId[] COMPACT_BUTTONS;
    public static final ButtonId[] RADIO_BUTTONS;
    public static final ButtonId[] CAR_BUTTONS;
    public static final ButtonId[] COMPACT_CAR_BUTTONS;
    public static final ButtonId[] COMPACT_STRIP;
    public static final ButtonId[] COMPACT_THUMBS;
    public static final ButtonId[] MENU_BUTTONS = {ButtonId.MENU_UP, ButtonId.MENU_DOWN, ButtonId.MENU_LEFT, ButtonId.MENU_RIGHT, ButtonId.MENU_OK, ButtonId.MENU_BACK, ButtonId.MENU_OPTIONS};
    public static final ButtonId[] GAME_BUTTONS = {ButtonId.GO, ButtonId.REVERSE, ButtonId.FIRE, ButtonId.JUMP, ButtonId.CAR, ButtonId.HORN, ButtonId.WEAPON_PREV, ButtonId.WEAPON_NEXT, ButtonId.ESCAPE, ButtonId.PAUSE, ButtonId.OPTIONS};

    static {
        // The walk set is GAME_BUTTONS in the same order, without GO, which leaves 10 buttons.
        ArrayList<ButtonId> arrayList = new ArrayList<>();
        for (int i = 0; i < GAME_BUTTONS.length; i++) {
            ButtonId buttonId = GAME_BUTTONS[i];
            if (buttonId != ButtonId.GO) {
                arrayList.add(buttonId);
            }
        }
        WALK_BUTTONS = arrayList.toArray(new ButtonId[0]);
        // The compact set also drops REVERSE, which leaves 9 buttons.
        ArrayList<ButtonId> arrayList2 = new ArrayList<>();
        for (ButtonId buttonId2 : GAME_BUTTONS) {
            if (buttonId2 != ButtonId.GO && buttonId2 != ButtonId.REVERSE) {
                arrayList2.add(buttonId2);
            }
        }
        COMPACT_BUTTONS = arrayList2.toArray(new ButtonId[0]);
        RADIO_BUTTONS = new ButtonId[]{ButtonId.RADIO_NEXT, ButtonId.RADIO_PREV};
        int gameLength = GAME_BUTTONS.length;
        // copyOf pads the copy with nulls to the combined length, and arraycopy then fills that
        // tail with the radio buttons. The car set ends up with 13 entries and the compact car set
        // with 11.
        ButtonId[] carButtons = Arrays.copyOf(GAME_BUTTONS, gameLength + RADIO_BUTTONS.length);
        System.arraycopy(RADIO_BUTTONS, 0, carButtons, gameLength, RADIO_BUTTONS.length);
        CAR_BUTTONS = carButtons;
        int compactLength = COMPACT_BUTTONS.length;
        ButtonId[] compactCarButtons = Arrays.copyOf(COMPACT_BUTTONS, compactLength + RADIO_BUTTONS.length);
        System.arraycopy(RADIO_BUTTONS, 0, compactCarButtons, compactLength, RADIO_BUTTONS.length);
        COMPACT_CAR_BUTTONS = compactCarButtons;
        // Between them, the strip and thumb sets hold exactly the 11 buttons of
        // COMPACT_CAR_BUTTONS, grouped differently.
        COMPACT_STRIP = new ButtonId[]{ButtonId.ESCAPE, ButtonId.PAUSE, ButtonId.OPTIONS, ButtonId.HORN, ButtonId.WEAPON_PREV, ButtonId.WEAPON_NEXT};
        COMPACT_THUMBS = new ButtonId[]{ButtonId.FIRE, ButtonId.CAR, ButtonId.JUMP, ButtonId.RADIO_NEXT, ButtonId.RADIO_PREV};
    }
}
