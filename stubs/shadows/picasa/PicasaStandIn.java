// Stand-in for the Picasa Web Albums upload service (the service is gone): a loopback HTTP server that
// stores each photo or video posted to /data/feed/api/user/<user>/albumid/<album> (Basic credentials of
// that user, Slug = file name) as <folder>/<user>/<Slug>. Point the picasa_url_preference setting at url().
package picasa;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Base64;

public class PicasaStandIn implements HttpHandler {
	private final HttpServer server;
	private final File folder;

	public PicasaStandIn(File folder) throws IOException {
		this.folder = folder;
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/data/feed/api/user/", this);
		server.start();
	}

	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String[] parts = exchange.getRequestURI().getPath().split("/");
		String auth = exchange.getRequestHeaders().getFirst("Authorization");
		String slug = exchange.getRequestHeaders().getFirst("Slug");
		int code;
		// Only the user name in the credentials is matched, not the password; replies have no
		// body, where the service returned an Atom entry.
		if (!"POST".equals(exchange.getRequestMethod()) || parts.length < 6 || slug == null) {
			code = 400;
		} else if (auth == null || !auth.startsWith("Basic ")
				|| !new String(Base64.getDecoder().decode(auth.substring(6)), "UTF-8").startsWith(parts[5] + ":")) {
			code = 401;
		} else {
			File file = new File(new File(folder, parts[5]), new File(slug).getName());
			file.getParentFile().mkdirs();
			InputStream in = exchange.getRequestBody();
			Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
			code = 201;
		}
		exchange.sendResponseHeaders(code, -1);
		exchange.close();
	}
}
