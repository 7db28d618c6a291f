/*
 * Plain holder that pairs a locale code with a display name and a selected flag, with no behaviour
 * beyond getters and setters.
 */
package com.soltador.dupx.model;

public class LanguageModel {
    String LocaleType;
    String Name;
    /**
     * Every new entry starts unselected.
     */
    boolean isSelected = false;

    public String getLocaleType() {
        return LocaleType;
    }

    public void setLocaleType(String locale) {
        LocaleType = locale;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
