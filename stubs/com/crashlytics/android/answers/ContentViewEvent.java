/* Stand-in for Crashlytics Answers, which is not available: a content view event. */
package com.crashlytics.android.answers;

public class ContentViewEvent extends AnswersEvent {
    public ContentViewEvent() {
        super("ContentView");
    }

    public ContentViewEvent putContentType(String type) {
        put("contentType", type);
        return this;
    }

    public ContentViewEvent putContentId(String id) {
        put("contentId", id);
        return this;
    }

    public ContentViewEvent putContentName(String name) {
        put("contentName", name);
        return this;
    }
}
