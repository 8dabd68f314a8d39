package net.lorneno.android.cloudcam.demo;

public final class DrawableResIds {
    public static final int attachment = 0x7f020000;
    public static final int audio = 0x7f020001;
    public static final int back1 = 0x7f020002;
    public static final int battery = 0x7f020003;
    public static final int blank = 0x7f020004;
    public static final int exclamation = 0x7f020005;
    public static final int favicon = 0x7f020006;
    public static final int help = 0x7f020007;
    public static final int icon = 0x7f020008;
    public static final int icont = 0x7f020009;
    public static final int info = 0x7f02000a;
    public static final int my_border = 0x7f02000b;
    public static final int old_clock = 0x7f02000c;
    public static final int photo_camera = 0x7f02000d;
    public static final int play = 0x7f02000e;
    public static final int process = 0x7f02000f;
    public static final int remotecontrol = 0x7f020010;
    public static final int security = 0x7f020011;
    public static final int shut_down = 0x7f020012;
    public static final int shut_down1 = 0x7f020013;
    public static final int tools = 0x7f020014;
    public static final int trans = 0x7f020015;
    public static final int video_camera = 0x7f020016;
    public static final int video_camera_view = 0x7f020017;
}
