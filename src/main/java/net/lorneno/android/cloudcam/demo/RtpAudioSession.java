/*
 * Streams audio to a remote RTP endpoint using the android.net.rtp classes, reached only through
 * reflection. startRtp creates an AudioGroup and an AudioStream, sets codec and modes, associates
 * the stream with the destination, joins the group and switches the AudioManager to
 * MODE_IN_COMMUNICATION; stopRtp detaches and releases the stream and sets MODE_NORMAL. The two
 * Object fields carry the group and stream from startRtp to stopRtp.
 */
package net.lorneno.android.cloudcam.demo;

import android.media.AudioManager;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetAddress;

public class RtpAudioSession {

    Object audioGroup = null;

    Object audioStream = null;
    int previousAudioMode = -1;

    /**
     * Detaches and releases the stream and puts audio back in normal mode.
     */
    public void stopRtp(AudioManager manager) {
        Class<?> audioGroupClass = null;
        Class<?> audioStreamClass = null;

        try {
            audioGroupClass = Class.forName("android.net.rtp.AudioGroup");
            audioStreamClass = Class.forName("android.net.rtp.AudioStream");
        } catch (ClassNotFoundException ex) {
            ex.printStackTrace();
            // Without the classes the method returns here, so the audio mode is left as it is.
            return;
        }

        try {
            // Joining a null group detaches the stream
            Method joinMethod = audioStreamClass.getDeclaredMethod("join", audioGroupClass);
            // The one-element array holding null is passed as the argument list, so join receives
            // a single null argument rather than no arguments.
            joinMethod.invoke(audioStream, new Object[1]);
            // Releasing the stream closes its socket
            audioStreamClass.getMethod("release").invoke(audioStream);
        } catch (Exception ex) {
            // If audioStream is null, as before any startRtp, invoke throws NullPointerException,
            // which lands here; the mode reset below still runs.
            ex.printStackTrace();
        }
        // previousAudioMode is not restored.
        manager.setMode(AudioManager.MODE_NORMAL);
    }

    public void startRtp(InetAddress destAddress, int destPort, AudioManager audioManager) throws
            ClassNotFoundException, IllegalAccessException, InstantiationException,
            NoSuchFieldException, NoSuchMethodException, InvocationTargetException {
        // Class representing android.net.rtp.AudioStream
        Class<?> audioStreamClass = Class.forName("android.net.rtp.AudioStream");
        // Class representing android.net.rtp.AudioGroup
        Class<?> rtpAudioGroupClass = Class.forName("android.net.rtp.AudioGroup");
        // Assigned to the field before the later steps; if one of them throws, the exception
        // reaches the caller and the field keeps this partly set-up group.
        audioGroup = rtpAudioGroupClass.newInstance();
        Class[] intParam = {int.class};
        Method setModeMethod = rtpAudioGroupClass.getDeclaredMethod("setMode", intParam);
        // MODE_NORMAL = 2
        setModeMethod.invoke(audioGroup, 2);

        // android.net.rtp.AudioStream(InetAddress.class) constructor
        Constructor audioStreamMaker = audioStreamClass.getConstructor(InetAddress.class);
        audioStream = audioStreamMaker.newInstance(Resources.getInstance()
                .resolveLocalAddress(1, (String) null));

        Class[] codecParams = new Class[1];
        Class<?> audioCodecClass = Class.forName("android.net.rtp.AudioCodec");
        Object pcmuCodec = audioCodecClass.getField("PCMU").get(null);
        codecParams[0] = audioCodecClass;
        Method setCodecMethod =
                audioStreamClass.getDeclaredMethod("setCodec", codecParams);
        setCodecMethod.invoke(audioStream, pcmuCodec);
        Class<?> rtpStreamClass = Class.forName("android.net.rtp.RtpStream");
        // getDeclaredMethod finds only methods declared in that exact class, so setMode and
        // associate are looked up on RtpStream while setCodec and join come from AudioStream.
        Method modeMethod = rtpStreamClass.getDeclaredMethod("setMode", intParam);
        modeMethod.invoke(audioStream, 1);
        modeMethod.invoke(audioStream, 0);
        Method associateMethod =
                rtpStreamClass.getDeclaredMethod("associate", new Class[]{InetAddress.class, int
                        .class});
        associateMethod.invoke(audioStream, destAddress, destPort);

        Method audioJoinMethod =
                audioStreamClass.getDeclaredMethod("join", new Class[]{rtpAudioGroupClass});
        audioJoinMethod.invoke(audioStream, audioGroup);

        // Saved before the switch to MODE_IN_COMMUNICATION.
        previousAudioMode = audioManager.getMode();
        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
    }
}
