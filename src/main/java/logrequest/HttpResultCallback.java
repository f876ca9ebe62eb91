/*
 * Outcome callback with two cases: the response body as a string, or the exception that ended the
 * request.
 */
package logrequest;

/** The outcome of one log-server request (HttpPostTask). */
public interface HttpResultCallback {

    void onResponse(String response);

    void onFailure(Exception exc);
}
