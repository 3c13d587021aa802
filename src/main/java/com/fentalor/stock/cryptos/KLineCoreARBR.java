/*
 * Computes AR and BR for each node over a sliding window of mArbrCycle nodes. The cycle and the
 * two enable flags are read from the settings once, in the constructor. parser fills both arrays
 * with running sums, adding the newest node and removing the oldest. updateLastNode recomputes
 * only the last entry by summing backward over the list, so parser must have sized the arrays for
 * that list first.
 */
package com.fentalor.stock.cryptos;

import indicator.ArbrSetting;
import kline.KLineUtils;

import java.util.List;

import config.Settings2;

/**
 * Description: AR和BR数据运算
 */
public class KLineCoreARBR extends BaseKLineCore {
    public double[] mARValues; //AR数组，主图数据
    public double[] mBRValues; //BR数组，主图数据
    public final int mArbrCycle;
    public boolean mIsArEnable;
    public boolean mIsBrEnable;

    public KLineCoreARBR(List<KLineNode> nodeList) {
        ArbrSetting arbrSetting = Settings2.getArbrSetting();
        mArbrCycle = arbrSetting.getCycle();
        mIsArEnable = arbrSetting.getAr();
        mIsBrEnable = arbrSetting.getBr();
        parser(nodeList);
    }

    /**
     * Gives 0, 1 or 2, one for each enabled line.
     */
    public int getLineCount() {
        int count = 0;
        if (mIsArEnable) count++;
        if (mIsBrEnable) count++;
        return count;
    }

    @Override
    public void parser(List<KLineNode> nodeList) {
        super.parser(nodeList);
        if (nodeList == null) {
            return;
        }

        mARValues = new double[nodeList.size()];
        mBRValues = new double[nodeList.size()];

        double oh = 0; // sum open-high
        double ol = 0; // sum open-low
        double hc = 0; // sum high-preclose
        double cl = 0; // sum preclose-low

        for (int i = 0; i < nodeList.size(); i++) {
            KLineNode node = nodeList.get(i);
            // Running sums for AR: high minus open over open minus low.
            oh += node.mHigh - node.mOpen;
            ol += node.mOpen - node.mLow;

            KLineNode node2 = null; //前一天的数据
            if (i > 0) {
                node2 = nodeList.get(i - 1);
            }
            // The previous close is the earlier node's close, or the node's own mPClose for the
            // first node. Negatives clamp to zero. Example: previous close 10, high 12, low 9 add
            // 2 to hc and 1 to cl.
            hc += getNodeBrH(node2, node);
            cl += getNodeBrL(node2, node);


            // The first full window ends at index cycle-1. Earlier entries keep the array default
            // of 0. Example: with a cycle of 3, the first value is at index 2 and covers nodes 0
            // to 2.
            if (i >= mArbrCycle - 1) {
                // A zero denominator or a disabled line stores 0 rather than dividing.
                if (!KLineUtils.doubleEqualsZero(ol) && mIsArEnable) {
                    mARValues[i] = oh / ol * 100;
                } else {
                    mARValues[i] = 0;
                }

                if (!KLineUtils.doubleEqualsZero(cl) && mIsBrEnable) {
                    mBRValues[i] = hc / cl * 100;
                } else {
                    mBRValues[i] = 0;
                }


                // Removes the window's oldest node so the next iteration again sums exactly cycle
                // nodes. Its BR parts use the same previous-node rule as when it was added, so the
                // amount removed matches the amount added.
                KLineNode oldNode = nodeList.get(i - (mArbrCycle - 1));
                oh -= (oldNode.mHigh - oldNode.mOpen); //把上一个周期的nodeo-h减去
                ol -= (oldNode.mOpen - oldNode.mLow);

                KLineNode oldNode2 = null;
                int index = i - (mArbrCycle - 1);
                if (index > 0) {
                    oldNode2 = nodeList.get(index - 1);
                }
                hc -= getNodeBrH(oldNode2, oldNode);
                cl -= getNodeBrL(oldNode2, oldNode);
            }
        }
    }

    private double getNodeBrH(KLineNode node2, KLineNode node) {
        double preClose = node2 == null ? node.mPClose : node2.mClose;
        return Math.max(0, node.mHigh - preClose);
    }

    private double getNodeBrL(KLineNode node2, KLineNode node) {
        double preClose = node2 == null ? node.mPClose : node2.mClose;
        return Math.max(0, preClose - node.mLow);
    }

    @Override
    public void updateLastNode(List<KLineNode> nodeList, KLineNode lastNode) {
        double oh = 0; // sum open-high
        double ol = 0; // sum open-low
        double hc = 0; // sum high-preclose
        double cl = 0; // sum preclose-low

        // Walks backward from the last element of nodeList, so that element must already hold the
        // current bar.
        int lastIndex = nodeList.size() - 1; //最后一个元素的index值
        int i = 0; //加到的数第0位
        for (int index = lastIndex; index >= 0; index--) {
            i++;
            KLineNode node = nodeList.get(index);
            oh += node.mHigh - node.mOpen;
            ol += node.mOpen - node.mLow;

            KLineNode node2 = null;
            if (index > 0) {
                node2 = nodeList.get(index - 1);
            }
            hc += getNodeBrH(node2, node);
            cl += getNodeBrL(node2, node);

            // Writes the last entry once cycle nodes are summed. With fewer nodes than the cycle,
            // nothing is written and the entry keeps its old value.
            if (i == mArbrCycle) {//加够周期个数了

                if (!KLineUtils.doubleEqualsZero(ol) && mIsArEnable) {
                    mARValues[lastIndex] = oh / ol * 100;
                } else {
                    mARValues[lastIndex] = 0;
                }

                if (!KLineUtils.doubleEqualsZero(cl) && mIsBrEnable) {
                    mBRValues[lastIndex] = hc / cl * 100;
                } else {
                    mBRValues[lastIndex] = 0;
                }
                return;
            }
        }
    }
}
