/**
 * The app's quote SDK. What a quote server has to speak with it:
 * <ul>
 * <li>Node: {@code GET {quote_info_center}/quotes-tcpslb/api/v1/tcpnodes} gives
 * {@code {code:0, data:{masterAddr:"host:port"}}} (asked by the app's TcpUrlManager).</li>
 * <li>Connection: TCP frames of {@code int32 length, int32 command, int32 orientType, body}
 * (network.tcp.packet.base.Packet). The client sends command 5 with AcAuthReq{accessToken} and
 * gets AcAuthRsp; then command 1 SubscribeMessage{topics} / 2 UnsubscribeMessage{topics}, answered
 * by SubResponse / UnSubResponse. The server pushes command 3 with orientType 1 and a QuotePush
 * whose topic names what changed, and command 4 with UTF-8 text for the app's message center.</li>
 * <li>Topics: {@code rt.{id}.{quote level}} for realtime quotes (id = market + code, "hk00700"),
 * likewise ts, kl, tk, ms, cap, cn, ob for the other streams, {@code rank.{market}.{code}.{level}}
 * for rank lists and {@code rank.cryptos.{sortType}}.</li>
 * <li>Snapshots: {@code GET {quote_info_center}/quotes-dataservice-app/api/v1/{stream}} with the
 * stream's parameters ({@code ids}, {@code level}, ...), answering
 * {@code {code, msg, data:{...}}} with the stream's result fields under their names (realtime:
 * {@code data.list} of QuoteInfo). A realtime push makes the watching streams take a new
 * snapshot.</li>
 * </ul>
 */
package com.yx.quote;
