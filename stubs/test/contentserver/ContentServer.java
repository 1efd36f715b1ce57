// Stand-in for the app's content server, which can't be had here: a small HTTP server on
// loopback that serves a data folder (stubs/data). GET /categories builds the category list from
// its folders: each category folder holds thumb.png and one folder per drawing, named
// "<level>-<title>", with thumb.png and the step images. GET /data/... serves those images.
// POST /update answers the update request with the folder's update.json.
package contentserver;

import com.android.objects.CategoryAllDatInfoClass;
import com.android.objects.CategoryAllDataResponceClass;
import com.android.objects.CategoryInfoClass;
import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

public class ContentServer {
    private static final String THUMB = "thumb.png";

    private final File dataDir;
    private final HttpServer server;

    public ContentServer(File dataDir, int port) throws IOException {
        this.dataDir = dataDir;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/categories", exchange -> send(exchange, 200, "application/json", categories()));
        server.createContext("/update", exchange -> {
            exchange.getRequestBody().readAllBytes();
            if (!"POST".equals(exchange.getRequestMethod())) {
                send(exchange, 405, "text/plain", new byte[0]);
            } else {
                send(exchange, 200, "application/json", Files.readAllBytes(new File(dataDir, "update.json").toPath()));
            }
        });
        server.createContext("/data/", exchange -> {
            File file = new File(dataDir, exchange.getRequestURI().getPath().substring("/data/".length()));
            if (!file.getCanonicalPath().startsWith(dataDir.getCanonicalPath() + File.separator) || !file.isFile()) {
                send(exchange, 404, "text/plain", new byte[0]);
            } else {
                send(exchange, 200, "image/png", Files.readAllBytes(file.toPath()));
            }
        });
    }

    public ContentServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    private byte[] categories() {
        CategoryAllDataResponceClass answer = new CategoryAllDataResponceClass();
        answer.statuscode = 1;
        answer.categoryAllInfoClass = new CategoryAllDataResponceClass.CategoryAllInfoClass();
        answer.categoryAllInfoClass.categoryAllDatInfoClasses = new ArrayList<>();
        for (File folder : folders(dataDir)) {
            CategoryAllDatInfoClass category = new CategoryAllDatInfoClass();
            category.name = folder.getName();
            category.sub_dir = new CategoryAllDatInfoClass.SubDir();
            category.sub_dir.thumb_image = new File(folder, THUMB).isFile() ? THUMB : null;
            category.sub_dir.categoryInfoClasses = new ArrayList<>();
            for (File drawingFolder : folders(folder)) {
                CategoryInfoClass drawing = new CategoryInfoClass();
                drawing.name = drawingFolder.getName();
                drawing.steps = new CategoryInfoClass.Steps();
                drawing.steps.images = new ArrayList<>();
                for (File image : sorted(drawingFolder.listFiles(File::isFile))) {
                    if (image.getName().equals(THUMB)) {
                        drawing.steps.thumb_image = THUMB;
                    } else {
                        drawing.steps.images.add(image.getName());
                    }
                }
                category.sub_dir.categoryInfoClasses.add(drawing);
            }
            answer.categoryAllInfoClass.categoryAllDatInfoClasses.add(category);
        }
        return new Gson().toJson(answer).getBytes(java.nio.charset.StandardCharsets.UTF_8);
    }

    private static File[] folders(File parent) {
        return sorted(parent.listFiles(File::isDirectory));
    }

    private static File[] sorted(File[] files) {
        Arrays.sort(files);
        return files;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
