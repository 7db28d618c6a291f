/* Stand-in for Crashlytics Answers, which is not available: base of the events, a name plus
 * attributes in the order they were put. */
package com.crashlytics.android.answers;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class AnswersEvent {
    private final String name;
    private final Map<String, Object> attributes = new LinkedHashMap<String, Object>();

    protected AnswersEvent(String name) {
        this.name = name;
    }

    /**
     * Stores any key or value unchecked, unlike Answers, which validates event attributes.
     */
    protected void put(String key, Object value) {
        attributes.put(key, value);
    }

    @Override
    public String toString() {
        return name + attributes;
    }
}
