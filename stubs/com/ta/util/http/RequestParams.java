/* Replacement of ThinkAndroid's RequestParams (not served by any registry): the text and file
 * parameters of one request, written as a query string, a form body or a multipart body. */
package com.ta.util.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

public class RequestParams {

    private final Map<String, String> urlParams = new LinkedHashMap<String, String>();
    private final Map<String, FileWrapper> fileParams = new LinkedHashMap<String, FileWrapper>();

    public void put(String key, String value) {
        if (key != null && value != null) {
            urlParams.put(key, value);
        }
    }

    public void put(String key, InputStream stream, String fileName, String contentType) {
        if (key != null && stream != null) {
            fileParams.put(key, new FileWrapper(stream, fileName, contentType));
        }
    }

    boolean hasFiles() {
        return !fileParams.isEmpty();
    }

    /** The text parameters, URL-encoded as UTF-8. */
    String getParamString() {
        StringBuilder result = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : urlParams.entrySet()) {
                if (result.length() > 0) {
                    result.append('&');
                }
                result.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return result.toString();
    }

    /** A multipart/form-data body with every text and file parameter. */
    byte[] getMultipartBody(String boundary) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (Map.Entry<String, String> entry : urlParams.entrySet()) {
            write(out, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
                    + "\"\r\nContent-Type: text/plain; charset=UTF-8\r\n\r\n" + entry.getValue() + "\r\n");
        }
        for (Map.Entry<String, FileWrapper> entry : fileParams.entrySet()) {
            FileWrapper file = entry.getValue();
            write(out, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
                    + "\"; filename=\"" + (file.fileName == null ? "nofilename" : file.fileName)
                    + "\"\r\nContent-Type: " + (file.contentType == null ? "application/octet-stream" : file.contentType)
                    + "\r\n\r\n");
            byte[] buffer = new byte[8192];
            for (int n; (n = file.inputStream.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            write(out, "\r\n");
        }
        write(out, "--" + boundary + "--\r\n");
        return out.toByteArray();
    }

    private static void write(ByteArrayOutputStream out, String text) throws IOException {
        out.write(text.getBytes("UTF-8"));
    }

    @Override
    public String toString() {
        StringBuilder result = new StringBuilder(getParamString());
        for (String key : fileParams.keySet()) {
            if (result.length() > 0) {
                result.append('&');
            }
            result.append(key).append("=FILE");
        }
        return result.toString();
    }

    private static class FileWrapper {
        final InputStream inputStream;
        final String fileName;
        final String contentType;

        FileWrapper(InputStream inputStream, String fileName, String contentType) {
            this.inputStream = inputStream;
            this.fileName = fileName;
            this.contentType = contentType;
        }
    }
}
