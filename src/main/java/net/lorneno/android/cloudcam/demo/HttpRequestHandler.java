/*
 * Serves one HTTP connection per handler, on a thread the constructor starts. run reads a single
 * request through a selector, applies Basic authentication when it is enabled, then dispatches by
 * searching the request text for path prefixes: fixed pages and assets, settings pages, a one-shot
 * JPEG or an MJPEG multipart stream. For camera images it takes a PreviewBuffer from the shared
 * frame queue and enqueues itself with ConnectionAcceptorThread. onFrame copies frame bytes in and
 * raises the frame-ready flag, and the run loop sends the frame and clears the flag. Every exit
 * path ends in closeConnection, which drops the listener, buffer, selector, stream and channel.
 */
package net.lorneno.android.cloudcam.demo;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.SocketException;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.util.Iterator;
import java.util.List;

class HttpRequestHandler extends RecordingTask implements Runnable, FrameListener {

	private final String serverName = "CloudCam Server";
	private SocketChannel channel=null;
	private StreamConnection output=null;
	private Selector selector=null;
	private boolean singleShot=false;
	private boolean closed=false;
	private String serverVersion = null;
	private boolean authorized = false;

	/**
	 * Receives the bytes of the one read that makes up the request; it is the same size as the
	 * ByteBuffer in run, so a full read fits.
	 */
	private byte[] buffer = new byte[4096];
	
	int pending=0;

	final String jpegHeader = "Content-Type: image/jpeg\r\nContent-Length: ";
	final String crlf = "\r\n";

	/**
	 * The channel is assigned before the thread starts because run registers it with a selector at
	 * once.
	 */
	public HttpRequestHandler(SocketChannel channel) {
		this.channel = channel;
		(new Thread(this)).start();
	}
	
	/**
	 * Fills the first %REPLACEME% of asset 17 with the server URL; if loading the asset throws
	 * IOException, the built-in message above is returned instead.
	 */
	private String buildErrorPage(Resources res) {


		String errorPage = "The CloudCam application is unable to access the camera. Please make sure the CloudCam application is in the foreground with the video preview screen displayed.";

		try {

			errorPage = res.loadAssetResourceById(17).toString().replaceFirst("%REPLACEME%", res.getServerUrl());

		}catch (IOException ie) {}

		return errorPage;

	}

	
	/**
	 * Shorthand for a 200 OK response.
	 */
	private void sendResponse(String headers, String content) throws IOException {
		
		sendResponseWithStatus(headers, content, -1);
		
	}


	/**
	 * The status comes from code: -1 gives 200, 503 gives 503 Busy, and any other value, such as
	 * the 2 used for unknown paths, gives 404. With null content the header block is left open,
	 * without the blank line, so the caller can add headers: sendImage and sendFrame append
	 * Content-Length and the blank line, and the MJPEG route appends its own CRLF.
	 */
	private void sendResponseWithStatus(String headers, String content, int code) throws IOException {
		
		String status = code==-1 ? "HTTP/1.0 200 OK\r\n" : (code==503 ? "HTTP/1.0 503 Busy\r\n" : "HTTP/1.0 404 Not Found\r\n");
		
		output.writeString(status +
				"Server: " + this.getServerVersion() +"\r\n"+
				"Cache-Control: no-cache,no-store,pre-check=0,post-check=0,max-age=0\r\n"+
				"Pragma: no-cache\r\n"+
				"Expires: Thu, 01 Jan 1970 00:00:00 GMT\r\n" +
				headers + "\r\n" +
				(content == null ? "" : "Content-Length:"+content.length()+"\r\n")
				);
		// Content-Length, counted in chars, was already written in the header block; the leading
		// CRLF ends the headers.
		if (content != null) {
			output.writeString("\r\n" + content);
		}
		output.flush();
	}
	
	
	/**
	 * Built once and cached; if the package lookup fails, the version reads Unknown.
	 */
	private String getServerVersion() {

		if (this.serverVersion == null) {
			Resources res = Resources.getInstance();
			PackageManager pm = res.service.getPackageManager();
			PackageInfo info = null;

			try {
				info = pm.getPackageInfo(res.service.getPackageName(), 0);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			this.serverVersion = "CloudCam Server:"+(info == null ? "Unknown" : info.versionName);
		}

		return this.serverVersion;

	}


	/**
	 * Sends a complete 401 response with no body, asking the client for Basic credentials.
	 */
	private void sendAuthChallenge() throws IOException {

		output.writeString("HTTP/1.0 401 Not Authorized\r\n"+
				"WWW-Authenticate: Basic realm=\"CloudCam\"\r\n\r\n"
				);

		output.flush();
	}
	
	
	/**
	 * The listener is dequeued before the preview buffer is released. If closing throws, the
	 * channel is still closed, and output and channel are cleared.
	 */
	private void closeConnection() {
		// Close resources

		try {
			dequeueFrameListener(this);
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}
		
		releaseBuffer();
		
		try {

			if (selector != null) { 
				selector.close();
			}

			if (output != null) {
				output.close(); 
			}

			if (channel != null) {
				channel.close();
			}

		} catch(IOException iox) {
			output = null;
			if (channel != null) {
				try {
					channel.close();
				}catch (IOException iox2) {
					iox2.printStackTrace();
				}
			}
			channel = null;
		}
		
	}
		
		/**
		 * These scheduling hooks return null here because the handler has no time preferences or
		 * time slots.
		 */
		@Override
		protected String getTimePreferenceKey() {
			return null;
		}
		
		/**
		 * Completes a header block that sendResponse left open with null content: Content-Length,
		 * a blank line, the asset bytes and a trailing CRLF. Any IO failure sets closed, so the
		 * run loop stops.
		 */
		public void sendImage(int id) {
			try {
				Resources res = Resources.getInstance();
				ByteArrayOutputStream image = res.loadAssetResourceById(id);
				output.writeString("Content-Length: "
						+ image.size() + "\r\n\r\n");
				output.writeBytes(image.toByteArray(), 0, image.size());
				output.writeString("\r\n");

				output.flush();

			} catch (SocketException ex) {
				ex.printStackTrace();
				this.closed = true;
			} catch (IOException ix) {
				ix.printStackTrace();
				this.closed = true;
			}
		}

		/**
		 * Synchronized with the flag checks. A frame is copied only when the previous one has been
		 * consumed and a buffer is held. The whole frame.data array is copied, so the buffer must
		 * be at least that long, while count takes frame.length.
		 */
		@Override
		public synchronized void onFrame(FrameBuffer frame) {
			if (!isFrameReady() && previewBuffer != null && previewBuffer.getData() != null) {
				System.arraycopy(frame.data, 0, previewBuffer.getData(), 0, frame.data.length);
				previewBuffer.count = frame.length;
				// add 0\0 to the end to prevent next bitmap output overlap with current image
				byte[] data = previewBuffer.getData();
				// The terminator is written only when the buffer has room past the copied array.
				if (frame.data.length < previewBuffer.getData().length)
					data[frame.data.length] = 0;
				this.setFrameReady(true);
			}
		}
		
		@Override
		protected List getTimeSlots() {
			return null;
		}
		
		@Override
		public int getPriority() {
			return 1;
		}
		
		@Override
		protected String getMaxTimePreferenceKey() {
			return null;
		}
		
		@Override
		protected String getMaxRunTimePreferenceKey() {
			return null;
		}

		/**
		 * Polls the shared frame queue, then retries up to three times 200 ms apart, so a caller
		 * waits at most about 600 ms before getting null.
		 */
		public PreviewBuffer pollFrame() { 
			PreviewBuffer frame = Resources.getInstance().frameQueue.poll();
			if (frame == null) {
				for (int i=0;i<3;i++) {
					Resources.sleepMillis(200L);
					frame = Resources.getInstance().frameQueue.poll();
					if (frame != null) break; 
				}
			}
			return frame;
		}

		
		/**
		 * On success the polled buffer becomes this handler's previewBuffer, which closeConnection
		 * later releases. On failure a 503 page from asset 5 is sent and the caller must stop.
		 */
		public boolean acquireFrame() throws IOException {
			PreviewBuffer frame = pollFrame();
			if (frame != null) {
				this.previewBuffer = frame;
				return true;
			} else {
				sendResponseWithStatus("Content-Type: text/html; charset=UTF-8", Resources.getInstance().loadAssetResourceById(5).toString(), 503);
				return false;
			}
		}

		/**
		 * In stream mode each part carries its own Content-Type and ends with the boundary line
		 * that opens the next part. In single-shot mode Content-Type was already sent with the
		 * response headers, so only Content-Length and a closing CRLF surround the bytes. IO
		 * failures set closed.
		 */
		public void sendFrame() {
			try {

				if (!singleShot) {

					output.writeString("Content-Type: image/jpeg\r\n"
							+ "Content-Length: " + this.previewBuffer.count + "\r\n\r\n");
				}
				else {
					
					output.writeString(
											"Content-Length: " + this.previewBuffer.count + "\r\n\r\n");
						
				}

				output.writeBytes(this.previewBuffer.getData(), 0, this.previewBuffer.count);

				if (!singleShot) {
					output.writeString("\r\n--"
							+ "636c6f756463616d5f62" + "\r\n");
				}
				else {
					output.writeString("\r\n");
				}


				output.flush();

			} catch (SocketException ex) {
				ex.printStackTrace();
				this.closed = true;
			} catch (IOException ix) {
				ix.printStackTrace();
				this.closed = true;
			}
		}

		@Override
		public void run() {

			StringBuffer request = new StringBuffer();

			Resources res = Resources.getInstance();

			Thread.currentThread().setPriority(Thread.MAX_PRIORITY);

			// Assume this is an HTTP request

			try {

				// Blocks once until the channel is readable. Only one read of up to 4096 bytes
				// forms the request; after it, output is created and the loop is left.
				selector = Selector.open();
				channel.register(selector, SelectionKey.OP_READ);
				selector.select();

				Iterator keys = selector.selectedKeys().iterator();
				while (keys.hasNext()) {
					SelectionKey key = (SelectionKey) keys.next();
					keys.remove();

					if (key.isReadable()) {
						ByteBuffer bb = ByteBuffer.allocate(4096);
						int numBytes = channel.read(bb);
						// At end of stream nothing is appended, so the empty-request check below
						// throws and the connection is closed.
						if (numBytes != -1) {
							bb.flip();
							bb.get(buffer, 0, numBytes);
							bb.clear();
							// Bytes are turned into text with the platform default charset.
							request.append(new String(buffer, 0, numBytes));
						}
						if (request.length()==0) {
							throw(new IOException("NIO CLIENT *** Failed to read data on socket. Closing connection."));					
						}
						output = new StreamConnection(channel, selector);
						break;
					}


				}

			} catch (Exception ex) {
				// Any failure while reading the request closes the connection and ends this
				// thread.
				ex.printStackTrace();
				closeConnection();
				return;
			}

			// Stays false only when a JPEG or MJPEG route has enqueued this handler and frames
			// must follow; every other route sends a complete response and closes.
			boolean doNotProcess = false;

			try {

				boolean enableBasicAuth = false;

				// Authentication is required only when the preference is on and isAdvanced is
				// true.
				if (Resources.getInstance().isPrefTrue("ba_enable_preference") && Resources.getInstance().isAdvanced()) {
					enableBasicAuth = true;
				}

				// Check Basic Authentication

				int foundAuth = request.indexOf("Authorization: Basic ");    			
				if (foundAuth != -1) {

					StringBuffer blk = new StringBuffer();

					// Scans forward to the carriage return that ends the header line, then decodes
					// the Base64 text between the prefix and that return. If no return follows,
					// charAt runs past the end and the outer catch closes the connection.
					for (int c = foundAuth+1; ; c++) {
						blk.append(request.charAt(c));
						if (request.charAt(c)=='\r') {
							String authLine = request.substring(foundAuth+"Authorization: Basic ".length(),c);
							try {
								byte[] decoded = Base64Codec.decode(authLine);
								String credentials = new String(decoded);
								// The limit of 2 splits at the first colon only, so user:a:b gives
								// the user name user and the password a:b.
								String[] values = credentials.split(":", 2);
								if (values.length==2) { 
									String username = Resources.getPreferences().getString("ba_username_preference",null);
									String password = Resources.getPreferences().getString("ba_password_preference",null);
									if (values[0].equals(username) && (values[1].equals(password))) {
										this.authorized = true;
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							// The header is parsed even when authentication is off, but a failed
							// match only matters when it is on.
							if (!this.authorized && enableBasicAuth) {
								sendAuthChallenge();
								doNotProcess = true;
							}
							break;
						}
					}
				}
				else if (enableBasicAuth && !this.authorized) {
					doNotProcess = true;
					sendAuthChallenge();

				}


				if (enableBasicAuth && !this.authorized) {

					// The challenge was sent above
					doNotProcess = true;

				// /////////////////////////////
				// Serve pages and images unless this is a config request
				// /////////////////////////////

				} else if (request.indexOf("GET /config")==-1 && request.indexOf("POST /update")==-1 
						&& request.indexOf("GET /update")==-1) {

					// Routes match by substring anywhere in the request text, are tested in this
					// order, and the first hit wins.
					if (request.indexOf("GET /style.css")!= -1) {

						sendResponse("Content-Type: text/css; charset=UTF-8", res.loadAssetResourceById(8).toString());
						doNotProcess = true;

					} else if (request.indexOf("GET /help") != -1) {

						sendResponse("Content-Type: text/html; charset=UTF-8", res.loadAssetResourceById(7).toString());
						doNotProcess = true;

					} else if (request.indexOf("GET /remotecontrol") != -1) {

						sendResponse("Content-Type: text/html; charset=UTF-8", res.loadAssetResourceById(9).toString());
						doNotProcess = true;

					} else if (request.indexOf("GET /viewmjpeg") != -1) {

						sendResponse("Content-Type: text/html; charset=UTF-8", res.loadAssetResourceById(16).toString());
						doNotProcess = true;

					} else if (request.indexOf("GET /stream.m3u") != -1) {
						
						// Returns a one-entry playlist pointing at the mjpeg path on the server
						// URL.
						sendResponse("Content-Type: audio/x-mpegurl", "#EXTM3U\r\n#EXTVLCOPT:http-caching=200\r\n"+res.getServerUrl()+"mjpeg\r\n");
						doNotProcess = true;


					} else if (request.indexOf("GET /js")!= -1) {

						sendResponse("Content-Type: text/html; charset=UTF-8", res.loadAssetResourceById(1).toString());
						doNotProcess = true;

					} else if (request.indexOf("GET /jpeg") != -1) {

						// Camera mode 0 answers with asset 13, and an active video recording
						// answers with asset 15, both as a single image; otherwise a live frame is
						// taken.
						if (res.getCameraMode() == 0) {
							sendResponse ("Content-Type: image/jpeg", null);
							sendImage(13);
							doNotProcess = true;
						}
						else {
							if (res.isVideoRecording()) {
								sendResponse ("Content-Type: image/jpeg", null);
								sendImage(15);
								doNotProcess = true;
							}
							else {
								// singleShot makes the run loop send one frame and stop;
								// doNotProcess stays false so that the loop runs.
								if (this.acquireFrame()) { 
									ConnectionAcceptorThread.current().enqueue(this);
									sendResponse ("Content-Type: image/jpeg", null);
									singleShot = true;
								} else {
									doNotProcess = true;
								}
							}
						}

					} else if (request.indexOf("GET /mjpeg") != -1) {

						if (res.getCameraMode() == 0) {
							sendResponse ("Content-Type: image/jpeg", null);
							sendImage(13);
							doNotProcess = true;
						}
						else {
							if (res.isVideoRecording()) {
								sendResponse ("Content-Type: image/jpeg", null);
								sendImage(15);
								doNotProcess = true;
							}
							else {
								if (this.acquireFrame()) { 
									ConnectionAcceptorThread.current().enqueue(this);
									// The extra CRLF ends the header block, and the first boundary
									// line opens the first part, which sendFrame fills.
									sendResponse("Content-Type: multipart/x-mixed-replace;boundary=" + "636c6f756463616d5f62", null);
									output.writeString("\r\n");
									output.writeString("--" + "636c6f756463616d5f62" + "\r\n");
									output.flush();
								} else {
									doNotProcess = true;
								}
							}
						}

					} else if (request.indexOf("GET /streamjar") != -1) {

						ByteArrayOutputStream jar = res.loadAssetResourceById(4);

						// Writes its own complete header block using the jar's byte length.
						output.writeString("HTTP/1.0 200 OK\r\n"+
								"Server: " + getServerVersion()+"\r\n"+
								"Content-Length:"+jar.size()+"\r\n"+
								"Content-Type: application/octet-stream\r\n"+
								"Content-Disposition: attachment; filename=\"CloudCamStreamServer.jar\"\r\n\r\n");
						output.writeBytes(jar.toByteArray(), 0, jar.size());
						output.flush();
						doNotProcess = true;
					} else if (request.indexOf("GET / ") != -1) {

						// The trailing space in "GET / " matches only the root path, so paths like
						// /help never reach this branch.
						String page = res.loadAssetResourceById(2).toString();

						String serverUrl = res.getServerUrl();

						// Each marker is replaced once per replaceFirst call made for it: up to
						// two times for each image marker and three times for the playlist marker.
						sendResponse(
								"Content-Type: text/html; charset=UTF-8",
								page.replaceFirst("%REPLACEMEJPEG%",serverUrl + "jpeg")
								.replaceFirst("%REPLACEMEJPEG%",serverUrl + "jpeg")
								.replaceFirst("%REPLACEMEMJPEG%",serverUrl + "mjpeg")
								.replaceFirst("%REPLACEMEMJPEG%",serverUrl + "mjpeg")
								.replaceFirst("%REPLACEMEM3U%",serverUrl + "stream.m3u")
								.replaceFirst("%REPLACEMEM3U%",serverUrl + "stream.m3u")
								.replaceFirst("%REPLACEMEM3U%",serverUrl + "stream.m3u")
								);
						doNotProcess = true;

					} else if (request.indexOf("GET /favicon") != -1) {

						Bitmap b = BitmapFactory.decodeResource(res.service.getResources(),R.drawable.ic_launcher_web);
						ByteArrayOutputStream boas = new ByteArrayOutputStream();
						// PNG is lossless, so the quality argument 0 does not lower quality; the
						// length sent is that of the compressed bytes.
						b.compress(Bitmap.CompressFormat.PNG, 0, boas);
						int len = boas.size();
						output.writeString("HTTP/1.0 200 OK\r\nServer: " + getServerVersion()
								+ "\r\nContent-Length:" + len
								+ "\r\nContent-Type: image/png\r\n\r\n");
						output.writeBytes(boas.toByteArray(), 0, len);
						boas.close();
						b.recycle();
						output.flush();
						doNotProcess = true;

					} else {

						// Code 2 maps to 404 Not Found in sendResponseWithStatus.
						sendResponseWithStatus("Content-Type: text/html; charset=UTF-8", res.loadAssetResourceById(6).toString(), 2);
						doNotProcess = true;

					}

				} else {

					if (request.indexOf("POST /update") != -1) {

						String content = null;

						try {

							// The whole request text, headers included, is passed as the settings
							// input.
							res.processSettings(request.toString(), true, false);
							content = res.loadAssetResourceById(14).toString().replaceFirst("%INSERTPOINT%", res.getSettingsSummary().toString());

						} catch (Exception fx) {

							content = buildErrorPage(res);
						}

						sendResponse("Content-Type: text/html; charset=UTF-8", content);

					} else if (request.indexOf("GET /update?")!= -1) {

						int pstart = request.indexOf("GET /update?");
						String prefix = "GET /update?";
						// Takes everything after the prefix, trims it and cuts it at the HTTP
						// version. "GET /update?a=1 HTTP/1.1" yields "a=1 " with the space kept,
						// because trimming happens before the cut.
						String query = request.toString().substring(pstart + prefix.length(),request.length()).trim();
						int pend = query.indexOf("HTTP/1.");
						if (pend != -1) {
							query = query.substring(0,pend);
						}


						String content = null;

						try {

							res.processSettings(query, true, false);

							content = res.loadAssetResourceById(14).toString().replaceFirst("%INSERTPOINT%", res.getSettingsSummary().toString());

						} catch (Exception fx) {

							content = buildErrorPage(res);
						}

						sendResponse("Content-Type: text/html; charset=UTF-8", content);

					} else {

						String content;
						
						try {

							// Reached for /config and for GET /update without a query; only the
							// first of the returned values is inserted.
							String[] values = res.getConfigPageValues();

							content = res.loadAssetResourceById(3).toString().replaceFirst("%INSERTPOINT%", values[0]);

						} catch (Exception fx) {

							// Any failure while building a settings page yields the error page
							// instead.
							content = buildErrorPage(res);
						}


						sendResponse("Content-Type: text/html; charset=UTF-8", content);

					}

					doNotProcess = true;

				}

			} catch (Exception ex) {
				// Any routing failure is logged under code 54, and the connection is closed.
				ex.printStackTrace();
				Resources.getInstance().recordError(54,ex.toString(), Resources.getInstance().httpServerLog); 
				doNotProcess=true;
			}

			if (doNotProcess) {
				closeConnection();
				return;
			}

			// The data timer starts here and restarts after each stream frame; checkDataReceived
			// tests it on every pass.
			this.resetDataTimeout();
			
			while (!closed && res.isServiceRunning()) {
				
				try {
					if (res.isServiceRunning()) this.checkDataReceived();
					if (res.isVideoRecording()) {
						// A recording that starts mid-stream ends the response: the catch logs it,
						// sets closed and writes the error page into the open response.
						throw(new Exception("Video is running and image request terminated. Unable to fetch images when video is recording."));
					}
				
					if (isFrameReady()) {
						this.sendFrame();
						// In stream mode the handler waits the video delay, clears the flag and
						// re-enqueues for the next frame; single-shot leaves after one frame.
						if (!singleShot) {
							this.waitVideoDelay();
							this.setFrameReady(false);
							ConnectionAcceptorThread.current().enqueue(this);
							this.resetDataTimeout();
						} else {
							break;
						}
					} else {
						// Polls every millisecond until onFrame marks a frame ready.
						Resources.sleepMillis(1);  // Wait for frame
					}
				} catch (Exception e) {
					Resources.getInstance().recordError(54,e.toString(), Resources.getInstance().httpServerLog);
					this.closed = true;
					e.printStackTrace();
					try {
						sendResponse("Content-Type: text/html; charset=UTF-8", buildErrorPage(res));
					} catch (IOException e1) {
						e1.printStackTrace();
					}
				}
				
			}
			
			// Reached after the loop ends for any reason.
			closeConnection(); 

		}

	}
