/*
 * Static values shared by every screen; type is mutable and read live, so flipping it changes
 * every later lookup app-wide.
 */
package com.bravitra.peretanguy.hymnal;

/**
 * App-wide values. `type` picks the hymnal: "old" (772 pages) or "new" (759 pages).
 */
public class C {
    public static String type = "old";

    /**
     * Put before a blog post's body so that it fits the screen.
     */
    public static final String CONTENT_CSS = "<head><style>body{word-wrap:break-word}img{max-width:100%;height:auto}</style></head>";
}
