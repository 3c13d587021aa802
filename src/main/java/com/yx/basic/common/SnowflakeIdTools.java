/*
 * Generates 64-bit snowflake IDs under a lock in nextId. Each ID packs, by shifts, the millisecond
 * offset from START_EPOCH, a data-center ID, a machine ID and a per-millisecond counter. The
 * no-argument constructor picks both worker IDs at random. When the clock steps back, nextId
 * continues from the last used millisecond and redraws both worker IDs. When 4096 IDs have been
 * issued in one millisecond, it spins until the next millisecond. mask XORs a value with a fresh
 * ID.
 */
package com.yx.basic.common;

import release.Releasable;
import release.Releaser;

import com.yx.basic.utils.log.Logger;

import java.security.SecureRandom;

/**
 * 雪花算法生成的ID组成如下，以二进制计算，单位为bit
 * 第1位为符号位，存放0即可
 * 第2到第42位，一共41位，标识的是时间戳，单位为毫秒
 * 第43到第47位，共5位，标识数据中心
 * 第48到第52位，共5位，标识机器ID
 * 第53到第64位，共12位，为毫秒内的计数，12位的计数器顺序累加，当计数器达到最大值时，等待到下一毫秒再进行计数
 */
public class SnowflakeIdTools implements Releasable {

    /**
     * 起始的时间戳
     */
    private final static long START_EPOCH = 1480166465631L;

    /**
     * sequence占用的位数
     */
    private final static long SEQUENCE_BIT = 12;

    /**
     * machineId在集群中的位数
     */
    private final static long MACHINE_BIT = 5;

    /**
     * datacenter在集群中的位数
     */
    private final static long DATACENTER_BIT = 5;

    //----------------------------下面为每个值的最大值-----------------------------------------------
    private final static long MAX_DATA_CENTER_NUM = -1L ^ (-1L << DATACENTER_BIT);

    /**
     * -1L ^ (-1L << 5) keeps only the low 5 bits, giving 31; the same form gives 4095 for the 12
     * sequence bits.
     */
    private final static long MAX_MACHINE_NUM = -1L ^ (-1L << MACHINE_BIT);


    private final static long MAX_SEQUENCE = -1L ^ (-1L << SEQUENCE_BIT);

    /**
     * 每个部分左移位
     */
    private final static long MACHINE_LEFT = SEQUENCE_BIT;

    private final static long DATACENTER_LEFT = SEQUENCE_BIT + MACHINE_BIT;

    /**
     * 12 + 5 + 5 = 22, which leaves 41 bits of timestamp below the sign bit.
     */
    private final static long TIMESTAMP_LEFT = SEQUENCE_BIT + MACHINE_BIT + DATACENTER_BIT;

    /**
     * 数据中心ID
     */
    private long dataCenterId;

    /**
     * 机器ID
     */
    private long machineId;

    /**
     * 毫秒内序列(0~4095)
     */
    private long sequence = 0L;

    /**
     * 上次生成ID的时间截
     */
    private long lastTimestamp = -1L;

    public SnowflakeIdTools() {
        // nextInt(31) yields 0 to 30, so 31 is allowed but never drawn.
        this(new SecureRandom().nextInt(31), new SecureRandom().nextInt(31));
    }

    private long waitNextMillis() {
        long mill = currentTimeMillis();
        // Busy-waits without sleeping until the clock passes lastTimestamp.
        while (mill <= lastTimestamp) {
            mill = currentTimeMillis();
        }
        return mill;
    }

    /**
     * 返回以毫秒为单位的当前时间
     *
     * @return 当前时间（毫秒）
     */
    private long currentTimeMillis() {
        return System.currentTimeMillis();
    }

    /**
     * 根据指定的数据中心ID和机器ID生成雪花ID
     *
     * @param dataCenterId 数据中心ID
     * @param machineId    机器ID
     */
    public SnowflakeIdTools(long dataCenterId, long machineId) {
        initWorker(dataCenterId, machineId);
    }

    private void initWorker(long dataCenterId, long machineId) {
        if (dataCenterId > MAX_DATA_CENTER_NUM || dataCenterId < 0) {
            throw new IllegalArgumentException("dataCenterId can't be greater than MAX_DATA_CENTER_NUM or less than 0");
        }
        if (machineId > MAX_MACHINE_NUM || machineId < 0) {
            throw new IllegalArgumentException("machineId can't be greater than MAX_MACHINE_NUM or less than 0");
        }
        this.dataCenterId = dataCenterId;
        this.machineId = machineId;
    }

    public long mask(long id) {
        // Each call draws a new ID, so masking the same id twice gives different results.
        return id ^ nextId();
    }

    /**
     * 下一个ID生成算法
     */
    public synchronized long nextId() {
        long timestamp = currentTimeMillis();

        //时钟回拨
        if (timestamp < lastTimestamp) {
            // Go on from the last used millisecond, so none is issued again and nothing waits for
            // the clock to catch up.
            timestamp = lastTimestamp + 1;
            initWorker(new SecureRandom().nextInt(31), new SecureRandom().nextInt(31));
            Logger.warn("SnowflakeIdTools", "Clock moved backwards.");
        }

        // At 4095, (4095 + 1) & 4095 is 0, which means the millisecond is used up.
        if (lastTimestamp == timestamp) {
            // 累加12位的计数器
            sequence = (sequence + 1) & MAX_SEQUENCE;
            //同一毫秒的序列数已经达到最大
            if (sequence == 0L) {
                // The sequence stays 0 for the millisecond that was waited for.
                timestamp = waitNextMillis();
            }
        } else {
            // 不同毫秒，从0开始计数
            sequence = 0L;
        }

        // For example, offset 1, data center 1, machine 2 and sequence 3 give (1 << 22) | (1 <<
        // 17) | (2 << 12) | 3 = 4194304 + 131072 + 8192 + 3 = 4333571.
        lastTimestamp = timestamp;

        // 时间戳差值左移22位，数据中心ID左移17位，机器ID左移12位，低12位为序列号
        return (timestamp - START_EPOCH) << TIMESTAMP_LEFT | (dataCenterId << DATACENTER_LEFT) | (machineId << MACHINE_LEFT) | sequence;
    }

    @Override
    public void destroy() {
        Releaser.release(this);
    }
}
