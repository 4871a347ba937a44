/*
 * Collapses an order's raw string fields (order, exception, appeal and comment status) into one
 * negative display code from the constants below. judgeState checks them in a fixed precedence, so
 * an earlier match hides later fields, and it returns -99 when no rule matches.
 */
package com.fenlerio.sunflower.personCenter.entity;

public class OrderStatus {

    public static final int OrderStatus_1 = -3;// 待支付
    public static final int OrderStatus_2 = -4;// 已支付
    public static final int OrderStatus_3 = -5;// 服务中
    public static final int OrderStatus_4 = -6;// 已完成
    public static final int OrderStatus_5 = -7;// 有异常
    public static final int OrderStatus_6 = -8;// 已取消
    public static final int OrderStatus_7 = -9;// 协调中
    public static final int OrderStatus_8 = -10;// 申诉中
    public static final int OrderStatus_9 = -11;// 待评价
    public static final int OrderStatus_10 = -12;// 已评价
    public static final int OrderStatus_11 = -13;// 已申诉
    public static final int OrderStatus_12 = -14;// 审核完成

    /**
     * Status "0" wins over everything, then appeal "3", then appeal "1"; only after that are the
     * comment and status codes read. Example: status "11", exception "0" and appeal "2" pass no
     * inner branch and yield -99.
     */
    public static int judgeState(String status, String exceptionStauts, String appealStatus, String commentStatus) {

        int orderStatus = -99;
        if (status.equals("0")) {// 未支付
            orderStatus = OrderStatus_1;
        } else if (appealStatus.equals("3")) {// 已申诉，审核完成
            orderStatus = OrderStatus_11;
        } else if (appealStatus.equals("1")) {
            orderStatus = OrderStatus_8;
        } else {
            // Status "2" or "3" returns at once when comment status is "0" or "1"; any other
            // comment status falls through to checks that never match "2" or "3", giving -99.
            if (status.equals("2") || status.equals("3")) {
                if (commentStatus.equals("0")) {// 可评论
                    return OrderStatus_9;
                } else if (commentStatus.equals("1")) {
                    return OrderStatus_10;
                }
            }

            if (status.equals("10")) {// 已支付
                orderStatus = OrderStatus_2;
            } else if (status.equals("11")) {
                if (exceptionStauts.equals("0") && appealStatus.equals("0")) {// 正常
                    orderStatus = OrderStatus_3;
                } else if (exceptionStauts.equals("1")) { // 异常
                    orderStatus = OrderStatus_5;
                } else if (exceptionStauts.equals("3")) {// 协调
                    orderStatus = OrderStatus_7;
                }
            } else if (status.equals("30")) {// 已取消
                orderStatus = OrderStatus_6;
            } else if (status.equals("31")) {// 已完成
                orderStatus = OrderStatus_4;
            }
        }
        return orderStatus;
    }
}
