/*
 * Holds the metadata of one cached HTTP response and stores it in a binary file at cachePath. The
 * metadata covers status, validators, length, type, expiry and a list of headers. saveToFile
 * builds the whole record in memory with DataOutputStream and writes it in one call. loadFromFile
 * must read the same fields in the same order. Headers are kept as StringPair entries, and
 * addHeader copies Etag, Last-Modified, Content-Length and Content-Type into their own fields.
 * parseHeaders replaces only the Expires, Cache-Control, Etag and Last-Modified entries from a
 * fresh response.
 */
package com.garnovex.book;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.StatusLine;

public final class HttpCacheEntry {
    /**
     * Milliseconds; saveToFile writes the save time here instead of this field.
     */
    private long requestTime;
    private String etag;
    private List headers;
    private int contentLength;
    private String cachePath;
    /**
     * Compared against the current time in seconds by isExpired; the default 0 counts as expired.
     */
    private long expiryTime;
    private int statusCode;
    private String lastModified;
    private String contentType;
    private String statusLine;

    private static final Logger LOG = LoggerFactory.getLogger();

    public HttpCacheEntry(String path) {
        // The string fields start as empty strings rather than null because writeUTF in saveToFile
        // throws on null.
        requestTime = 0L;
        lastModified = "";
        statusCode = 0;
        etag = "";
        expiryTime = 0L;
        contentLength = 0;
        contentType = "";
        statusLine = "";
        headers = new ArrayList();

        cachePath = path;
    }

    public final void setStatusLine(String statusLine) {
        if (statusLine == null) {
            LOG.error("Invalid param. statusLine=" + statusLine);
        } else {
            this.statusLine = statusLine;
            // Example: for "HTTP/1.1 304 Not Modified" the first space is at 8. Parsing starts at
            // 9, and the next space at 12 gives "304", which becomes 304. "HTTP/1.1 200" has no
            // second space, so the rest of the string, "200", is used. With no space at all the
            // text is stored but statusCode keeps its old value.
            int indexOf = this.statusLine.indexOf(" ");
            if (indexOf < 0) {
                LOG.error("Invalid status line: " + this.statusLine);
            } else {
                indexOf++;
                int indexOf2 = this.statusLine.indexOf(" ", indexOf);
                String statusCodeStr = indexOf2 < 0 ? this.statusLine.substring(indexOf) : this.statusLine.substring(indexOf, indexOf2);
                // A code that is not a number is passed to parseIntOrDefault with 200 as the
                // default.
                int statusCodeInt = StringUtil.parseIntOrDefault(statusCodeStr, 200);
                statusCode = statusCodeInt;
            }
        }
    }

    public final void addHeader(String key, String value) {
        if (key == null || value == null) {
            LOG.error("Invalid header value: " + key + "=" + value);
        } else {
            // Every valid pair is appended, even if a header of that name is already present. The
            // name checks ignore case, so "ETag" also updates etag.
            headers.add(new StringPair(key, value));
            if ("Etag".equalsIgnoreCase(key)) {
                etag = value;
            } else if ("Last-Modified".equalsIgnoreCase(key)) {
                lastModified = value;
            } else if ("Content-Length".equalsIgnoreCase(key)) {
                // A non-numeric length is passed to the parser with 0 as the default.
                contentLength = StringUtil.parseIntOrDefault(value, 0);
            } else if ("Content-Type".equalsIgnoreCase(key)) {
                contentType = value;
            }
        }
    }

    public final void setStatusLine(StatusLine statusLine) {
        if (statusLine == null) {
            LOG.error("Invalid param. statusLine=" + statusLine);
        } else {
            statusCode = statusLine.getStatusCode();
            this.statusLine = statusLine.toString();
        }
    }

    public final void parseHeaders(Header[] headers) {
        if (headers == null) {
            LOG.error("Invalid param. headers: " + headers);
            return;
        }
        for (Header hd : headers) {
            String name = null;
            if (hd != null) {
                name = hd.getName();
                // Each of these four names first loses all earlier entries of that name. If a
                // response repeats a header, only its last value is kept. Only the header list and
                // the copied Etag and Last-Modified fields change; expiryTime is not touched.
                if ("Expires".equalsIgnoreCase(name) || "Cache-Control".equalsIgnoreCase(name) ||
                        "Etag".equalsIgnoreCase(name) || "Last-Modified".equalsIgnoreCase(name)) {
                    removeHeader(name);
                    addHeader(name, hd.getValue());
                }
            }
        }
    }

    public final boolean isExpired() {
        boolean expired = false;
        long currentTime = System.currentTimeMillis() / 1000;
        long expiryTime = this.expiryTime;
        // With factor at 0.0 the adjustment subtracts nothing, so the result is just expiryTime <
        // now in seconds. For example, expiryTime 1000 at 1001 s is expired.
        long range = this.expiryTime - requestTime / 1000;
        float factor = 0.0f;
        if (this.expiryTime > requestTime && requestTime > 0) {
            expiryTime = (long) (this.expiryTime - range * factor);
        }
        if (expiryTime < currentTime) {
            expired = true;
        }
        return expired;
    }

    public final String getEtag() {
        return etag;
    }

    public final void removeHeader(String name) {
        if (name == null) {
            LOG.error("name is null");
        } else {
            // Runs backwards so that removing index i does not shift entries that have not been
            // checked yet.
            for (int i = headers.size() - 1; i >= 0; i--) {
                if (name.equalsIgnoreCase(((StringPair) headers.get(i)).getFirst())) {
                    headers.remove(i);
                }
            }
        }
    }

    public final String getLastModified() {
        return lastModified;
    }

    public final int getContentLength() {
        return contentLength;
    }

    public final boolean loadFromFile() {
        File cacheFile;
        FileInputStream input = null;
        boolean success = false;

        try {
            cacheFile = new File(cachePath);
            // Files under 3 bytes are treated as absent.
            if (!cacheFile.exists() || cacheFile.length() < 3L) {
                return false;
            } else {
                input = new FileInputStream(cacheFile);
                byte[] dataBuffer = BookDbUtils.readStreamBytes(input);
                input.close();
                input = null;

                DataInputStream dataInput = new DataInputStream(new ByteArrayInputStream(dataBuffer));
                // Read order must match saveToFile. A truncated file throws partway through, and
                // the method returns false, but the fields already read keep their new values.
                expiryTime = dataInput.readLong();
                requestTime = dataInput.readLong();
                // The validator flag written by saveToFile is read only to move past it.
                dataInput.readBoolean();
                statusCode = dataInput.readInt();
                contentLength = dataInput.readInt();
                contentType = dataInput.readUTF();
                etag = dataInput.readUTF();
                lastModified = dataInput.readUTF();
                statusLine = dataInput.readUTF();

                int headerCount = dataInput.readInt();
                // Cleared before the stored pairs are added, so the loaded list replaces the
                // current one.
                headers.clear();
                while (headerCount > 0) {
                    String key = dataInput.readUTF();
                    String value = dataInput.readUTF();
                    headers.add(new StringPair(key, value));
                    headerCount--;
                }
                dataInput.close();
                dataInput = null;
                success = true;

            }
        } catch (Exception e) {
            LOG.error("Exception" + e.toString());
        } finally {
            // Reached only when reading failed before the stream was closed and nulled above.
            if (input != null) {
                try {
                    input.close();
                } catch (Exception e2) {
                    // not critical
                }
            }
        }
        return success;
    }

    public final boolean saveToFile() {
        FileOutputStream fileOutput = null;
        boolean result = false;
        try {
            int slashIndex;
            String dirPath;
            File dir;
            slashIndex = cachePath.lastIndexOf("/");
            // A path with no '/' gives index -1, so substring throws and the save returns false.
            dirPath = cachePath.substring(0, slashIndex);
            dir = new File(dirPath);
            // A file sitting where the directory should be is deleted so that mkdirs can create
            // the directory.
            if (dir.exists() && !dir.isDirectory()) {
                dir.delete();
            }
            dir = new File(dirPath + File.separator);
            if (!dir.exists() && !dir.mkdirs()) {
                // Failure is only logged; if the directory is still missing, opening the output
                // stream throws and the method returns false.
                LOG.error("Can't make dirs, path=" + dirPath);
            }

            fileOutput = new FileOutputStream(cachePath, false);
            ByteArrayOutputStream dataStream = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(dataStream);

            out.writeLong(expiryTime);
            out.writeLong(System.currentTimeMillis());
            // True when either validator is present, for example an Etag with no Last-Modified.
            boolean hasEtag = (lastModified != null && lastModified.length() > 0) || (etag != null && etag.length() > 0);
            out.writeBoolean(hasEtag);
            out.writeInt(statusCode);
            out.writeInt(contentLength);
            out.writeUTF(contentType);
            out.writeUTF(etag);
            out.writeUTF(lastModified);
            out.writeUTF(statusLine);

            out.writeInt(headers.size());
            StringPair header;
            for (Iterator iter = headers.iterator(); iter.hasNext();) {
                header = (StringPair) iter.next();
                out.writeUTF(header.getFirst());
                out.writeUTF(header.getSecond());
            }

            out.flush();
            out.close();
            fileOutput.write(dataStream.toByteArray());
            fileOutput.flush();
            fileOutput.close();
            fileOutput = null;
            // Touches the parent directory's modification time after the cache file is written
            // successfully.
            dir.setLastModified(System.currentTimeMillis());
            result = true;

        } catch (Exception e) {
            LOG.error("Exception" + e.toString());
        } finally {
            if (fileOutput != null) {
                try {
                    fileOutput.close();
                } catch (Exception e3) {
                    // not critical
                }
            }
        }
        return result;
    }
}
