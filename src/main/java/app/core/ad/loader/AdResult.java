/*
 * Value object describing how one ad request ended, delivered through AdCallback.onResult. A
 * failure carries a message and sometimes a numeric code, and success stays false. A shown ad
 * carries its eCPM, the success flag and the network firm id. The interstitial loader also records
 * whether the ad was clicked.
 */
package app.core.ad.loader;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;

import app.core.ad.AdManager;

public class AdResult {

    private int networkFirmId;
    private int code;
    private String errorMessage;
    private double ecpm;
    private boolean success;
    private boolean clicked;
    public AdResult() {
    }

    /**
     * A message-only result leaves success false and code, eCPM and network id at 0. The loaders
     * and AdManager use it for every early failure.
     */
    public AdResult(String message) {
        this.errorMessage = message;
    }
    public AdResult(double ecpm, boolean success) {
        this.ecpm = ecpm;
        this.success = success;
    }

    /**
     * The result of an ad the SDK could not show, carrying its error code.
     */
    public static AdResult failed(AdError error) {
        // The message is the SDK's full error text, and the code is that error's code parsed to an
        // int by AdManager.getErrorCode.
        AdResult result = new AdResult(error.getFullErrorInfo());
        result.setCode(AdManager.getErrorCode(error));
        return result;
    }

    /**
     * The result of an ad that was shown, with its eCPM and network.
     */
    public static AdResult shown(ATAdInfo info, boolean success) {
        // eCPM and network id are copied from the SDK's ad info, and the caller decides the
        // success flag.
        AdResult result = new AdResult(info.getEcpm(), success);
        result.setNetworkFirmId(info.getNetworkFirmId());
        return result;
    }

    public int getNetworkFirmId() {
        return networkFirmId;
    }

    public int getCode() {
        return code;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public double getEcpm() {
        return ecpm;
    }

    public boolean isClicked() {
        return clicked;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setNetworkFirmId(int networkFirmId) {
        this.networkFirmId = networkFirmId;
    }

    public void setClicked(boolean clicked) {
        this.clicked = clicked;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public void setEcpm(double ecpm) {
        this.ecpm = ecpm;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
