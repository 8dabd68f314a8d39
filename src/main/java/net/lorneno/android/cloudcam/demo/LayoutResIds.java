package net.lorneno.android.cloudcam.demo;

public final class LayoutResIds {
    public static final int capture = 0x7f030000;
    public static final int displayerror = 0x7f030001;
    public static final int main = 0x7f030002;
    public static final int picker_frag = 0x7f030003;
    public static final int row = 0x7f030004;
    public static final int startup = 0x7f030005;
    public static final int time_list = 0x7f030006;
    public static final int time_row = 0x7f030007;
    public static final int timerconfig = 0x7f030008;
    public static final int webview = 0x7f030009;
}
