package net.lorneno.android.cloudcam.demo;

public final class ColorResIds {
    public static final int transparent = 0x7f060000;
}
