package net.lorneno.android.cloudcam.demo;

import android.content.SharedPreferences;

import java.util.Calendar;
import java.util.Date;
import java.util.Properties;

import javax.mail.BodyPart;
import javax.mail.Flags;
import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.NoSuchProviderException;
import javax.mail.Session;
import javax.mail.Store;
import javax.mail.internet.MimeMultipart;

public class ImapCommandPoller implements Runnable, Stoppable {

	String lastCommand;
	volatile boolean stopRequested = false;
	CloudCamService service = null;
	boolean stopOnExit = false;
	private boolean applyCommand = true;

	public ImapCommandPoller() {
		super();
		applyCommand = false;
	}

	public ImapCommandPoller(CloudCamService service) {
		super();
		this.service = service;
		// Start the thread
		new Thread(this).start();
	}

	@Override
	public void setStopRequested(boolean autoStop) {
		stopRequested = true;
		this.stopOnExit = autoStop;
	}

	/**
	 * Obtain a connection to the email server and scan the inbox, newest
	 * first, for a command message received within the last three days
	 * 
	 * @throws Exception
	 */
	public boolean checkInbox() throws Exception {
		String protocol = "imaps";
		boolean commandFound = false;
		SharedPreferences prefs = Resources.getPreferences();
		String host = prefs.getString("imap_host_preference", null);
		String username = prefs.getString("imap_username_preference", null);
		String password = prefs.getString("imap_password_preference", null);
		String subject = prefs.getString("imap_subject_preference", null);
		Properties props = System.getProperties();
		props.setProperty("mail.store.protocol", protocol);
		// Clear the last retrieved command
		this.lastCommand = null;
		// Start session
		Store store = null;
		Session session = null;
		Folder inbox = null;
		try {
			session = Session.getInstance(props, null);
			store = session.getStore(protocol);
			store.connect(host, username, password);
		} catch (NoSuchProviderException e) {
			e.printStackTrace();
			throw e;
		} catch (MessagingException e) {
			e.printStackTrace();
			throw e;
		}
		// Using the INBOX folder
		try {
			inbox = store.getFolder("INBOX");
			if (inbox == null) {
				throw new Exception("Failed to find INBOX folder!");
			}
			inbox.open(Folder.READ_WRITE);
			int messageCount = inbox.getMessageCount();
			// Loop through the messages looking for ones with our given subject
			// line from highest to lowest
			while (messageCount >= 1) {
				// Check for stop
				if (this.stopRequested)
					break;

				Message message = inbox.getMessage(messageCount);

				// Check to see if it fits in our time window / range
				Calendar window = Calendar.getInstance();
				Date now = new Date();
				window.setTime(now);
				window.add(Calendar.DATE, -3); // go back three days
				Date windowTime = window.getTime();
				// Now find out when the message was received
				Date receivedDate = message.getReceivedDate();
				if (receivedDate.before(windowTime)) {
					// Break out since the time window is less than what we
					// support
					break;
				}
				// The subject must match the configured one
				if (message.getSubject() != null
						&& message.getSubject().equalsIgnoreCase(subject)) {
					// Retrieve the message payload
					if (message.getContent() instanceof String) {
						this.lastCommand = (String) message.getContent();
						// Remove newlines
						this.lastCommand = lastCommand.replaceAll("(\\r|\\n)",
								"");
						if (applyCommand)
							Resources.getInstance().processSettings(
									lastCommand, true, false);
						// Set the message to be deleted from the inbox
						message.setFlag(Flags.Flag.DELETED, true);
						commandFound = true;
						break;
					} else if (message.getContent() instanceof MimeMultipart) {
						MimeMultipart multipart = (MimeMultipart) message
								.getContent();
						BodyPart itemContent = multipart.getBodyPart(0);
						if (itemContent.getContent() instanceof String) {
							lastCommand = (String) itemContent.getContent();
							this.lastCommand = lastCommand.replaceAll(
									"(\\r|\\n)", "");
							if (applyCommand)
								Resources.getInstance().processSettings(lastCommand,
										true, false);
							// Set the message to be deleted from the inbox
							message.setFlag(Flags.Flag.DELETED, true);
							commandFound = true;
							break;
						}
					}
				}
				// Now go on to other messages...
				messageCount--;
			}
		} finally {
			// Also closed when reading a message or applying its command fails
			if (inbox != null && inbox.isOpen())
				inbox.close(true); // Expunge (delete) any flagged messages
			store.close();
		}
		return commandFound;
	}

	/**
	 * Background thread to perform inbox checks on a poll cycle.
	 */
	@Override
	public void run() {
		int delay;
		// Get the wait period from preferences
		SharedPreferences prefs = Resources.getPreferences();
		String delayString = prefs.getString("imap_poll_preference", "200000");
		delay = Resources.parseIntPref(delayString);
		while (!stopRequested) {

			try {
				if (this.checkInbox()) {
					// Build a reply message and send the config back!!
					EmailSender mailsender = new EmailSender();
					String[] config = Resources.getInstance().buildConfigHtml();
					String label = Resources.getPreferences().getString(
							"device_id_preference", null);
					label += ":Remote Control Reply";
					mailsender.sendEmail(label, null, null, config[1], false,
							"imap_username_preference",
							"imap_username_preference",
							"imap_username_preference",
							"imap_password_preference");
				}
			} catch (Exception e) {
				e.printStackTrace();
				Resources.getInstance().recordError(51, e.toString(),
						Resources.getInstance().errorContext);
			}
			// Wait before the next poll
			Resources.sleepMillis(delay);
		}
		Resources.getInstance().remoteControlEnded(stopOnExit);
	}
}
