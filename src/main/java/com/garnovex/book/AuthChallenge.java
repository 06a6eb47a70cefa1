/*
 * Parses a WWW-Authenticate header value into one authentication challenge and reads its scheme
 * and quoted parameters. parse scans for the scheme keywords outside double quotes and records
 * where each one starts. It keeps the text from the chosen keyword up to the next recorded
 * keyword, or to the end of the header. Digest is chosen over Basic wherever the two appear. The
 * getters then search only that slice of text.
 */
package com.garnovex.book;

public final class AuthChallenge
{
    /**
     * The slice of the header that parse chose, starting at its scheme keyword; every getter
     * searches it afresh on each call.
     */
    private String challenge;

    private AuthChallenge(String theChallenge)
    {
        this.challenge = theChallenge;
    }

    /**
     * Picks one challenge out of a www-authenticate header, preferring Digest over Basic.
     */
    public static AuthChallenge parse(String wwwAuthenticate)
    {
        if (wwwAuthenticate != null)
        {
            // Start offsets of the keywords found. The scan stops after 256 of them, so any later
            // challenges are ignored.
            int[] begins = new int[256];
            int len = wwwAuthenticate.length();
            boolean isQuoted = false;
            int headersCount = 0;
            if (len > 0) {
                for (int i = 0; (i < len) && (headersCount < 256); i++) {
                    if (wwwAuthenticate.charAt(i) == '"') {
                        // A double quote switches the quoted state, so a keyword inside a quoted
                        // value such as realm="Basic area" is not taken as a new challenge.
                        isQuoted = !isQuoted;
                    } else if (!isQuoted) {
                        if (wwwAuthenticate.startsWith("Basic", i))
                        {
                            begins[headersCount] = i;
                            headersCount++;
                        }
                        else if (wwwAuthenticate.startsWith("Digest", i))
                        {
                            begins[headersCount] = i;
                            headersCount++;
                        }
                    }
                }
            }
            if (headersCount > 0)
            {
                // The first pass takes the earliest Digest. For Basic realm="a", Digest realm="b"
                // the offsets are {0, 17}, so the result is the text from offset 17 to the end.
                for (int _i = 0; _i < headersCount; _i++) {
                    if (wwwAuthenticate.startsWith("Digest", begins[_i]))
                    {
                        // The slice ends where the next recorded keyword starts, or at len when
                        // this keyword is the last one found.
                        AuthChallenge challenge = new AuthChallenge(wwwAuthenticate.substring(begins[_i], _i + 1 < headersCount ? begins[(_i + 1)] : len));
                        return challenge;
                    }
                }
                // Reached only when no unquoted Digest keyword was recorded.
                for (int _i = 0; _i < headersCount; _i++) {
                    if (wwwAuthenticate.startsWith("Basic", begins[_i]))
                    {
                        AuthChallenge challenge = new AuthChallenge(wwwAuthenticate.substring(begins[_i], _i + 1 < headersCount ? begins[(_i + 1)] : len));
                        return challenge;
                    }
                }
            }
        }
        // The result is null for a null or empty header, or for one with no unquoted Basic or
        // Digest keyword.
        return null;
    }

    public final int getScheme()
    {
        int retval = 0;
        // Basic is looked for before Digest, anywhere in the slice; the result is 0 when neither
        // word appears.
        if (-1 != this.challenge.indexOf("Basic"))
        {
            retval = 1;
        }
        else if (-1 != this.challenge.indexOf("Digest"))
        {
            retval = 2;
        }
        return retval;
    }

    public final String getRealm()
    {
        // The offset is moved past realm=" (7 characters), and the text up to the next quote is
        // returned, so realm="books" gives books.
        int offset = this.challenge.indexOf("realm=\"");
        String retval = this.challenge.substring(offset + 7);
        offset = retval.indexOf("\"");
        return retval.substring(0, offset);
    }

    public final String getNonce()
    {
        int offset = this.challenge.indexOf("nonce=\"");
        // Here 7 is the length of nonce=" and the value ends at the next double quote.
        String retval = this.challenge.substring(offset + 7);
        offset = retval.indexOf("\"");
        return retval.substring(0, offset);
    }

    public final String getOpaque()
    {
        int offset = this.challenge.indexOf("opaque=\"");
        // Here 8 is the length of opaque=" and the value ends at the next double quote.
        String retval = this.challenge.substring(offset + 8);
        offset = retval.indexOf("\"");
        return retval.substring(0, offset);
    }
}
