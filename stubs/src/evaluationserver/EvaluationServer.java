// Stand-in for the evaluation server behind ConstantValue.SERVER_IP, which can't be had here. It
// listens on 127.0.0.1 and takes requests in proxy form, so the app reaches it through the JVM's
// proxy setting (-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=<port>):
//   POST /Trader/Evaluation/getToken, form field data: keeps the results, answers {"cToken":"..."}
//   GET /TraderShow/App/evaluation?cToken=...: a page listing those results, calling control.*
// Run: java -cp target/classes evaluationserver.EvaluationServer [port, 8001 by default]
package evaluationserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EvaluationServer {
    private static final Pattern PAIR = Pattern.compile("\"(\\w+)\":(\"(?:[^\"\\\\]|\\\\.)*\"|[^,}]*)");
    private final Map<String, String> results = new ConcurrentHashMap<String, String>();

    public static void main(String[] args) throws IOException {
        int port = start(args.length > 0 ? Integer.parseInt(args[0]) : 8001).getAddress().getPort();
        System.out.println("evaluation server on 127.0.0.1:" + port);
    }

    public static HttpServer start(int port) throws IOException {
        final EvaluationServer server = new EvaluationServer();
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/Trader/Evaluation/getToken", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                server.getToken(exchange);
            }
        });
        http.createContext("/TraderShow/App/evaluation", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                server.evaluation(exchange);
            }
        });
        http.start();
        return http;
    }

    private void getToken(HttpExchange exchange) throws IOException {
        String data = null;
        if ("POST".equals(exchange.getRequestMethod())) {
            data = formField(read(exchange.getRequestBody()), "data");
        }
        if (data == null) {
            answer(exchange, 400, "text/plain", "data missing");
            return;
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        results.put(token, data);
        answer(exchange, 200, "application/json", "{\"cToken\":\"" + token + "\"}");
    }

    private void evaluation(HttpExchange exchange) throws IOException {
        String data = results.get(String.valueOf(formField(exchange.getRequestURI().getRawQuery(), "cToken")));
        if (data == null) {
            answer(exchange, 404, "text/plain", "unknown cToken");
            return;
        }
        StringBuilder rows = new StringBuilder();
        int passed = 0;
        Matcher pair = PAIR.matcher(data);
        while (pair.find()) {
            String value = pair.group(2).replaceAll("^\"|\"$", "");
            if ("true".equals(value)) {
                passed++;
            }
            rows.append("<tr><td>").append(escape(pair.group(1))).append("</td><td>").append(escape(value)).append("</td></tr>\n");
        }
        answer(exchange, 200, "text/html", "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>检测结果</title></head><body>\n"
                + "<table>\n" + rows + "</table>\n<p>通过 " + passed + " 项</p>\n"
                + "<button onclick=\"control.toastMessage('通过 " + passed + " 项')\">提示</button>\n"
                + "<button onclick=\"control.sumToApp(" + passed + ")\">重新检测</button>\n</body></html>\n");
    }

    private static String formField(String form, String name) throws IOException {
        if (form == null) {
            return null;
        }
        for (String field : form.split("&")) {
            int eq = field.indexOf('=');
            if (eq > 0 && URLDecoder.decode(field.substring(0, eq), "UTF-8").equals(name)) {
                return URLDecoder.decode(field.substring(eq + 1), "UTF-8");
            }
        }
        return null;
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;");
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            bytes.write(buffer, 0, n);
        }
        return bytes.toString("UTF-8");
    }

    private static void answer(HttpExchange exchange, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
