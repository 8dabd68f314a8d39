package net.lorneno.android.cloudcam.demo;

public final class XmlResIds {
    public static final int audio = 0x7f040000;
    public static final int basicauth = 0x7f040001;
    public static final int batterynotify = 0x7f040002;
    public static final int batterysendemailoptions = 0x7f040003;
    public static final int camerasetting = 0x7f040004;
    public static final int dropbox = 0x7f040005;
    public static final int external_snapshot_storage = 0x7f040006;
    public static final int external_video_storage = 0x7f040007;
    public static final int ftp = 0x7f040008;
    public static final int mjpeg = 0x7f040009;
    public static final int picasaoptions = 0x7f04000a;
    public static final int preferences = 0x7f04000b;
    public static final int remotecontrol = 0x7f04000c;
    public static final int sendemailoptions = 0x7f04000d;
    public static final int snapshot = 0x7f04000e;
    public static final int snapshothighres = 0x7f04000f;
    public static final int timingaudio = 0x7f040010;
    public static final int timingmjpeg = 0x7f040011;
    public static final int timingsleep = 0x7f040012;
    public static final int timingsnapshot = 0x7f040013;
    public static final int timingvideo = 0x7f040014;
    public static final int video = 0x7f040015;
    public static final int videocapture = 0x7f040016;
    public static final int videodropbox = 0x7f040017;
    public static final int videoftp = 0x7f040018;
    public static final int videopicasaoptions = 0x7f040019;
    public static final int videosendemailoptions = 0x7f04001a;
}
