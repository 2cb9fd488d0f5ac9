package com.google.api.detect;

import java.util.ArrayList;

/**
 * Helper class for the data result set for a Language Detect call.
 */
class DetectionDataResult {
    public ArrayList<ArrayList<DetectedLanguage>> detections;

    public DetectionDataResult() {
        detections = new ArrayList<ArrayList<DetectedLanguage>>();
    }

}
