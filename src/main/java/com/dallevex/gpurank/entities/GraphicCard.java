/*
 * Maps one row of the card table through ORMLite annotations, with the card name as primary key
 * and the static constants as column names that the table manager uses in its queries. Besides the
 * stored fields it can render itself as Java constructor source or as a JSON object, escaping
 * double quotes in each text field. The class number is taken from the last character of className
 * and selects one of six localized description strings.
 */
package com.dallevex.gpurank.entities;

import android.content.Context;

import com.dallevex.gpurank.R;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class GraphicCard {

    /**
     * Being the id, the name identifies a row: lookups, updates and the existsByName check all
     * match on it.
     */
    @DatabaseField(columnName = GraphicCard.NAME_FIELD, id = true)
    public String name;

    @DatabaseField(columnName = GraphicCard.DETAIL_FIELD)
    public String detail;

    @DatabaseField(columnName = GraphicCard.CLASS_NAME_FIELD)
    public String className;

    @DatabaseField(columnName = GraphicCard.LINK_FIELD)
    public String link;

    @DatabaseField(columnName = GraphicCard.CORE_FIELD)
    public String core;

    @DatabaseField(columnName = GraphicCard.MEMORY_FIELD)
    public String memory;

    @DatabaseField(columnName = GraphicCard.PERCENTAGE_FIELD)
    public Integer percentage;

    /**
     * Stored as a column, so favorite status lives in the table and is lost when the table is
     * cleared unless saved first.
     */
    @DatabaseField(columnName = GraphicCard.FAVORITE_FIELD)
    public boolean isFavorite;

    @DatabaseField(columnName = GraphicCard.RANK_FIELD)
    public Integer rank;

    public static final String NAME_FIELD = "name";
    public static final String DETAIL_FIELD = "detail";
    public static final String CLASS_NAME_FIELD = "className";
    public static final String FAVORITE_FIELD = "isFavorite";
    public static final String LINK_FIELD = "link";
    public static final String CORE_FIELD = "core";
    public static final String MEMORY_FIELD = "memory";
    public static final String PERCENTAGE_FIELD = "percentage";
    public static final String RANK_FIELD = "rank";

    /**
     * The parameter order puts rank before percentage, and a new card always starts with the
     * favorite flag off.
     */
    public GraphicCard(String name, String detail, String className, String link, String core, String memory, Integer rank, Integer percentage) {
        this.name = name;
        this.detail = detail;
        this.className = className;
        this.link = link;
        this.core = core;
        this.memory = memory;
        this.percentage = percentage;
        this.isFavorite = false;
        this.rank = rank;
    }

    /**
     * ORMLite builds objects read from the table through this no-argument constructor, then fills
     * the annotated fields.
     */
    public GraphicCard() {
    }

    /**
     * Produces Java source for a call to the eight-argument constructor, with arguments in the
     * same order, e.g. new GraphicCard("A","B",...,3,97).
     */
    public String constructorString() {
        StringBuilder sb = new StringBuilder();

        sb.append("new GraphicCard(");

        sb.append("\"").append(replaceQuoteForSlashQuote(name)).append("\",");
        sb.append("\"").append(replaceQuoteForSlashQuote(detail)).append("\",");
        sb.append("\"").append(replaceQuoteForSlashQuote(className)).append("\",");
        sb.append("\"").append(replaceQuoteForSlashQuote(link)).append("\",");
        sb.append("\"").append(replaceQuoteForSlashQuote(core)).append("\",");
        sb.append("\"").append(replaceQuoteForSlashQuote(memory)).append("\",");
        // Rank and percentage are appended unquoted as numbers; a null value appears as the text
        // null.
        sb.append(rank).append(",");
        sb.append(percentage);

        sb.append(")");

        return sb.toString();
    }

    /**
     * Builds a JSON object whose keys match the column names; each string field must be non-null,
     * because each passes through replaceAll.
     */
    public String jsonString() {
        StringBuilder sb = new StringBuilder();

        sb.append(wrapOnQuote("name")).append(":").append(wrapOnQuote(replaceQuoteForSlashQuote(name))).append(",");
        sb.append(wrapOnQuote("detail")).append(":").append(wrapOnQuote(replaceQuoteForSlashQuote(detail))).append(",");
        sb.append(wrapOnQuote("className")).append(":").append(wrapOnQuote(replaceQuoteForSlashQuote(className))).append(",");
        sb.append(wrapOnQuote("link")).append(":").append(wrapOnQuote(replaceQuoteForSlashQuote(link))).append(",");
        sb.append(wrapOnQuote("core")).append(":").append(wrapOnQuote(replaceQuoteForSlashQuote(core))).append(",");
        sb.append(wrapOnQuote("memory")).append(":").append(wrapOnQuote(replaceQuoteForSlashQuote(memory))).append(",");
        sb.append(wrapOnQuote("rank")).append(":").append(rank).append(",");
        sb.append(wrapOnQuote("percentage")).append(":").append(percentage);

        // Braces are added only here, around the comma-joined key and value pairs.
        return "{" + sb.toString() + "}";
    }

    public String wrapOnQuote(String string) {
        return "\"" + string + "\"";
    }

    // Replacing \" for \\\"
    private String replaceQuoteForSlashQuote(String string) {
        return string.replaceAll("\"", "\\\\\"");
    }

    /**
     * Reads only the last character of className, so "Class 3" gives 3; a non-digit last character
     * throws NumberFormatException and an empty name throws on substring.
     */
    public int getGpuClassNumber(){
        return (Integer.parseInt(className.substring(className.length() - 1)));
    }

    public String getClassDetails(Context ctx){
        String classDetails = "";
        int gpuClass = getGpuClassNumber();

        // Only classes 1 to 6 have a description; any other number returns the empty string.
        switch (gpuClass) {
            case 1:
                classDetails = ctx.getString(R.string.class_1_description);
                break;
            case 2:
                classDetails = ctx.getString(R.string.class_2_description);
                break;
            case 3:
                classDetails = ctx.getString(R.string.class_3_description);
                break;
            case 4:
                classDetails = ctx.getString(R.string.class_4_description);
                break;
            case 5:
                classDetails = ctx.getString(R.string.class_5_description);
                break;
            case 6:
                classDetails = ctx.getString(R.string.class_6_description);
                break;
        }

        return classDetails;
    }
}
