package com.google.api.detect;

import com.google.api.translate.Language;

/**
 * Class representing a response to a detect() call to the API.
 */
public class LangDetectionResult {

    public DetectionDataResult data;

    public Language getLanguage() throws Exception {
        return Language.fromString(data.detections.get(0).get(0).language);
    }

}
