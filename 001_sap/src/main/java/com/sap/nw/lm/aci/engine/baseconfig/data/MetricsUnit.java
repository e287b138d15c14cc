/*
 * Pairs a unit symbol with a category and a numeric factor, and provides a default table in three
 * categories: memory, traffic and time. Values arrive through the three-argument constructor or,
 * after the empty one, through setters or the public fields, and the getters only return them.
 */
package com.sap.nw.lm.aci.engine.baseconfig.data;

import com.sap.nw.lm.aci.engine.api.baseconfig.data.IMetricsUnit;
import com.sap.nw.lm.aci.engine.base.api.util.config.annotation.ConfigDataValue;

public class MetricsUnit implements IMetricsUnit {

    /**
     * Each factor is parsed from its string by Double.valueOf and unboxed into the double
     * parameter. Memory factors are relative to bit at 1, so KByte = 8 * 1024 = 8192 and 2 KByte
     * gives 16384. Time factors are relative to ms at 1, so 2 min gives 120000. In traffic the
     * factor instead shrinks as the unit grows, from bps at 8589934592 down to GBps at 1 and TBps
     * at 0.0009765625.
     */
    public static final MetricsUnit[] DEFAULT_METRICS_UNITS = new MetricsUnit[]{
        new MetricsUnit("memory", "bit", Double.valueOf("1")),
        new MetricsUnit("memory", "Byte", Double.valueOf("8")),
        new MetricsUnit("memory", "Kbit", Double.valueOf("1024")),
        new MetricsUnit("memory", "KByte", Double.valueOf("8192")),
        new MetricsUnit("memory", "Mbit", Double.valueOf("1048576")),
        new MetricsUnit("memory", "MByte", Double.valueOf("8388608")),
        new MetricsUnit("memory", "Gbit", Double.valueOf("1073741824")),
        new MetricsUnit("memory", "GByte", Double.valueOf("8589934592")),
        new MetricsUnit("memory", "Tbit", Double.valueOf("1099511627776")),
        new MetricsUnit("memory", "TByte", Double.valueOf("8796093022208")),

        new MetricsUnit("traffic", "bps", Double.valueOf("8589934592")),
        new MetricsUnit("traffic", "Bps", Double.valueOf("1073741824")),
        new MetricsUnit("traffic", "Kbps", Double.valueOf("8388608")),
        new MetricsUnit("traffic", "KBps", Double.valueOf("1048576")),
        new MetricsUnit("traffic", "Mbps", Double.valueOf("8192")),
        new MetricsUnit("traffic", "MBps", Double.valueOf("1024")),
        new MetricsUnit("traffic", "Gbps", Double.valueOf("8")),
        new MetricsUnit("traffic", "GBps", Double.valueOf("1")),
        new MetricsUnit("traffic", "Tbps", Double.valueOf("0.0078125")),
        new MetricsUnit("traffic", "TBps", Double.valueOf("0.0009765625")),

        new MetricsUnit("time", "ms", Double.valueOf("1")),
        new MetricsUnit("time", "sec", Double.valueOf("1000")),
        new MetricsUnit("time", "min", Double.valueOf("60000")),
        new MetricsUnit("time", "hour", Double.valueOf("3600000"))
    };

    @ConfigDataValue(position = 0, label = "Symbol", length = 20)
    public String symbol;

    @ConfigDataValue(position = 1, label = "Category", length = 20)
    public String category;

    /**
     * Plain double with no check; zero or negative values are stored as given.
     */
    @ConfigDataValue(position = 2, label = "Factor", length = 30)
    public double factor;

    public MetricsUnit() {
    }

    /**
     * Arguments come in (category, symbol, factor) order, while the annotation positions put
     * symbol first, so the first two strings are easy to swap.
     */
    public MetricsUnit(String category, String symbol, double factor) {
        this.symbol = symbol;
        this.category = category;
        this.factor = factor;
    }

    /**
     * {@inheritDoc}
     * @see com.sap.nw.lm.aci.engine.api.baseconfig.data.IMetricsUnit#getSymbol()
     */
    @Override
    public String getSymbol() {
        return this.symbol;
    }

    /**
     * @param symbol the symbol to set
     */
    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    /**
     * {@inheritDoc}
     * @see com.sap.nw.lm.aci.engine.api.baseconfig.data.IMetricsUnit#getCategory()
     */
    @Override
    public String getCategory() {
        return this.category;
    }

    /**
     * @param category the category to set
     */
    public void setCategory(String category) {
        this.category = category;
    }

    /**
     * {@inheritDoc}
     * @see com.sap.nw.lm.aci.engine.api.baseconfig.data.IMetricsUnit#getFactor()
     */
    @Override
    public double getFactor() {
        return this.factor;
    }

    /**
     * @param factor the factor to set
     */
    public void setFactor(double factor) {
        this.factor = factor;
    }
}
