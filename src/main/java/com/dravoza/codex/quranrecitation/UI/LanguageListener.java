/*
 * Declares one no-argument callback that implementers run when a language entry is clicked.
 */
package com.dravoza.codex.quranrecitation.UI;

public interface LanguageListener {
    void OnLanguageClick();
}
