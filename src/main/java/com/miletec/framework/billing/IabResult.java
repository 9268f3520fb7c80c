package com.miletec.framework.billing;

/**
 * Represents the result of an in-app billing operation. A result is composed of a response code
 * (an integer) and possibly a message (String). The message can be obtained by calling
 * {@link #getMessage()}. You can also inquire whether a result is a success or a
 * failure by calling {@link #isSuccess()} and {@link #isFailure()}.
 */
public class IabResult {
  int mResponse;
  String mMessage;

  public IabResult(int response, String message) {
    mResponse = response;
    // A null or blank message is replaced by the response description alone. Otherwise the
    // description is appended in parentheses after the message.
    if (message == null || message.trim().length() == 0) {
      mMessage = IabHelper.getResponseDesc(response);
    }
    else {
      mMessage = message + " (response: " + IabHelper.getResponseDesc(response) + ")";
    }
  }

  public String getMessage() {
    return mMessage;
  }

  public boolean isSuccess() {
    // Only response code 0 counts as success. Every other code, negative ones included, is a
    // failure.
    return mResponse == 0;
  }

  public boolean isFailure() {
    return !isSuccess();
  }

  @Override
  public String toString() {
    return "IabResult: " + getMessage();
  }

}
