package com.pelbelia.socket;

/**
 * 消息操作类型
 */
public class OpeTypes extends Thread {
    /**
     * 连接
     */
    public static String Connect = "Connect";
    /**
     * 登录
     */
    public static String Login = "Login";
    /**
     * 注销
     */
    public static String Logout = "Logout";
    /**
     * 发送
     */
    public static String Send = "Send";
    /**
     * 到达信息
     */
    public static String Arrived = "Arrived";
    /**
     * 连接中断
     */
    public static String DisConnect = "DisConnect";


}
