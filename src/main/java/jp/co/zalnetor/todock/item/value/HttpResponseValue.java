/*
 * Immutable pair of an HTTP status code and the response body text; HttpUtils passes an empty
 * string when a reply has no body.
 */
package jp.co.zalnetor.todock.item.value;

/**
 * HTTPレスポンスのステータスコードと本文。
 */
public final class HttpResponseValue {
  private final int responseCode;
  private final String responseText;

  public HttpResponseValue(int responseCode, String responseText) {
    this.responseCode = responseCode;
    this.responseText = responseText;
  }

  public int getResponseCode() {
    return responseCode;
  }

  public String getResponseText() {
    return responseText;
  }
}
