package cn.evmerix.server;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in server: uploads (OssUploadsService). POST images / files take a multipart body's part
 * "file", keep its bytes in the "uploads" table and answer the absolute URL that GET serves them
 * at; GET seed/{name} serves the seed data's pictures (stubs/server/resources/seed/).
 */
public final class UploadRoutes {
    private static final Pattern PART_NAME = Pattern.compile("name=\"([^\"]*)\"(?:; *filename=\"([^\"]*)\")?");

    static void register(StubServer server) {
        Db db = server.db;
        StubServer.Handler upload = r -> {
            JsonObject file = filePart(r);
            db.table("uploads").insert(file);
            JsonObject data = new JsonObject();
            data.addProperty("path", r.baseUrl + "api/uploads/" + file.get("id").getAsInt() + "/"
                    + URLEncoder.encode(file.get("name").getAsString(), StandardCharsets.UTF_8).replace("+", "%20"));
            return Reply.data(data);
        };
        server.route("POST", "images", upload);
        server.route("POST", "files", upload);
        server.route("GET", "uploads/{id}/{name}", r -> {
            JsonObject file = Shapes.find(db, "uploads", r.intParam("id", 0), "文件不存在");
            return Reply.file(file.get("content_type").getAsString(), Base64.getDecoder().decode(file.get("bytes").getAsString()));
        });
        server.route("GET", "seed/{name}", r -> {
            try (InputStream in = UploadRoutes.class.getResourceAsStream("/seed/" + r.param("name"))) {
                if (in == null) {
                    throw Reply.error(404, "文件不存在");
                }
                return Reply.file(type(r.param("name")), in.readAllBytes());
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        });
    }

    /** The multipart body's part "file" as a row: name, content_type and bytes (base64); 422 without one. */
    private static JsonObject filePart(Request r) {
        Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(r.contentType);
        if (boundary.find()) {
            // ISO-8859-1 keeps one char per byte, so the text's indexes are the body's.
            String body = new String(r.body, StandardCharsets.ISO_8859_1);
            String delimiter = "--" + boundary.group(1);
            for (String part : body.split(Pattern.quote("\r\n" + delimiter))) {
                int headersEnd = part.indexOf("\r\n\r\n");
                Matcher name = PART_NAME.matcher(headersEnd < 0 ? "" : part.substring(0, headersEnd));
                if (name.find() && name.group(1).equals("file")) {
                    JsonObject file = new JsonObject();
                    String fileName = name.group(2) == null || name.group(2).isEmpty() ? "file" : name.group(2);
                    file.addProperty("name", new String(fileName.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
                    file.addProperty("content_type", type(fileName));
                    file.addProperty("bytes", Base64.getEncoder().encodeToString(
                            part.substring(headersEnd + 4).getBytes(StandardCharsets.ISO_8859_1)));
                    return file;
                }
            }
        }
        throw Reply.error(422, "请选择要上传的文件");
    }

    private static String type(String fileName) {
        String type = URLConnection.guessContentTypeFromName(fileName.toLowerCase());
        return type != null ? type : fileName.toLowerCase().endsWith(".mp4") ? "video/mp4" : "application/octet-stream";
    }
}
