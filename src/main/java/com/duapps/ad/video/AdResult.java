package com.duapps.ad.video;

/**
 * The result passed to the callback at the end of an ad: whether the video was watched completely
 * and whether the call to action was clicked.
 */
public class AdResult {
    //Whether watch the video completely and not jump out
    private boolean successfulView;
    //Whether the jump was clicked
    private boolean callToActionClicked;

    /**
     * Both flags are fixed here; there are no setters, so a result cannot change after it is
     * handed to listeners.
     */
    public AdResult(boolean successfulView, boolean callToActionClicked) {
        this.successfulView = successfulView;
        this.callToActionClicked = callToActionClicked;
    }

    /**
     * Whether the jump was clicked
     */
    public boolean isCallToActionClicked() {
        return callToActionClicked;
    }

    /**
     * Whether watch the video completely and not jump out
     */
    public boolean isSuccessfulView() {
        return successfulView;
    }

    /**
     * Example output: AdResult{successfulView=true, callToActionClicked=false}.
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("AdResult{");
        builder.append("successfulView=").append(successfulView)
               .append(", callToActionClicked=").append(callToActionClicked)
               .append("}");
        return builder.toString();
    }
}
