package net.lorneno.android.cloudcam.demo;

import android.content.SharedPreferences;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.mail.Message;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

/**
 * Sends mail over SMTP (javax.mail, mail_smtp_auth_* settings) with the user, from, to and
 * password settings named by the four keys; the files go as attachments, or zipped into one.
 */
class EmailSender {

	void sendEmail(String subject, List<String> files, String zipName, String body, boolean zip,
			String userKey, String fromKey, String toKey, String passwordKey) throws Exception {
		SharedPreferences prefs = Resources.getPreferences();
		Properties props = new Properties();
		String port = prefs.getString("mail_smtp_auth_port_preference", "25");
		props.put("mail.smtp.host", prefs.getString("mail_smtp_auth_host_preference", ""));
		props.put("mail.smtp.port", port);
		props.put("mail.smtp.auth", "true");
		// 465 (the default, smtp.gmail.com) is SMTP over SSL; other ports upgrade with STARTTLS.
		props.put("mail.smtp.ssl.enable", String.valueOf("465".equals(port)));
		props.put("mail.smtp.starttls.enable", "true");
		MimeMessage message = new MimeMessage(Session.getInstance(props));
		message.setFrom(new InternetAddress(prefs.getString(fromKey, "")));
		message.setRecipients(Message.RecipientType.TO, InternetAddress.parse(prefs.getString(toKey, "")));
		message.setSubject(subject);
		message.setSentDate(new Date());
		if (files == null || files.isEmpty()) {
			message.setText(body);
		} else {
			if (zip) {
				files = Collections.singletonList(zipFiles(files, zipName));
			}
			MimeMultipart content = new MimeMultipart();
			MimeBodyPart text = new MimeBodyPart();
			text.setText(body);
			content.addBodyPart(text);
			for (String file : files) {
				MimeBodyPart attachment = new MimeBodyPart();
				attachment.attachFile(file);
				content.addBodyPart(attachment);
			}
			message.setContent(content);
		}
		Transport.send(message, prefs.getString(userKey, ""), prefs.getString(passwordKey, ""));
	}

	/**
	 * Packs the files into zipName beside the first one.
	 */
	private String zipFiles(List<String> files, String zipName) throws Exception {
		File zipFile = new File(new File(files.get(0)).getParentFile(), zipName);
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipFile));
		byte[] buffer = new byte[8192];
		for (String file : files) {
			out.putNextEntry(new ZipEntry(new File(file).getName()));
			FileInputStream in = new FileInputStream(file);
			for (int n; (n = in.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
			}
			in.close();
			out.closeEntry();
		}
		out.close();
		return zipFile.getPath();
	}
}
