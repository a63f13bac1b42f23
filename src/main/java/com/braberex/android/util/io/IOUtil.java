/*
 * Static helpers that pull whole files or streams into memory, as strings or byte buffers, plus a
 * close that does not throw. readStream builds on toByteArrayOutputStream, and readFileToString
 * calls close from its finally block. The stream methods do not close the stream they are given,
 * so the caller keeps ownership of it. Bytes are turned into text with the platform default
 * charset.
 */
package com.braberex.android.util.io;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.SequenceInputStream;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class IOUtil
{
    private static final Logger log = LoggerFactory.getLogger(IOUtil.class);


    public static String readFileToString(File file)throws IOException{
        long len = file.length();
        // The array is sized from the length reported before reading, so a file over
        // Integer.MAX_VALUE bytes cannot fit and is rejected before the file is opened.
        if (len > Integer.MAX_VALUE) {
            throw new IllegalArgumentException("File too big: " + len);
        }
        byte[] fileContents = new byte[(int)len];
        int index = 0;
        BufferedInputStream inStream = null;
        try {
            inStream = new BufferedInputStream(new FileInputStream(file));
            // A single read may return fewer bytes than asked for, so the loop moves index forward
            // until len bytes are in; if the stream ends sooner, the remaining slots stay zero.
            while ((long)index < len) {
                int n = inStream.read(fileContents, index, (int)len - index);
                if (n < 0) {
                    break;
                }
                index += n;
            }
        } finally {
            IOUtil.close(inStream);
        }
        return new String(fileContents);

    }

    /**
     * Reads one byte per call; readStream gives the same text but reads in 8 KB blocks.
     */
    @Deprecated
    public static String readStreamUnbuffered(InputStream is) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        int b = is.read();
        while(b != -1) {
            baos.write((byte)b);
            b = is.read();
        }

        return baos.toString();
    }

    /**
     * reads stream into memory, so don't read long/boundless streams with this!
     * @throws IOException
     */
    public static String readStream(InputStream is) throws IOException {
        ByteArrayOutputStream baos = toByteArrayOutputStream(is);
        // no need to close.
        return baos.toString();
    }

    public static ByteArrayOutputStream toByteArrayOutputStream(InputStream is) throws IOException {
        final int kSize = 8*1024;
        final byte[] bytes = new byte[kSize];
        int read;

        ByteArrayOutputStream baos = new ByteArrayOutputStream(kSize);
        // Only the first read bytes of the buffer are copied each time, because the last read of a
        // stream usually fills the buffer only partly.
        while ((read = is.read(bytes)) >= 0) {
            baos.write(bytes,0,read);
        }
        return baos;
    }

    /**
     * Creates a resetable, rewindable, byte array input stream of the given input stream.
     * @param is input stream to turn into a reader.
     * @throws IOException
     */
    public static ByteArrayInputStream toByteArrayInputStream(InputStream is) throws IOException {
        final List<ByteArrayInputStream> byteArrayInputStreams=new LinkedList<ByteArrayInputStream>();
        int read;
        final int kChunkSize = 8*1024;
        byte[] bytes = new byte[kChunkSize];
        int idx = 0,total=0;
        // Each full 8 KB chunk is wrapped whole and a fresh array is started, so earlier chunks
        // are not overwritten. total counts every byte, e.g. 20,000 bytes give two full chunks and
        // a 3,616-byte tail.
        while ((read = is.read(bytes,idx,bytes.length-idx)) >= 0) {
            idx += read;
            total += read;
            if (idx == bytes.length) {
                byteArrayInputStreams.add(new ByteArrayInputStream(bytes));
                bytes = new byte[kChunkSize];
                idx=0;
            }
        }

        if (idx > 0) {
            byteArrayInputStreams.add(new ByteArrayInputStream(bytes,0,idx));
        }

        // The chunks are chained and copied into one array of exactly total bytes, so the result
        // can be reset and read again; with an empty source total is 0 and the copy loop ends at
        // once.
        final SequenceInputStream sis = new SequenceInputStream(Collections.enumeration(byteArrayInputStreams));
        bytes = new byte[total];
        idx = 0;
        while((read = sis.read(bytes,idx,total-idx)) > 0) {
            idx += read;
        }

        return new ByteArrayInputStream(bytes,0,idx);
    }

    public static void close(Closeable closeable) {
        // Null is ignored, and an IOException from close is logged at warn level and swallowed, so
        // this can run in finally blocks without replacing an earlier exception.
        if(closeable == null) return;
        try{
            closeable.close();
        }catch(IOException e) {
            log.warn("error closing " + closeable + ": " + e, e);
        }
    }
}
