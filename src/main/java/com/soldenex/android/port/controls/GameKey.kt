package com.soldenex.android.port.controls

/**
 * The engine's keys. ch is the character a key types, read by TextKeys to map typed text; keys
 * that type no character have '\u0000'.
 */
enum class GameKey(@JvmField val ch: Char = '\u0000') {
    A('A'), B('B'), C('C'), D('D'), E('E'), F('F'), G('G'), H('H'), I('I'), J('J'), K('K'), L('L'), M('M'),
    N('N'), O('O'), P('P'), Q('Q'), R('R'), S('S'), T('T'), U('U'), V('V'), W('W'), X('X'), Y('Y'), Z('Z'),
    DIGIT_0('0'), DIGIT_1('1'), DIGIT_2('2'), DIGIT_3('3'), DIGIT_4('4'),
    DIGIT_5('5'), DIGIT_6('6'), DIGIT_7('7'), DIGIT_8('8'), DIGIT_9('9'),
    SPACE(' '), RETURN('\r'), BACKSPACE('\b'), TAB('\t'), ESCAPE('\u001b'),
    UP, DOWN, LEFT, RIGHT, LCONTROL, LSHIFT, F6,
}
