// The API stand-in (media): placeholder files for every image and media path the app builds
// (/img/..., /storage/..., /media/...). Images are one small solid-colour PNG; other
// files are a deterministic byte body per path, with Content-Length and Range (206) support so a
// downloader can pause and resume.
package apistub;

import com.sun.net.httpserver.HttpExchange;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import javax.imageio.ImageIO;

public final class Media {

    /** Length of every non-image file. */
    public static final int MEDIA_LENGTH = 2 * 1024 * 1024;

    static final byte[] PNG = png();

    private Media() {
    }

    static void register() {
        ApiStub.prefix("/img/", Media::serve);
        ApiStub.prefix("/storage/", Media::serve);
        ApiStub.prefix("/media/", Media::serve);
    }

    /** The body served for a non-image path (the same bytes every time). */
    public static byte[] body(String path) {
        byte[] b = new byte[MEDIA_LENGTH];
        int seed = path.hashCode();
        for (int i = 0; i < b.length; i++) b[i] = (byte) (seed + i * 31 + (i >> 8));
        return b;
    }

    private static void serve(HttpExchange ex, Req req) throws IOException {
        String p = req.path.toLowerCase();
        boolean image = p.startsWith("/img/") || p.matches(".*\\.(png|jpe?g|gif|webp)$");
        if (image) {
            reply(ex, 200, "image/png", PNG, 0, PNG.length, null);
            return;
        }
        String type = p.endsWith(".mp4") ? "video/mp4"
                : p.endsWith(".m3u8") ? "application/vnd.apple.mpegurl" : "application/octet-stream";
        byte[] body = body(req.path);
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        String range = ex.getRequestHeaders().getFirst("Range");
        if (range == null || !range.startsWith("bytes=") || range.contains(",")) {
            reply(ex, 200, type, body, 0, body.length, null);
            return;
        }
        String spec = range.substring(6).trim();
        int dash = spec.indexOf('-');
        long start;
        long end;
        try {
            if (dash == 0) {
                long suffix = Long.parseLong(spec.substring(1));
                start = Math.max(0, body.length - suffix);
                end = body.length - 1;
            } else {
                start = Long.parseLong(spec.substring(0, dash));
                end = dash == spec.length() - 1 ? body.length - 1 : Math.min(body.length - 1, Long.parseLong(spec.substring(dash + 1)));
            }
        } catch (NumberFormatException | StringIndexOutOfBoundsException e) {
            reply(ex, 200, type, body, 0, body.length, null);
            return;
        }
        if (dash < 0 || start >= body.length || start > end) {
            ex.getResponseHeaders().set("Content-Range", "bytes */" + body.length);
            ex.sendResponseHeaders(416, -1);
            return;
        }
        reply(ex, 206, type, body, (int) start, (int) (end - start + 1), "bytes " + start + "-" + end + "/" + body.length);
    }

    private static void reply(HttpExchange ex, int code, String type, byte[] body, int off, int len, String contentRange)
            throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        if (contentRange != null) ex.getResponseHeaders().set("Content-Range", contentRange);
        if ("HEAD".equals(ex.getRequestMethod())) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(len));
            ex.sendResponseHeaders(code, -1);
            return;
        }
        ex.sendResponseHeaders(code, len);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body, off, len);
        }
    }

    private static byte[] png() {
        BufferedImage img = new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB);
        int rgb = 0x607D8B;
        for (int y = 0; y < 32; y++) for (int x = 0; x < 32; x++) img.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }
}
