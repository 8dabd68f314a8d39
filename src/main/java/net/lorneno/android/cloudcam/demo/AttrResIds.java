package net.lorneno.android.cloudcam.demo;

public final class AttrResIds {
}
