/*
 * Tests the chat colour helpers on one message whose plain text is a 19-character timestamp prefix
 * followed by gold "THE HEADLESS" and red " HORSEMAN". Indexes are character positions in
 * message.getString(), and each colour comes from the style of the part covering that index.
 */
package com.solmeren.skyblock.chat;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import org.junit.jupiter.api.Test;

class ChatColorUtilTest {
    /**
     * Expected colours carry an opaque FF alpha byte in front of the RGB that ChatFormatting
     * holds, so GOLD here is ChatFormatting.GOLD's 0xFFAA00 made opaque.
     */
    private static final int GOLD = 0xFFFFAA00;
    private static final int RED = 0xFFFF5555;
    private static final int FALLBACK = 0xFF123456;

    private final Component message = Component.literal("[12:05] Tue 3/4/25 ")
            .append(Component.literal("THE ").withStyle(ChatFormatting.GOLD))
            .append(Component.literal("HEADLESS").withStyle(ChatFormatting.GOLD))
            .append(Component.literal(" HORSEMAN").withStyle(ChatFormatting.RED));

    @Test
    void timestampPrefixIsMeasuredAndStripped() {
        // "[12:05]" is 7 characters, then a space, "Tue", a space, "3/4/25" and a space: 19 in
        // all, so the styled text starts at index 19.
        assertEquals(19, ChatColorUtil.timestampPrefixLength(message.getString()));
        assertEquals("THE HEADLESS HORSEMAN", ChatColorUtil.stripTimestampPrefix(message.getString()));
        assertEquals(0, ChatColorUtil.timestampPrefixLength("THE HEADLESS HORSEMAN"));
    }

    @Test
    void colorAtReadsTheStyledPartOrFallsBack() {
        // Index 0 lies in the unstyled prefix and 99 past the 40-character text, so both give the
        // fallback; 19 is the T of THE and 31 the space opening " HORSEMAN".
        assertEquals(FALLBACK, ChatColorUtil.colorAt(message, 0, FALLBACK));
        assertEquals(GOLD, ChatColorUtil.colorAt(message, 19, FALLBACK));
        assertEquals(RED, ChatColorUtil.colorAt(message, 31, FALLBACK));
        assertEquals(FALLBACK, ChatColorUtil.colorAt(message, 99, FALLBACK));
    }

    @Test
    void colorRunsMergeSameColoursAndCutToTheWindow() {
        // Start 19 and length 21 cover indexes 19 to 39, and the gold parts "THE " and "HEADLESS"
        // merge into one run; from 23, 10 characters end at 32, cutting the red part to " H".
        assertEquals(List.of(new ChatColorUtil.ColoredRun("THE HEADLESS", GOLD), new ChatColorUtil.ColoredRun(" HORSEMAN", RED)),
                ChatColorUtil.colorRuns(message, 19, 21, FALLBACK));
        assertEquals(List.of(new ChatColorUtil.ColoredRun("HEADLESS", GOLD), new ChatColorUtil.ColoredRun(" H", RED)),
                ChatColorUtil.colorRuns(message, 23, 10, FALLBACK));
        assertEquals(List.of(), ChatColorUtil.colorRuns(message, 19, 0, FALLBACK));
    }
}
