package com.velleren.threedtext.live.util;

/**
 * Editor state shared with the photo picker. editorMode names the editor that opened the picker,
 * for example "frameEditor"; it is never null.
 */
public class EditorConfig {

    public static String editorMode = "";
}
