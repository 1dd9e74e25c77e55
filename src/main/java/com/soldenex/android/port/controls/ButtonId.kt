package com.soldenex.android.port.controls

/**
 * Every touch button, with its released tint, its face and its action. The order is fixed by the
 * compact layout, which places buttons by ordinal: 0 to 8 where the classic scheme puts them,
 * 9 to 11 the thumb circles, 12 to 17 the strip and 18, 19 the radio buttons beside the stick.
 */
enum class ButtonId(val tint: Int, val face: ButtonFace, val action: ButtonAction) {
    MENU_UP(ARROW, ButtonFace.Arrow(ArrowDirection.UP), ButtonAction.Key(GameKey.UP)),
    MENU_DOWN(ARROW, ButtonFace.Arrow(ArrowDirection.DOWN), ButtonAction.Key(GameKey.DOWN)),
    MENU_LEFT(ARROW, ButtonFace.Arrow(ArrowDirection.LEFT), ButtonAction.Key(GameKey.LEFT)),
    MENU_RIGHT(ARROW, ButtonFace.Arrow(ArrowDirection.RIGHT), ButtonAction.Key(GameKey.RIGHT)),
    MENU_OK(GREEN, ButtonFace.Label("OK"), ButtonAction.Key(GameKey.RETURN)),
    MENU_BACK(RED, ButtonFace.Label("BACK"), ButtonAction.Key(GameKey.ESCAPE)),
    MENU_OPTIONS(GREY, ButtonFace.Label("OPTIONS"), ButtonAction.OpenSettings),
    GO(GREEN, ButtonFace.Label("GO", "GAS"), ButtonAction.Key(GameKey.UP)),
    REVERSE(AMBER, ButtonFace.Label("BACK", "REVERSE"), ButtonAction.Key(GameKey.DOWN)),
    FIRE(RED, ButtonFace.Label("FIRE"), ButtonAction.Key(GameKey.LCONTROL)),
    JUMP(BLUE, ButtonFace.Label("JUMP", "HANDBRAKE"), ButtonAction.Key(GameKey.SPACE)),
    CAR(YELLOW, ButtonFace.Label("ENTER", "EXIT"), ButtonAction.Key(GameKey.RETURN)),
    HORN(PURPLE, ButtonFace.Label("SPECIAL", "HORN"), ButtonAction.Key(GameKey.TAB)),
    WEAPON_PREV(STEEL, ButtonFace.Label("PREV"), ButtonAction.Key(GameKey.Z)),
    WEAPON_NEXT(STEEL, ButtonFace.Label("NEXT"), ButtonAction.Key(GameKey.X)),
    ESCAPE(RED, ButtonFace.Label("ESC"), ButtonAction.Key(GameKey.ESCAPE)),
    PAUSE(GREY, ButtonFace.Label("PAUSE"), ButtonAction.Key(GameKey.F6)),
    OPTIONS(GREY, ButtonFace.Label("OPTIONS"), ButtonAction.OpenSettings),
    RADIO_NEXT(TEAL, ButtonFace.Label("RADIO+"), ButtonAction.Key(GameKey.LSHIFT)),
    RADIO_PREV(TEAL, ButtonFace.Label("RADIO-"), ButtonAction.Key(GameKey.Q)),
}

private const val ARROW = 0xFF5A6E8C.toInt()
private const val GREEN = 0xFF3C8C50.toInt()
private const val RED = 0xFFB43C32.toInt()
private const val GREY = 0xFF646464.toInt()
private const val AMBER = 0xFF8C6E3C.toInt()
private const val BLUE = 0xFF3C78B4.toInt()
private const val YELLOW = 0xFFB4963C.toInt()
private const val PURPLE = 0xFF8C5AA0.toInt()
private const val STEEL = 0xFF6E6E82.toInt()
private const val TEAL = 0xFF3C8C8C.toInt()
