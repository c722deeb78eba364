/*
 * Replaces HurlStack's body-writing step so that a MultiPartRequest's parts go out as one
 * multipart/form-data body; any other request falls back to the parent's writeBody. Parts are
 * written in fixed groups: all strings, then raw bytes, then files. Each part is opened by
 * writePartHeader and ended by CRLF, and the body finishes with the closing boundary.
 */
package com.dralatec.nursing.upload;

import com.dralatec.engine.volley.AuthFailureError;
import com.dralatec.engine.volley.Request;
import com.dralatec.engine.volley.toolbox.HurlStack;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.Map;

/**
 * Sends a {@link MultiPartRequest}'s parts as multipart/form-data over HttpURLConnection; any other
 * request goes as {@link HurlStack} sends it.
 */
public class MultiPartStack extends HurlStack {

    private static final String LINE_END = "\r\n";
    private static final String CHARSET = "UTF-8";

    @Override
    protected void writeBody(HttpURLConnection connection, Request<?> request)
            throws IOException, AuthFailureError {
        if (!(request instanceof MultiPartRequest)) {
            super.writeBody(connection, request);
            return;
        }
        MultiPartRequest multiPart = (MultiPartRequest) request;
        // The boundary comes from the clock on each call. It is set in Content-Type before
        // getOutputStream, because request headers cannot be changed once the body has started.
        String boundary = "----MultiPartBoundary" + System.currentTimeMillis();
        connection.setDoOutput(true);
        connection.addRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);

        OutputStream out = connection.getOutputStream();
        for (Map.Entry<String, String> part : multiPart.getStringUploads().entrySet()) {
            writePartHeader(out, boundary, part.getKey(), null, "text/plain; charset=" + CHARSET);
            out.write(part.getValue().getBytes(CHARSET));
            out.write(LINE_END.getBytes(CHARSET));
        }
        for (Map.Entry<String, byte[]> part : multiPart.getByteUploads().entrySet()) {
            // Byte parts send the param name as their filename too; for example, param "avatar"
            // gives name="avatar"; filename="avatar".
            writePartHeader(out, boundary, part.getKey(), part.getKey(), "application/octet-stream");
            out.write(part.getValue());
            out.write(LINE_END.getBytes(CHARSET));
        }
        for (Map.Entry<String, File> part : multiPart.getFileUploads().entrySet()) {
            File file = part.getValue();
            // The type is guessed from the file name's extension, e.g. "photo.png" gives
            // image/png. An unknown extension gives null, which falls back to
            // application/octet-stream.
            String type = HttpURLConnection.guessContentTypeFromName(file.getName());
            writePartHeader(out, boundary, part.getKey(), file.getName(),
                    type != null ? type : "application/octet-stream");
            // copy closes the file stream but leaves out open for the parts that follow.
            UploadHelper.copy(new FileInputStream(file), out);
            out.write(LINE_END.getBytes(CHARSET));
        }
        // Two extra dashes after the boundary mark the end of the last part.
        out.write(("--" + boundary + "--" + LINE_END).getBytes(CHARSET));
        out.close();
    }

    private static void writePartHeader(OutputStream out, String boundary, String name,
            String fileName, String contentType) throws IOException {
        // Part header layout: the delimiter line, Content-Disposition with an optional filename,
        // Content-Type, then a blank line that separates the headers from the data.
        StringBuilder header = new StringBuilder();
        header.append("--").append(boundary).append(LINE_END);
        header.append("Content-Disposition: form-data; name=\"").append(name).append('"');
        if (fileName != null) {
            header.append("; filename=\"").append(fileName).append('"');
        }
        header.append(LINE_END);
        header.append("Content-Type: ").append(contentType).append(LINE_END);
        header.append(LINE_END);
        out.write(header.toString().getBytes(CHARSET));
    }
}
