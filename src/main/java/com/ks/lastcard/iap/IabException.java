/*
 * An exception that carries an IabResult, so callers can read the response code as well as the
 * message.
 */
package com.ks.lastcard.iap;

public class IabException extends Exception {
    /**
     * Set by every constructor; the overloads that take a code and a message build this result
     * first.
     */
    IabResult mResult;

    public IabException(IabResult r) {
        this(r, null);
    }

    public IabException(int response, String message) {
        this(new IabResult(response, message));
    }

    /**
     * The exception message comes from the result; the cause may be null.
     */
    public IabException(IabResult r, Exception cause) {
        super(r.getMessage(), cause);
        mResult = r;
    }

    public IabException(int response, String message, Exception cause) {
        this(new IabResult(response, message), cause);
    }

    /** Returns the IabResult (and status code) that corresponds to this exception. */
    public IabResult getResult() { return mResult; }
}
