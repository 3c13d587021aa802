/*
 * A column with clomunId, heading, subhead and a list of BlocksBean blocks. Each block holds its
 * id, icon, heading and subhead, plus the top stock's id, name, market and rate. Everything is
 * read-only.
 */
package com.fentalor.stock.module.quote.api.bean;

import java.io.Serializable;
import java.util.List;

public class MultiassetBean implements Serializable {
    private int clomunId;
    private String columnHeading;
    private String columnSubhead;
    /**
     * Null rather than empty when never set, so check before iterating.
     */
    private List<BlocksBean> blocks;

    public int getClomunId() {
        return clomunId;
    }

    public String getColumnHeading() {
        return columnHeading;
    }

    public String getColumnSubhead() {
        return columnSubhead;
    }

    public List<BlocksBean> getBlocks() {
        return blocks;
    }

    /**
     * Static nested, so a block keeps no reference to the column that lists it.
     */
    public static class BlocksBean implements Serializable {
        private int blockId;
        private String icon;
        private String blockHeading;
        private String blockSubhead;
        private String topStockId;
        private String topStockName;
        private String topStockMarket;
        /**
         * The rate is a String, so it must be parsed before any arithmetic.
         */
        private String topStockRate;

        public int getBlockId() {
            return blockId;
        }

        public String getIcon() {
            return icon;
        }

        public String getBlockHeading() {
            return blockHeading;
        }

        public String getBlockSubhead() {
            return blockSubhead;
        }

        public String getTopStockId() {
            return topStockId;
        }

        public String getTopStockName() {
            return topStockName;
        }

        public String getTopStockMarket() {
            return topStockMarket;
        }

        public String getTopStockRate() {
            return topStockRate;
        }
    }
}
