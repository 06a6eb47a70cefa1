// Stand-in for the Renren Connect SDK's API error (exception.RenrenError; the tree names it
// ApiResponse).
package com.garnovex.book;

public class ApiResponse extends RuntimeException {

    public ApiResponse(String message) {
        super(message);
    }

    /**
     * These errors come from no Renren server, so they carry no server error code.
     */
    public int getErrorCode() {
        return 0;
    }
}
