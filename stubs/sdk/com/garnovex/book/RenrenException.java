// Stand-in for the Renren Connect SDK's exception (exception.RenrenException).
package com.garnovex.book;

public class RenrenException extends Exception {

    public RenrenException(int errorCode, String message, String response) {
        super(message);
    }
}
