/*
 * Runs one accept loop and one frame hand-off queue. getInstance creates and starts the thread on
 * its first call, and later calls return that same instance without using their argument. The run
 * loop blocks on the shared Resources selector and gives each accepted, non-blocking socket to an
 * HttpRequestHandler. Listeners wait in a queue that holds at most three, and each onFrame call
 * drains it once.
 */
package net.lorneno.android.cloudcam.demo;

import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

class ConnectionAcceptorThread extends Thread {
	
	private volatile boolean stopRequested = false;
	private boolean paused = false;
	
	public ServerSocketChannel serverChannel;
		
	public boolean ready = false;
	
    public BlockingQueue pending;
    
    static ConnectionAcceptorThread instance = null;
    
    private ConnectionAcceptorThread(ServerSocketChannel serverChannel)  
    {    
    	// put blocks when three listeners are waiting, so enqueue stalls its caller until onFrame
    	// or dequeue frees a slot.
    	this.pending  = new ArrayBlockingQueue<FrameListener>(3);
    	this.serverChannel = serverChannel;
    	this.start();
    }
    
    
    public static ConnectionAcceptorThread getInstance(ServerSocketChannel serverChan)
    {
    	if (instance == null)
    		instance = new ConnectionAcceptorThread(serverChan);
    	
    	return instance;
    }
    
    public static ConnectionAcceptorThread current()
    {
    	return instance;
    }
        
    public void enqueue(FrameListener listener) throws InterruptedException {
    	pending.put(listener);
    }
    
    public synchronized void setPaused(boolean paused)
    {
		this.paused = paused;
    }
    
    public void onFrame(byte[] data)
    {

    	FrameBuffer jpegFrame = null;
    	FrameBuffer nv21Frame = null;
    	
    	if (this.pending == null) 
    		return;
    	
    	Resources.getInstance().decodePreview(data);
    	
    	
    	
    	// n is fixed before the loop, so a priority 1 listener re-offered at the tail is not
    	// polled again in the same call.
    	for (int i = 0, n = this.pending.size(); i < n; i++) {
    		
    		FrameListener listener = poll();
      		
       		if (listener == null)
    			continue;
   			
    		if (listener.getPriority() == 1) {
    			
    			// The frame is encoded lazily and shared, so two priority 1 listeners cause one
    			// captureFrame call and get the same buffer.
    			if (jpegFrame == null)
    				jpegFrame = Resources.getInstance().captureFrame(data, listener.getPriority());
    			if (jpegFrame != null)
    				listener.onFrame(jpegFrame);
    			else
    				pending.offer(listener); // not encoded: it waits for the next frame
    		}
    		
    		// Unlike priority 1, a listener whose frame comes back null is not put back, so it
    		// leaves the queue.
    		if (listener.getPriority() == 2) {
    			
    			if (nv21Frame == null)
    				nv21Frame = Resources.getInstance().captureFrame(data, listener.getPriority());
    			if (nv21Frame != null)
    				listener.onFrame(nv21Frame);
   			
    		}
    		

    	}
    	
    }
    
    public synchronized boolean isPaused()
    {
    	return paused;
    }
        
    public void requestStop() {
		stopRequested = true;
	}
	
    public void dequeue(FrameListener l) {
    	if (l != null)
    		pending.remove(l);
    	
    }
    
    public FrameListener poll() {
    	return (FrameListener)pending.poll();
    }

    public void run() {

		while (!stopRequested) {
			try {
				if (isPaused()) {
					int i = 0;
					// Waits for at most seven 700 ms sleeps (i runs from 0 to 6), about 4.9 s, and
					// then returns to the outer loop.
					while (isPaused() == true &&  isPaused() && i <= 6) {
						i++;
						Resources.sleepMillis(700);
					}
					
					if (!paused)
						serverChannel = Resources.getInstance().serverChannel;
					
				} else {
					if (!paused) {
						
						Selector selector = Resources.getInstance().selector;
						selector.select(); // this is a blocking call
	
						Set<SelectionKey> keys = selector.selectedKeys();
						Iterator<SelectionKey> iter = keys.iterator();
						while (iter.hasNext()) {
							SelectionKey key = iter.next();
							// The key must be removed from the selected set, or the next select
							// would report it again.
							iter.remove();
	
							if (key.isAcceptable()) {
								SocketChannel socketChannel = serverChannel.accept();
								socketChannel.configureBlocking(false);									
								new HttpRequestHandler(socketChannel);
							}
						}
					}					
				}
			} catch (Exception e) {
				// Any failure from select or accept is logged and followed by a 100 ms pause, so a
				// repeating error does not spin the loop.
				e.printStackTrace();
				Resources.sleepMillis(100);
			}

		}
		instance = null;
		Resources.getInstance().releaseResources();
		this.serverChannel = null;
	}
}
