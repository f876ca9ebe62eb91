/*
 * LogUploader forwards the HTTP task's response or failure, and a rejected submission, to these
 * two methods.
 */
package app.net;

/** The outcome of one log upload (LogUploader). */
public interface ResponseCallback {

    void onResponse(String response);

    void onError(Exception e);
}
