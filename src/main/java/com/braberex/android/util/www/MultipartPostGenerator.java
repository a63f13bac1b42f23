/*
 * Produces a single-part multipart/form-data body and the matching Content-Type header value, both
 * tied to one random boundary string picked at construction. A caller builds one instance and
 * sends getContentType() as the header and getBodyWithBoundary(...) as the body. The static
 * delimiter bytes that the body uses are filled in by the constructor.
 */
package com.braberex.android.util.www;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Random;

/**
 * Builds multipart/form-data request bodies around a randomly generated boundary.
 */
public class MultipartPostGenerator {

    /**
     * Shared by all instances and set again by each constructor; both stay null until the first
     * instance is built.
     */
    private static byte[] HTTP_NEW_LINE;
    private static byte[] BOUNDARY_BORDER;

    private static final String UTF_8 = "UTF-8";

    /**
     * The 64 symbols a boundary is drawn from; none is a space, quote, CR or LF.
     */
    private static final char[] MULTIPART_CHARS =
            "-_1234567890abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();


    private String boundary;

    public MultipartPostGenerator() {
        boundary = generateBoundary();
        try {
            BOUNDARY_BORDER = "--".getBytes(UTF_8);
            HTTP_NEW_LINE = "\r\n".getBytes(UTF_8);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    public byte[] getBodyWithBoundary(byte[] data, String contentType) {
        return getBodyWithBoundary(data, contentType, null);
    }

    /**
     * Writes the opening delimiter, the optional disposition header, the type header, a blank
     * line, the data and then the closing delimiter. With boundary "abc", type "text/plain" and
     * data "hi", the result is "--abc\r\nContent-Type: text/plain\r\n\r\nhi\r\n--abc--\r\n".
     * Returns null if a write throws.
     */
    public byte[] getBodyWithBoundary(byte[] data, String contentType, String contentDisposition) {
        ByteArrayOutputStream holder = new ByteArrayOutputStream();

        try {
            holder.write(BOUNDARY_BORDER);
            holder.write(boundary.getBytes(UTF_8));
            holder.write(HTTP_NEW_LINE);
            if (contentDisposition != null) {
                holder.write(("Content-Disposition: " + contentDisposition).getBytes(UTF_8));
                holder.write(HTTP_NEW_LINE);
            }
            holder.write(("Content-Type: " + contentType).getBytes(UTF_8));
            holder.write(HTTP_NEW_LINE);
            holder.write(HTTP_NEW_LINE);
            holder.write(data);
            holder.write(HTTP_NEW_LINE);
            holder.write(BOUNDARY_BORDER);
            holder.write(boundary.getBytes(UTF_8));
            holder.write(BOUNDARY_BORDER);
            holder.write(HTTP_NEW_LINE);
            holder.flush();

            return holder.toByteArray();

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                holder.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    /**
     * The boundary here must match the one written into the body, so the header and the body must
     * come from the same instance.
     */
    public String getContentType() {
        return ("multipart/"
                + "form-data"
                + "; boundary=" + boundary);
    }


    public String getBoundary() {
        return boundary;
    }

    private String generateBoundary() {
        StringBuffer buf = new StringBuffer();
        Random rand = new Random();
        // nextInt(11) gives 0 to 10, so the boundary is 30 to 40 characters long.
        int count = rand.nextInt(11) + 30; // a random size from 30 to 40
        for (int i = 0; i < count; i++) {
            buf.append(MULTIPART_CHARS[rand.nextInt(MULTIPART_CHARS.length)]);
        }
        return buf.toString();
    }

}
