/*
 * Carries an integer result code and a JSON payload back from an asynchronous channel call.
 */
package prj.iyinghun.platform.sdk.iapi;

import org.json.JSONObject;

public interface ICallback {
    void onFinished(int code, JSONObject data);
}
