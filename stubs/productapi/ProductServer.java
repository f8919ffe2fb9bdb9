// Stand-in for the product API server: answers action/apiSearch?format=json2&prodid=a&prodid=b on
// 127.0.0.1 with {"products":[{"id","name","price","url"}]}, the asked products in the asked order,
// from stubs/products.tsv (id, name, price, url separated by tabs).
// Run: java -cp target/classes productapi.ProductServer PORT
package productapi;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

public class ProductServer {

    /** Starts the server on the port (0: any free one); its address tells the port. */
    public static HttpServer start(int port) throws IOException {
        final Map<String, String> products = new HashMap<String, String>();
        for (String line : Files.readAllLines(Paths.get("stubs", "products.tsv"), StandardCharsets.UTF_8)) {
            String[] f = line.split("\t");
            if (f.length == 4) {
                products.put(f[0], "{\"id\":\"" + f[0] + "\",\"name\":\"" + f[1] + "\",\"price\":\"" + f[2]
                        + "\",\"url\":\"" + f[3] + "\"}");
            }
        }
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/action/apiSearch", exchange -> {
            StringBuilder body = new StringBuilder();
            String query = exchange.getRequestURI().getRawQuery();
            for (String param : query == null ? new String[0] : query.split("&")) {
                String[] kv = param.split("=", 2);
                String product = kv.length == 2 && kv[0].equals("prodid")
                        ? products.get(URLDecoder.decode(kv[1], "UTF-8")) : null;
                if (product != null) {
                    body.append(body.length() == 0 ? "" : ",").append(product);
                }
            }
            byte[] bytes = ("{\"products\":[" + body + "]}").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]));
        System.out.println("Product API on http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }
}
