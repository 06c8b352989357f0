/*
 * Stand-in for the offers server that testhttp.jklib.JkActivity posts to (it cannot be had here).
 * It listens on 127.0.0.1; the JVM's http.proxyHost/http.proxyPort point the library at it, so it
 * reads requests as a proxy gets them, with the whole URL.
 */
package offers;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Records each reported event (the query of its POST: install, pkgname, did) and answers
 * {"arr": [...]} with the offers of the offers.json it was started with; a GET is answered with
 * the file of that name in the same folder, such as an offer's icon.
 */
public class OffersServer implements Runnable {
    public final List<String> events = Collections.synchronizedList(new ArrayList<String>());
    private final File folder;
    private final ServerSocket socket;

    public OffersServer(File folder) throws IOException {
        this.folder = folder;
        socket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
    }

    /** Starts answering and returns the port. */
    public int start() {
        Thread thread = new Thread(this, "offers-server");
        thread.setDaemon(true);
        thread.start();
        return socket.getLocalPort();
    }

    public void stop() throws IOException {
        socket.close();
    }

    @Override
    public void run() {
        while (!socket.isClosed()) {
            try (Socket client = socket.accept()) {
                answer(client);
            } catch (IOException e) {
                // closed, or the client went away
            }
        }
    }

    private void answer(Socket client) throws IOException {
        BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream(), StandardCharsets.UTF_8));
        String[] request = in.readLine().split(" ");
        for (String header = in.readLine(); header != null && !header.isEmpty(); header = in.readLine()) {
            // the POST carries its event in the query, so headers and body are not needed
        }
        URI target = URI.create(request[1]);
        String status = "200 OK";
        byte[] body;
        if ("POST".equals(request[0])) {
            events.add(target.getRawQuery());
            String offers = new String(Files.readAllBytes(new File(folder, "offers.json").toPath()), StandardCharsets.UTF_8);
            body = ("{\"arr\":" + offers + "}").getBytes(StandardCharsets.UTF_8);
        } else {
            File file = new File(folder, target.getPath());
            body = file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0];
            status = file.isFile() ? status : "404 Not Found";
        }
        OutputStream out = client.getOutputStream();
        out.write(("HTTP/1.1 " + status + "\r\nContent-Length: " + body.length + "\r\nConnection: close\r\n\r\n")
                .getBytes(StandardCharsets.UTF_8));
        out.write(body);
        out.flush();
    }
}
