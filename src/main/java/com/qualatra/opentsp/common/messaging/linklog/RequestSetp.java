/*
 * Lists the eight steps a request can be traced at, from client to gateway, through core and the
 * message queue, and back, each with a step number and a short label. Only the label is readable,
 * through getMessage.
 */
package com.qualatra.opentsp.common.messaging.linklog;

/**
 * 请求的具体步骤
 */
public enum RequestSetp {
    /**
     * Each trailing line comment describes the constant written just above it, not the one below
     * it.
     */
    step1(1, "n->gateway"),
    // 客户端传到网关节点
    step2(2, "gateway->core"),
    // 网关节点传到核心节点
    step3(3, "core->gateway"),
    // 核心节点处理完成，传到网关节点
    step4(4, "gateway->n"),
    // 网关节点处理完成，传给客户端节点
    step5(5, "mq->core"),
    // 消息到达core，即将进入开发工程师编写的逻辑中
    step6(6, "core handler start"),
    // 消息即将从开者的逻辑中结束
    step7(7, "core handler end"),
    // 从开者的逻辑中结束，并即将向客户端即请返回链接
    step8(8, "core->mq");
    // 即将开始从core向mq写入数据

    private int step;// 节点位置
    private String message;// 节点信息

    private RequestSetp(int step, String message) {
        this.step = step;
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

}
