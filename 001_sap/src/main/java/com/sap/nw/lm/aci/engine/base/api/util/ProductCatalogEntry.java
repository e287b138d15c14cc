/*
 * Builds an entry from one raw catalog line by cutting out the quoted id and, if present, the
 * quoted product-dir value; the database name and release are then derived from the id on request.
 */
package com.sap.nw.lm.aci.engine.base.api.util;

import java.util.regex.Pattern;

public class ProductCatalogEntry {
    private String id;
    private String productDir;

    public static ProductCatalogEntry parseRawEntry(final String raw) {
        final ProductCatalogEntry pce = new ProductCatalogEntry();
        pce.setId(raw.split("id=\"")[1].split("\"")[0]);
        if (raw.contains("product-dir=\"")) {
            pce.setProductDir(raw.split("product-dir=\"")[1].split("\"")[0]);
        }

        return pce;
    }

    public String getId() {
        return id;
    }

    private void setId(final String id) {
        this.id = id;
    }

    public String getProductDir() {
        return productDir;
    }

    private void setProductDir(final String productDir) {
        this.productDir = productDir;
    }

    /**
     * @return Database instance inside this installation e.g. AS1ABAP
     */
    public String getDatabase() {
        // Takes the second-to-last dot-separated segment, so "x.AS1ABAP.y" gives "AS1ABAP"; ids
        // with fewer than three segments give null.
        final String[] splitup = id.split(Pattern.quote("."));
        if (splitup.length > 2) {
            return splitup[splitup.length - 2];
        }
        return null;
    }

    /**
     * @return Product Release e.g. 7.11
     */
    public String getProductRelease() {
        String[] splitup = id.split(Pattern.quote(":NW"));
        // Example: "p:NW711.ABAP" gives "711.ABAP", then "711", then "7.11" by putting a dot after
        // the first digit.
        return splitup[1].split("\\.")[0].replaceFirst("(\\d)", "$1.");
    }
}
