package net.lorneno.android.cloudcam.demo;

public final class StyleResIds {
    public static final int Theme_Transparent = 0x7f080000;
}
