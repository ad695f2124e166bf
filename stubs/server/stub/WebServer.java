// Stand-in (named in README.md): a small web server on this machine in place of the app's web servers.
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the web servers that the app reaches (score pages, hymn audio, the app's info and
 * the morning-prayer blog), served on this machine's loopback address from a root folder:
 * - /score/old/NNN.png (1 to 772) and /score/new/NNN.png (1 to 759): the placeholder page score.png;
 * - /music/NNN.wav (1 to 772): the placeholder tune music.wav;
 * - /category/NAME/page/N/ and /post/K/: a blog of the posts in blog.tsv (category, date, title,
 *   body; K is the line's index), three to a page, newest first, 404 past the last page; each
 *   post's block links the post (title and date) and its category;
 * - any other path: the file of that name under the root, such as app.json.
 * Run: java stubs/server/stub/WebServer.java [port [root]] (defaults 80 and stubs/www).
 */
public class WebServer {
    static final int POSTS_PER_PAGE = 3;
    static final Pattern SCORE = Pattern.compile("/score/(old|new)/(\\d{3})\\.png");
    static final Pattern MUSIC = Pattern.compile("/music/(\\d{3})\\.wav");
    static final Pattern CATEGORY = Pattern.compile("/category/([^/]+)/page/(\\d+)/?");
    static final Pattern POST = Pattern.compile("/post/(\\d+)/?");
    /** Every path asked for, in order. */
    public static final List<String> requests = new CopyOnWriteArrayList<>();

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 80;
        File root = new File(args.length > 1 ? args[1] : "stubs/www");
        start(port, root);
        System.out.println("Serving " + root + " on 127.0.0.1:" + port);
    }

    public static HttpServer start(int port, final File root) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    respond(exchange, root);
                } finally {
                    exchange.close();
                }
            }
        });
        server.start();
        return server;
    }

    static void respond(HttpExchange exchange, File root) throws IOException {
        String path = exchange.getRequestURI().getPath();
        requests.add(path);
        Matcher m;
        if ((m = SCORE.matcher(path)).matches()) {
            int last = m.group(1).equals("old") ? 772 : 759;
            sendFile(exchange, inRange(m.group(2), last) ? new File(root, "score.png") : null);
        } else if ((m = MUSIC.matcher(path)).matches()) {
            sendFile(exchange, inRange(m.group(1), 772) ? new File(root, "music.wav") : null);
        } else if ((m = CATEGORY.matcher(path)).matches()) {
            List<String[]> posts = posts(root);
            List<Integer> inCategory = new ArrayList<>();
            for (int i = 0; i < posts.size(); i++) {
                if (posts.get(i)[0].equals(m.group(1))) inCategory.add(i);
            }
            int from = (Integer.parseInt(m.group(2)) - 1) * POSTS_PER_PAGE;
            if (from < 0 || from >= inCategory.size()) {
                send(exchange, 404, "text/plain", new byte[0]);
                return;
            }
            StringBuilder html = new StringBuilder("<html><body>");
            for (int i : inCategory.subList(from, Math.min(from + POSTS_PER_PAGE, inCategory.size()))) {
                html.append("<div class=\"post\"><a href=\"http://").append(exchange.getRequestHeaders().getFirst("Host"))
                        .append("/post/").append(i).append("/\"><h2>").append(posts.get(i)[2])
                        .append("</h2><span>").append(posts.get(i)[1]).append("</span></a><a href=\"../../\">")
                        .append(m.group(1)).append("</a></div>");
            }
            sendHtml(exchange, html.append("</body></html>").toString());
        } else if ((m = POST.matcher(path)).matches()) {
            List<String[]> posts = posts(root);
            int index = Integer.parseInt(m.group(1));
            if (index >= posts.size()) {
                send(exchange, 404, "text/plain", new byte[0]);
                return;
            }
            String[] post = posts.get(index);
            sendHtml(exchange, "<html><head><title>" + post[2] + "</title></head><body><h1>" + post[2]
                    + "</h1><div class=\"post-page-content\">" + post[3]
                    + "<div class=\"sharing-options\"><a href=\"#\">share</a></div><p>related posts</p></div></body></html>");
        } else {
            File file = new File(root, path);
            boolean inRoot = file.getCanonicalPath().startsWith(root.getCanonicalPath() + File.separator);
            sendFile(exchange, inRoot && file.isFile() ? file : null);
        }
    }

    static boolean inRange(String number, int last) {
        int n = Integer.parseInt(number);
        return n >= 1 && n <= last;
    }

    static List<String[]> posts(File root) throws IOException {
        List<String[]> posts = new ArrayList<>();
        File file = new File(root, "blog.tsv");
        if (file.isFile()) {
            for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
                posts.add(line.split("\t", 4));
            }
        }
        return posts;
    }

    static void sendHtml(HttpExchange exchange, String html) throws IOException {
        send(exchange, 200, "text/html; charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
    }

    static void sendFile(HttpExchange exchange, File file) throws IOException {
        if (file == null || !file.isFile()) {
            send(exchange, 404, "text/plain", new byte[0]);
            return;
        }
        String name = file.getName();
        String type = name.endsWith(".png") ? "image/png" : name.endsWith(".wav") ? "audio/wav"
                : name.endsWith(".json") ? "application/json; charset=UTF-8" : "application/octet-stream";
        send(exchange, 200, type, Files.readAllBytes(file.toPath()));
    }

    static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + status);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
