/*
 * Computes AR and BR over a window of mArbrCycle nodes, with BR taken from each node's own mPClose
 * and left unclamped. parser fills both arrays with running sums; entries before the first full
 * window use the partial sums so far. updateLastNode recomputes only the last entry from lastNode
 * plus the cycle-1 stored nodes before it.
 */
package com.fentalor.stock.cryptos;

import java.util.List;

import config.Settings2;
import kline.KLineUtils;

/**
 * Description: AR和BR数据运算
 */
public class KLineCoreARBRBack extends BaseKLineCore {
    public double[] mARValues; //AR数组，主图数据
    public double[] mBRValues; //BR数组，主图数据
    public final int mArbrCycle;

    public KLineCoreARBRBack(List<KLineNode> nodeList) {
        mArbrCycle = Settings2.getArbrSetting().getCycle();
        parser(nodeList);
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
            oh += node.mHigh - node.mOpen;
            ol += node.mOpen - node.mLow;
            // Each node's own mPClose is used without clamping, so a high below it makes hc
            // smaller. Example: mPClose 10, high 9.5, low 9 add -0.5 to hc and 1 to cl.
            hc += node.mHigh - node.mPClose;
            cl += node.mPClose - node.mLow;

            if (i >= mArbrCycle - 1) {
                mARValues[i] = KLineUtils.doubleEqualsZero(ol) ? 0 : oh / ol * 100;
                mBRValues[i] = KLineUtils.doubleEqualsZero(cl) ? 0 : hc / cl * 100;

                // Removes the oldest node of the window so the next index again sums cycle nodes.
                KLineNode oldNode = nodeList.get(i - (mArbrCycle - 1));
                oh -= (oldNode.mHigh - oldNode.mOpen); //把上一个周期的nodeo-h减去
                ol -= (oldNode.mOpen - oldNode.mLow);
                hc -= (oldNode.mHigh - oldNode.mPClose);
                cl -= (oldNode.mPClose - oldNode.mLow);
            } else {
                // Before the window fills, values come from the nodes seen so far. Example: at
                // index 0, open 10, high 12, low 9 give an AR of 200.
                mARValues[i] = KLineUtils.doubleEqualsZero(ol) ? 0 : oh / ol * 100;
                mBRValues[i] = KLineUtils.doubleEqualsZero(cl) ? 0 : hc / cl * 100;
            }
        }
    }

    @Override
    public void updateLastNode(List<KLineNode> nodeList, KLineNode lastNode) {
        int lastIndex = nodeList.size() - 1; //最后一个元素的index值
        KLineNode oldNode = nodeList.get(lastIndex);
        // Nothing is recomputed with fewer nodes than the cycle, or when lastNode's close equals
        // the stored last node's close, even if its high or low changed.
        if (lastIndex < mArbrCycle - 1 || Double.compare(oldNode.mClose, lastNode.mClose) == 0) {
            return;
        }

        // lastNode stands in for the stored last node. The loop adds the cycle-1 nodes before it.
        // Example: with a cycle of 3 and lastIndex 10, the window is nodes 8 and 9 plus lastNode.
        double oh = lastNode.mHigh - lastNode.mOpen;
        double ol = lastNode.mOpen - lastNode.mLow;
        double hc = lastNode.mHigh - lastNode.mPClose;
        double cl = lastNode.mPClose - lastNode.mLow;
        for (int j = lastIndex - (mArbrCycle - 1); j < lastIndex; j++) {
            KLineNode node = nodeList.get(j);
            oh += node.mHigh - node.mOpen;
            ol += node.mOpen - node.mLow;
            hc += node.mHigh - node.mPClose;
            cl += node.mPClose - node.mLow;
        }
        mARValues[lastIndex] = KLineUtils.doubleEqualsZero(ol) ? 0 : oh / ol * 100;
        mBRValues[lastIndex] = KLineUtils.doubleEqualsZero(cl) ? 0 : hc / cl * 100;
    }
}
