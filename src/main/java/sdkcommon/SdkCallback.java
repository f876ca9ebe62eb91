/*
 * Outcome callback with two cases: the response body as a string, or the exception that ended the
 * request.
 */
package sdkcommon;

/** The outcome of one safety-server request (SafeP11PostTask). */
public interface SdkCallback {

    void onResponse(String response);

    void onFailure(Exception exc);
}
