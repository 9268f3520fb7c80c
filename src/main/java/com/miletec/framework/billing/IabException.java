/*
 * Wraps an IabResult in a checked exception. Each constructor builds or takes a result and ends in
 * the last one, which uses the result's message as the exception message.
 */
package com.miletec.framework.billing;

/**
 * Exception thrown when something goes wrong with in-app billing.
 */
@SuppressWarnings("serial")
public final class IabException extends Exception {
  IabResult mResult;

  public IabException(int response, String message) {
    this(new IabResult(response, message));
  }

  public IabException(IabResult r) {
    this(r, null);
  }

  public IabException(int response, String message, Exception cause) {
    this(new IabResult(response, message), cause);
  }

  public IabException(IabResult r, Exception cause) {
    super(r.getMessage(), cause);
    mResult = r;
  }

  public IabResult getResult() {
    return mResult;
  }
}
