/*
 * Immutable row of the hymn table; every column is kept as a String, including the number.
 */
package com.bravitra.peretanguy.hymnal.db;

/**
 * One row of the hymnal table, in its column order.
 */
public class Hymnal {
    /**
     * The field and constructor order matches the columns of res/raw/hymnal.tsv, since
     * IntroActivity passes the split fields by position. Reordering either side shifts every value
     * into the wrong column.
     */
    private String number;
    private String title_ko;
    private String title_en;
    private String category;
    private String songwriter;
    private String songster;
    private String words;
    private String type;

    /**
     * Takes values as given; none is checked or trimmed, so empty TSV fields arrive as empty
     * strings.
     */
    public Hymnal(String number, String title_ko, String title_en, String category,
                  String songwriter, String songster, String words, String type) {
        this.number = number;
        this.title_ko = title_ko;
        this.title_en = title_en;
        this.category = category;
        this.songwriter = songwriter;
        this.songster = songster;
        this.words = words;
        this.type = type;
    }

    public String getNumber() {
        return number;
    }

    public String getTitle_ko() {
        return title_ko;
    }

    public String getTitle_en() {
        return title_en;
    }

    public String getCategory() {
        return category;
    }

    public String getSongwriter() {
        return songwriter;
    }

    public String getSongster() {
        return songster;
    }

    public String getWords() {
        return words;
    }

    public String getType() {
        return type;
    }
}
