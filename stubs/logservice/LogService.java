/*
 * Stand-in for the log service that sendLogRequest calls: records, prints and answers the query
 * (emailsha1 and flag) of each request. Start: java stubs/logservice/LogService.java PORT
 */
package logservice;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.Vector;

public class LogService {
    public final List<String> records = new Vector<>();
    private final HttpServer server;

    public LogService(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/supertextlog", exchange -> {
            String record = exchange.getRequestURI().getRawQuery();
            records.add(record);
            System.out.println("LogService recorded " + record);
            byte[] answer = ("recorded " + record).getBytes();
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream body = exchange.getResponseBody()) {
                body.write(answer);
            }
        });
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        new LogService(Integer.parseInt(args[0]));
    }
}
