package net.lorneno.android.cloudcam.demo;

public final class VideoCaptureResIds {
    public static final int legacyVideoCaptureSize = 0x7f050000;
    public static final int legacyVideoCaptureSizeValues = 0x7f050001;
    public static final int videoCaptureSize = 0x7f050002;
    public static final int videoCaptureSizeValues = 0x7f050003;
    public static final int videoOutputFormat = 0x7f050004;
    public static final int videoOutputFormatValues = 0x7f050005;
}
