package com.evneza.models;

import androidx.annotation.Keep;

/**
 * Reply of feedback.php, createlog.php and discussions.php. Callers only check that a body
 * arrived, so any JSON object (e.g. {"result":"200","valid":"200"}) is accepted.
 */
@Keep
public class FeedbackModel {
}
