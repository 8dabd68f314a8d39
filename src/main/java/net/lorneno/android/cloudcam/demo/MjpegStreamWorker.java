/*
 * Pushes camera frames as MJPEG parts over a StreamConnection from a background thread that the
 * constructor starts. run takes one PreviewBuffer from the shared frame queue, then loops while
 * the service runs and no shutdown is requested. During video recording or outside the configured
 * time slots it closes the connection and idles 3 s at a time. It stops for good once the maximum
 * run time passes, opens a connection when none is open, and writes each frame that onFrame has
 * marked ready before enqueueing itself for the next. Any error closes the connection and retries
 * after 3 s, and shutdown always reports the end to Resources.
 */
package net.lorneno.android.cloudcam.demo;

import android.app.Notification;
import android.content.SharedPreferences;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.List;

import net.lorneno.android.cloudcam.demo.time.TimeSettingsLoader;

class MjpegStreamWorker extends RecordingTask implements Runnable, Stoppable, FrameListener {
	
	private int streamMode = 1; 

	private StreamConnection  output=null;

	CloudCamService service = null;
	public Notification notification = null;

	boolean stopped = false;
	/**
	 * sleeping and sleepNotified make each pause log its message only once, until the stream
	 * resumes.
	 */
	boolean sleeping = false;
	boolean sleepNotified = false;
	/**
	 * Byte length of the frame held in previewBuffer; 0 when no frame was copied.
	 */
	int frameLength=0;
	int counter = 0;
	static int jpegQuality = 26;
	static int chunkSize = 100;
	

	DatagramSocket socket = null;
	DatagramPacket packet = null;
	int sequence = 0;
	
	public MjpegStreamWorker(CloudCamService service) {
		this.service = service;
		(new Thread(this)).start();
		statusCode = 3;
	}

	/**
	 * The finally block reports the end even when cleanup throws; the flag is true if a stop was
	 * requested or disable is set.
	 */
	private void shutdown(boolean disable) {

		try {

			try {

				dequeueFrameListener(this);

			}catch (Exception e) {
				e.printStackTrace();
			}

			if (output != null) {
				output.close();
			}

			releaseBuffer();

		} catch (Exception iox) {
			iox.printStackTrace();
		} finally {
			Resources.getInstance().mjpegStreamEnded(stopped || disable);
		}
		
	}
	
	

	/**
	 * Creates a connection only when none is open. A failure is logged under code 53 and rethrown,
	 * so run closes, waits and retries.
	 */
	private void connectOutput() throws IOException {

		try {

			if (output == null)  {

				output=new StreamConnection();

			}

		}catch (Exception x) {
			x.printStackTrace(); 
			output=null;
			Resources.getInstance().recordError(53,x.toString(), Resources.getInstance().mjpegStreamLog);
			throw(new IOException("Failed to connect to client. " + x.toString()));
		}
	}


	private void sendUdpPacket() {
		
	    if (socket==null) {
	    	try {
				socket = new DatagramSocket();
			} catch (SocketException e1) {
				e1.printStackTrace();
			}
	    }
	    
		SharedPreferences prefs = Resources.getPreferences();
		String host = prefs.getString("streamhost", null);
		String portText = prefs.getString("streamport", null);
	    
		InetAddress inetaddress=null;
		try {
			inetaddress=InetAddress.getByName(host);
		} catch (UnknownHostException e1) {
			e1.printStackTrace();
		}
		int port = Resources.parseIntPref(portText);
	    
	    
	    
		try {

			ProtocolPacket pp = new ProtocolPacket(jpegQuality, sequence, sequence*chunkSize, this.previewBuffer.getData(), this.frameLength);

			int totalLen = pp.getTotalLength();
			byte[] bytes = new byte[totalLen];
			pp.writeTo(bytes);

			packet = new DatagramPacket (bytes  ,totalLen,inetaddress,port);

			socket.send(packet);

			pp.reset();

		} catch (Exception ex) {

			System.out.println("Exception caught: " + ex);

		}

		sequence++;
	}
	
	
	@Override
	protected String getTimePreferenceKey() {
		return "mjpeg_time_preference_multi";
	}

	/**
	 * Copies a frame only when the previous one was written. frameLength is reset first, so a
	 * missing buffer leaves it at 0, and that error is logged only while the service runs and no
	 * shutdown is pending.
	 */
	@Override
	public  synchronized void onFrame(FrameBuffer frame) {

		if (!this.isFrameReady()) {

			try {

				Resources res = Resources.getInstance();
				this.frameLength=0;

				if (this.previewBuffer != null && this.previewBuffer.getData() != null) {

					System.arraycopy(frame.data, 0, previewBuffer.getData(), 0, frame.data.length);
					this.frameLength=frame.length;
					this.setFrameReady(true);  
				} else {
					if (res.isServiceRunning() && !shutdownRequested) {
						Resources.getInstance().recordError(53,"No image data found!", Resources.getInstance().mjpegStreamLog);
					}
				}

			}catch (Exception e) { e.toString(); }

		}


	}

	/**
	 * Any call requests shutdown; the stop value matters only through the flag that shutdown
	 * passes to mjpegStreamEnded.
	 */
	@Override
	public void setStopRequested(boolean stop) {
		this.stopped = stop;
		this.shutdownRequested = true;
	}

	/**
	 * Loaded once from the mjpeg time settings and cached.
	 */
	@Override
	protected List getTimeSlots() {
		if (timeSlots==null) {
			timeSlots=TimeSettingsLoader.loadBySource(Resources.getInstance().getContext(), "mjpeg");
		}
		return timeSlots;
	}

	@Override
	public int getPriority() {
		return 1;
	}
	

	@Override
	protected String getMaxTimePreferenceKey() {
		return "mjpeg_maxt_preference";
	}
	
	@Override
	protected String getMaxRunTimePreferenceKey() {
		return "mjpeg_maxruntime_preference";
	}

	
	/**
	 * Each part carries its own headers and ends with the boundary line that opens the next part.
	 * Failures are logged under code 53 and rethrown, so a normal return always means true.
	 */
	public boolean writeFrame() throws IOException {
		int len = this.frameLength;
		try {
			
			if (this.output==null) throw(new IOException("Output is null!"));
			
			output.writeString("Content-Type: image/jpeg\r\n"
					+ "Content-Length: " + len
					+ "\r\n\r\n");

			output.writeBytes(this.previewBuffer.getData(), 0,this.frameLength);

			output.writeString("\r\n--"
					+ "636c6f756463616d5f62" 
					+ "\r\n");

			output.flush();
			
			return true;

		} catch (IOException iox) {
			iox.printStackTrace();
			Resources.getInstance().recordError(53,iox.toString(), Resources.getInstance().mjpegStreamLog);
			throw(new IOException(iox.toString()));
		}

		
	}
	
	@Override
	public void run() {
		
		// A null buffer means the shared queue was empty; the loop is then skipped and shutdown
		// runs at once.
		this.previewBuffer = (PreviewBuffer) Resources.getInstance().frameQueue.poll();
		
		boolean fail = false;
		if (this.previewBuffer == null) {
			Resources.getInstance().recordError(53,"Failed to allocate buffer. Too many features running?", Resources.getInstance().mjpegStreamLog);
			fail=true;
		}
		
		Thread.currentThread().setPriority(Thread.MAX_PRIORITY);

		if (!fail)
			
		{

			Resources res = Resources.getInstance();

			boolean expired=false;

			while (res!=null && res.isServiceRunning() && !shutdownRequested) {
					
				try {
					
					if (res.isVideoRecording()) {  // The stream is paused while a video is recording

						if (!this.sleeping) {
							Resources.getInstance().recordError(58,"Stream MJPEG turned off since video running.", Resources.getInstance().mjpegStreamInfoLog); 
							this.sleeping = true;
						}
						
						// Closing here means a fresh connection is opened when recording ends.
						if (output != null) {
							output.close();
							output=null;
						}
						
						Resources.sleepMillis(3000);
						continue;

					}

					this.sleeping = false;
					
					// Outside the time slots the stream idles, and the sleep message is logged
					// only if a connection was open.
					if (this.isOutsideTimeSlots()) {
						
						if (output != null) {
							if (!sleepNotified) {
								Resources.getInstance().recordError(58,"Timer turned off Stream MJPEG. Sleep mode activated.", Resources.getInstance().mjpegStreamInfoLog);
								sleepNotified = true;
							}
							output.close(); // Time based sleep - not an error
							output=null;
						}
						Resources.sleepMillis(3000);
						continue; // Sleep!
						
					}
					else {
						sleepNotified = false;
					}
					
					
					if (!expired) { // If max run time passes, shut down the MJPEG stream
						// Once true, expired is never checked again, so the loop breaks on this
						// pass.
						expired = this.isDeadlinePassed();
					}
					
					if (expired) {

						Resources.getInstance().recordError(58,"Max time expired for MJPEG Stream. The MJPEG Stream feature has now been switched off. Please see configuration and max execute time.", Resources.getInstance().mjpegStreamInfoLog);
						break;

					}
					
					// After any close, the stale frame flag is cleared and the worker enqueues
					// itself again before waiting for frames.
					if (output == null) {
						this.connectOutput();
						this.setFrameReady(false);
						enqueueFrameListener(this);
						this.resetDataTimeout();
					}

					this.checkDataReceived();

					// After writing, the video delay paces the stream before the flag is cleared
					// and the next frame is requested.
					if (this.isFrameReady()) {
						writeFrame();
						this.waitVideoDelay();
						this.setFrameReady(false);
						enqueueFrameListener(this);
						this.resetDataTimeout();
					} else {
						Resources.sleepMillis(1);
					}

					
				} catch(Exception x) {
					
					try {

						// The listener is dequeued and output cleared, so after the 3 s pause the
						// next pass reconnects and enqueues again.
						dequeueFrameListener(this);

					}catch (InterruptedException e) {
						e.printStackTrace();
					}

					Resources.getInstance().recordError(53,x.toString(), Resources.getInstance().mjpegStreamLog);

					if (output != null) {
						output.close();
						output=null;
					}

					Resources.sleepMillis(3000);
					this.setFrameReady(false);
					x.printStackTrace();
				}
			}
		}
		

		// Runs on every exit, including when no buffer was obtained.
		this.shutdown(false);

	}

}
