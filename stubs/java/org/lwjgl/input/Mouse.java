// Stand-in for LWJGL's Mouse (no device here): position, buttons and wheel are set by the caller,
// in display pixels with the origin at the bottom left, as the device would report them.
package org.lwjgl.input;

public final class Mouse {

    private static int x;
    private static int y;
    private static final boolean[] buttons = new boolean[3];
    private static int eventDWheel;

    private Mouse() {}

    public static void setCursorPosition(int newX, int newY) {
        x = newX;
        y = newY;
    }

    public static void setButtonDown(int button, boolean down) { buttons[button] = down; }

    public static void setEventDWheel(int delta) { eventDWheel = delta; }

    public static int getX() { return x; }

    public static int getY() { return y; }

    public static boolean isButtonDown(int button) { return buttons[button]; }

    /**
     * The wheel value stays until it is set again, while in LWJGL it belongs to the event last
     * read with Mouse.next.
     */
    public static int getEventDWheel() { return eventDWheel; }
}
